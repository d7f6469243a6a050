/*
 * Binds the pain info header, a RelativeLayout holding a PainsView and a title TextView, to typed
 * fields. Both inflate overloads end in bind. bind checks pv_values first and then the title, and
 * the first one missing aborts with an exception naming its resource.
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
import jp.co.bravazo.android.zutsu.views.PainsView;

public final class LayoutHeaderPainInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PainsView pvValues;

  @NonNull
  public final TextView tvHeaderPainInfoTitle;

  private LayoutHeaderPainInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull PainsView pvValues, @NonNull TextView tvHeaderPainInfoTitle) {
    this.rootView = rootView;
    this.pvValues = pvValues;
    this.tvHeaderPainInfoTitle = tvHeaderPainInfoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeaderPainInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeaderPainInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false so the returned view is the new root and not the parent. addView
    // then attaches it when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_header_pain_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A PainsView lookup that finds a view of a different class fails on the assignment, not at the
   * null check.
   */
  @NonNull
  public static LayoutHeaderPainInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.pv_values;
      PainsView pvValues = ViewBindings.findChildViewById(rootView, id);
      if (pvValues == null) {
        break missingId;
      }

      id = R.id.tv_header_pain_info_title;
      TextView tvHeaderPainInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderPainInfoTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new LayoutHeaderPainInfoBinding((RelativeLayout) rootView, pvValues,
          tvHeaderPainInfoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
