/*
 * Binds layout_select_prof_icon_bottom_sheet by finding its Button, GridView, ImageView, TextView
 * and LinearLayout children under the root and keeping them as final fields. Callers get an
 * instance through inflate, which inflates the layout and calls bind, or through bind on a tree
 * they already hold. A missing child makes bind throw a NullPointerException that names the
 * child's id. llSelectProfIconBottomSheetParent is the only field not looked up: it is the root
 * itself, so it and getRoot return the same object.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutSelectProfIconBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSelectProfIconConfirm;

  @NonNull
  public final GridView gvProfIconList;

  @NonNull
  public final ImageView ivSelectProfIconClose;

  /**
   * The same object as rootView, because bind assigns it from the root instead of searching for
   * it.
   */
  @NonNull
  public final LinearLayout llSelectProfIconBottomSheetParent;

  /**
   * Typed as a plain View, so a view of any class with this id is accepted.
   */
  @NonNull
  public final View selectProfIconBar;

  @NonNull
  public final LinearLayout selectProfIconBarArea;

  @NonNull
  public final LinearLayout selectProfIconBarParent;

  @NonNull
  public final LinearLayout selectProfIconButtonArea;

  @NonNull
  public final TextView tvBasketNoneSelected;

  private LayoutSelectProfIconBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSelectProfIconConfirm, @NonNull GridView gvProfIconList,
      @NonNull ImageView ivSelectProfIconClose,
      @NonNull LinearLayout llSelectProfIconBottomSheetParent, @NonNull View selectProfIconBar,
      @NonNull LinearLayout selectProfIconBarArea, @NonNull LinearLayout selectProfIconBarParent,
      @NonNull LinearLayout selectProfIconButtonArea, @NonNull TextView tvBasketNoneSelected) {
    this.rootView = rootView;
    this.btnSelectProfIconConfirm = btnSelectProfIconConfirm;
    this.gvProfIconList = gvProfIconList;
    this.ivSelectProfIconClose = ivSelectProfIconClose;
    this.llSelectProfIconBottomSheetParent = llSelectProfIconBottomSheetParent;
    this.selectProfIconBar = selectProfIconBar;
    this.selectProfIconBarArea = selectProfIconBarArea;
    this.selectProfIconBarParent = selectProfIconBarParent;
    this.selectProfIconButtonArea = selectProfIconButtonArea;
    this.tvBasketNoneSelected = tvBasketNoneSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectProfIconBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectProfIconBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout's root rather than parent, which is
    // what bind expects; parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.layout_select_prof_icon_bottom_sheet, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectProfIconBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_select_prof_icon_confirm;
      Button btnSelectProfIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectProfIconConfirm == null) {
        break missingId;
      }

      id = R.id.gv_prof_icon_list;
      GridView gvProfIconList = ViewBindings.findChildViewById(rootView, id);
      if (gvProfIconList == null) {
        break missingId;
      }

      id = R.id.iv_select_prof_icon_close;
      ImageView ivSelectProfIconClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectProfIconClose == null) {
        break missingId;
      }

      // Taken directly from the root, so no null check guards it; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout llSelectProfIconBottomSheetParent = (LinearLayout) rootView;

      id = R.id.select_prof_icon_bar;
      View selectProfIconBar = ViewBindings.findChildViewById(rootView, id);
      if (selectProfIconBar == null) {
        break missingId;
      }

      id = R.id.select_prof_icon_bar_area;
      LinearLayout selectProfIconBarArea = ViewBindings.findChildViewById(rootView, id);
      if (selectProfIconBarArea == null) {
        break missingId;
      }

      id = R.id.select_prof_icon_bar_parent;
      LinearLayout selectProfIconBarParent = ViewBindings.findChildViewById(rootView, id);
      if (selectProfIconBarParent == null) {
        break missingId;
      }

      id = R.id.select_prof_icon_button_area;
      LinearLayout selectProfIconButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (selectProfIconButtonArea == null) {
        break missingId;
      }

      id = R.id.tv_basket_none_selected;
      TextView tvBasketNoneSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvBasketNoneSelected == null) {
        break missingId;
      }

      // rootView fills two slots: the private root and the public
      // llSelectProfIconBottomSheetParent field.
      return new LayoutSelectProfIconBottomSheetBinding((LinearLayout) rootView,
          btnSelectProfIconConfirm, gvProfIconList, ivSelectProfIconClose,
          llSelectProfIconBottomSheetParent, selectProfIconBar, selectProfIconBarArea,
          selectProfIconBarParent, selectProfIconButtonArea, tvBasketNoneSelected);
    }
    // Example: if btn_select_prof_icon_confirm and gv_prof_icon_list are found but
    // iv_select_prof_icon_close is not, id is R.id.iv_select_prof_icon_close and the message ends
    // with id/iv_select_prof_icon_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
