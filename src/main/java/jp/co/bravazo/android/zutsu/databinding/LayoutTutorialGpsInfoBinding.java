/*
 * Inflates the GPS-info tutorial layout and binds its OK button and WebView by id, with the
 * LinearLayout root exposed both through getRoot() and noticeLayout. inflate inflates detached,
 * optionally adds the view to the parent, and passes it to bind. bind finds the two children in
 * order and throws a NullPointerException naming the first one missing.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutTutorialGpsInfoBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnTutorialGpsInfoOk;

  public final LinearLayout noticeLayout;

  public final WebView wbTutorialGpsInfo;

  private LayoutTutorialGpsInfoBinding(LinearLayout rootView, Button btnTutorialGpsInfoOk,
      LinearLayout noticeLayout, WebView wbTutorialGpsInfo) {
    this.rootView = rootView;
    this.btnTutorialGpsInfoOk = btnTutorialGpsInfoOk;
    this.noticeLayout = noticeLayout;
    this.wbTutorialGpsInfo = wbTutorialGpsInfo;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutTutorialGpsInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutTutorialGpsInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout root; attaching
    // happens afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tutorial_gps_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutTutorialGpsInfoBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is set before each search so that a break carries the failing id out of the block; the
    // return inside the block means the code after it runs only on failure.
    missingId: {
      id = R.id.btn_tutorial_gps_info_ok;
      Button btnTutorialGpsInfoOk = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorialGpsInfoOk == null) {
        break missingId;
      }

      // The root serves as noticeLayout without a lookup, so id still holds the button's id; a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout noticeLayout = (LinearLayout) rootView;

      // If the button exists but the WebView does not, id becomes R.id.wb_tutorial_gps_info and
      // the exception names that entry.
      id = R.id.wb_tutorial_gps_info;
      WebView wbTutorialGpsInfo = ViewBindings.findChildViewById(rootView, id);
      if (wbTutorialGpsInfo == null) {
        break missingId;
      }

      return new LayoutTutorialGpsInfoBinding((LinearLayout) rootView, btnTutorialGpsInfoOk,
          noticeLayout, wbTutorialGpsInfo);
    }
    // Reached only through a break; getResourceName turns the int into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
