/*
 * Holds the views of the state-setting layout: a list, a toolbar and the RelativeLayout root. bind
 * finds the list and the toolbar by id, throwing with the name of the first one missing, and
 * reuses the root view itself for selectStateSettingMain. inflate inflates detached, adds the root
 * to the parent only when asked, then calls bind.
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

public final class ActivitySelectStateSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView cityListView;

  @NonNull
  public final Toolbar headerToolbar;

  /**
   * Always the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout selectStateSettingMain;

  private ActivitySelectStateSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView cityListView, @NonNull Toolbar headerToolbar,
      @NonNull RelativeLayout selectStateSettingMain) {
    this.rootView = rootView;
    this.cityListView = cityListView;
    this.headerToolbar = headerToolbar;
    this.selectStateSettingMain = selectStateSettingMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectStateSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectStateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the parent still supplies layout parameters. addView then attaches the
    // view once, if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_state_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectStateSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The list is checked before the toolbar, so if both are missing the exception names the
    // list's id.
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

      // No lookup is needed for the root, so this step cannot take the missing-view path. The cast
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout selectStateSettingMain = (RelativeLayout) rootView;

      return new ActivitySelectStateSettingBinding((RelativeLayout) rootView, cityListView,
          headerToolbar, selectStateSettingMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
