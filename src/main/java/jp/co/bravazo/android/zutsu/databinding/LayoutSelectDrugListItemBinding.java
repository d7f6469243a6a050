/*
 * Wraps one drug row layout, whose root is a LinearLayout holding an icon, a divider and two text
 * views, as a set of typed fields. Callers either inflate the layout through one of the two
 * inflate overloads or pass an existing root to bind. Both paths end in bind, which looks up every
 * child by id and builds an instance only when all four are found. The fields are final and set
 * once in the private constructor, so a binding keeps the views found at that moment.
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

public final class LayoutSelectDrugListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root instead of looking it up.
   */
  @NonNull
  public final LinearLayout drugItem;

  @NonNull
  public final ImageView drugItemIcon;

  @NonNull
  public final View selectDrugListItemDivider;

  @NonNull
  public final TextView tvDrugName;

  @NonNull
  public final TextView tvMakerName;

  private LayoutSelectDrugListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drugItem, @NonNull ImageView drugItemIcon,
      @NonNull View selectDrugListItemDivider, @NonNull TextView tvDrugName,
      @NonNull TextView tvMakerName) {
    this.rootView = rootView;
    this.drugItem = drugItem;
    this.drugItemIcon = drugItemIcon;
    this.selectDrugListItemDivider = selectDrugListItemDivider;
    this.tvDrugName = tvDrugName;
    this.tvMakerName = tvMakerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectDrugListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params from it,
    // and the next step does the attaching. So when attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.layout_select_drug_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDrugListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the null test. A break therefore leaves id set to the first
    // missing view: a row without tv_drug_name reaches the throw with id equal to
    // R.id.tv_drug_name.
    missingId: {
      // This cast throws ClassCastException if the root is not a LinearLayout, before any child is
      // searched.
      LinearLayout drugItem = (LinearLayout) rootView;

      id = R.id.drug_item_icon;
      ImageView drugItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (drugItemIcon == null) {
        break missingId;
      }

      id = R.id.select_drug_list_item_divider;
      View selectDrugListItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectDrugListItemDivider == null) {
        break missingId;
      }

      id = R.id.tv_drug_name;
      TextView tvDrugName = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugName == null) {
        break missingId;
      }

      id = R.id.tv_maker_name;
      TextView tvMakerName = ViewBindings.findChildViewById(rootView, id);
      if (tvMakerName == null) {
        break missingId;
      }

      return new LayoutSelectDrugListItemBinding((LinearLayout) rootView, drugItem, drugItemIcon,
          selectDrugListItemDivider, tvDrugName, tvMakerName);
    }
    // getResourceName returns the entry in package:type/entry form, so the exception names the
    // missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
