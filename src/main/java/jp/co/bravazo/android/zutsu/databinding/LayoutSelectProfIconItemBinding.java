/*
 * Binds layout_select_prof_icon_item, a RelativeLayout root with two ImageView children held as
 * ivCheckIcon and ivProfIcon. inflate inflates the layout and passes its root to bind. bind looks
 * up both ids and throws a NullPointerException that names the first one it cannot find.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

@SuppressWarnings("deprecation")
public final class LayoutSelectProfIconItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheckIcon;

  @NonNull
  public final ImageView ivProfIcon;

  private LayoutSelectProfIconItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCheckIcon, @NonNull ImageView ivProfIcon) {
    this.rootView = rootView;
    this.ivCheckIcon = ivCheckIcon;
    this.ivProfIcon = ivProfIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectProfIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectProfIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false keeps the returned view the item's own root,
    // which bind casts to RelativeLayout; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_select_prof_icon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectProfIconItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_check_icon is checked first, so if both ids are missing the message names it.
      id = R.id.iv_check_icon;
      ImageView ivCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckIcon == null) {
        break missingId;
      }

      id = R.id.iv_prof_icon;
      ImageView ivProfIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivProfIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, and it runs only
      // after both lookups succeed.
      return new LayoutSelectProfIconItemBinding((RelativeLayout) rootView, ivCheckIcon,
          ivProfIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
