/*
 * Binds the two required views of the activity_maintenance layout, a toolbar and a WebView under a
 * RelativeLayout root, into final fields. The inflate overloads inflate the layout, optionally add
 * it to a parent, and pass the root to bind. bind finds each child by id and throws a
 * NullPointerException naming the first id it cannot find.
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

public final class ActivityMaintenanceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final WebView webviewMain;

  private ActivityMaintenanceBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar headerToolbar, @NonNull WebView webviewMain) {
    this.rootView = rootView;
    this.headerToolbar = headerToolbar;
    this.webviewMain = webviewMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so a null parent with attachToParent true fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_maintenance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaintenanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, R.id.header_toolbar);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.webview_main;
      WebView webviewMain = ViewBindings.findChildViewById(rootView, R.id.webview_main);
      if (webviewMain == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, after both lookups
      // have passed.
      return new ActivityMaintenanceBinding((RelativeLayout) rootView, headerToolbar, webviewMain);
    }
    // id still holds whichever lookup broke out of the block; header_toolbar is checked first,
    // then webview_main.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
