/*
 * Binds the activity_weather_map layout to typed fields. inflate builds the view tree from the
 * layout resource, then bind looks up the toolbar and the frame container under the root and wraps
 * them, together with the root, in one holder. Callers use getRoot() as the content view and reach
 * the children through the public fields, all of which are final and set once in the constructor.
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

public final class ActivityWeatherMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final FrameLayout weatherMapFragment;

  private ActivityWeatherMapBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar headerToolbar, @NonNull RelativeLayout mainLayout,
      @NonNull FrameLayout weatherMapFragment) {
    this.rootView = rootView;
    this.headerToolbar = headerToolbar;
    this.mainLayout = mainLayout;
    this.weatherMapFragment = weatherMapFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeatherMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeatherMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params. Attachment is done
    // separately below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_weather_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeatherMapBinding bind(@NonNull View rootView) {
    // Breaking out of missingId leaves id naming the view that was not found.
    int id;
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      // The root itself is the main layout, so it is cast rather than searched for;
      // findChildViewById only looks beneath the root.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.weather_map_fragment;
      FrameLayout weatherMapFragment = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapFragment == null) {
        break missingId;
      }

      return new ActivityWeatherMapBinding((RelativeLayout) rootView, headerToolbar, mainLayout,
          weatherMapFragment);
    }
    // If the toolbar is missing, id still holds R.id.header_toolbar, so the message ends with that
    // id's full resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
