/*
 * Binds the seven required views of the activity_menstrual_period_record_setting layout under a
 * LinearLayout root: the toolbar, three row containers, two Spinners and a SwitchCompat. The
 * inflate overloads inflate the layout, add it to the parent only when asked, and hand the root to
 * bind. bind looks each child up by id in a fixed order. It either builds the binding from all of
 * them or throws a NullPointerException naming the first missing id, so a returned binding never
 * has a null field.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

/**
 * The constructor is private, so bind is the only way to get an instance.
 */
public final class ActivityMenstrualPeriodRecordSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final LinearLayout llCycleLength;

  @NonNull
  public final LinearLayout llMenstrualLength;

  @NonNull
  public final LinearLayout llMenstrualPeriodRecord;

  @NonNull
  public final Spinner spCycleLengthValue;

  @NonNull
  public final Spinner spMenstrualLengthValue;

  @NonNull
  public final SwitchCompat swMenstrualPeriod;

  private ActivityMenstrualPeriodRecordSettingBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar headerToolbar, @NonNull LinearLayout llCycleLength,
      @NonNull LinearLayout llMenstrualLength, @NonNull LinearLayout llMenstrualPeriodRecord,
      @NonNull Spinner spCycleLengthValue, @NonNull Spinner spMenstrualLengthValue,
      @NonNull SwitchCompat swMenstrualPeriod) {
    this.rootView = rootView;
    this.headerToolbar = headerToolbar;
    this.llCycleLength = llCycleLength;
    this.llMenstrualLength = llMenstrualLength;
    this.llMenstrualPeriodRecord = llMenstrualPeriodRecord;
    this.spCycleLengthValue = spCycleLengthValue;
    this.spMenstrualLengthValue = spMenstrualLengthValue;
    this.swMenstrualPeriod = swMenstrualPeriod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenstrualPeriodRecordSettingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, layout parameters declared on the root in the XML are not applied against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenstrualPeriodRecordSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater but attaching is deferred, so a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_menstrual_period_record_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already in parent when bind runs, so a missing child throws after the add has
    // happened.
    return bind(root);
  }

  @NonNull
  public static ActivityMenstrualPeriodRecordSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so when a lookup returns null and breaks out, the code after
    // the block still knows which id to report. For example, if ll_menstrual_length is absent, the
    // checks stop there and the later views are never searched.
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, R.id.header_toolbar);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.ll_cycle_length;
      LinearLayout llCycleLength = ViewBindings.findChildViewById(rootView, R.id.ll_cycle_length);
      if (llCycleLength == null) {
        break missingId;
      }

      id = R.id.ll_menstrual_length;
      LinearLayout llMenstrualLength = ViewBindings.findChildViewById(rootView, R.id.ll_menstrual_length);
      if (llMenstrualLength == null) {
        break missingId;
      }

      id = R.id.ll_menstrual_period_record;
      LinearLayout llMenstrualPeriodRecord = ViewBindings.findChildViewById(rootView, R.id.ll_menstrual_period_record);
      if (llMenstrualPeriodRecord == null) {
        break missingId;
      }

      id = R.id.sp_cycle_length_value;
      Spinner spCycleLengthValue = ViewBindings.findChildViewById(rootView, R.id.sp_cycle_length_value);
      if (spCycleLengthValue == null) {
        break missingId;
      }

      id = R.id.sp_menstrual_length_value;
      Spinner spMenstrualLengthValue = ViewBindings.findChildViewById(rootView, R.id.sp_menstrual_length_value);
      if (spMenstrualLengthValue == null) {
        break missingId;
      }

      id = R.id.sw_menstrual_period;
      SwitchCompat swMenstrualPeriod = ViewBindings.findChildViewById(rootView, R.id.sw_menstrual_period);
      if (swMenstrualPeriod == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, not with the
      // missing-id exception.
      return new ActivityMenstrualPeriodRecordSettingBinding((LinearLayout) rootView, headerToolbar,
          llCycleLength, llMenstrualLength, llMenstrualPeriodRecord, spCycleLengthValue,
          spMenstrualLengthValue, swMenstrualPeriod);
    }
    // Gives a message such as "Missing required view with ID:
    // jp.co.bravazo.android.zutsu:id/sp_cycle_length_value".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
