/*
 * Binds the views of the activity_column_webview layout. inflate creates the layout and hands its
 * root to bind, which finds the toolbar and the web view by id and returns them in one object with
 * the RelativeLayout root. A missing view fails at bind time rather than at later use.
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

public final class ActivityColumnWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final WebView webviewMain;

  private ActivityColumnWebviewBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityColumnWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColumnWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and then added by hand, so the root is returned even when
    // attached. A true attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.activity_column_webview, parent, false);
    if (attachToParent) {
      // Added before bind runs, so if a view is missing the exception comes after the root is
      // already in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColumnWebviewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break leaves it naming the first missing view,
    // for example the toolbar if both views are absent.
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.webview_main;
      WebView webviewMain = ViewBindings.findChildViewById(rootView, id);
      if (webviewMain == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActivityColumnWebviewBinding((RelativeLayout) rootView, headerToolbar,
          webviewMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
