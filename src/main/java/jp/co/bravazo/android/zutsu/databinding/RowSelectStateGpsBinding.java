/*
 * Holds typed references to the views of the row_select_state_gps layout: an icon, a text
 * container, and label and note text views under a ConstraintLayout root. Both inflate overloads
 * build the view tree from that layout resource and hand it to bind. bind looks up every child by
 * ID and constructs the holder only after all four are found, so each public field is non-null
 * once an instance exists. A missing child makes bind throw a NullPointerException naming that
 * resource ID instead of returning a partial binding.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class RowSelectStateGpsBinding implements ViewBinding {
  /**
   * Returned by getRoot and the same object as llRowSelectStateRoot, because bind passes the root
   * for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgRowSelectStateIcon;

  @NonNull
  public final ConstraintLayout llRowSelectStateRoot;

  @NonNull
  public final LinearLayout textContents;

  @NonNull
  public final TextView txtRowSelectStateLabel;

  @NonNull
  public final TextView txtRowSelectStateNote;

  private RowSelectStateGpsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgRowSelectStateIcon, @NonNull ConstraintLayout llRowSelectStateRoot,
      @NonNull LinearLayout textContents, @NonNull TextView txtRowSelectStateLabel,
      @NonNull TextView txtRowSelectStateNote) {
    this.rootView = rootView;
    this.imgRowSelectStateIcon = imgRowSelectStateIcon;
    this.llRowSelectStateRoot = llRowSelectStateRoot;
    this.textContents = textContents;
    this.txtRowSelectStateLabel = txtRowSelectStateLabel;
    this.txtRowSelectStateNote = txtRowSelectStateNote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSelectStateGpsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with no parent, nothing is attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSelectStateGpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than
    // parent, then attaches it by hand. Passing true together with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.row_select_state_gps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSelectStateGpsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block with id still set to the ID that failed,
    // so the message below names the first missing view in lookup order.
    missingId: {
      id = R.id.img_row_select_state_icon;
      ImageView imgRowSelectStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgRowSelectStateIcon == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is this view; a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout llRowSelectStateRoot = (ConstraintLayout) rootView;

      id = R.id.text_contents;
      LinearLayout textContents = ViewBindings.findChildViewById(rootView, id);
      if (textContents == null) {
        break missingId;
      }

      id = R.id.txt_row_select_state_label;
      TextView txtRowSelectStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtRowSelectStateLabel == null) {
        break missingId;
      }

      id = R.id.txt_row_select_state_note;
      TextView txtRowSelectStateNote = ViewBindings.findChildViewById(rootView, id);
      if (txtRowSelectStateNote == null) {
        break missingId;
      }

      return new RowSelectStateGpsBinding((ConstraintLayout) rootView, imgRowSelectStateIcon,
          llRowSelectStateRoot, textContents, txtRowSelectStateLabel, txtRowSelectStateNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
