/*
 * Gives typed access to the introduction layout's RelativeLayout root and its five ImageViews.
 * bind looks each one up by id in a fixed order and builds the binding only when all five are
 * found. inflate creates the layout detached, adds it to the parent only when requested, then
 * calls bind.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityIntroductionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIntroductionFooter;

  @NonNull
  public final ImageView ivIntroductionFooterHiroshi;

  @NonNull
  public final ImageView ivIntroductionFooterMaro;

  @NonNull
  public final ImageView toProfileBtn;

  @NonNull
  public final ImageView tutorialFuki;

  private ActivityIntroductionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIntroductionFooter, @NonNull ImageView ivIntroductionFooterHiroshi,
      @NonNull ImageView ivIntroductionFooterMaro, @NonNull ImageView toProfileBtn,
      @NonNull ImageView tutorialFuki) {
    this.rootView = rootView;
    this.ivIntroductionFooter = ivIntroductionFooter;
    this.ivIntroductionFooterHiroshi = ivIntroductionFooterHiroshi;
    this.ivIntroductionFooterMaro = ivIntroductionFooterMaro;
    this.toProfileBtn = toProfileBtn;
    this.tutorialFuki = tutorialFuki;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_introduction, parent, false);
    // Inflation always passes false for attaching, so the root is added here at most once and only
    // when asked; parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroductionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id on the first missing view
    // and the later views are not checked.
    missingId: {
      id = R.id.iv_introduction_footer;
      ImageView ivIntroductionFooter = ViewBindings.findChildViewById(rootView, id);
      if (ivIntroductionFooter == null) {
        break missingId;
      }

      id = R.id.iv_introduction_footer_hiroshi;
      ImageView ivIntroductionFooterHiroshi = ViewBindings.findChildViewById(rootView, id);
      if (ivIntroductionFooterHiroshi == null) {
        break missingId;
      }

      id = R.id.iv_introduction_footer_maro;
      ImageView ivIntroductionFooterMaro = ViewBindings.findChildViewById(rootView, id);
      if (ivIntroductionFooterMaro == null) {
        break missingId;
      }

      id = R.id.toProfile_btn;
      ImageView toProfileBtn = ViewBindings.findChildViewById(rootView, id);
      if (toProfileBtn == null) {
        break missingId;
      }

      id = R.id.tutorial_fuki;
      ImageView tutorialFuki = ViewBindings.findChildViewById(rootView, id);
      if (tutorialFuki == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ActivityIntroductionBinding((RelativeLayout) rootView, ivIntroductionFooter,
          ivIntroductionFooterHiroshi, ivIntroductionFooterMaro, toProfileBtn, tutorialFuki);
    }
    // Example: if the first four views are found but tutorial_fuki is not, id is
    // R.id.tutorial_fuki and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than a null result, so callers
    // never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
