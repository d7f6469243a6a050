/*
 * Wraps the fragment_license_list layout, a RelativeLayout root holding one ListView, so callers
 * can reach the list through a typed field. inflate builds the tree and hands its root to bind,
 * which either finds the ListView or throws.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentLicenseListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView licenseListView;

  private FragmentLicenseListBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView licenseListView) {
    this.rootView = rootView;
    this.licenseListView = licenseListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicenseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and the root is added by addView only when asked. A true
    // attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_license_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicenseListBinding bind(@NonNull View rootView) {
    // With a single view, the check is inline and needs no labeled block. The same constant ID is
    // used for the search and for the error message.
    ListView licenseListView = ViewBindings.findChildViewById(rootView, R.id.license_list_view);
    if (licenseListView == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.license_list_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a RelativeLayout, or this cast throws ClassCastException after the ListView
    // has been found.
    return new FragmentLicenseListBinding((RelativeLayout) rootView, licenseListView);
  }
}
