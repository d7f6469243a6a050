/*
 * Wraps the root RelativeLayout of the launch-ad layout. The layout has no child views for this
 * binding to expose, so `getRoot()` is its only use. Both `inflate` overloads end in `bind`, which
 * checks only for null and for the root type.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityLaunchAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityLaunchAdBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand. When `attachToParent` is true,
    // `parent` must be non-null or `addView` throws.
    View root = inflater.inflate(R.layout.activity_launch_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchAdBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not a RelativeLayout.
    return new ActivityLaunchAdBinding((RelativeLayout) rootView);
  }
}
