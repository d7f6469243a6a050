/*
 * Gives typed access to the views of layout_review_appeal: a LinearLayout root with two Buttons
 * and three TextViews. Either inflate method inflates the layout and passes the root to bind. bind
 * checks the five IDs in order and returns a binding only when all are present, throwing with the
 * first missing ID's resource name otherwise.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutReviewAppealBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnReviewAppealCheering;

  @NonNull
  public final Button btnReviewAppealDissatisfaction;

  @NonNull
  public final TextView tvReviewAppealBody;

  @NonNull
  public final TextView tvReviewAppealPend;

  @NonNull
  public final TextView tvReviewAppealTitle;

  /**
   * Private and called only from bind once every view has been found, so none of the five public
   * fields can be null.
   */
  private LayoutReviewAppealBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnReviewAppealCheering, @NonNull Button btnReviewAppealDissatisfaction,
      @NonNull TextView tvReviewAppealBody, @NonNull TextView tvReviewAppealPend,
      @NonNull TextView tvReviewAppealTitle) {
    this.rootView = rootView;
    this.btnReviewAppealCheering = btnReviewAppealCheering;
    this.btnReviewAppealDissatisfaction = btnReviewAppealDissatisfaction;
    this.tvReviewAppealBody = tvReviewAppealBody;
    this.tvReviewAppealPend = tvReviewAppealPend;
    this.tvReviewAppealTitle = tvReviewAppealTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout because bind casts the root to that class before constructing the
    // binding.
    return rootView;
  }

  @NonNull
  public static LayoutReviewAppealBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the root keeps whatever layout params inflation
    // gives it without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReviewAppealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so its return value is always the inflated LinearLayout
    // root rather than parent.
    View root = inflater.inflate(R.layout.layout_review_appeal, parent, false);
    if (attachToParent) {
      // Manual attach only when asked; attachToParent set to true requires a non-null parent or
      // addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReviewAppealBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Labeled block: a break from any null check below leaves id set to the ID that failed.
    missingId: {
      id = R.id.btn_review_appeal_cheering;
      Button btnReviewAppealCheering = ViewBindings.findChildViewById(rootView, id);
      if (btnReviewAppealCheering == null) {
        break missingId;
      }

      id = R.id.btn_review_appeal_dissatisfaction;
      Button btnReviewAppealDissatisfaction = ViewBindings.findChildViewById(rootView, id);
      if (btnReviewAppealDissatisfaction == null) {
        break missingId;
      }

      id = R.id.tv_review_appeal_body;
      TextView tvReviewAppealBody = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewAppealBody == null) {
        break missingId;
      }

      id = R.id.tv_review_appeal_pend;
      TextView tvReviewAppealPend = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewAppealPend == null) {
        break missingId;
      }

      id = R.id.tv_review_appeal_title;
      TextView tvReviewAppealTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewAppealTitle == null) {
        break missingId;
      }

      // The unchecked cast means a root of another type passes all five lookups and then throws
      // ClassCastException.
      return new LayoutReviewAppealBinding((LinearLayout) rootView, btnReviewAppealCheering,
          btnReviewAppealDissatisfaction, tvReviewAppealBody, tvReviewAppealPend,
          tvReviewAppealTitle);
    }
    // Example: with both buttons and tv_review_appeal_body found but tv_review_appeal_pend
    // missing, id is the pend ID, and getResourceName expands it into the package:type/entry name
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
