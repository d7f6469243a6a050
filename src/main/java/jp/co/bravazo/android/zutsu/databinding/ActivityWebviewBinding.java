/*
 * Holds typed references into the activity_webview layout: a toolbar, the WebView and the
 * RelativeLayout root, which also serves as webviewRoot. inflate creates the tree and hands it to
 * bind, which resolves each child or throws, naming the first id it could not find.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final WebView webviewMain;

  @NonNull
  public final RelativeLayout webviewRoot;

  private ActivityWebviewBinding(@NonNull RelativeLayout rootView, @NonNull Toolbar headerToolbar,
      @NonNull WebView webviewMain, @NonNull RelativeLayout webviewRoot) {
    this.rootView = rootView;
    this.headerToolbar = headerToolbar;
    this.webviewMain = webviewMain;
    this.webviewRoot = webviewRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached here even when a parent is given; the parent only supplies layout
    // params. addView below attaches it, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Breaking out of missingId leaves id naming the view that was not found.
    int id;
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when both children are absent the toolbar is the one
      // reported.
      id = R.id.webview_main;
      WebView webviewMain = ViewBindings.findChildViewById(rootView, id);
      if (webviewMain == null) {
        break missingId;
      }

      // webviewRoot and rootView end up as the same object; the root cannot be found by
      // findChildViewById, which searches only below it.
      RelativeLayout webviewRoot = (RelativeLayout) rootView;

      return new ActivityWebviewBinding((RelativeLayout) rootView, headerToolbar, webviewMain,
          webviewRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
