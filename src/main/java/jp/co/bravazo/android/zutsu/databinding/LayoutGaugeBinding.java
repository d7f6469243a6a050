/*
 * Holds typed references to the views of the layout_gauge layout, so callers can reach them
 * without doing their own lookups. There are two ways to get an instance. Either inflate method
 * builds the view tree from R.layout.layout_gauge and passes it to bind, or a caller passes an
 * already inflated tree to bind directly. bind resolves every required child by ID in a fixed
 * order and builds the object only when all of them are present; otherwise it throws, naming the
 * first ID it could not find. The object keeps the LinearLayout root, returned by getRoot, and
 * exposes each child as a final public field.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

/**
 * The private constructor means instances come only from bind. Every field is assigned once there
 * and never changes afterwards.
 */
public final class LayoutGaugeBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so a layout whose root is another type fails with
   * ClassCastException, even after every child has been found.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field here is required: bind rejects the tree if any one of them is absent, so
   * none of these fields is ever null on a constructed object.
   */
  @NonNull
  public final Guideline checkPointGuideline1;

  @NonNull
  public final Guideline checkPointGuideline2;

  @NonNull
  public final Guideline endPointGuideline1;

  @NonNull
  public final Guideline endPointGuideline2;

  @NonNull
  public final ImageView ivCheckRecordsPop;

  @NonNull
  public final ImageView ivCheckRecordsStar;

  @NonNull
  public final LinearLayout llNoCountPainParent;

  @NonNull
  public final RelativeLayout rlGaugeParent;

  @NonNull
  public final TextView tvCheckRecordsMax;

  @NonNull
  public final TextView tvCheckRecordsMin;

  @NonNull
  public final TextView tvCompleteText;

  @NonNull
  public final TextView tvNoCountMessage1;

  @NonNull
  public final TextView tvNoCountMessage2;

  /**
   * The gauge markers and bars below are typed only as View, so callers can use just the View
   * methods on them unless they cast.
   */
  @NonNull
  public final View vGaugeCheckPoint1;

  @NonNull
  public final View vGaugeCheckPoint2;

  @NonNull
  public final View vGaugeCheckPoint3;

  @NonNull
  public final View vGaugeEndPoint1;

  @NonNull
  public final View vGaugeEndPoint2;

  @NonNull
  public final View vGaugeEndPoint3;

  @NonNull
  public final View vGaugeValue;

  @NonNull
  public final View vGaugeValueBg;

  @NonNull
  public final View vGaugeValueLeft;

  @NonNull
  public final View vGaugeValueLeftBg;

  @NonNull
  public final View vGaugeValueRight;

  @NonNull
  public final View vGaugeValueRightBg;

  /**
   * Only stores the references; all checking happens in bind, which is the only caller.
   */
  private LayoutGaugeBinding(@NonNull LinearLayout rootView,
      @NonNull Guideline checkPointGuideline1, @NonNull Guideline checkPointGuideline2,
      @NonNull Guideline endPointGuideline1, @NonNull Guideline endPointGuideline2,
      @NonNull ImageView ivCheckRecordsPop, @NonNull ImageView ivCheckRecordsStar,
      @NonNull LinearLayout llNoCountPainParent, @NonNull RelativeLayout rlGaugeParent,
      @NonNull TextView tvCheckRecordsMax, @NonNull TextView tvCheckRecordsMin,
      @NonNull TextView tvCompleteText, @NonNull TextView tvNoCountMessage1,
      @NonNull TextView tvNoCountMessage2, @NonNull View vGaugeCheckPoint1,
      @NonNull View vGaugeCheckPoint2, @NonNull View vGaugeCheckPoint3,
      @NonNull View vGaugeEndPoint1, @NonNull View vGaugeEndPoint2, @NonNull View vGaugeEndPoint3,
      @NonNull View vGaugeValue, @NonNull View vGaugeValueBg, @NonNull View vGaugeValueLeft,
      @NonNull View vGaugeValueLeftBg, @NonNull View vGaugeValueRight,
      @NonNull View vGaugeValueRightBg) {
    this.rootView = rootView;
    this.checkPointGuideline1 = checkPointGuideline1;
    this.checkPointGuideline2 = checkPointGuideline2;
    this.endPointGuideline1 = endPointGuideline1;
    this.endPointGuideline2 = endPointGuideline2;
    this.ivCheckRecordsPop = ivCheckRecordsPop;
    this.ivCheckRecordsStar = ivCheckRecordsStar;
    this.llNoCountPainParent = llNoCountPainParent;
    this.rlGaugeParent = rlGaugeParent;
    this.tvCheckRecordsMax = tvCheckRecordsMax;
    this.tvCheckRecordsMin = tvCheckRecordsMin;
    this.tvCompleteText = tvCompleteText;
    this.tvNoCountMessage1 = tvNoCountMessage1;
    this.tvNoCountMessage2 = tvNoCountMessage2;
    this.vGaugeCheckPoint1 = vGaugeCheckPoint1;
    this.vGaugeCheckPoint2 = vGaugeCheckPoint2;
    this.vGaugeCheckPoint3 = vGaugeCheckPoint3;
    this.vGaugeEndPoint1 = vGaugeEndPoint1;
    this.vGaugeEndPoint2 = vGaugeEndPoint2;
    this.vGaugeEndPoint3 = vGaugeEndPoint3;
    this.vGaugeValue = vGaugeValue;
    this.vGaugeValueBg = vGaugeValueBg;
    this.vGaugeValueLeft = vGaugeValueLeft;
    this.vGaugeValueLeftBg = vGaugeValueLeftBg;
    this.vGaugeValueRight = vGaugeValueRight;
    this.vGaugeValueRightBg = vGaugeValueRightBg;
  }

  /**
   * Returns the same view that was passed to bind, which is the freshly inflated root when one of
   * the inflate methods was used.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no LayoutParams built from a
   * parent, and the caller must add it to a container itself.
   */
  @NonNull
  public static LayoutGaugeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGaugeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Passing parent
    // still lets the inflater build LayoutParams for the root from the parent's type.
    View root = inflater.inflate(R.layout.layout_gauge, parent, false);
    // Attaching is done by hand here, so parent must be non-null whenever attachToParent is true;
    // otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required child is missing, the root is already
    // in parent when bind throws.
    return bind(root);
  }

  /**
   * Also accepts a tree inflated elsewhere, provided its root is a LinearLayout holding all 25
   * required IDs.
   */
  @NonNull
  public static LayoutGaugeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, id still holds the ID whose
    // lookup just failed.
    int id;
    // The labeled block gives one shared failure exit: any missing view breaks to the error path
    // below instead of throwing on the spot.
    missingId: {
      // Each step sets id before its lookup, and the lookups run in this fixed order. If several
      // views are missing, the message names the first: with both check_point_guideline2 and
      // tv_complete_text absent, it names check_point_guideline2.
      id = R.id.check_point_guideline1;
      // findChildViewById returns null when no child matches, which triggers the break. Its
      // generic result is assigned to the declared type, so a view with the right ID but the wrong
      // class fails with ClassCastException instead.
      Guideline checkPointGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (checkPointGuideline1 == null) {
        break missingId;
      }

      id = R.id.check_point_guideline2;
      Guideline checkPointGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (checkPointGuideline2 == null) {
        break missingId;
      }

      id = R.id.end_point_guideline1;
      Guideline endPointGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (endPointGuideline1 == null) {
        break missingId;
      }

      id = R.id.end_point_guideline2;
      Guideline endPointGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (endPointGuideline2 == null) {
        break missingId;
      }

      id = R.id.iv_check_records_pop;
      ImageView ivCheckRecordsPop = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckRecordsPop == null) {
        break missingId;
      }

      id = R.id.iv_check_records_star;
      ImageView ivCheckRecordsStar = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckRecordsStar == null) {
        break missingId;
      }

      id = R.id.ll_no_count_pain_parent;
      LinearLayout llNoCountPainParent = ViewBindings.findChildViewById(rootView, id);
      if (llNoCountPainParent == null) {
        break missingId;
      }

      id = R.id.rl_gauge_parent;
      RelativeLayout rlGaugeParent = ViewBindings.findChildViewById(rootView, id);
      if (rlGaugeParent == null) {
        break missingId;
      }

      id = R.id.tv_check_records_max;
      TextView tvCheckRecordsMax = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckRecordsMax == null) {
        break missingId;
      }

      id = R.id.tv_check_records_min;
      TextView tvCheckRecordsMin = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckRecordsMin == null) {
        break missingId;
      }

      id = R.id.tv_complete_text;
      TextView tvCompleteText = ViewBindings.findChildViewById(rootView, id);
      if (tvCompleteText == null) {
        break missingId;
      }

      id = R.id.tv_no_count_message_1;
      TextView tvNoCountMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCountMessage1 == null) {
        break missingId;
      }

      id = R.id.tv_no_count_message_2;
      TextView tvNoCountMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCountMessage2 == null) {
        break missingId;
      }

      id = R.id.v_gauge_check_point1;
      View vGaugeCheckPoint1 = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeCheckPoint1 == null) {
        break missingId;
      }

      id = R.id.v_gauge_check_point2;
      View vGaugeCheckPoint2 = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeCheckPoint2 == null) {
        break missingId;
      }

      id = R.id.v_gauge_check_point3;
      View vGaugeCheckPoint3 = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeCheckPoint3 == null) {
        break missingId;
      }

      id = R.id.v_gauge_end_point1;
      View vGaugeEndPoint1 = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeEndPoint1 == null) {
        break missingId;
      }

      id = R.id.v_gauge_end_point2;
      View vGaugeEndPoint2 = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeEndPoint2 == null) {
        break missingId;
      }

      id = R.id.v_gauge_end_point3;
      View vGaugeEndPoint3 = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeEndPoint3 == null) {
        break missingId;
      }

      id = R.id.v_gauge_value;
      View vGaugeValue = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeValue == null) {
        break missingId;
      }

      id = R.id.v_gauge_value_bg;
      View vGaugeValueBg = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeValueBg == null) {
        break missingId;
      }

      id = R.id.v_gauge_value_left;
      View vGaugeValueLeft = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeValueLeft == null) {
        break missingId;
      }

      id = R.id.v_gauge_value_left_bg;
      View vGaugeValueLeftBg = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeValueLeftBg == null) {
        break missingId;
      }

      id = R.id.v_gauge_value_right;
      View vGaugeValueRight = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeValueRight == null) {
        break missingId;
      }

      id = R.id.v_gauge_value_right_bg;
      View vGaugeValueRightBg = ViewBindings.findChildViewById(rootView, id);
      if (vGaugeValueRightBg == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded. The root cast comes last, so a missing ID is
      // reported before a wrong root type is.
      return new LayoutGaugeBinding((LinearLayout) rootView, checkPointGuideline1,
          checkPointGuideline2, endPointGuideline1, endPointGuideline2, ivCheckRecordsPop,
          ivCheckRecordsStar, llNoCountPainParent, rlGaugeParent, tvCheckRecordsMax,
          tvCheckRecordsMin, tvCompleteText, tvNoCountMessage1, tvNoCountMessage2,
          vGaugeCheckPoint1, vGaugeCheckPoint2, vGaugeCheckPoint3, vGaugeEndPoint1,
          vGaugeEndPoint2, vGaugeEndPoint3, vGaugeValue, vGaugeValueBg, vGaugeValueLeft,
          vGaugeValueLeftBg, vGaugeValueRight, vGaugeValueRightBg);
    }
    // Turns the failing integer ID into its full resource name, so the message shows a readable
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
