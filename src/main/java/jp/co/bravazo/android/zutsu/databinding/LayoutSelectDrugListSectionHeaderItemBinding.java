/*
 * Binds a section header row, a LinearLayout root with a single title TextView. Both inflation
 * paths go through bind. Because bind needs only one lookup, it checks that lookup inline instead
 * of tracking which id failed.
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

public final class LayoutSelectDrugListSectionHeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout sectionHeaderItem;

  @NonNull
  public final TextView tvSectionTitle;

  private LayoutSelectDrugListSectionHeaderItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout sectionHeaderItem, @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.sectionHeaderItem = sectionHeaderItem;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectDrugListSectionHeaderItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugListSectionHeaderItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only, and addView below attaches the root when asked. So
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_select_drug_list_section_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDrugListSectionHeaderItemBinding bind(@NonNull View rootView) {
    // sectionHeaderItem and rootView end up as the same object. A root that is not a LinearLayout
    // throws ClassCastException here, before the title is searched.
    LinearLayout sectionHeaderItem = (LinearLayout) rootView;

    TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, R.id.tv_section_title);
    if (tvSectionTitle == null) {
      // The name comes back in package:id/entry form, so the exception message points at
      // tv_section_title.
      String missingId = rootView.getResources().getResourceName(R.id.tv_section_title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutSelectDrugListSectionHeaderItemBinding((LinearLayout) rootView,
        sectionHeaderItem, tvSectionTitle);
  }
}
