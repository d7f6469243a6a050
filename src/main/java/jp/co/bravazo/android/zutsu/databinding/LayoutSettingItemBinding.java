/*
 * Binds layout_setting_item, whose RelativeLayout root holds a LinearLayout, a nested
 * RelativeLayout and three TextViews as final fields. Callers get an instance from inflate, which
 * inflates the layout and then calls bind, or from bind on an existing tree. bind checks the five
 * ids in order and either returns a binding with every field set or throws a NullPointerException
 * that names the first missing id.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutSettingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout settingItemGroupLayout;

  @NonNull
  public final TextView settingItemGroupTitle;

  /**
   * Found by id below the root, so it is a different view from rootView, even though both are
   * RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout settingItemMain;

  @NonNull
  public final TextView settingItemSubText;

  @NonNull
  public final TextView settingItemTitle;

  private LayoutSettingItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout settingItemGroupLayout, @NonNull TextView settingItemGroupTitle,
      @NonNull RelativeLayout settingItemMain, @NonNull TextView settingItemSubText,
      @NonNull TextView settingItemTitle) {
    this.rootView = rootView;
    this.settingItemGroupLayout = settingItemGroupLayout;
    this.settingItemGroupTitle = settingItemGroupTitle;
    this.settingItemMain = settingItemMain;
    this.settingItemSubText = settingItemSubText;
    this.settingItemTitle = settingItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root. parent only supplies
    // layout parameters, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing;
      // setting_item_group_layout is checked first.
      id = R.id.setting_item_group_layout;
      LinearLayout settingItemGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingItemGroupLayout == null) {
        break missingId;
      }

      id = R.id.setting_item_group_title;
      TextView settingItemGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingItemGroupTitle == null) {
        break missingId;
      }

      id = R.id.setting_item_main;
      RelativeLayout settingItemMain = ViewBindings.findChildViewById(rootView, id);
      if (settingItemMain == null) {
        break missingId;
      }

      id = R.id.setting_item_sub_text;
      TextView settingItemSubText = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSubText == null) {
        break missingId;
      }

      id = R.id.setting_item_title;
      TextView settingItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingItemTitle == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all five lookups pass and throws
      // ClassCastException if the root is another type.
      return new LayoutSettingItemBinding((RelativeLayout) rootView, settingItemGroupLayout,
          settingItemGroupTitle, settingItemMain, settingItemSubText, settingItemTitle);
    }
    // Example: if only setting_item_title is missing, the four earlier lookups pass and id is left
    // at R.id.setting_item_title, so the message ends with id/setting_item_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
