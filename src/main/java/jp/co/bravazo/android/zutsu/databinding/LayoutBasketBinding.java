/*
 * Binds a layout with a LinearLayout root into one object that has a final field for each of its
 * fourteen required child views. Callers either inflate R.layout.layout_basket through one of the
 * two inflate overloads, or pass a root they already inflated to bind. bind resolves the fourteen
 * ids in a fixed order. It either returns a complete holder or throws for the first id it cannot
 * find, so a returned holder never has a null field.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutBasketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * basketAdjustLeftMargin, basketAdjustRightMargin and basketBar are typed as plain View, so
   * callers get only View methods without a cast.
   */
  @NonNull
  public final View basketAdjustLeftMargin;

  @NonNull
  public final View basketAdjustRightMargin;

  @NonNull
  public final View basketBar;

  @NonNull
  public final LinearLayout basketBarArea;

  @NonNull
  public final LinearLayout basketBarParent;

  @NonNull
  public final LinearLayout basketDrugDetailParent;

  @NonNull
  public final Button btnBasketConfirm;

  @NonNull
  public final HorizontalScrollView hsBasketListParent;

  @NonNull
  public final ImageView ivBasketDrugIcon;

  @NonNull
  public final ImageView ivBasketEditIcon;

  @NonNull
  public final ImageView ivBasketFavoriteIcon;

  @NonNull
  public final LinearLayout llBasketListView;

  @NonNull
  public final TextView tvBasketName;

  @NonNull
  public final TextView tvBasketNoneSelected;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private LayoutBasketBinding(@NonNull LinearLayout rootView, @NonNull View basketAdjustLeftMargin,
      @NonNull View basketAdjustRightMargin, @NonNull View basketBar,
      @NonNull LinearLayout basketBarArea, @NonNull LinearLayout basketBarParent,
      @NonNull LinearLayout basketDrugDetailParent, @NonNull Button btnBasketConfirm,
      @NonNull HorizontalScrollView hsBasketListParent, @NonNull ImageView ivBasketDrugIcon,
      @NonNull ImageView ivBasketEditIcon, @NonNull ImageView ivBasketFavoriteIcon,
      @NonNull LinearLayout llBasketListView, @NonNull TextView tvBasketName,
      @NonNull TextView tvBasketNoneSelected) {
    this.rootView = rootView;
    this.basketAdjustLeftMargin = basketAdjustLeftMargin;
    this.basketAdjustRightMargin = basketAdjustRightMargin;
    this.basketBar = basketBar;
    this.basketBarArea = basketBarArea;
    this.basketBarParent = basketBarParent;
    this.basketDrugDetailParent = basketDrugDetailParent;
    this.btnBasketConfirm = btnBasketConfirm;
    this.hsBasketListParent = hsBasketListParent;
    this.ivBasketDrugIcon = ivBasketDrugIcon;
    this.ivBasketEditIcon = ivBasketEditIcon;
    this.ivBasketFavoriteIcon = ivBasketFavoriteIcon;
    this.llBasketListView = llBasketListView;
    this.tvBasketName = tvBasketName;
    this.tvBasketNoneSelected = tvBasketNoneSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBasketBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, and attaching is done by hand below; attachToParent
    // true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_basket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBasketBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Ids are tried in the alphabetical order of their names. When several are missing, only the
      // alphabetically first one is reported; for example, missing basket_bar and tv_basket_name
      // reports basket_bar.
      id = R.id.basket_adjust_left_margin;
      View basketAdjustLeftMargin = ViewBindings.findChildViewById(rootView, id);
      if (basketAdjustLeftMargin == null) {
        break missingId;
      }

      id = R.id.basket_adjust_right_margin;
      View basketAdjustRightMargin = ViewBindings.findChildViewById(rootView, id);
      if (basketAdjustRightMargin == null) {
        break missingId;
      }

      id = R.id.basket_bar;
      View basketBar = ViewBindings.findChildViewById(rootView, id);
      if (basketBar == null) {
        break missingId;
      }

      id = R.id.basket_bar_area;
      LinearLayout basketBarArea = ViewBindings.findChildViewById(rootView, id);
      if (basketBarArea == null) {
        break missingId;
      }

      id = R.id.basket_bar_parent;
      LinearLayout basketBarParent = ViewBindings.findChildViewById(rootView, id);
      if (basketBarParent == null) {
        break missingId;
      }

      id = R.id.basket_drug_detail_parent;
      LinearLayout basketDrugDetailParent = ViewBindings.findChildViewById(rootView, id);
      if (basketDrugDetailParent == null) {
        break missingId;
      }

      id = R.id.btn_basket_confirm;
      // findChildViewById returns the type of the variable it is assigned to. A view with this id
      // that is not a Button therefore throws ClassCastException rather than the missing-view
      // error.
      Button btnBasketConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnBasketConfirm == null) {
        break missingId;
      }

      id = R.id.hs_basket_list_parent;
      HorizontalScrollView hsBasketListParent = ViewBindings.findChildViewById(rootView, id);
      if (hsBasketListParent == null) {
        break missingId;
      }

      id = R.id.iv_basket_drug_icon;
      ImageView ivBasketDrugIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBasketDrugIcon == null) {
        break missingId;
      }

      id = R.id.iv_basket_edit_icon;
      ImageView ivBasketEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBasketEditIcon == null) {
        break missingId;
      }

      id = R.id.iv_basket_favorite_icon;
      ImageView ivBasketFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBasketFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.ll_basket_list_view;
      LinearLayout llBasketListView = ViewBindings.findChildViewById(rootView, id);
      if (llBasketListView == null) {
        break missingId;
      }

      id = R.id.tv_basket_name;
      TextView tvBasketName = ViewBindings.findChildViewById(rootView, id);
      if (tvBasketName == null) {
        break missingId;
      }

      id = R.id.tv_basket_none_selected;
      TextView tvBasketNoneSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvBasketNoneSelected == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups have returned views; the root cast requires the
      // layout's root to be a LinearLayout.
      return new LayoutBasketBinding((LinearLayout) rootView, basketAdjustLeftMargin,
          basketAdjustRightMargin, basketBar, basketBarArea, basketBarParent, basketDrugDetailParent,
          btnBasketConfirm, hsBasketListParent, ivBasketDrugIcon, ivBasketEditIcon,
          ivBasketFavoriteIcon, llBasketListView, tvBasketName, tvBasketNoneSelected);
    }
    // Each id is assigned before it is checked, so id names the lookup that failed;
    // getResourceName turns it into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
