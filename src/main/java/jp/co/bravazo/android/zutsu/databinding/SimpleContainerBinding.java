/*
 * Binds the simple_container layout, whose LinearLayout root holds one required TextView with ID
 * gps_location. inflate creates the tree and passes it to bind, which builds the holder only after
 * that TextView is found. If it is absent, bind throws a NullPointerException carrying the ID's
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

public final class SimpleContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gpsLocation;

  private SimpleContainerBinding(@NonNull LinearLayout rootView, @NonNull TextView gpsLocation) {
    this.rootView = rootView;
    this.gpsLocation = gpsLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using parent only for layout params, then adds the returned root itself
    // when asked. A null parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.simple_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gps_location;
      TextView gpsLocation = ViewBindings.findChildViewById(rootView, id);
      if (gpsLocation == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SimpleContainerBinding((LinearLayout) rootView, gpsLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
