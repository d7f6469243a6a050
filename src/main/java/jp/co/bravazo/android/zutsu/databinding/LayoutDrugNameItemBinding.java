/*
 * Binds the layout_drug_name_item layout, a LinearLayout root holding ivDrugKind and tvDrugName,
 * to typed fields. Both inflate overloads go through bind, which finds the two views by ID, image
 * first, and throws naming the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutDrugNameItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDrugKind;

  @NonNull
  public final TextView tvDrugName;

  private LayoutDrugNameItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDrugKind,
      @NonNull TextView tvDrugName) {
    this.rootView = rootView;
    this.ivDrugKind = ivDrugKind;
    this.tvDrugName = tvDrugName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrugNameItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrugNameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the LinearLayout root for bind; parent, when given, only
    // supplies LayoutParams until addView attaches the root, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_drug_name_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrugNameItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource ID.
    int id;
    missingId: {
      // Looked up before tv_drug_name, so if both are absent the error names iv_drug_kind.
      id = R.id.iv_drug_kind;
      ImageView ivDrugKind = ViewBindings.findChildViewById(rootView, id);
      if (ivDrugKind == null) {
        break missingId;
      }

      id = R.id.tv_drug_name;
      TextView tvDrugName = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugName == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the cast fails with ClassCastException if
      // rootView is not a LinearLayout.
      return new LayoutDrugNameItemBinding((LinearLayout) rootView, ivDrugKind, tvDrugName);
    }
    // getResourceName turns the int ID into package:id/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
