/*
 * Binds the simple_container_with_button layout under a ConstraintLayout root, exposing only its
 * gps_location TextView as a field. inflate builds the tree and delegates to bind. bind finds the
 * TextView by ID and creates the holder, or throws NullPointerException with the ID's resource
 * name when it is missing.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class SimpleContainerWithButtonBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed ConstraintLayout, so bind only accepts a root of that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView gpsLocation;

  private SimpleContainerWithButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView gpsLocation) {
    this.rootView = rootView;
    this.gpsLocation = gpsLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleContainerWithButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleContainerWithButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout params and adds the returned root afterwards when attachToParent
    // is true; a null parent in that case throws NullPointerException.
    View root = inflater.inflate(R.layout.simple_container_with_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleContainerWithButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gps_location;
      TextView gpsLocation = ViewBindings.findChildViewById(rootView, id);
      if (gpsLocation == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, even though
      // the lookup above succeeded.
      return new SimpleContainerWithButtonBinding((ConstraintLayout) rootView, gpsLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
