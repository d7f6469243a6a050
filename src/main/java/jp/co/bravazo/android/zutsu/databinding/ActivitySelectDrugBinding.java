/*
 * Holds the views of the drug-selection layout, including two nested layouts wrapped by their own
 * binding classes, LayoutBasketBinding and LayoutSelectDrugTopBinding. inflate inflates the layout
 * detached, optionally adds the root to the parent, and passes it to bind. bind looks up nine
 * children by id in a fixed order and wraps each included layout as soon as it is found. It then
 * either returns the filled holder or throws, naming the first id it could not find. The root view
 * is kept separately and returned by getRoot.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivitySelectDrugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * basket and selectDrugTop are binding objects, not views; their own fields reach the views
   * inside each included layout.
   */
  @NonNull
  public final LayoutBasketBinding basket;

  @NonNull
  public final EditText edSearchWindow;

  @NonNull
  public final FrameLayout flSelectDrugMainContents;

  @NonNull
  public final LinearLayout llSelectInputArea;

  @NonNull
  public final WebView selectDrugError;

  /**
   * A CoordinatorLayout found as a child by id, separate from the LinearLayout held in rootView.
   */
  @NonNull
  public final CoordinatorLayout selectDrugRoot;

  @NonNull
  public final LayoutSelectDrugTopBinding selectDrugTop;

  @NonNull
  public final Toolbar tbSelectDrug;

  @NonNull
  public final TextView tvSearchTextClear;

  private ActivitySelectDrugBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutBasketBinding basket, @NonNull EditText edSearchWindow,
      @NonNull FrameLayout flSelectDrugMainContents, @NonNull LinearLayout llSelectInputArea,
      @NonNull WebView selectDrugError, @NonNull CoordinatorLayout selectDrugRoot,
      @NonNull LayoutSelectDrugTopBinding selectDrugTop, @NonNull Toolbar tbSelectDrug,
      @NonNull TextView tvSearchTextClear) {
    this.rootView = rootView;
    this.basket = basket;
    this.edSearchWindow = edSearchWindow;
    this.flSelectDrugMainContents = flSelectDrugMainContents;
    this.llSelectInputArea = llSelectInputArea;
    this.selectDrugError = selectDrugError;
    this.selectDrugRoot = selectDrugRoot;
    this.selectDrugTop = selectDrugTop;
    this.tbSelectDrug = tbSelectDrug;
    this.tvSearchTextClear = tvSearchTextClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectDrugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectDrugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the parent only supplies layout parameters. The view is added at
    // most once, by addView, when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_drug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectDrugBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which id appears in the exception: when several views are missing,
      // the earliest in this sequence is named.
      id = R.id.basket;
      View basket = ViewBindings.findChildViewById(rootView, id);
      if (basket == null) {
        break missingId;
      }
      // The include is wrapped right after its lookup, so any exception thrown by
      // LayoutBasketBinding.bind propagates before the remaining views are checked.
      LayoutBasketBinding basketBinding = LayoutBasketBinding.bind(basket);

      id = R.id.ed_search_window;
      EditText edSearchWindow = ViewBindings.findChildViewById(rootView, id);
      if (edSearchWindow == null) {
        break missingId;
      }

      id = R.id.fl_select_drug_main_contents;
      FrameLayout flSelectDrugMainContents = ViewBindings.findChildViewById(rootView, id);
      if (flSelectDrugMainContents == null) {
        break missingId;
      }

      id = R.id.ll_select_input_area;
      LinearLayout llSelectInputArea = ViewBindings.findChildViewById(rootView, id);
      if (llSelectInputArea == null) {
        break missingId;
      }

      id = R.id.select_drug_error;
      WebView selectDrugError = ViewBindings.findChildViewById(rootView, id);
      if (selectDrugError == null) {
        break missingId;
      }

      id = R.id.select_drug_root;
      CoordinatorLayout selectDrugRoot = ViewBindings.findChildViewById(rootView, id);
      if (selectDrugRoot == null) {
        break missingId;
      }

      id = R.id.select_drug_top;
      // Looked up as a plain View because only the binding built from it is stored.
      View selectDrugTop = ViewBindings.findChildViewById(rootView, id);
      if (selectDrugTop == null) {
        break missingId;
      }
      LayoutSelectDrugTopBinding selectDrugTopBinding = LayoutSelectDrugTopBinding.bind(selectDrugTop);

      id = R.id.tb_select_drug;
      Toolbar tbSelectDrug = ViewBindings.findChildViewById(rootView, id);
      if (tbSelectDrug == null) {
        break missingId;
      }

      id = R.id.tv_search_text_clear;
      TextView tvSearchTextClear = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTextClear == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. The included bindings, not their
      // root views, go to the constructor.
      return new ActivitySelectDrugBinding((LinearLayout) rootView, basketBinding, edSearchWindow,
          flSelectDrugMainContents, llSelectInputArea, selectDrugError, selectDrugRoot,
          selectDrugTopBinding, tbSelectDrug, tvSearchTextClear);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
