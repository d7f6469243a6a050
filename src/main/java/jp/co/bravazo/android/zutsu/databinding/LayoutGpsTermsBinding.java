/*
 * Gives typed access to the views of layout_gps_terms through the same inflate-then-bind flow.
 * inflate builds the tree and hands it to bind. bind looks up four child IDs in order and either
 * builds the object or throws, naming the first missing ID.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutGpsTermsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnGpsStart;

  @NonNull
  public final ImageView ivGpsTermsIcon;

  /**
   * This field and rootView refer to the same RelativeLayout object, as bind assigns both from the
   * root.
   */
  @NonNull
  public final RelativeLayout noticeLayout;

  @NonNull
  public final TextView termsOfService;

  @NonNull
  public final WebView wbGpsTerms;

  private LayoutGpsTermsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnGpsStart,
      @NonNull ImageView ivGpsTermsIcon, @NonNull RelativeLayout noticeLayout,
      @NonNull TextView termsOfService, @NonNull WebView wbGpsTerms) {
    this.rootView = rootView;
    this.btnGpsStart = btnGpsStart;
    this.ivGpsTermsIcon = ivGpsTermsIcon;
    this.noticeLayout = noticeLayout;
    this.termsOfService = termsOfService;
    this.wbGpsTerms = wbGpsTerms;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGpsTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGpsTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_gps_terms, parent, false);
    // parent must be non-null when attachToParent is true, because the view is added by hand after
    // inflating without attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGpsTermsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_gps_start;
      Button btnGpsStart = ViewBindings.findChildViewById(rootView, id);
      if (btnGpsStart == null) {
        break missingId;
      }

      id = R.id.iv_gps_terms_icon;
      ImageView ivGpsTermsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGpsTermsIcon == null) {
        break missingId;
      }

      // The notice layout is the root itself, so it is taken by casting rather than by an ID
      // lookup, and this step never breaks out of the block.
      RelativeLayout noticeLayout = (RelativeLayout) rootView;

      // id is set again here before the lookup, so a missing termsOfService is reported under its
      // own ID, not under the icon's.
      id = R.id.terms_of_service;
      TextView termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      id = R.id.wb_gps_terms;
      // The WebView is found the same way as the other children. A view with this ID but another
      // class fails with ClassCastException rather than a break.
      WebView wbGpsTerms = ViewBindings.findChildViewById(rootView, id);
      if (wbGpsTerms == null) {
        break missingId;
      }

      return new LayoutGpsTermsBinding((RelativeLayout) rootView, btnGpsStart, ivGpsTermsIcon,
          noticeLayout, termsOfService, wbGpsTerms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
