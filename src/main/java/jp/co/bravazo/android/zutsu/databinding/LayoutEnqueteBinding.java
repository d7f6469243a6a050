/*
 * Binds the layout_enquete layout, a LinearLayout root with two buttons and two text views, to
 * typed fields so callers can set the title and body text and reach both buttons directly. Both
 * inflate overloads route through bind, which finds the four views by ID in a fixed order and
 * throws naming the first that is absent.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutEnqueteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAnswerEnquete;

  @NonNull
  public final Button btnCloseEnquete;

  @NonNull
  public final TextView tvEnqueteBody;

  @NonNull
  public final TextView tvEnqueteTitle;

  private LayoutEnqueteBinding(@NonNull LinearLayout rootView, @NonNull Button btnAnswerEnquete,
      @NonNull Button btnCloseEnquete, @NonNull TextView tvEnqueteBody,
      @NonNull TextView tvEnqueteTitle) {
    this.rootView = rootView;
    this.btnAnswerEnquete = btnAnswerEnquete;
    this.btnCloseEnquete = btnCloseEnquete;
    this.tvEnqueteBody = tvEnqueteBody;
    this.tvEnqueteTitle = tvEnqueteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEnqueteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEnqueteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; the parent, if any, still sets its
    // LayoutParams.
    View root = inflater.inflate(R.layout.layout_enquete, parent, false);
    // Adding by hand requires parent to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEnqueteBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource ID.
    int id;
    missingId: {
      // Lookups run answer button, close button, body, title; with the close button missing, id is
      // R.id.btn_close_enquete at the break and the message names it.
      id = R.id.btn_answer_enquete;
      Button btnAnswerEnquete = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswerEnquete == null) {
        break missingId;
      }

      id = R.id.btn_close_enquete;
      Button btnCloseEnquete = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseEnquete == null) {
        break missingId;
      }

      id = R.id.tv_enquete_body;
      TextView tvEnqueteBody = ViewBindings.findChildViewById(rootView, id);
      if (tvEnqueteBody == null) {
        break missingId;
      }

      id = R.id.tv_enquete_title;
      TextView tvEnqueteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEnqueteTitle == null) {
        break missingId;
      }

      // Every field is non-null here, since each null lookup exits the block first.
      return new LayoutEnqueteBinding((LinearLayout) rootView, btnAnswerEnquete, btnCloseEnquete,
          tvEnqueteBody, tvEnqueteTitle);
    }
    // Shared exit for any missing view; the resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
