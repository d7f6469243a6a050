/*
 * Binds the layout_comment_select_drug layout to typed, final view references so callers reach its
 * image views, two linear layouts and the list view without their own ID lookups. Both inflate
 * overloads end in bind, which finds all ten child views by resource ID and builds the binding
 * only when every one exists, otherwise throwing with the first missing view's name.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutCommentSelectDrugBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts its argument to ConstraintLayout,
   * so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView drug1;

  @NonNull
  public final ImageView drug1Bg;

  @NonNull
  public final ImageView drug2;

  @NonNull
  public final ImageView drug2Bg;

  @NonNull
  public final ImageView drug3Bg;

  @NonNull
  public final ImageView ivLeftPillarAtSelectDrug;

  @NonNull
  public final ImageView ivMedicineTitle;

  @NonNull
  public final LinearLayout llDrugNamesParent;

  @NonNull
  public final LinearLayout llTsuno;

  @NonNull
  public final ListView lvDrugNames;

  /**
   * Private so that instances come only from bind, after every view has been found.
   */
  private LayoutCommentSelectDrugBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView drug1, @NonNull ImageView drug1Bg, @NonNull ImageView drug2,
      @NonNull ImageView drug2Bg, @NonNull ImageView drug3Bg,
      @NonNull ImageView ivLeftPillarAtSelectDrug, @NonNull ImageView ivMedicineTitle,
      @NonNull LinearLayout llDrugNamesParent, @NonNull LinearLayout llTsuno,
      @NonNull ListView lvDrugNames) {
    this.rootView = rootView;
    this.drug1 = drug1;
    this.drug1Bg = drug1Bg;
    this.drug2 = drug2;
    this.drug2Bg = drug2Bg;
    this.drug3Bg = drug3Bg;
    this.ivLeftPillarAtSelectDrug = ivLeftPillarAtSelectDrug;
    this.ivMedicineTitle = ivMedicineTitle;
    this.llDrugNamesParent = llDrugNamesParent;
    this.llTsuno = llTsuno;
    this.lvDrugNames = lvDrugNames;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root's layout_ attributes are not turned into LayoutParams, since
   * LayoutInflater has no container to build them for.
   */
  @NonNull
  public static LayoutCommentSelectDrugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommentSelectDrugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root rather than parent, which bind
    // needs; parent is still passed so the root gets matching LayoutParams, and attaching is done
    // separately. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_comment_select_drug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommentSelectDrugBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource ID.
    int id;
    missingId: {
      // id is set before each lookup, so a null result leaves it on the missing view: with drug1
      // found but drug1_bg absent, the break leaves id at R.id.drug1_bg.
      id = R.id.drug1;
      // findChildViewById searches below rootView and returns null when no view has the ID.
      ImageView drug1 = ViewBindings.findChildViewById(rootView, id);
      if (drug1 == null) {
        break missingId;
      }

      id = R.id.drug1_bg;
      ImageView drug1Bg = ViewBindings.findChildViewById(rootView, id);
      if (drug1Bg == null) {
        break missingId;
      }

      id = R.id.drug2;
      ImageView drug2 = ViewBindings.findChildViewById(rootView, id);
      if (drug2 == null) {
        break missingId;
      }

      id = R.id.drug2_bg;
      ImageView drug2Bg = ViewBindings.findChildViewById(rootView, id);
      if (drug2Bg == null) {
        break missingId;
      }

      id = R.id.drug3_bg;
      ImageView drug3Bg = ViewBindings.findChildViewById(rootView, id);
      if (drug3Bg == null) {
        break missingId;
      }

      id = R.id.iv_left_pillar_at_select_drug;
      ImageView ivLeftPillarAtSelectDrug = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftPillarAtSelectDrug == null) {
        break missingId;
      }

      id = R.id.iv_medicine_title;
      ImageView ivMedicineTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivMedicineTitle == null) {
        break missingId;
      }

      id = R.id.ll_drug_names_parent;
      LinearLayout llDrugNamesParent = ViewBindings.findChildViewById(rootView, id);
      if (llDrugNamesParent == null) {
        break missingId;
      }

      id = R.id.ll_tsuno;
      LinearLayout llTsuno = ViewBindings.findChildViewById(rootView, id);
      if (llTsuno == null) {
        break missingId;
      }

      id = R.id.lv_drug_names;
      ListView lvDrugNames = ViewBindings.findChildViewById(rootView, id);
      if (lvDrugNames == null) {
        break missingId;
      }

      return new LayoutCommentSelectDrugBinding((ConstraintLayout) rootView, drug1, drug1Bg, drug2,
          drug2Bg, drug3Bg, ivLeftPillarAtSelectDrug, ivMedicineTitle, llDrugNamesParent, llTsuno,
          lvDrugNames);
    }
    // getResourceName gives the package:id/name form of the ID so the message names the view; it
    // throws Resources.NotFoundException for an unknown ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
