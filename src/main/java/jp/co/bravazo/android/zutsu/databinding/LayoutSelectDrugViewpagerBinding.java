/*
 * Binds the layout_select_drug_viewpager layout, exposing its ViewPager2 and TabLayout children as
 * final fields on a LinearLayout root. Instances come from inflate, which inflates the layout and
 * then calls bind, or from bind on an existing tree, which is how LayoutSelectDrugTopBinding binds
 * the view it finds under the id select_drug_viewpager.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import jp.co.bravazo.android.zutsu.R;

@SuppressWarnings("deprecation")
public final class LayoutSelectDrugViewpagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 selectDrugPager;

  @NonNull
  public final TabLayout selectDrugTab;

  private LayoutSelectDrugViewpagerBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 selectDrugPager, @NonNull TabLayout selectDrugTab) {
    this.rootView = rootView;
    this.selectDrugPager = selectDrugPager;
    this.selectDrugTab = selectDrugTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectDrugViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's root is returned and bound; parent only supplies
    // layout parameters, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_select_drug_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDrugViewpagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.select_drug_pager;
      ViewPager2 selectDrugPager = ViewBindings.findChildViewById(rootView, id);
      if (selectDrugPager == null) {
        break missingId;
      }

      id = R.id.select_drug_tab;
      TabLayout selectDrugTab = ViewBindings.findChildViewById(rootView, id);
      if (selectDrugTab == null) {
        break missingId;
      }

      return new LayoutSelectDrugViewpagerBinding((LinearLayout) rootView, selectDrugPager,
          selectDrugTab);
    }
    // id holds whichever lookup failed, since each id is assigned just before its search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
