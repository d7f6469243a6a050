/*
 * Gives typed access to layout_select_drug_item, a RelativeLayout root with two ImageViews and a
 * TextView. It looks up the same three IDs as LayoutSelectDrugBasketItemBinding but inflates its
 * own layout resource. Both inflate methods end in bind, which returns a binding only if all three
 * children exist and otherwise throws, naming the first missing ID.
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

public final class LayoutSelectDrugItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDrugIcon;

  @NonNull
  public final ImageView ivDrugItemClose;

  @NonNull
  public final TextView tvDrugItemName;

  /**
   * Private and reached only from bind once every lookup succeeded, so no public field is ever
   * null.
   */
  private LayoutSelectDrugItemBinding(@NonNull RelativeLayout rootView,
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
  public static LayoutSelectDrugItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is neither attached nor given parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root; passing true would
    // return parent instead.
    View root = inflater.inflate(R.layout.layout_select_drug_item, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand, and it needs a non-null parent whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDrugItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A break from any lookup below leaves id set to the failing ID for the error message after
    // the block.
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

      // Unchecked cast: a root that is not a RelativeLayout throws ClassCastException here even
      // when all three lookups pass.
      return new LayoutSelectDrugItemBinding((RelativeLayout) rootView, ivDrugIcon,
          ivDrugItemClose, tvDrugItemName);
    }
    // Example: with both images found but tv_drug_item_name missing, id is that text view's ID,
    // and getResourceName expands it for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
