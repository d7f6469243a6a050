/*
 * Holds typed references to the notification settings parent screen's root RelativeLayout, its
 * header toolbar and a FrameLayout content area. inflate creates the layout and hands it to bind.
 * bind finds both children by id, toolbar first, and either returns a binding or throws an
 * exception naming the first id that could not be found.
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

public final class ActivityNotificationSettingsParentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final FrameLayout notificationSettingsContentsArea;

  private ActivityNotificationSettingsParentBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar headerToolbar, @NonNull FrameLayout notificationSettingsContentsArea) {
    this.rootView = rootView;
    this.headerToolbar = headerToolbar;
    this.notificationSettingsContentsArea = notificationSettingsContentsArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationSettingsParentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the inflated root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationSettingsParentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because attaching, when requested, is done by addView below.
    // That call needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_notification_settings_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationSettingsParentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the id being searched for. If
    // both children are missing, the toolbar's id is reported because it is checked first.
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.notification_settings_contents_area;
      FrameLayout notificationSettingsContentsArea = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingsContentsArea == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or the cast throws ClassCastException.
      return new ActivityNotificationSettingsParentBinding((RelativeLayout) rootView, headerToolbar,
          notificationSettingsContentsArea);
    }
    // The numeric id is turned into its resource name, so the exception says which view is absent
    // instead of giving a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
