/*
 * Holds typed references to the views of layout_premium_future: a RelativeLayout root with three
 * ImageViews, two LinearLayouts and a WebView. Callers either inflate the layout through one of
 * the two inflate methods or hand an existing root to bind. Every path ends in bind, which
 * resolves the six children by ID in declaration order. It then either returns a fully populated
 * binding or throws for the first absent ID.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutPremiumFutureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBackFutureRecommend;

  @NonNull
  public final ImageView ivCloseFutureRecommend;

  @NonNull
  public final ImageView ivClosePremiumRecommendToTrial;

  @NonNull
  public final LinearLayout llPremiumRecommendForFree;

  @NonNull
  public final LinearLayout llPremiumRecommendForTrial;

  @NonNull
  public final WebView wvFuturePremiumNotice;

  /**
   * Private, so bind is the sole way to build an instance; every argument has already been checked
   * against null there.
   */
  private LayoutPremiumFutureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBackFutureRecommend, @NonNull ImageView ivCloseFutureRecommend,
      @NonNull ImageView ivClosePremiumRecommendToTrial,
      @NonNull LinearLayout llPremiumRecommendForFree,
      @NonNull LinearLayout llPremiumRecommendForTrial, @NonNull WebView wvFuturePremiumNotice) {
    this.rootView = rootView;
    this.ivBackFutureRecommend = ivBackFutureRecommend;
    this.ivCloseFutureRecommend = ivCloseFutureRecommend;
    this.ivClosePremiumRecommendToTrial = ivClosePremiumRecommendToTrial;
    this.llPremiumRecommendForFree = llPremiumRecommendForFree;
    this.llPremiumRecommendForTrial = llPremiumRecommendForTrial;
    this.wvFuturePremiumNotice = wvFuturePremiumNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Hands back the same object that was passed to bind, already narrowed to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static LayoutPremiumFutureBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): with no parent, the root is neither attached
    // nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPremiumFutureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the new root; with true the inflater would return
    // parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.layout_premium_future, parent, false);
    // Attaching happens only after inflation, so parent must be non-null whenever attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPremiumFutureBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the error path
    // below, without a flag variable.
    missingId: {
      id = R.id.iv_back_future_recommend;
      ImageView ivBackFutureRecommend = ViewBindings.findChildViewById(rootView, id);
      if (ivBackFutureRecommend == null) {
        break missingId;
      }

      id = R.id.iv_close_future_recommend;
      ImageView ivCloseFutureRecommend = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseFutureRecommend == null) {
        break missingId;
      }

      id = R.id.iv_close_premium_recommend_to_trial;
      ImageView ivClosePremiumRecommendToTrial = ViewBindings.findChildViewById(rootView, id);
      if (ivClosePremiumRecommendToTrial == null) {
        break missingId;
      }

      id = R.id.ll_premium_recommend_for_free;
      LinearLayout llPremiumRecommendForFree = ViewBindings.findChildViewById(rootView, id);
      if (llPremiumRecommendForFree == null) {
        break missingId;
      }

      id = R.id.ll_premium_recommend_for_trial;
      LinearLayout llPremiumRecommendForTrial = ViewBindings.findChildViewById(rootView, id);
      if (llPremiumRecommendForTrial == null) {
        break missingId;
      }

      id = R.id.wv_future_premium_notice;
      WebView wvFuturePremiumNotice = ViewBindings.findChildViewById(rootView, id);
      if (wvFuturePremiumNotice == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast of rootView is unchecked and throws
      // ClassCastException for any other root type.
      return new LayoutPremiumFutureBinding((RelativeLayout) rootView, ivBackFutureRecommend,
          ivCloseFutureRecommend, ivClosePremiumRecommendToTrial, llPremiumRecommendForFree,
          llPremiumRecommendForTrial, wvFuturePremiumNotice);
    }
    // Example: if both the back and close images resolve but iv_close_premium_recommend_to_trial
    // does not, id still holds that third ID. getResourceName turns it into a package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
