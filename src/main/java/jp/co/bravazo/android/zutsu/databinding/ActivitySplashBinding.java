/*
 * Holds the two views of the splash layout, the FrameLayout root and an ImageView, giving typed
 * access without searching the tree. bind reuses the root as flSplashParent and looks up the image
 * by id. inflate inflates detached, attaches to the parent when asked, then calls bind.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flSplashParent;

  @NonNull
  public final ImageView ivIcon;

  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flSplashParent, @NonNull ImageView ivIcon) {
    this.rootView = rootView;
    this.flSplashParent = flSplashParent;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The root is cast directly rather than looked up. A root that is not a FrameLayout throws
    // ClassCastException here and never reaches the missing-view message.
    FrameLayout flSplashParent = (FrameLayout) rootView;

    ImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
    // With a single lookup no labeled block is needed, and the id is named directly in the
    // message.
    if (ivIcon == null) {
      String missingId = rootView.getResources().getResourceName(R.id.iv_icon);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivitySplashBinding((FrameLayout) rootView, flSplashParent, ivIcon);
  }
}
