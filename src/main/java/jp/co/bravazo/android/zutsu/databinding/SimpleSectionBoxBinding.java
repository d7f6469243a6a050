/*
 * Binds the simple_section_box layout, a LinearLayout root with one required TextView, box_text.
 * inflate creates the view tree and passes it to bind. bind returns a holder only when box_text is
 * found beneath the root; otherwise it throws NullPointerException naming the resource.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class SimpleSectionBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView boxText;

  private SimpleSectionBoxBinding(@NonNull LinearLayout rootView, @NonNull TextView boxText) {
    this.rootView = rootView;
    this.boxText = boxText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleSectionBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleSectionBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below. A null parent combined
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.simple_section_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleSectionBoxBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, id still holds R.id.box_text, so the exception below reports that name.
    missingId: {
      id = R.id.box_text;
      TextView boxText = ViewBindings.findChildViewById(rootView, id);
      if (boxText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SimpleSectionBoxBinding((LinearLayout) rootView, boxText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
