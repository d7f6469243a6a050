/*
 * Binds a layout with a LinearLayout root that contains a left pillar image and image and text
 * views whose ids refer to a start, a during and an end part. The root is exposed twice, through
 * getRoot and as commentDrugParent, and both refer to the same LinearLayout. bind casts the root
 * first and then resolves thirteen child ids in order, throwing for the first one that is absent.
 * The inflate overloads build R.layout.layout_comment_menstrual_period and go through bind.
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

public final class LayoutCommentMenstrualPeriodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView. It is not looked up by id, so it can never cause the
   * missing-view error.
   */
  @NonNull
  public final LinearLayout commentDrugParent;

  @NonNull
  public final ImageView ivLeftPillar;

  /**
   * ivMenstrualDuringOff and ivMenstrualDuringOn are separate views and both are required; bind
   * throws if either id is absent.
   */
  @NonNull
  public final ImageView ivMenstrualDuringOff;

  @NonNull
  public final ImageView ivMenstrualDuringOn;

  @NonNull
  public final ImageView ivMenstrualEnd;

  @NonNull
  public final ImageView ivMenstrualStart;

  @NonNull
  public final LinearLayout llMenstrualStartParent;

  @NonNull
  public final TextView tvMenstrualDuring;

  @NonNull
  public final TextView tvMenstrualDuringCycle;

  @NonNull
  public final TextView tvMenstrualDuringFooter;

  @NonNull
  public final TextView tvMenstrualEndFooter;

  @NonNull
  public final TextView tvMenstrualEndHeader;

  @NonNull
  public final TextView tvMenstrualStartFooter;

  @NonNull
  public final TextView tvMenstrualStartHeader;

  /**
   * The constructor is private, so every instance comes from bind with all fifteen arguments
   * already non-null.
   */
  private LayoutCommentMenstrualPeriodBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout commentDrugParent, @NonNull ImageView ivLeftPillar,
      @NonNull ImageView ivMenstrualDuringOff, @NonNull ImageView ivMenstrualDuringOn,
      @NonNull ImageView ivMenstrualEnd, @NonNull ImageView ivMenstrualStart,
      @NonNull LinearLayout llMenstrualStartParent, @NonNull TextView tvMenstrualDuring,
      @NonNull TextView tvMenstrualDuringCycle, @NonNull TextView tvMenstrualDuringFooter,
      @NonNull TextView tvMenstrualEndFooter, @NonNull TextView tvMenstrualEndHeader,
      @NonNull TextView tvMenstrualStartFooter, @NonNull TextView tvMenstrualStartHeader) {
    this.rootView = rootView;
    this.commentDrugParent = commentDrugParent;
    this.ivLeftPillar = ivLeftPillar;
    this.ivMenstrualDuringOff = ivMenstrualDuringOff;
    this.ivMenstrualDuringOn = ivMenstrualDuringOn;
    this.ivMenstrualEnd = ivMenstrualEnd;
    this.ivMenstrualStart = ivMenstrualStart;
    this.llMenstrualStartParent = llMenstrualStartParent;
    this.tvMenstrualDuring = tvMenstrualDuring;
    this.tvMenstrualDuringCycle = tvMenstrualDuringCycle;
    this.tvMenstrualDuringFooter = tvMenstrualDuringFooter;
    this.tvMenstrualEndFooter = tvMenstrualEndFooter;
    this.tvMenstrualEndHeader = tvMenstrualEndHeader;
    this.tvMenstrualStartFooter = tvMenstrualStartFooter;
    this.tvMenstrualStartHeader = tvMenstrualStartHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommentMenstrualPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommentMenstrualPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_comment_menstrual_period, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommentMenstrualPeriodBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when every child id is present; the break paths never handle that
      // case.
      LinearLayout commentDrugParent = (LinearLayout) rootView;

      // Ids are tried in the alphabetical order of their names. For example, if both
      // tv_menstrual_during_cycle and tv_menstrual_start_header are missing, the reported id is
      // tv_menstrual_during_cycle.
      id = R.id.iv_left_pillar;
      ImageView ivLeftPillar = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftPillar == null) {
        break missingId;
      }

      id = R.id.iv_menstrual_during_off;
      ImageView ivMenstrualDuringOff = ViewBindings.findChildViewById(rootView, id);
      if (ivMenstrualDuringOff == null) {
        break missingId;
      }

      id = R.id.iv_menstrual_during_on;
      ImageView ivMenstrualDuringOn = ViewBindings.findChildViewById(rootView, id);
      if (ivMenstrualDuringOn == null) {
        break missingId;
      }

      id = R.id.iv_menstrual_end;
      ImageView ivMenstrualEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivMenstrualEnd == null) {
        break missingId;
      }

      id = R.id.iv_menstrual_start;
      ImageView ivMenstrualStart = ViewBindings.findChildViewById(rootView, id);
      if (ivMenstrualStart == null) {
        break missingId;
      }

      id = R.id.ll_menstrual_start_parent;
      LinearLayout llMenstrualStartParent = ViewBindings.findChildViewById(rootView, id);
      if (llMenstrualStartParent == null) {
        break missingId;
      }

      id = R.id.tv_menstrual_during;
      TextView tvMenstrualDuring = ViewBindings.findChildViewById(rootView, id);
      if (tvMenstrualDuring == null) {
        break missingId;
      }

      id = R.id.tv_menstrual_during_cycle;
      TextView tvMenstrualDuringCycle = ViewBindings.findChildViewById(rootView, id);
      if (tvMenstrualDuringCycle == null) {
        break missingId;
      }

      id = R.id.tv_menstrual_during_footer;
      TextView tvMenstrualDuringFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvMenstrualDuringFooter == null) {
        break missingId;
      }

      id = R.id.tv_menstrual_end_footer;
      TextView tvMenstrualEndFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvMenstrualEndFooter == null) {
        break missingId;
      }

      id = R.id.tv_menstrual_end_header;
      TextView tvMenstrualEndHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvMenstrualEndHeader == null) {
        break missingId;
      }

      id = R.id.tv_menstrual_start_footer;
      TextView tvMenstrualStartFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvMenstrualStartFooter == null) {
        break missingId;
      }

      id = R.id.tv_menstrual_start_header;
      TextView tvMenstrualStartHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvMenstrualStartHeader == null) {
        break missingId;
      }

      // (LinearLayout) rootView repeats the earlier cast, so the root argument and
      // commentDrugParent are one instance.
      return new LayoutCommentMenstrualPeriodBinding((LinearLayout) rootView, commentDrugParent,
          ivLeftPillar, ivMenstrualDuringOff, ivMenstrualDuringOn, ivMenstrualEnd, ivMenstrualStart,
          llMenstrualStartParent, tvMenstrualDuring, tvMenstrualDuringCycle, tvMenstrualDuringFooter,
          tvMenstrualEndFooter, tvMenstrualEndHeader, tvMenstrualStartFooter,
          tvMenstrualStartHeader);
    }
    // id holds the failing id because each assignment comes before its null check; the exception
    // type is NullPointerException, not a resource exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
