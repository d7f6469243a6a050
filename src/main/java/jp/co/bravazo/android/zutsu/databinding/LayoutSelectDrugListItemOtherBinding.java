/*
 * Binds the alternative drug row layout, a LinearLayout root with an icon and one name text view,
 * to typed fields. Both inflate overloads inflate the layout without attaching it, optionally add
 * it to the parent, then call bind. bind throws as soon as either child id is not found, so a
 * returned binding has no null fields.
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

public final class LayoutSelectDrugListItemOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView drugItemIcon;

  @NonNull
  public final LinearLayout drugItemOther;

  @NonNull
  public final TextView tvDrugNameOther;

  private LayoutSelectDrugListItemOtherBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView drugItemIcon, @NonNull LinearLayout drugItemOther,
      @NonNull TextView tvDrugNameOther) {
    this.rootView = rootView;
    this.drugItemIcon = drugItemIcon;
    this.drugItemOther = drugItemOther;
    this.tvDrugNameOther = tvDrugNameOther;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectDrugListItemOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugListItemOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params. When attachToParent is true, parent must be
    // non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.layout_select_drug_list_item_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDrugListItemOtherBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break it names the child that was not found.
    // For example, if only the icon exists, id is R.id.tv_drug_name_other.
    missingId: {
      id = R.id.drug_item_icon;
      ImageView drugItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (drugItemIcon == null) {
        break missingId;
      }

      // The root doubles as drugItemOther. This cast comes after the icon lookup, so a wrong-typed
      // root that also lacks the icon reports the missing icon first rather than a
      // ClassCastException.
      LinearLayout drugItemOther = (LinearLayout) rootView;

      id = R.id.tv_drug_name_other;
      TextView tvDrugNameOther = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugNameOther == null) {
        break missingId;
      }

      return new LayoutSelectDrugListItemOtherBinding((LinearLayout) rootView, drugItemIcon,
          drugItemOther, tvDrugNameOther);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
