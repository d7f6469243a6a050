/*
 * Holds typed references to the notice layout's RelativeLayout root and its three required
 * children: a body container, an OK image and a title. inflate builds the tree from
 * R.layout.layout_notice and passes it to bind. bind looks up each child by id and throws a
 * NullPointerException naming the first id it cannot find. The root itself also serves as
 * noticeLayout.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutNoticeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout noticeLayout;

  @NonNull
  public final LinearLayout noticeBody;

  @NonNull
  public final ImageView noticeOk;

  @NonNull
  public final TextView noticeTitle;

  private LayoutNoticeBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout noticeBody,
      @NonNull RelativeLayout noticeLayout, @NonNull ImageView noticeOk,
      @NonNull TextView noticeTitle) {
    this.rootView = rootView;
    this.noticeBody = noticeBody;
    this.noticeLayout = noticeLayout;
    this.noticeOk = noticeOk;
    this.noticeTitle = noticeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params, and attaching is done by hand
    // below. Callers passing attachToParent true must give a non-null parent, because parent is
    // dereferenced.
    View root = inflater.inflate(R.layout.layout_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoticeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the shared throw below, and id still
    // holds the id that failed.
    missingId: {
      id = R.id.notice_body;
      LinearLayout noticeBody = ViewBindings.findChildViewById(rootView, id);
      if (noticeBody == null) {
        break missingId;
      }

      // noticeLayout is the root view itself, found without a lookup. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout noticeLayout = (RelativeLayout) rootView;

      id = R.id.notice_ok;
      ImageView noticeOk = ViewBindings.findChildViewById(rootView, id);
      if (noticeOk == null) {
        break missingId;
      }

      id = R.id.notice_title;
      TextView noticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitle == null) {
        break missingId;
      }

      return new LayoutNoticeBinding((RelativeLayout) rootView, noticeBody, noticeLayout, noticeOk,
          noticeTitle);
    }
    // For example, if notice_ok is absent, id still holds R.id.notice_ok and the message ends with
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
