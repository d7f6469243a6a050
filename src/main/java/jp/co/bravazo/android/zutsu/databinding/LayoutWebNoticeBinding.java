/*
 * Inflates a web notice layout with a RelativeLayout root and binds its close icon, back icon and
 * WebView by id. inflate inflates detached, optionally adds the view to the parent, and then calls
 * bind. bind checks the three ids in a fixed order and throws a NullPointerException naming the
 * first one not found, so a returned binding has every field set.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutWebNoticeBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivCloseDialog;

  public final ImageView ivWebNoticeBack;

  public final WebView wbWebNoticeParent;

  private LayoutWebNoticeBinding(RelativeLayout rootView, ImageView ivCloseDialog,
      ImageView ivWebNoticeBack, WebView wbWebNoticeParent) {
    this.rootView = rootView;
    this.ivCloseDialog = ivCloseDialog;
    this.ivWebNoticeBack = ivWebNoticeBack;
    this.wbWebNoticeParent = wbWebNoticeParent;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutWebNoticeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutWebNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The false argument returns the layout root itself; attaching is done separately and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_web_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutWebNoticeBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup stores its id before searching, so a break carries out the id that failed; full
    // success returns inside the block.
    missingId: {
      id = R.id.iv_close_dialog;
      ImageView ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
        break missingId;
      }

      // Order sets which error is reported: with both icons missing, the break at iv_close_dialog
      // happens first and only that id is named.
      id = R.id.iv_web_notice_back;
      ImageView ivWebNoticeBack = ViewBindings.findChildViewById(rootView, id);
      if (ivWebNoticeBack == null) {
        break missingId;
      }

      id = R.id.wb_web_notice_parent;
      WebView wbWebNoticeParent = ViewBindings.findChildViewById(rootView, id);
      if (wbWebNoticeParent == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeded, so a wrong root type throws
      // ClassCastException rather than a missing-view error.
      return new LayoutWebNoticeBinding((RelativeLayout) rootView, ivCloseDialog, ivWebNoticeBack,
          wbWebNoticeParent);
    }
    // Only a break reaches this; the int id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
