/*
 * Holds the views of an editing layout with a LinearLayout root: an OK button, a back image and a
 * NumberPicker. The inflate overloads build R.layout.layout_comment_menstrual_period_edit and pass
 * it to bind. bind looks up the three ids in order and throws with the resource name of the first
 * one missing, so a returned holder always has all three views.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutCommentMenstrualPeriodEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMenstrualPeriodOk;

  @NonNull
  public final ImageView ivBackMenstrualPeriod;

  /**
   * Only the reference is stored here; the picker's range and value are not set, so callers
   * configure them after binding.
   */
  @NonNull
  public final NumberPicker npMenstrualPeriod;

  private LayoutCommentMenstrualPeriodEditBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnMenstrualPeriodOk, @NonNull ImageView ivBackMenstrualPeriod,
      @NonNull NumberPicker npMenstrualPeriod) {
    this.rootView = rootView;
    this.btnMenstrualPeriodOk = btnMenstrualPeriodOk;
    this.ivBackMenstrualPeriod = ivBackMenstrualPeriod;
    this.npMenstrualPeriod = npMenstrualPeriod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommentMenstrualPeriodEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommentMenstrualPeriodEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params at this point; attaching happens by hand, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_comment_menstrual_period_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommentMenstrualPeriodEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups go button, back image, then picker. If both the button and the picker are missing,
      // the error names btn_menstrual_period_ok.
      id = R.id.btn_menstrual_period_ok;
      Button btnMenstrualPeriodOk = ViewBindings.findChildViewById(rootView, id);
      if (btnMenstrualPeriodOk == null) {
        break missingId;
      }

      id = R.id.iv_back_menstrual_period;
      ImageView ivBackMenstrualPeriod = ViewBindings.findChildViewById(rootView, id);
      if (ivBackMenstrualPeriod == null) {
        break missingId;
      }

      id = R.id.np_menstrual_period;
      NumberPicker npMenstrualPeriod = ViewBindings.findChildViewById(rootView, id);
      if (npMenstrualPeriod == null) {
        break missingId;
      }

      return new LayoutCommentMenstrualPeriodEditBinding((LinearLayout) rootView,
          btnMenstrualPeriodOk, ivBackMenstrualPeriod, npMenstrualPeriod);
    }
    // Reached only after a failed lookup; id still holds the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
