/*
 * Binds the views of the layout_select_drug_top layout to final, typed fields so callers can reach
 * them without their own findViewById calls. Callers get an instance from inflate, which inflates
 * the layout and hands its root to bind, or from bind on a view tree they already hold; the
 * constructor is private, so these are the only routes. bind looks up all 23 required ids beneath
 * the root in a fixed order. One of them, select_drug_viewpager, is passed on to
 * LayoutSelectDrugViewpagerBinding.bind, so this binding contains a nested binding rather than
 * that view. Every field is final, so an instance holds no state that changes after bind returns.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

@SuppressWarnings("deprecation")
public final class LayoutSelectDrugTopBinding implements ViewBinding {
  /**
   * Root of the bound tree: the view passed to bind, cast to LinearLayout, and the value getRoot
   * returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flDrugHistoryViewOpen;

  @NonNull
  public final FrameLayout flDrugSetViewOpen;

  @NonNull
  public final ImageView ivDrugHistoryTitle;

  @NonNull
  public final ImageView ivDrugSetTitle;

  @NonNull
  public final LinearLayout llDrugHistoryView;

  @NonNull
  public final LinearLayout llDrugHistoryViewParent;

  @NonNull
  public final LinearLayout llDrugListTitle;

  @NonNull
  public final LinearLayout llDrugSetView;

  @NonNull
  public final LinearLayout llDrugSetViewParent;

  @NonNull
  public final LinearLayout llSelectDrugListParent;

  @NonNull
  public final LinearLayout llSelectDrugTopParent;

  @NonNull
  public final RelativeLayout rlDrugHistoryViewTitle;

  @NonNull
  public final RelativeLayout rlDrugSetViewTitle;

  /**
   * Holds a nested binding rather than a view, so the pager and tab are reached as
   * selectDrugViewpager.selectDrugPager and selectDrugViewpager.selectDrugTab.
   */
  @NonNull
  public final LayoutSelectDrugViewpagerBinding selectDrugViewpager;

  @NonNull
  public final ToggleButton tbDrugHistoryViewOpen;

  @NonNull
  public final ToggleButton tbDrugSetViewOpen;

  @NonNull
  public final TextView tvDrugHistoryTitle;

  @NonNull
  public final TextView tvDrugSetTitle;

  @NonNull
  public final TextView tvSearchDrugNone;

  @NonNull
  public final View viewBottomAdjustSpace;

  @NonNull
  public final View viewDrugHistoryViewParentDivider;

  @NonNull
  public final View viewDrugSetViewParentDivider;

  @NonNull
  public final View viewSearchDrugNoneDivider;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the body only stores the references.
   */
  private LayoutSelectDrugTopBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flDrugHistoryViewOpen, @NonNull FrameLayout flDrugSetViewOpen,
      @NonNull ImageView ivDrugHistoryTitle, @NonNull ImageView ivDrugSetTitle,
      @NonNull LinearLayout llDrugHistoryView, @NonNull LinearLayout llDrugHistoryViewParent,
      @NonNull LinearLayout llDrugListTitle, @NonNull LinearLayout llDrugSetView,
      @NonNull LinearLayout llDrugSetViewParent, @NonNull LinearLayout llSelectDrugListParent,
      @NonNull LinearLayout llSelectDrugTopParent, @NonNull RelativeLayout rlDrugHistoryViewTitle,
      @NonNull RelativeLayout rlDrugSetViewTitle,
      @NonNull LayoutSelectDrugViewpagerBinding selectDrugViewpager,
      @NonNull ToggleButton tbDrugHistoryViewOpen, @NonNull ToggleButton tbDrugSetViewOpen,
      @NonNull TextView tvDrugHistoryTitle, @NonNull TextView tvDrugSetTitle,
      @NonNull TextView tvSearchDrugNone, @NonNull View viewBottomAdjustSpace,
      @NonNull View viewDrugHistoryViewParentDivider, @NonNull View viewDrugSetViewParentDivider,
      @NonNull View viewSearchDrugNoneDivider) {
    this.rootView = rootView;
    this.flDrugHistoryViewOpen = flDrugHistoryViewOpen;
    this.flDrugSetViewOpen = flDrugSetViewOpen;
    this.ivDrugHistoryTitle = ivDrugHistoryTitle;
    this.ivDrugSetTitle = ivDrugSetTitle;
    this.llDrugHistoryView = llDrugHistoryView;
    this.llDrugHistoryViewParent = llDrugHistoryViewParent;
    this.llDrugListTitle = llDrugListTitle;
    this.llDrugSetView = llDrugSetView;
    this.llDrugSetViewParent = llDrugSetViewParent;
    this.llSelectDrugListParent = llSelectDrugListParent;
    this.llSelectDrugTopParent = llSelectDrugTopParent;
    this.rlDrugHistoryViewTitle = rlDrugHistoryViewTitle;
    this.rlDrugSetViewTitle = rlDrugSetViewTitle;
    this.selectDrugViewpager = selectDrugViewpager;
    this.tbDrugHistoryViewOpen = tbDrugHistoryViewOpen;
    this.tbDrugSetViewOpen = tbDrugSetViewOpen;
    this.tvDrugHistoryTitle = tvDrugHistoryTitle;
    this.tvDrugSetTitle = tvDrugSetTitle;
    this.tvSearchDrugNone = tvSearchDrugNone;
    this.viewBottomAdjustSpace = viewBottomAdjustSpace;
    this.viewDrugHistoryViewParentDivider = viewDrugHistoryViewParentDivider;
    this.viewDrugSetViewParentDivider = viewDrugSetViewParentDivider;
    this.viewSearchDrugNoneDivider = viewSearchDrugNoneDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false): with no parent, no parent supplies layout
   * parameters for the root, and the root is left unattached.
   */
  @NonNull
  public static LayoutSelectDrugTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, which is the view bind needs; parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.layout_select_drug_top, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, the root has already been added to parent whenever attachToParent was true.
    return bind(root);
  }

  /**
   * Builds the binding only if every required child is found; the first missing one ends the
   * search and is reported by its resource name. rootView must also be a LinearLayout, or the cast
   * at the end throws ClassCastException, but only after all lookups have passed.
   */
  @NonNull
  public static LayoutSelectDrugTopBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup so that, after a break, it still holds the id that was not
    // found.
    int id;
    // Labeled block used as an early exit: any break skips the return and falls through to the
    // error path below, while a run in which every lookup succeeds leaves through the return
    // inside the block.
    missingId: {
      id = R.id.fl_drug_history_view_open;
      // findChildViewById searches below rootView and returns null when no view has the id. The
      // result is typed by the variable it is assigned to, so a view of another class with this id
      // fails with ClassCastException instead of null.
      FrameLayout flDrugHistoryViewOpen = ViewBindings.findChildViewById(rootView, id);
      if (flDrugHistoryViewOpen == null) {
        break missingId;
      }

      id = R.id.fl_drug_set_view_open;
      FrameLayout flDrugSetViewOpen = ViewBindings.findChildViewById(rootView, id);
      if (flDrugSetViewOpen == null) {
        break missingId;
      }

      id = R.id.iv_drug_history_title;
      ImageView ivDrugHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivDrugHistoryTitle == null) {
        break missingId;
      }

      id = R.id.iv_drug_set_title;
      ImageView ivDrugSetTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivDrugSetTitle == null) {
        break missingId;
      }

      id = R.id.ll_drug_history_view;
      LinearLayout llDrugHistoryView = ViewBindings.findChildViewById(rootView, id);
      if (llDrugHistoryView == null) {
        break missingId;
      }

      id = R.id.ll_drug_history_view_parent;
      LinearLayout llDrugHistoryViewParent = ViewBindings.findChildViewById(rootView, id);
      if (llDrugHistoryViewParent == null) {
        break missingId;
      }

      id = R.id.ll_drug_list_title;
      LinearLayout llDrugListTitle = ViewBindings.findChildViewById(rootView, id);
      if (llDrugListTitle == null) {
        break missingId;
      }

      id = R.id.ll_drug_set_view;
      LinearLayout llDrugSetView = ViewBindings.findChildViewById(rootView, id);
      if (llDrugSetView == null) {
        break missingId;
      }

      id = R.id.ll_drug_set_view_parent;
      LinearLayout llDrugSetViewParent = ViewBindings.findChildViewById(rootView, id);
      if (llDrugSetViewParent == null) {
        break missingId;
      }

      id = R.id.ll_select_drug_list_parent;
      LinearLayout llSelectDrugListParent = ViewBindings.findChildViewById(rootView, id);
      if (llSelectDrugListParent == null) {
        break missingId;
      }

      id = R.id.ll_select_drug_top_parent;
      LinearLayout llSelectDrugTopParent = ViewBindings.findChildViewById(rootView, id);
      if (llSelectDrugTopParent == null) {
        break missingId;
      }

      id = R.id.rl_drug_history_view_title;
      RelativeLayout rlDrugHistoryViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlDrugHistoryViewTitle == null) {
        break missingId;
      }

      id = R.id.rl_drug_set_view_title;
      RelativeLayout rlDrugSetViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlDrugSetViewTitle == null) {
        break missingId;
      }

      id = R.id.select_drug_viewpager;
      // Kept as a plain View because its own children are checked by the nested binding, not here.
      View selectDrugViewpager = ViewBindings.findChildViewById(rootView, id);
      if (selectDrugViewpager == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException if select_drug_pager or
      // select_drug_tab is missing, and it casts this view to LinearLayout. Either exception
      // leaves this method directly, without the message built below.
      LayoutSelectDrugViewpagerBinding binding_selectDrugViewpager = LayoutSelectDrugViewpagerBinding.bind(selectDrugViewpager);

      id = R.id.tb_drug_history_view_open;
      ToggleButton tbDrugHistoryViewOpen = ViewBindings.findChildViewById(rootView, id);
      if (tbDrugHistoryViewOpen == null) {
        break missingId;
      }

      id = R.id.tb_drug_set_view_open;
      ToggleButton tbDrugSetViewOpen = ViewBindings.findChildViewById(rootView, id);
      if (tbDrugSetViewOpen == null) {
        break missingId;
      }

      id = R.id.tv_drug_history_title;
      TextView tvDrugHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_drug_set_title;
      TextView tvDrugSetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDrugSetTitle == null) {
        break missingId;
      }

      id = R.id.tv_search_drug_none;
      TextView tvSearchDrugNone = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchDrugNone == null) {
        break missingId;
      }

      id = R.id.view_bottom_adjust_space;
      View viewBottomAdjustSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomAdjustSpace == null) {
        break missingId;
      }

      id = R.id.view_drug_history_view_parent_divider;
      View viewDrugHistoryViewParentDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDrugHistoryViewParentDivider == null) {
        break missingId;
      }

      id = R.id.view_drug_set_view_parent_divider;
      View viewDrugSetViewParentDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDrugSetViewParentDivider == null) {
        break missingId;
      }

      id = R.id.view_search_drug_none_divider;
      View viewSearchDrugNoneDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchDrugNoneDivider == null) {
        break missingId;
      }

      // Reached only after all 23 lookups have succeeded. The arguments follow the constructor's
      // parameter order exactly, so swapping two of the same type would compile but bind the wrong
      // views.
      return new LayoutSelectDrugTopBinding((LinearLayout) rootView, flDrugHistoryViewOpen,
          flDrugSetViewOpen, ivDrugHistoryTitle, ivDrugSetTitle, llDrugHistoryView,
          llDrugHistoryViewParent, llDrugListTitle, llDrugSetView, llDrugSetViewParent,
          llSelectDrugListParent, llSelectDrugTopParent, rlDrugHistoryViewTitle, rlDrugSetViewTitle,
          binding_selectDrugViewpager, tbDrugHistoryViewOpen, tbDrugSetViewOpen, tvDrugHistoryTitle,
          tvDrugSetTitle, tvSearchDrugNone, viewBottomAdjustSpace, viewDrugHistoryViewParentDivider,
          viewDrugSetViewParentDivider, viewSearchDrugNoneDivider);
    }
    // Example: if the first four lookups succeed and ll_drug_history_view is absent, id still
    // holds R.id.ll_drug_history_view. getResourceName then turns it into a full name ending in
    // id/ll_drug_history_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null means callers never receive a binding with an absent
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
