/*
 * Wraps a LinearLayout-rooted layout that exposes no child views, only its typed root.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutNavigationGradationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutNavigationGradationBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNavigationGradationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavigationGradationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the new root. A true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_navigation_gradation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavigationGradationBinding bind(@NonNull View rootView) {
    // Annotations give no run-time check, so a null root is rejected here with an exception naming
    // the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails this cast.
    return new LayoutNavigationGradationBinding((LinearLayout) rootView);
  }
}
