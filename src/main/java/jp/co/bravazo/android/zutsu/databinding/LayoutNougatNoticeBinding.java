/*
 * Gives typed access to the RelativeLayout root of R.layout.layout_nougat_notice and its one body
 * TextView. inflate creates the tree and bind checks that the body view exists, throwing with the
 * missing id's resource name if it does not.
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

public final class LayoutNougatNoticeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvNougatNoticeBody;

  private LayoutNougatNoticeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvNougatNoticeBody) {
    this.rootView = rootView;
    this.tvNougatNoticeBody = tvNougatNoticeBody;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNougatNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNougatNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true the parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_nougat_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNougatNoticeBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, control breaks to the throw below with id still set to the body's id.
    missingId: {
      id = R.id.tv_nougat_notice_body;
      TextView tvNougatNoticeBody = ViewBindings.findChildViewById(rootView, id);
      if (tvNougatNoticeBody == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, or a ClassCastException is thrown.
      return new LayoutNougatNoticeBinding((RelativeLayout) rootView, tvNougatNoticeBody);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
