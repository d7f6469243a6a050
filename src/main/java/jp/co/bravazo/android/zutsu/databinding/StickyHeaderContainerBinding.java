/*
 * Binds the sticky_header_container layout, a LinearLayout root with one required TextView whose
 * ID is gps_location. inflate builds the tree and passes it to bind. bind returns the holder when
 * that TextView exists beneath the root and otherwise throws NullPointerException with the ID's
 * resource name.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class StickyHeaderContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gpsLocation;

  private StickyHeaderContainerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView gpsLocation) {
    this.rootView = rootView;
    this.gpsLocation = gpsLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickyHeaderContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickyHeaderContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, and the root is added afterwards when attachToParent
    // is true. That path throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.sticky_header_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickyHeaderContainerBinding bind(@NonNull View rootView) {
    int id;
    // If gps_location is not found, id keeps that value and the block is left for the error path.
    missingId: {
      id = R.id.gps_location;
      TextView gpsLocation = ViewBindings.findChildViewById(rootView, id);
      if (gpsLocation == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new StickyHeaderContainerBinding((LinearLayout) rootView, gpsLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
