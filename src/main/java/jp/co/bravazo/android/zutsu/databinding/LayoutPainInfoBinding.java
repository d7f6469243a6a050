/*
 * Holds typed references to the views of the layout_pain_info layout: a RelativeLayout root with
 * one ImageView and five TextViews. Both inflate methods end in bind, which finds each child by ID
 * in a fixed order. bind builds the object only if all six children exist; otherwise it throws,
 * naming the first ID it could not find.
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

public final class LayoutPainInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPainInfoCancel;

  @NonNull
  public final TextView tvPainInfo1;

  @NonNull
  public final TextView tvPainInfo2;

  @NonNull
  public final TextView tvPainInfo3;

  @NonNull
  public final TextView tvPainInfo4;

  @NonNull
  public final TextView tvPainInfoTitle;

  /**
   * Only bind calls this, and only after every lookup returned a view, so each public field stays
   * non-null for the life of the object.
   */
  private LayoutPainInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPainInfoCancel, @NonNull TextView tvPainInfo1,
      @NonNull TextView tvPainInfo2, @NonNull TextView tvPainInfo3, @NonNull TextView tvPainInfo4,
      @NonNull TextView tvPainInfoTitle) {
    this.rootView = rootView;
    this.ivPainInfoCancel = ivPainInfoCancel;
    this.tvPainInfo1 = tvPainInfo1;
    this.tvPainInfo2 = tvPainInfo2;
    this.tvPainInfo3 = tvPainInfo3;
    this.tvPainInfo4 = tvPainInfo4;
    this.tvPainInfoTitle = tvPainInfoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPainInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false, so the root is not attached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPainInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the inflater returns the new root itself rather than the
    // parent. When a parent is given, it still supplies the root's layout params, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.layout_pain_info, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPainInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_pain_info_cancel;
      ImageView ivPainInfoCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivPainInfoCancel == null) {
        break missingId;
      }

      id = R.id.tv_pain_info_1;
      TextView tvPainInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPainInfo1 == null) {
        break missingId;
      }

      id = R.id.tv_pain_info_2;
      TextView tvPainInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPainInfo2 == null) {
        break missingId;
      }

      id = R.id.tv_pain_info_3;
      TextView tvPainInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPainInfo3 == null) {
        break missingId;
      }

      id = R.id.tv_pain_info_4;
      TextView tvPainInfo4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPainInfo4 == null) {
        break missingId;
      }

      id = R.id.tv_pain_info_title;
      TextView tvPainInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPainInfoTitle == null) {
        break missingId;
      }

      // The cast is unchecked, so a root that is not a RelativeLayout fails with
      // ClassCastException even after all six lookups succeed.
      return new LayoutPainInfoBinding((RelativeLayout) rootView, ivPainInfoCancel, tvPainInfo1,
          tvPainInfo2, tvPainInfo3, tvPainInfo4, tvPainInfoTitle);
    }
    // Reached only by a break, so id holds the last ID tried. Example: if the cancel image and the
    // first two texts are found but tv_pain_info_3 is not, the message names tv_pain_info_3 in
    // getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
