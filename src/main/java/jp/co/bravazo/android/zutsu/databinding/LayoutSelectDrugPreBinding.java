/*
 * Binds layout_select_drug_pre, a FrameLayout root with a LinearLayout side index and a ListView,
 * matching the OTC binding field for field but with its own ids. Both inflate overloads end in
 * bind. bind stops at the first child id it cannot find and throws, so callers never receive a
 * binding with null fields.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutSelectDrugPreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root itself; the cast in bind is the only check that it is a FrameLayout.
   */
  @NonNull
  public final FrameLayout flDrugPreListParent;

  @NonNull
  public final LinearLayout llDrugPreSideIndex;

  @NonNull
  public final ListView lvDrugPreList;

  private LayoutSelectDrugPreBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flDrugPreListParent, @NonNull LinearLayout llDrugPreSideIndex,
      @NonNull ListView lvDrugPreList) {
    this.rootView = rootView;
    this.flDrugPreListParent = flDrugPreListParent;
    this.llDrugPreSideIndex = llDrugPreSideIndex;
    this.lvDrugPreList = lvDrugPreList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectDrugPreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugPreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; addView below handles attachToParent. For that step
    // to work, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_select_drug_pre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDrugPreBinding bind(@NonNull View rootView) {
    int id;
    // If only the list is missing, id has been overwritten with R.id.lv_drug_pre_list just before
    // its lookup, so the message names that view.
    missingId: {
      FrameLayout flDrugPreListParent = (FrameLayout) rootView;

      id = R.id.ll_drug_pre_side_index;
      LinearLayout llDrugPreSideIndex = ViewBindings.findChildViewById(rootView, id);
      if (llDrugPreSideIndex == null) {
        break missingId;
      }

      id = R.id.lv_drug_pre_list;
      ListView lvDrugPreList = ViewBindings.findChildViewById(rootView, id);
      if (lvDrugPreList == null) {
        break missingId;
      }

      return new LayoutSelectDrugPreBinding((FrameLayout) rootView, flDrugPreListParent,
          llDrugPreSideIndex, lvDrugPreList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
