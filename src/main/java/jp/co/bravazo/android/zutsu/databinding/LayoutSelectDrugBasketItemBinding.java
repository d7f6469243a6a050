/*
 * Gives typed access to layout_select_drug_basket_item, a RelativeLayout root with two ImageViews
 * and a TextView. Both inflate methods pass the inflated root to bind, which looks up the three
 * IDs in order. bind returns a binding only when all three are found and otherwise throws, naming
 * the first missing ID.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutSelectDrugBasketItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDrugIcon;

  @NonNull
  public final ImageView ivDrugItemClose;

  @NonNull
  public final TextView tvDrugItemName;

  /**
   * Only bind calls this, after all three lookups succeeded, so each public field is non-null.
   */
  private LayoutSelectDrugBasketItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDrugIcon, @NonNull ImageView ivDrugItemClose,
      @NonNull TextView tvDrugItemName) {
    this.rootView = rootView;
    this.ivDrugIcon = ivDrugIcon;
    this.ivDrugItemClose = ivDrugItemClose;
    this.tvDrugItemName = tvDrugItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectDrugBasketItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugBasketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, reaches bind; a non-null parent
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.layout_select_drug_basket_item, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDrugBasketItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Each null result breaks out of this labeled block to the exception below, skipping the
    // constructor call.
    missingId: {
      id = R.id.iv_drug_icon;
      ImageView ivDrugIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDrugIcon == null) {
        break missingId;
      }

      id = R.id.iv_drug_item_close;
      ImageView ivDrugItemClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDrugItemClose == null) {
        break missingId;
      }

      id = R.id.tv_drug_item_name;
      TextView tvDrugItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugItemName == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root, though it holds all three
      // children, is not a RelativeLayout.
      return new LayoutSelectDrugBasketItemBinding((RelativeLayout) rootView, ivDrugIcon,
          ivDrugItemClose, tvDrugItemName);
    }
    // Example: if iv_drug_icon is found but iv_drug_item_close is not, id is the close ID and the
    // message names it in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
