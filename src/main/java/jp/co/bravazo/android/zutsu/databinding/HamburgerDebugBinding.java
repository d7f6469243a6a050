/*
 * Looks up the two required LinearLayouts of hamburger_debug. If either is missing, it fails with
 * a NullPointerException naming the first missing id. Both inflate overloads finish through bind.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

/**
 * Views of the drawer's debug section (hamburger_debug, included in activity_main as layout_hamburger_debug).
 */
public final class HamburgerDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutDebugManageFamily;

  @NonNull
  public final LinearLayout layoutDebugWebView;

  private HamburgerDebugBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutDebugManageFamily, @NonNull LinearLayout layoutDebugWebView) {
    this.rootView = rootView;
    this.layoutDebugManageFamily = layoutDebugManageFamily;
    this.layoutDebugWebView = layoutDebugWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HamburgerDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HamburgerDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when a parent is given, so the returned view is the layout
    // root and not the parent; parent still supplies layout params.
    View root = inflater.inflate(R.layout.hamburger_debug, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HamburgerDebugBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.layout_debug_manage_family;
      LinearLayout layoutDebugManageFamily = ViewBindings.findChildViewById(rootView, id);
      if (layoutDebugManageFamily == null) {
        break missingId;
      }

      id = R.id.layout_debug_web_view;
      LinearLayout layoutDebugWebView = ViewBindings.findChildViewById(rootView, id);
      if (layoutDebugWebView == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new HamburgerDebugBinding((LinearLayout) rootView, layoutDebugManageFamily, layoutDebugWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name in package:id/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
