/*
 * Gives typed access to the privacy settings screen: a header toolbar, four parent LinearLayouts
 * and five SwitchCompat toggles under a LinearLayout root. The parents are named for menstrual
 * period, drug, memo and pain; the toggles cover the same four plus place. inflate builds the
 * layout and hands it to bind. bind resolves all ten children by id in a fixed order. It returns a
 * binding only when all exist, and otherwise throws a NullPointerException naming the first id it
 * failed on. The fields are final, so each binding stays tied to the views it was built from.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityPrivacySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  /**
   * Four of these parent layouts exist, while there are five switches. swPrivacyPlace has no
   * matching parent field.
   */
  @NonNull
  public final LinearLayout llPrivacyMenstrualPeriodParent;

  @NonNull
  public final LinearLayout llPrivacyRecordDrugParent;

  @NonNull
  public final LinearLayout llPrivacyRecordMemoParent;

  @NonNull
  public final LinearLayout llPrivacyRecordPainParent;

  @NonNull
  public final SwitchCompat swPrivacyMenstrualPeriod;

  @NonNull
  public final SwitchCompat swPrivacyPlace;

  @NonNull
  public final SwitchCompat swPrivacyRecordDrug;

  @NonNull
  public final SwitchCompat swPrivacyRecordMemo;

  @NonNull
  public final SwitchCompat swPrivacyRecordPain;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * view for null.
   */
  private ActivityPrivacySettingBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar headerToolbar, @NonNull LinearLayout llPrivacyMenstrualPeriodParent,
      @NonNull LinearLayout llPrivacyRecordDrugParent,
      @NonNull LinearLayout llPrivacyRecordMemoParent,
      @NonNull LinearLayout llPrivacyRecordPainParent,
      @NonNull SwitchCompat swPrivacyMenstrualPeriod, @NonNull SwitchCompat swPrivacyPlace,
      @NonNull SwitchCompat swPrivacyRecordDrug, @NonNull SwitchCompat swPrivacyRecordMemo,
      @NonNull SwitchCompat swPrivacyRecordPain) {
    this.rootView = rootView;
    this.headerToolbar = headerToolbar;
    this.llPrivacyMenstrualPeriodParent = llPrivacyMenstrualPeriodParent;
    this.llPrivacyRecordDrugParent = llPrivacyRecordDrugParent;
    this.llPrivacyRecordMemoParent = llPrivacyRecordMemoParent;
    this.llPrivacyRecordPainParent = llPrivacyRecordPainParent;
    this.swPrivacyMenstrualPeriod = swPrivacyMenstrualPeriod;
    this.swPrivacyPlace = swPrivacyPlace;
    this.swPrivacyRecordDrug = swPrivacyRecordDrug;
    this.swPrivacyRecordMemo = swPrivacyRecordMemo;
    this.swPrivacyRecordPain = swPrivacyRecordPain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout params are not resolved
    // against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false because attaching is done by the addView call below. That call requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_privacy_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacySettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves id naming the view that was missing. The
    // order is toolbar, the four parents, then the five switches. If a parent and a switch are
    // both missing, the parent's id is reported.
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.ll_privacy_menstrual_period_parent;
      LinearLayout llPrivacyMenstrualPeriodParent = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyMenstrualPeriodParent == null) {
        break missingId;
      }

      id = R.id.ll_privacy_record_drug_parent;
      LinearLayout llPrivacyRecordDrugParent = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyRecordDrugParent == null) {
        break missingId;
      }

      id = R.id.ll_privacy_record_memo_parent;
      LinearLayout llPrivacyRecordMemoParent = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyRecordMemoParent == null) {
        break missingId;
      }

      id = R.id.ll_privacy_record_pain_parent;
      LinearLayout llPrivacyRecordPainParent = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyRecordPainParent == null) {
        break missingId;
      }

      // The switches are looked up only after all four parent layouts are found. A missing switch
      // is therefore never reported while a parent is also missing.
      id = R.id.sw_privacy_menstrual_period;
      SwitchCompat swPrivacyMenstrualPeriod = ViewBindings.findChildViewById(rootView, id);
      if (swPrivacyMenstrualPeriod == null) {
        break missingId;
      }

      id = R.id.sw_privacy_place;
      SwitchCompat swPrivacyPlace = ViewBindings.findChildViewById(rootView, id);
      if (swPrivacyPlace == null) {
        break missingId;
      }

      id = R.id.sw_privacy_record_drug;
      SwitchCompat swPrivacyRecordDrug = ViewBindings.findChildViewById(rootView, id);
      if (swPrivacyRecordDrug == null) {
        break missingId;
      }

      id = R.id.sw_privacy_record_memo;
      SwitchCompat swPrivacyRecordMemo = ViewBindings.findChildViewById(rootView, id);
      if (swPrivacyRecordMemo == null) {
        break missingId;
      }

      id = R.id.sw_privacy_record_pain;
      SwitchCompat swPrivacyRecordPain = ViewBindings.findChildViewById(rootView, id);
      if (swPrivacyRecordPain == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; any other root type throws
      // ClassCastException.
      return new ActivityPrivacySettingBinding((LinearLayout) rootView, headerToolbar,
          llPrivacyMenstrualPeriodParent, llPrivacyRecordDrugParent, llPrivacyRecordMemoParent,
          llPrivacyRecordPainParent, swPrivacyMenstrualPeriod, swPrivacyPlace, swPrivacyRecordDrug,
          swPrivacyRecordMemo, swPrivacyRecordPain);
    }
    // getResourceName turns the integer id into its resource name, so the exception message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
