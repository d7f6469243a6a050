/*
 * Binds the layout_custom_drawer layout, whose root is a LinearLayout, to typed fields for its
 * icons, text views, switch, banner and section containers. Each inflate path ends in bind, which
 * takes the root itself as drawerItem and finds the other eleven views by resource ID in a fixed
 * order, throwing with the name of the first one missing. The binding keeps only these final
 * references and adds no behavior of its own.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutCustomDrawerBinding implements ViewBinding {
  /**
   * Same object as drawerItem; both come from the single view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by ID: bind takes it from the root, so it is always the view getRoot returns.
   */
  @NonNull
  public final LinearLayout drawerItem;

  @NonNull
  public final ImageView imgCustomDrawerNewIcon;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemKeyIcon;

  @NonNull
  public final TextView itemStatus;

  @NonNull
  public final Switch itemSwitch;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ImageView ivNavigationBanner;

  @NonNull
  public final FrameLayout sectionBanner;

  @NonNull
  public final RelativeLayout sectionItem;

  @NonNull
  public final RelativeLayout sectionLabel;

  @NonNull
  public final TextView sectionTitle;

  /**
   * Private, so instances come only from bind once every lookup has succeeded.
   */
  private LayoutCustomDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drawerItem, @NonNull ImageView imgCustomDrawerNewIcon,
      @NonNull ImageView itemIcon, @NonNull ImageView itemKeyIcon, @NonNull TextView itemStatus,
      @NonNull Switch itemSwitch, @NonNull TextView itemTitle, @NonNull ImageView ivNavigationBanner,
      @NonNull FrameLayout sectionBanner, @NonNull RelativeLayout sectionItem,
      @NonNull RelativeLayout sectionLabel, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.drawerItem = drawerItem;
    this.imgCustomDrawerNewIcon = imgCustomDrawerNewIcon;
    this.itemIcon = itemIcon;
    this.itemKeyIcon = itemKeyIcon;
    this.itemStatus = itemStatus;
    this.itemSwitch = itemSwitch;
    this.itemTitle = itemTitle;
    this.ivNavigationBanner = ivNavigationBanner;
    this.sectionBanner = sectionBanner;
    this.sectionItem = sectionItem;
    this.sectionLabel = sectionLabel;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root's layout_ attributes are not turned into LayoutParams.
   */
  @NonNull
  public static LayoutCustomDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself, which bind needs; parent still supplies
    // LayoutParams, and the root is added to it only when asked. attachToParent true requires a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.layout_custom_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomDrawerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource ID.
    int id;
    missingId: {
      // Cast rather than searched for, because findChildViewById checks only rootView's children
      // and their descendants, never rootView itself.
      LinearLayout drawerItem = (LinearLayout) rootView;

      // Each id assignment precedes its lookup, so if item_status is absent after the three icons
      // were found, id holds R.id.item_status when the break runs.
      id = R.id.img_custom_drawer_new_icon;
      ImageView imgCustomDrawerNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgCustomDrawerNewIcon == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_key_icon;
      ImageView itemKeyIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemKeyIcon == null) {
        break missingId;
      }

      id = R.id.item_status;
      TextView itemStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemStatus == null) {
        break missingId;
      }

      id = R.id.item_switch;
      // The lookup result is cast to the declared type, so a view with this ID that is not an
      // android.widget.Switch fails with ClassCastException.
      Switch itemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (itemSwitch == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.iv_navigation_banner;
      ImageView ivNavigationBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigationBanner == null) {
        break missingId;
      }

      id = R.id.section_banner;
      FrameLayout sectionBanner = ViewBindings.findChildViewById(rootView, id);
      if (sectionBanner == null) {
        break missingId;
      }

      id = R.id.section_item;
      RelativeLayout sectionItem = ViewBindings.findChildViewById(rootView, id);
      if (sectionItem == null) {
        break missingId;
      }

      id = R.id.section_label;
      RelativeLayout sectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as drawerItem, so both fields share one view.
      return new LayoutCustomDrawerBinding((LinearLayout) rootView, drawerItem,
          imgCustomDrawerNewIcon, itemIcon, itemKeyIcon, itemStatus, itemSwitch, itemTitle,
          ivNavigationBanner, sectionBanner, sectionItem, sectionLabel, sectionTitle);
    }
    // Converts the int ID to its package:id/name form so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
