/*
 * Resolves the twenty-six named child views of layout_note_profile_ai_report into one immutable
 * holder. bind looks up each id in a fixed order. It either returns a fully populated instance or
 * throws on the first id it cannot find, so a constructed binding never holds a null view. The two
 * inflate overloads only create the root view and then go through bind, and bind is the only
 * caller of the private constructor. Callers read the public final fields directly and get the
 * LinearLayout root from getRoot.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

/**
 * Views of the note profile's AI report card with its record gauge (layout_note_profile_ai_report, included in fragment_note_profile as include_layout_note_profile_gauge).
 */
public final class LayoutNoteProfileAiReportBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which narrows ViewBinding's View return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is non-null once the object exists, because bind throws before
   * construction if any lookup fails.
   */
  @NonNull
  public final LinearLayout includeLayoutNoteProfileAiReportContent30;

  @NonNull
  public final LinearLayout includeLayoutNoteProfileAiReportContent31Plus;

  /**
   * For the ImageView fields, bind's assignment casts the found view, so a view with this id but
   * of another type fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ImageView ivNoteProfileAiReportTypeImageFor30;

  @NonNull
  public final ImageView ivNoteProfileAiReportTypeImageFor31Plus;

  @NonNull
  public final ImageView ivNoteProfileOpenInfo;

  @NonNull
  public final ImageView ivNoteProfilePop;

  @NonNull
  public final ImageView ivNoteProfileShowAiReportResult;

  @NonNull
  public final LinearLayout llAiReportTypeChangeNotification;

  @NonNull
  public final LinearLayout llNoteProfileAiReportType;

  /**
   * The TextView fields follow the same rule: the id must exist below the root, and the view must
   * be a TextView.
   */
  @NonNull
  public final TextView tvNoteProfileAiReportCountFor30;

  @NonNull
  public final TextView tvNoteProfileAiReportCountFor31Plus;

  @NonNull
  public final TextView tvNoteProfileAiReportTypeDataNotEnough;

  @NonNull
  public final TextView tvNoteProfileAiReportTypeDescriptionFor31Plus;

  @NonNull
  public final TextView tvNoteProfileAiReportTypeFor30;

  @NonNull
  public final TextView tvNoteProfileAiReportTypeFor31Plus;

  @NonNull
  public final TextView tvNoteProfileCheckRecordsMax;

  @NonNull
  public final TextView tvNoteProfileCheckRecordsNext1;

  @NonNull
  public final TextView tvNoteProfileCheckRecordsNext2;

  @NonNull
  public final TextView tvNoteProfileCheckRecordsNext3;

  /**
   * Typed as plain View, so any view class with this id is accepted; only absence makes bind fail.
   */
  @NonNull
  public final View vNoteProfileGaugeEndPoint1;

  @NonNull
  public final View vNoteProfileGaugeEndPoint2;

  @NonNull
  public final View vNoteProfileGaugeEndPoint3;

  @NonNull
  public final View vNoteProfileGaugeValue;

  @NonNull
  public final View vNoteProfileGaugeValueBg;

  @NonNull
  public final View vNoteProfileGaugeValueLeft;

  @NonNull
  public final View vNoteProfileGaugeValueRight;

  /**
   * Stores the views exactly as bind found them and checks nothing itself; every argument is
   * non-null only because bind ensured it.
   */
  private LayoutNoteProfileAiReportBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout includeLayoutNoteProfileAiReportContent30, @NonNull LinearLayout includeLayoutNoteProfileAiReportContent31Plus, @NonNull ImageView ivNoteProfileAiReportTypeImageFor30, @NonNull ImageView ivNoteProfileAiReportTypeImageFor31Plus, @NonNull ImageView ivNoteProfileOpenInfo, @NonNull ImageView ivNoteProfilePop, @NonNull ImageView ivNoteProfileShowAiReportResult, @NonNull LinearLayout llAiReportTypeChangeNotification, @NonNull LinearLayout llNoteProfileAiReportType, @NonNull TextView tvNoteProfileAiReportCountFor30, @NonNull TextView tvNoteProfileAiReportCountFor31Plus, @NonNull TextView tvNoteProfileAiReportTypeDataNotEnough, @NonNull TextView tvNoteProfileAiReportTypeDescriptionFor31Plus, @NonNull TextView tvNoteProfileAiReportTypeFor30, @NonNull TextView tvNoteProfileAiReportTypeFor31Plus, @NonNull TextView tvNoteProfileCheckRecordsMax, @NonNull TextView tvNoteProfileCheckRecordsNext1, @NonNull TextView tvNoteProfileCheckRecordsNext2, @NonNull TextView tvNoteProfileCheckRecordsNext3, @NonNull View vNoteProfileGaugeEndPoint1, @NonNull View vNoteProfileGaugeEndPoint2, @NonNull View vNoteProfileGaugeEndPoint3, @NonNull View vNoteProfileGaugeValue, @NonNull View vNoteProfileGaugeValueBg, @NonNull View vNoteProfileGaugeValueLeft, @NonNull View vNoteProfileGaugeValueRight) {
    this.rootView = rootView;
    this.includeLayoutNoteProfileAiReportContent30 = includeLayoutNoteProfileAiReportContent30;
    this.includeLayoutNoteProfileAiReportContent31Plus = includeLayoutNoteProfileAiReportContent31Plus;
    this.ivNoteProfileAiReportTypeImageFor30 = ivNoteProfileAiReportTypeImageFor30;
    this.ivNoteProfileAiReportTypeImageFor31Plus = ivNoteProfileAiReportTypeImageFor31Plus;
    this.ivNoteProfileOpenInfo = ivNoteProfileOpenInfo;
    this.ivNoteProfilePop = ivNoteProfilePop;
    this.ivNoteProfileShowAiReportResult = ivNoteProfileShowAiReportResult;
    this.llAiReportTypeChangeNotification = llAiReportTypeChangeNotification;
    this.llNoteProfileAiReportType = llNoteProfileAiReportType;
    this.tvNoteProfileAiReportCountFor30 = tvNoteProfileAiReportCountFor30;
    this.tvNoteProfileAiReportCountFor31Plus = tvNoteProfileAiReportCountFor31Plus;
    this.tvNoteProfileAiReportTypeDataNotEnough = tvNoteProfileAiReportTypeDataNotEnough;
    this.tvNoteProfileAiReportTypeDescriptionFor31Plus = tvNoteProfileAiReportTypeDescriptionFor31Plus;
    this.tvNoteProfileAiReportTypeFor30 = tvNoteProfileAiReportTypeFor30;
    this.tvNoteProfileAiReportTypeFor31Plus = tvNoteProfileAiReportTypeFor31Plus;
    this.tvNoteProfileCheckRecordsMax = tvNoteProfileCheckRecordsMax;
    this.tvNoteProfileCheckRecordsNext1 = tvNoteProfileCheckRecordsNext1;
    this.tvNoteProfileCheckRecordsNext2 = tvNoteProfileCheckRecordsNext2;
    this.tvNoteProfileCheckRecordsNext3 = tvNoteProfileCheckRecordsNext3;
    this.vNoteProfileGaugeEndPoint1 = vNoteProfileGaugeEndPoint1;
    this.vNoteProfileGaugeEndPoint2 = vNoteProfileGaugeEndPoint2;
    this.vNoteProfileGaugeEndPoint3 = vNoteProfileGaugeEndPoint3;
    this.vNoteProfileGaugeValue = vNoteProfileGaugeValue;
    this.vNoteProfileGaugeValueBg = vNoteProfileGaugeValueBg;
    this.vNoteProfileGaugeValueLeft = vNoteProfileGaugeValueLeft;
    this.vNoteProfileGaugeValueRight = vNoteProfileGaugeValueRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received.
    return rootView;
  }

  @NonNull
  public static LayoutNoteProfileAiReportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no LayoutParams for the root, so its layout_ attributes
    // have no effect until it is added to a parent; nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoteProfileAiReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because inflating into the parent would return the
    // parent, and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.layout_note_profile_ai_report, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoteProfileAiReportBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup, so the code after the block can name the view that was
    // missing.
    int id;
    // Every failed lookup breaks out of this labelled block; reaching its end is impossible
    // because its last statement returns.
    missingId: {
      id = R.id.include_layout_note_profile_ai_report_content_30;
      // findChildViewById walks rootView's children and searches each subtree. The root's own id
      // is therefore never matched, a root that is not a ViewGroup finds nothing, and a repeated
      // id yields the first match in child order.
      LinearLayout includeLayoutNoteProfileAiReportContent30 = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutNoteProfileAiReportContent30 == null) {
        break missingId;
      }

      id = R.id.include_layout_note_profile_ai_report_content_31_plus;
      LinearLayout includeLayoutNoteProfileAiReportContent31Plus = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutNoteProfileAiReportContent31Plus == null) {
        break missingId;
      }

      // Lookups run in constructor field order, and only the earliest missing view is reported: if
      // both iv_note_profile_pop and v_note_profile_gauge_value are absent, the message names
      // iv_note_profile_pop.
      id = R.id.iv_note_profile_ai_report_type_image_for_30;
      ImageView ivNoteProfileAiReportTypeImageFor30 = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteProfileAiReportTypeImageFor30 == null) {
        break missingId;
      }

      id = R.id.iv_note_profile_ai_report_type_image_for_31_plus;
      ImageView ivNoteProfileAiReportTypeImageFor31Plus = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteProfileAiReportTypeImageFor31Plus == null) {
        break missingId;
      }

      id = R.id.iv_note_profile_open_info;
      ImageView ivNoteProfileOpenInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteProfileOpenInfo == null) {
        break missingId;
      }

      id = R.id.iv_note_profile_pop;
      ImageView ivNoteProfilePop = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteProfilePop == null) {
        break missingId;
      }

      id = R.id.iv_note_profile_show_ai_report_result;
      ImageView ivNoteProfileShowAiReportResult = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteProfileShowAiReportResult == null) {
        break missingId;
      }

      // Found views stay in locals until every lookup passes, so a failure leaves no partly built
      // binding.
      id = R.id.ll_ai_report_type_change_notification;
      LinearLayout llAiReportTypeChangeNotification = ViewBindings.findChildViewById(rootView, id);
      if (llAiReportTypeChangeNotification == null) {
        break missingId;
      }

      id = R.id.ll_note_profile_ai_report_type;
      LinearLayout llNoteProfileAiReportType = ViewBindings.findChildViewById(rootView, id);
      if (llNoteProfileAiReportType == null) {
        break missingId;
      }

      id = R.id.tv_note_profile_ai_report_count_for_30;
      TextView tvNoteProfileAiReportCountFor30 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileAiReportCountFor30 == null) {
        break missingId;
      }

      id = R.id.tv_note_profile_ai_report_count_for_31_plus;
      TextView tvNoteProfileAiReportCountFor31Plus = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileAiReportCountFor31Plus == null) {
        break missingId;
      }

      id = R.id.tv_note_profile_ai_report_type_data_not_enough;
      TextView tvNoteProfileAiReportTypeDataNotEnough = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileAiReportTypeDataNotEnough == null) {
        break missingId;
      }

      id = R.id.tv_note_profile_ai_report_type_description_for_31_plus;
      TextView tvNoteProfileAiReportTypeDescriptionFor31Plus = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileAiReportTypeDescriptionFor31Plus == null) {
        break missingId;
      }

      id = R.id.tv_note_profile_ai_report_type_for_30;
      TextView tvNoteProfileAiReportTypeFor30 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileAiReportTypeFor30 == null) {
        break missingId;
      }

      id = R.id.tv_note_profile_ai_report_type_for_31_plus;
      TextView tvNoteProfileAiReportTypeFor31Plus = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileAiReportTypeFor31Plus == null) {
        break missingId;
      }

      // The max label is looked up before next1, next2 and next3, so its id is the one reported
      // when all four are missing.
      id = R.id.tv_note_profile_check_records_max;
      TextView tvNoteProfileCheckRecordsMax = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileCheckRecordsMax == null) {
        break missingId;
      }

      id = R.id.tv_note_profile_check_records_next1;
      TextView tvNoteProfileCheckRecordsNext1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileCheckRecordsNext1 == null) {
        break missingId;
      }

      id = R.id.tv_note_profile_check_records_next2;
      TextView tvNoteProfileCheckRecordsNext2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileCheckRecordsNext2 == null) {
        break missingId;
      }

      id = R.id.tv_note_profile_check_records_next3;
      TextView tvNoteProfileCheckRecordsNext3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteProfileCheckRecordsNext3 == null) {
        break missingId;
      }

      // From here on the assignments need no cast beyond View, so these lookups can fail only by
      // returning null.
      id = R.id.v_note_profile_gauge_end_point1;
      View vNoteProfileGaugeEndPoint1 = ViewBindings.findChildViewById(rootView, id);
      if (vNoteProfileGaugeEndPoint1 == null) {
        break missingId;
      }

      id = R.id.v_note_profile_gauge_end_point2;
      View vNoteProfileGaugeEndPoint2 = ViewBindings.findChildViewById(rootView, id);
      if (vNoteProfileGaugeEndPoint2 == null) {
        break missingId;
      }

      id = R.id.v_note_profile_gauge_end_point3;
      View vNoteProfileGaugeEndPoint3 = ViewBindings.findChildViewById(rootView, id);
      if (vNoteProfileGaugeEndPoint3 == null) {
        break missingId;
      }

      id = R.id.v_note_profile_gauge_value;
      View vNoteProfileGaugeValue = ViewBindings.findChildViewById(rootView, id);
      if (vNoteProfileGaugeValue == null) {
        break missingId;
      }

      id = R.id.v_note_profile_gauge_value_bg;
      View vNoteProfileGaugeValueBg = ViewBindings.findChildViewById(rootView, id);
      if (vNoteProfileGaugeValueBg == null) {
        break missingId;
      }

      id = R.id.v_note_profile_gauge_value_left;
      View vNoteProfileGaugeValueLeft = ViewBindings.findChildViewById(rootView, id);
      if (vNoteProfileGaugeValueLeft == null) {
        break missingId;
      }

      // This is the last lookup; once it succeeds, all twenty-six views are present.
      id = R.id.v_note_profile_gauge_value_right;
      View vNoteProfileGaugeValueRight = ViewBindings.findChildViewById(rootView, id);
      if (vNoteProfileGaugeValueRight == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException after all child lookups have passed.
      return new LayoutNoteProfileAiReportBinding((LinearLayout) rootView, includeLayoutNoteProfileAiReportContent30, includeLayoutNoteProfileAiReportContent31Plus, ivNoteProfileAiReportTypeImageFor30, ivNoteProfileAiReportTypeImageFor31Plus, ivNoteProfileOpenInfo, ivNoteProfilePop, ivNoteProfileShowAiReportResult, llAiReportTypeChangeNotification, llNoteProfileAiReportType, tvNoteProfileAiReportCountFor30, tvNoteProfileAiReportCountFor31Plus, tvNoteProfileAiReportTypeDataNotEnough, tvNoteProfileAiReportTypeDescriptionFor31Plus, tvNoteProfileAiReportTypeFor30, tvNoteProfileAiReportTypeFor31Plus, tvNoteProfileCheckRecordsMax, tvNoteProfileCheckRecordsNext1, tvNoteProfileCheckRecordsNext2, tvNoteProfileCheckRecordsNext3, vNoteProfileGaugeEndPoint1, vNoteProfileGaugeEndPoint2, vNoteProfileGaugeEndPoint3, vNoteProfileGaugeValue, vNoteProfileGaugeValueBg, vNoteProfileGaugeValueLeft, vNoteProfileGaugeValueRight);
    }
    // getResourceName turns the numeric id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
