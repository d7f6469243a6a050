/*
 * Wraps the fragment_notification_settings_list layout, whose RelativeLayout root holds one
 * ListView. inflate builds the tree detached, optionally adds it to the given parent, and passes
 * the root to bind. bind finds the list by ID, or throws with the resource name of that ID.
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

public final class FragmentNotificationSettingsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView notificationSettingsListView;

  private FragmentNotificationSettingsListBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView notificationSettingsListView) {
    this.rootView = rootView;
    this.notificationSettingsListView = notificationSettingsListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationSettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so bind gets the RelativeLayout root even when a parent is
    // given.
    View root = inflater.inflate(R.layout.fragment_notification_settings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationSettingsListBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump past the return to the shared error path below.
    missingId: {
      id = R.id.notification_settings_list_view;
      ListView notificationSettingsListView = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingsListView == null) {
        break missingId;
      }

      return new FragmentNotificationSettingsListBinding((RelativeLayout) rootView,
          notificationSettingsListView);
    }
    // With a single required child, id always holds R.id.notification_settings_list_view at this
    // point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
