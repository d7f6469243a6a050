/*
 * Gives typed access to a layout with a RelativeLayout root, one cancel ImageView and one notice
 * TextView. Either inflate overload builds R.layout.layout_check_records_about and sends the root
 * to bind. bind fetches both ids and throws with the resource name of the first absent one;
 * otherwise it returns a holder whose fields are all non-null.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutCheckRecordsAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPainInfoCancel;

  @NonNull
  public final TextView tvPainInfoNotice;

  private LayoutCheckRecordsAboutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPainInfoCancel, @NonNull TextView tvPainInfoNotice) {
    this.rootView = rootView;
    this.ivPainInfoCancel = ivPainInfoCancel;
    this.tvPainInfoNotice = tvPainInfoNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCheckRecordsAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCheckRecordsAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; when attachToParent is true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.layout_check_records_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCheckRecordsAboutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The cancel image is checked before the notice text, so when both are missing the message
      // names iv_pain_info_cancel.
      id = R.id.iv_pain_info_cancel;
      ImageView ivPainInfoCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivPainInfoCancel == null) {
        break missingId;
      }

      id = R.id.tv_pain_info_notice;
      TextView tvPainInfoNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvPainInfoNotice == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, so the layout must use that root type or a
      // ClassCastException follows.
      return new LayoutCheckRecordsAboutBinding((RelativeLayout) rootView, ivPainInfoCancel,
          tvPainInfoNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
