/*
 * Binds the license screen layout: a RelativeLayout root holding a Toolbar and a FrameLayout
 * content area, both found by id. Inflation always ends in `bind`, which looks up the two children
 * in order. It fails with a message naming the first id that is missing, so a returned binding
 * always has both fields set.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityLicenseParentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final FrameLayout licenseContentsArea;

  private ActivityLicenseParentBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar headerToolbar, @NonNull FrameLayout licenseContentsArea) {
    this.rootView = rootView;
    this.headerToolbar = headerToolbar;
    this.licenseContentsArea = licenseContentsArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_license_parent, parent, false);
    // A true `attachToParent` needs a non-null `parent`, because the view is inflated unattached
    // and only then added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseParentBinding bind(@NonNull View rootView) {
    // `id` is updated before each lookup, so after a break it still holds the id that was not
    // found.
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the error
    // below. The label and the String of the same name do not clash, since Java keeps labels in
    // their own namespace.
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.license_contents_area;
      FrameLayout licenseContentsArea = ViewBindings.findChildViewById(rootView, id);
      if (licenseContentsArea == null) {
        break missingId;
      }

      return new ActivityLicenseParentBinding((RelativeLayout) rootView, headerToolbar,
          licenseContentsArea);
    }
    // Example: if header_toolbar is absent, `id` is still `R.id.header_toolbar` here, and the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
