/*
 * Holds the views of the Fitbit login layout, whose ConstraintLayout root contains a WebView.
 * inflate always inflates detached and adds the root to the parent itself only when asked. It then
 * hands off to bind, which finds the WebView by id and throws if it is absent.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityFitbitloginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webViewMain;

  @NonNull
  public final ConstraintLayout webViewRoot;

  private ActivityFitbitloginBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView webViewMain, @NonNull ConstraintLayout webViewRoot) {
    this.rootView = rootView;
    this.webViewMain = webViewMain;
    this.webViewRoot = webViewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFitbitloginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFitbitloginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fitbitlogin, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFitbitloginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.web_view_main;
      WebView webViewMain = ViewBindings.findChildViewById(rootView, id);
      if (webViewMain == null) {
        break missingId;
      }

      // webViewRoot is the root view itself, so rootView and webViewRoot are the same object; the
      // cast throws if the root is not a ConstraintLayout.
      ConstraintLayout webViewRoot = (ConstraintLayout) rootView;

      return new ActivityFitbitloginBinding((ConstraintLayout) rootView, webViewMain, webViewRoot);
    }
    // id still holds the lookup that failed, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
