/*
 * Holds typed references to the notification-permission screen's root RelativeLayout, its next
 * button and its header toolbar. inflate builds the layout and passes it to bind. bind looks up
 * each required child by id in a fixed order, then either constructs the binding or throws, naming
 * the first id it did not find. The fields are final, so a binding always points at the same
 * views.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityNotificationPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNotificationPermissionNext;

  @NonNull
  public final Toolbar headerToolbar;

  private ActivityNotificationPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnNotificationPermissionNext, @NonNull Toolbar headerToolbar) {
    this.rootView = rootView;
    this.btnNotificationPermissionNext = btnNotificationPermissionNext;
    this.headerToolbar = headerToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the parent only supplies layout params, and attaching happens
    // explicitly next. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_notification_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationPermissionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one error path. id still holds the id being
    // looked up when the break happened.
    missingId: {
      id = R.id.btn_notification_permission_next;
      Button btnNotificationPermissionNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationPermissionNext == null) {
        break missingId;
      }

      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActivityNotificationPermissionBinding((RelativeLayout) rootView,
          btnNotificationPermissionNext, headerToolbar);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view, for example the header_toolbar id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
