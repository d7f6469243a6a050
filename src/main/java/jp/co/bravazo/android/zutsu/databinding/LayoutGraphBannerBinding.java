/*
 * Binds the single image child of layout_graph_banner to a typed field. The binding is built by
 * inflating the layout or by passing an existing tree to bind. It fails if the image ID is absent
 * or the root is not a FrameLayout.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutGraphBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivGraphBanner;

  private LayoutGraphBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivGraphBanner) {
    this.rootView = rootView;
    this.ivGraphBanner = ivGraphBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGraphBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGraphBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_graph_banner, parent, false);
    // parent must be non-null when attachToParent is true, as attaching is done here by addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGraphBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one child the block has a single exit. If iv_graph_banner is absent, the error
      // message names it; otherwise the root and image are stored.
      id = R.id.iv_graph_banner;
      ImageView ivGraphBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivGraphBanner == null) {
        break missingId;
      }

      // The root is cast only here, after the child lookup has succeeded.
      return new LayoutGraphBannerBinding((FrameLayout) rootView, ivGraphBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
