/*
 * Binds the OTC drug list layout: a FrameLayout root containing a ListView and a LinearLayout side
 * index. Inflation always goes through bind, which finds both children by id. If one is absent,
 * bind throws with the name of the first one missing. A successful binding therefore has non-null
 * list and index fields.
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

public final class LayoutSelectDrugOtcBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView; the root is cast in bind, not looked up by id.
   */
  @NonNull
  public final FrameLayout flDrugOtcListParent;

  @NonNull
  public final LinearLayout llDrugOtcSideIndex;

  @NonNull
  public final ListView lvDrugOtcList;

  private LayoutSelectDrugOtcBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flDrugOtcListParent, @NonNull LinearLayout llDrugOtcSideIndex,
      @NonNull ListView lvDrugOtcList) {
    this.rootView = rootView;
    this.flDrugOtcListParent = flDrugOtcListParent;
    this.llDrugOtcSideIndex = llDrugOtcSideIndex;
    this.lvDrugOtcList = lvDrugOtcList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectDrugOtcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugOtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the parent only shapes the layout params.
    // addView is then called on parent, which must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_select_drug_otc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDrugOtcBinding bind(@NonNull View rootView) {
    int id;
    // The side index is looked up before the list. If both are absent, the message names
    // ll_drug_otc_side_index because the block breaks at the first failure.
    missingId: {
      FrameLayout flDrugOtcListParent = (FrameLayout) rootView;

      id = R.id.ll_drug_otc_side_index;
      LinearLayout llDrugOtcSideIndex = ViewBindings.findChildViewById(rootView, id);
      if (llDrugOtcSideIndex == null) {
        break missingId;
      }

      id = R.id.lv_drug_otc_list;
      ListView lvDrugOtcList = ViewBindings.findChildViewById(rootView, id);
      if (lvDrugOtcList == null) {
        break missingId;
      }

      return new LayoutSelectDrugOtcBinding((FrameLayout) rootView, flDrugOtcListParent,
          llDrugOtcSideIndex, lvDrugOtcList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
