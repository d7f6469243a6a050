/*
 * Inflates a list-item layout whose root is a LocationSettingView and wraps it, so getRoot() and
 * text1 return the same view object. inflate builds the view detached, adds it to the parent on
 * request, and passes it to bind for the cast.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.LocationSettingView;

public final class ListItemLocationSettingBinding implements ViewBinding {
  private final LocationSettingView rootView;

  public final LocationSettingView text1;

  private ListItemLocationSettingBinding(LocationSettingView rootView, LocationSettingView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  public LocationSettingView getRoot() {
    return rootView;
  }

  public static ListItemLocationSettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListItemLocationSettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false returns the layout root itself; attaching afterwards via addView needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.list_item_location_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemLocationSettingBinding bind(View rootView) {
    // No id lookup happens here, and a null would pass the cast unchanged, so this check is what
    // stops a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    LocationSettingView text1 = (LocationSettingView) rootView;

    return new ListItemLocationSettingBinding((LocationSettingView) rootView, text1);
  }
}
