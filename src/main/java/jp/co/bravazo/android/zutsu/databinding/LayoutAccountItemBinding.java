/*
 * Wraps layout_account_item, a LinearLayout row with an account name, an account icon, a menu
 * button image, and a drag handle image inside a FrameLayout. bind looks up the five children in
 * alphabetical order of id name and builds the binding only when all are found; otherwise it
 * throws with the first absent id. Both inflate overloads inflate unattached and finish in bind.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutAccountItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountName;

  /**
   * The handle's container and its image are separate, required fields. The FrameLayout is found
   * by its own id, not derived from the image.
   */
  @NonNull
  public final FrameLayout flDragHandleIcon;

  @NonNull
  public final ImageView ivAccountIcon;

  @NonNull
  public final ImageView ivDragHandleIcon;

  @NonNull
  public final ImageView ivMenuBtn;

  /**
   * Private; every argument comes from bind's checked lookups.
   */
  private LayoutAccountItemBinding(@NonNull LinearLayout rootView, @NonNull TextView accountName,
      @NonNull FrameLayout flDragHandleIcon, @NonNull ImageView ivAccountIcon,
      @NonNull ImageView ivDragHandleIcon, @NonNull ImageView ivMenuBtn) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.flDragHandleIcon = flDragHandleIcon;
    this.ivAccountIcon = ivAccountIcon;
    this.ivDragHandleIcon = ivDragHandleIcon;
    this.ivMenuBtn = ivMenuBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps this row's root as inflate's result, so bind sees the LinearLayout
    // and not the parent.
    View root = inflater.inflate(R.layout.layout_account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccountItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break from any lookup skips the return, carrying the failing id to the message code below.
    missingId: {
      id = R.id.account_name;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.fl_drag_handle_icon;
      // Each lookup result is assigned to its declared type, so a view with this id of another
      // class throws ClassCastException here rather than returning null.
      FrameLayout flDragHandleIcon = ViewBindings.findChildViewById(rootView, id);
      if (flDragHandleIcon == null) {
        break missingId;
      }

      id = R.id.iv_account_icon;
      ImageView ivAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountIcon == null) {
        break missingId;
      }

      id = R.id.iv_drag_handle_icon;
      ImageView ivDragHandleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHandleIcon == null) {
        break missingId;
      }

      id = R.id.iv_menu_btn;
      ImageView ivMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a LinearLayout.
      return new LayoutAccountItemBinding((LinearLayout) rootView, accountName, flDragHandleIcon,
          ivAccountIcon, ivDragHandleIcon, ivMenuBtn);
    }
    // For example, if only iv_menu_btn is absent, four lookups succeed and the message ends in
    // ":id/iv_menu_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
