/*
 * Wraps a layout whose LinearLayout root has no child fields. It only gives typed access to that
 * root.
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

public final class LayoutNavigationDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutNavigationDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNavigationDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavigationDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_navigation_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavigationDividerBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null root is rejected explicitly
    // with a named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Does no child lookup; a root of any other class fails the cast.
    return new LayoutNavigationDividerBinding((LinearLayout) rootView);
  }
}
