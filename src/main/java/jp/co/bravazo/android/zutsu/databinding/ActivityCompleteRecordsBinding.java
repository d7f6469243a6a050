/*
 * Holds typed references to the views of the activity_complete_records layout, so callers look
 * each view up once instead of on every use. The inflate overloads build the view tree from the
 * layout resource and pass its root to bind. bind finds each required child by ID in a fixed order
 * and wraps the two included layouts in their own binding objects. It creates the instance only
 * when every lookup succeeds; the first absent ID ends the search with a NullPointerException
 * naming that resource. The root must be a RelativeLayout, and it also serves as
 * rlCompleteRecordsBase.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityCompleteRecordsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a raw view but the binding for the included AI report layout, built by
   * LayoutAiReportBinding.bind on the include's root, so that layout's children are reached
   * through this object.
   */
  @NonNull
  public final LayoutAiReportBinding includeLayoutAiReport;

  /**
   * Binding for the included gauge layout, created the same way as includeLayoutAiReport.
   */
  @NonNull
  public final LayoutGaugeBinding includeLayoutGauge;

  @NonNull
  public final ImageView ivCheckRecordsClose;

  @NonNull
  public final ImageView ivCheckRecordsTitle;

  @NonNull
  public final ImageView ivCompleteRecordsImg;

  @NonNull
  public final ImageView ivShowAiReportResult;

  @NonNull
  public final ConstraintLayout llAboutAiParent;

  @NonNull
  public final LinearLayout llBannerAd;

  @NonNull
  public final LinearLayout llCompleteRecordsParent;

  @NonNull
  public final LinearLayout llRectangleAd;

  /**
   * Same object as the root returned by getRoot, not a separate child found by ID.
   */
  @NonNull
  public final RelativeLayout rlCompleteRecordsBase;

  @NonNull
  public final RelativeLayout rlCompleteRecordsParent;

  @NonNull
  public final ScrollView svCompleteRecords;

  @NonNull
  public final TextView tvAboutAi;

  @NonNull
  public final TextView tvCompleteRecordsToGraph;

  @NonNull
  public final TextView tvCompleteRecordsToNote;

  @NonNull
  public final TextView tvShowPreviousRecord;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vAboutAiIcon;

  @NonNull
  public final TextView vAboutAiIconText;

  /**
   * Private and called only from bind after every lookup has returned non-null, so each public
   * field holds a real view for the life of the binding.
   */
  private ActivityCompleteRecordsBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutAiReportBinding includeLayoutAiReport,
      @NonNull LayoutGaugeBinding includeLayoutGauge, @NonNull ImageView ivCheckRecordsClose,
      @NonNull ImageView ivCheckRecordsTitle, @NonNull ImageView ivCompleteRecordsImg,
      @NonNull ImageView ivShowAiReportResult, @NonNull ConstraintLayout llAboutAiParent,
      @NonNull LinearLayout llBannerAd, @NonNull LinearLayout llCompleteRecordsParent,
      @NonNull LinearLayout llRectangleAd, @NonNull RelativeLayout rlCompleteRecordsBase,
      @NonNull RelativeLayout rlCompleteRecordsParent, @NonNull ScrollView svCompleteRecords,
      @NonNull TextView tvAboutAi, @NonNull TextView tvCompleteRecordsToGraph,
      @NonNull TextView tvCompleteRecordsToNote, @NonNull TextView tvShowPreviousRecord,
      @NonNull View vAboutAiIcon, @NonNull TextView vAboutAiIconText) {
    this.rootView = rootView;
    this.includeLayoutAiReport = includeLayoutAiReport;
    this.includeLayoutGauge = includeLayoutGauge;
    this.ivCheckRecordsClose = ivCheckRecordsClose;
    this.ivCheckRecordsTitle = ivCheckRecordsTitle;
    this.ivCompleteRecordsImg = ivCompleteRecordsImg;
    this.ivShowAiReportResult = ivShowAiReportResult;
    this.llAboutAiParent = llAboutAiParent;
    this.llBannerAd = llBannerAd;
    this.llCompleteRecordsParent = llCompleteRecordsParent;
    this.llRectangleAd = llRectangleAd;
    this.rlCompleteRecordsBase = rlCompleteRecordsBase;
    this.rlCompleteRecordsParent = rlCompleteRecordsParent;
    this.svCompleteRecords = svCompleteRecords;
    this.tvAboutAi = tvAboutAi;
    this.tvCompleteRecordsToGraph = tvCompleteRecordsToGraph;
    this.tvCompleteRecordsToNote = tvCompleteRecordsToNote;
    this.tvShowPreviousRecord = tvShowPreviousRecord;
    this.vAboutAiIcon = vAboutAiIcon;
    this.vAboutAiIconText = vAboutAiIconText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout passed at construction, which is the view inflate created or the
    // view handed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityCompleteRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build layout params from, so the layout_
    // attributes on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompleteRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the parent only supplies layout params; attaching
    // is done by hand below. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_complete_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompleteRecordsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the ID that was not
    // found, so the code after the block can report it. The success path returns from inside the
    // block and never reaches the throw.
    missingId: {
      id = R.id.include_layout_ai_report;
      View includeLayoutAiReport = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutAiReport == null) {
        break missingId;
      }
      // The include's own bind runs its own required-view checks, which can throw before the
      // lookups below are tried.
      LayoutAiReportBinding binding_includeLayoutAiReport = LayoutAiReportBinding.bind(includeLayoutAiReport);

      id = R.id.include_layout_gauge;
      View includeLayoutGauge = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutGauge == null) {
        break missingId;
      }
      LayoutGaugeBinding binding_includeLayoutGauge = LayoutGaugeBinding.bind(includeLayoutGauge);

      id = R.id.iv_check_records_close;
      ImageView ivCheckRecordsClose = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckRecordsClose == null) {
        break missingId;
      }

      id = R.id.iv_check_records_title;
      ImageView ivCheckRecordsTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckRecordsTitle == null) {
        break missingId;
      }

      id = R.id.iv_complete_records_img;
      ImageView ivCompleteRecordsImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCompleteRecordsImg == null) {
        break missingId;
      }

      id = R.id.iv_show_ai_report_result;
      ImageView ivShowAiReportResult = ViewBindings.findChildViewById(rootView, id);
      if (ivShowAiReportResult == null) {
        break missingId;
      }

      id = R.id.ll_about_ai_parent;
      ConstraintLayout llAboutAiParent = ViewBindings.findChildViewById(rootView, id);
      if (llAboutAiParent == null) {
        break missingId;
      }

      id = R.id.ll_banner_ad;
      LinearLayout llBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (llBannerAd == null) {
        break missingId;
      }

      id = R.id.ll_complete_records_parent;
      LinearLayout llCompleteRecordsParent = ViewBindings.findChildViewById(rootView, id);
      if (llCompleteRecordsParent == null) {
        break missingId;
      }

      id = R.id.ll_rectangle_ad;
      LinearLayout llRectangleAd = ViewBindings.findChildViewById(rootView, id);
      if (llRectangleAd == null) {
        break missingId;
      }

      // Taken from the root without a lookup. A root that is not a RelativeLayout fails here with
      // ClassCastException, not with the missing-view error.
      RelativeLayout rlCompleteRecordsBase = (RelativeLayout) rootView;

      id = R.id.rl_complete_records_parent;
      RelativeLayout rlCompleteRecordsParent = ViewBindings.findChildViewById(rootView, id);
      if (rlCompleteRecordsParent == null) {
        break missingId;
      }

      id = R.id.sv_complete_records;
      ScrollView svCompleteRecords = ViewBindings.findChildViewById(rootView, id);
      if (svCompleteRecords == null) {
        break missingId;
      }

      id = R.id.tv_about_ai;
      TextView tvAboutAi = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutAi == null) {
        break missingId;
      }

      id = R.id.tv_complete_records_to_graph;
      TextView tvCompleteRecordsToGraph = ViewBindings.findChildViewById(rootView, id);
      if (tvCompleteRecordsToGraph == null) {
        break missingId;
      }

      id = R.id.tv_complete_records_to_note;
      TextView tvCompleteRecordsToNote = ViewBindings.findChildViewById(rootView, id);
      if (tvCompleteRecordsToNote == null) {
        break missingId;
      }

      id = R.id.tv_show_previous_record;
      TextView tvShowPreviousRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvShowPreviousRecord == null) {
        break missingId;
      }

      id = R.id.v_about_ai_icon;
      View vAboutAiIcon = ViewBindings.findChildViewById(rootView, id);
      if (vAboutAiIcon == null) {
        break missingId;
      }

      id = R.id.v_about_ai_icon_text;
      TextView vAboutAiIconText = ViewBindings.findChildViewById(rootView, id);
      if (vAboutAiIconText == null) {
        break missingId;
      }

      return new ActivityCompleteRecordsBinding((RelativeLayout) rootView,
          binding_includeLayoutAiReport, binding_includeLayoutGauge, ivCheckRecordsClose,
          ivCheckRecordsTitle, ivCompleteRecordsImg, ivShowAiReportResult, llAboutAiParent,
          llBannerAd, llCompleteRecordsParent, llRectangleAd, rlCompleteRecordsBase,
          rlCompleteRecordsParent, svCompleteRecords, tvAboutAi, tvCompleteRecordsToGraph,
          tvCompleteRecordsToNote, tvShowPreviousRecord, vAboutAiIcon, vAboutAiIconText);
    }
    // Reached only through a break. getResourceName turns the failing numeric ID into its full
    // resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
