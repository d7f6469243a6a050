/*
 * Inflates a common web layout and binds its close ImageView and WebView by id, with the
 * LinearLayout root exposed both through getRoot() and noticeLayout. inflate inflates detached,
 * optionally adds to the parent, then calls bind. bind searches the two ids in order and throws a
 * NullPointerException naming the first one that is missing.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutWebCommonBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivLWebCommonClose;

  public final LinearLayout noticeLayout;

  public final WebView wbLWebCommon;

  private LayoutWebCommonBinding(LinearLayout rootView, ImageView ivLWebCommonClose,
      LinearLayout noticeLayout, WebView wbLWebCommon) {
    this.rootView = rootView;
    this.ivLWebCommonClose = ivLWebCommonClose;
    this.noticeLayout = noticeLayout;
    this.wbLWebCommon = wbLWebCommon;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutWebCommonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutWebCommonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false makes inflate return the root itself; attaching afterwards via addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_web_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutWebCommonBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is assigned before each search so the break leaves the failing id in it; the return
    // inside the block keeps the throwing code below for the failure path only.
    missingId: {
      id = R.id.iv_l_web_common_close;
      ImageView ivLWebCommonClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLWebCommonClose == null) {
        break missingId;
      }

      // noticeLayout is the root cast, not a lookup, so id still names the close icon; a root that
      // is not a LinearLayout throws ClassCastException.
      LinearLayout noticeLayout = (LinearLayout) rootView;

      // If the close icon is found but this WebView is not, the message names wb_l_web_common.
      id = R.id.wb_l_web_common;
      WebView wbLWebCommon = ViewBindings.findChildViewById(rootView, id);
      if (wbLWebCommon == null) {
        break missingId;
      }

      return new LayoutWebCommonBinding((LinearLayout) rootView, ivLWebCommonClose, noticeLayout,
          wbLWebCommon);
    }
    // Reached only on a break; getResourceName gives the readable name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
