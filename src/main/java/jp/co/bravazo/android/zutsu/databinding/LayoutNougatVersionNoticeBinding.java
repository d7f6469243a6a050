/*
 * Wraps R.layout.layout_nougat_version_notice, exposing its RelativeLayout root and its body and
 * title TextViews. inflate builds the tree and bind looks the two views up in a fixed order, body
 * first, then title. bind throws a NullPointerException naming the first one that is absent, so a
 * layout missing both reports only the body.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutNougatVersionNoticeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvNougatVersionNoticeBody;

  @NonNull
  public final TextView tvNougatVersionNoticeTitle;

  private LayoutNougatVersionNoticeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvNougatVersionNoticeBody,
      @NonNull TextView tvNougatVersionNoticeTitle) {
    this.rootView = rootView;
    this.tvNougatVersionNoticeBody = tvNougatVersionNoticeBody;
    this.tvNougatVersionNoticeTitle = tvNougatVersionNoticeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNougatVersionNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNougatVersionNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. It is attached by hand and must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_nougat_version_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNougatVersionNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the shared throw, and id keeps the value of the lookup that
    // failed.
    missingId: {
      id = R.id.tv_nougat_version_notice_body;
      TextView tvNougatVersionNoticeBody = ViewBindings.findChildViewById(rootView, id);
      if (tvNougatVersionNoticeBody == null) {
        break missingId;
      }

      // id is reassigned before this lookup, so a missing title is reported under the title's id,
      // not the body's.
      id = R.id.tv_nougat_version_notice_title;
      TextView tvNougatVersionNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNougatVersionNoticeTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new LayoutNougatVersionNoticeBinding((RelativeLayout) rootView, tvNougatVersionNoticeBody,
          tvNougatVersionNoticeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
