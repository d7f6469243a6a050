/*
 * Holds the views of the city-setting layout, a list and a toolbar under a RelativeLayout root,
 * located by id through view binding. inflate inflates the layout detached, adds the root to the
 * parent itself when asked, and passes the view to bind, which looks up each child and builds the
 * holder.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivitySelectCitySettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView cityListView;

  @NonNull
  public final Toolbar headerToolbar;

  private ActivitySelectCitySettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView cityListView, @NonNull Toolbar headerToolbar) {
    this.rootView = rootView;
    this.cityListView = cityListView;
    this.headerToolbar = headerToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout parameters. addView
    // then attaches the view once, only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_city_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCitySettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup skip the constructor and fall through to the
    // single throw below. The lookups run in order, so only the first missing view is reported.
    missingId: {
      id = R.id.city_list_view;
      ListView cityListView = ViewBindings.findChildViewById(rootView, id);
      if (cityListView == null) {
        break missingId;
      }

      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root throws
      // ClassCastException.
      return new ActivitySelectCitySettingBinding((RelativeLayout) rootView, cityListView,
          headerToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
