/*
 * Gives typed access to the fragment_notification_settings_detail layout: two switches and an info
 * text under a LinearLayout root. inflate creates the view tree without attaching it, attaches it
 * only on request, and then calls bind. bind checks the three children in order and builds the
 * holder. The first child not found ends the lookup with a NullPointerException carrying its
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentNotificationSettingsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat swNotificationDetailLimitTitle;

  @NonNull
  public final SwitchCompat swNotificationDetailTitle;

  @NonNull
  public final TextView tvNotificationDetailInfo;

  /**
   * Private, so instances come only from bind, which has already found every field.
   */
  private FragmentNotificationSettingsDetailBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat swNotificationDetailLimitTitle,
      @NonNull SwitchCompat swNotificationDetailTitle,
      @NonNull TextView tvNotificationDetailInfo) {
    this.rootView = rootView;
    this.swNotificationDetailLimitTitle = swNotificationDetailLimitTitle;
    this.swNotificationDetailTitle = swNotificationDetailTitle;
    this.tvNotificationDetailInfo = tvNotificationDetailInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationSettingsDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationSettingsDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and added afterwards, so the returned root is always
    // the layout's own LinearLayout, never the parent.
    View root = inflater.inflate(R.layout.fragment_notification_settings_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationSettingsDetailBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so a break leaves it pointing at the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.sw_notification_detail_limit_title;
      // findChildViewById searches the descendants of rootView for the ID, so the switch may be
      // nested at any depth.
      SwitchCompat swNotificationDetailLimitTitle = ViewBindings.findChildViewById(rootView, id);
      if (swNotificationDetailLimitTitle == null) {
        break missingId;
      }

      id = R.id.sw_notification_detail_title;
      SwitchCompat swNotificationDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (swNotificationDetailTitle == null) {
        break missingId;
      }

      id = R.id.tv_notification_detail_info;
      TextView tvNotificationDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationDetailInfo == null) {
        break missingId;
      }

      // rootView is cast here, so binding a view that is not a LinearLayout throws
      // ClassCastException.
      return new FragmentNotificationSettingsDetailBinding((LinearLayout) rootView,
          swNotificationDetailLimitTitle, swNotificationDetailTitle, tvNotificationDetailInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
