/*
 * Wraps the include_pie_legend layout, a LinearLayout holding a label, a margin view and a square
 * box view. It is used on its own through inflate or bind, and also nested in
 * IncludeOneHorizontalBarBinding, which calls bind on each legend root it finds. bind resolves all
 * three children or throws, so no field of a returned binding is null.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class IncludePieLegendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtIncludePieLegendLabel;

  @NonNull
  public final View viewIncludePieLegendMargin;

  @NonNull
  public final View viewIncludePieLegendSquareBox;

  private IncludePieLegendBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtIncludePieLegendLabel, @NonNull View viewIncludePieLegendMargin,
      @NonNull View viewIncludePieLegendSquareBox) {
    this.rootView = rootView;
    this.txtIncludePieLegendLabel = txtIncludePieLegendLabel;
    this.viewIncludePieLegendMargin = viewIncludePieLegendMargin;
    this.viewIncludePieLegendSquareBox = viewIncludePieLegendSquareBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePieLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePieLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become LayoutParams. Attaching is
    // left to the branch below, which needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.include_pie_legend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePieLegendBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups go label, margin, square box. When several are absent, only the first of these is
    // named in the exception.
    missingId: {
      id = R.id.txt_include_pie_legend_label;
      TextView txtIncludePieLegendLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtIncludePieLegendLabel == null) {
        break missingId;
      }

      id = R.id.view_include_pie_legend_margin;
      View viewIncludePieLegendMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewIncludePieLegendMargin == null) {
        break missingId;
      }

      id = R.id.view_include_pie_legend_square_box;
      View viewIncludePieLegendSquareBox = ViewBindings.findChildViewById(rootView, id);
      if (viewIncludePieLegendSquareBox == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, for instance when bind is
      // given a view from another layout.
      return new IncludePieLegendBinding((LinearLayout) rootView, txtIncludePieLegendLabel,
          viewIncludePieLegendMargin, viewIncludePieLegendSquareBox);
    }
    // getResourceName turns the integer id kept from the failed lookup into package:id/name text
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
