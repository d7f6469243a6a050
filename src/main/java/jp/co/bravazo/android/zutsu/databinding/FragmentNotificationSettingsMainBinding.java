/*
 * Wraps the notification settings layout, whose root is a LinearLayout holding a FrameLayout link
 * and a Switch, and exposes those views as typed final fields. Both inflate overloads inflate
 * R.layout.fragment_notification_settings_main and pass the result to bind, which can also be
 * called on a view inflated elsewhere. bind looks up each child by ID and builds the instance only
 * when every lookup succeeds.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentNotificationSettingsMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout notificationLink;

  @NonNull
  public final Switch notificationSwitch;

  private FragmentNotificationSettingsMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout notificationLink, @NonNull Switch notificationSwitch) {
    this.rootView = rootView;
    this.notificationLink = notificationLink;
    this.notificationSwitch = notificationSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationSettingsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationSettingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so LayoutInflater returns the
    // layout's own root rather than parent, while parent still supplies layout parameters.
    // Attaching is done separately, and a true attachToParent needs a non-null parent or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_notification_settings_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationSettingsMainBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block and set before each lookup, so a break leaves it
    // holding the first missing view's ID. For example, with the link present but the switch
    // absent, it holds R.id.notification_switch.
    int id;
    missingId: {
      id = R.id.notification_link;
      FrameLayout notificationLink = ViewBindings.findChildViewById(rootView, id);
      if (notificationLink == null) {
        break missingId;
      }

      id = R.id.notification_switch;
      Switch notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another type fails here with
      // ClassCastException.
      return new FragmentNotificationSettingsMainBinding((LinearLayout) rootView,
          notificationLink, notificationSwitch);
    }
    // getResourceName turns the numeric ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
