/*
 * Wraps the include_one_horizontal_bar layout. Its RelativeLayout root's children are resolved
 * once into public final fields, and three of them are held as nested IncludePieLegendBinding
 * objects. Callers either use one of the two inflate overloads, which both end in bind, or call
 * bind directly on a view already inflated from this layout. bind stops at the first absent id and
 * throws, so a returned binding has every field set.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class IncludeOneHorizontalBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomStub;

  @NonNull
  public final TextView headerTitle;

  /**
   * Each of these three fields is a separate binding built by IncludePieLegendBinding.bind on the
   * view found under its own id, so the child views of each legend are reached through it.
   */
  @NonNull
  public final IncludePieLegendBinding llIncludeOneHorizontalBarIncludePieLegendCenter;

  @NonNull
  public final IncludePieLegendBinding llIncludeOneHorizontalBarIncludePieLegendLeft;

  @NonNull
  public final IncludePieLegendBinding llIncludeOneHorizontalBarIncludePieLegendRight;

  @NonNull
  public final LinearLayout llIncludeOneHorizontalBarLegendContainer;

  @NonNull
  public final RelativeLayout pieChartParent;

  /**
   * Private, so instances only come from bind, after every argument has been found.
   */
  private IncludeOneHorizontalBarBinding(@NonNull RelativeLayout rootView, @NonNull View bottomStub,
      @NonNull TextView headerTitle,
      @NonNull IncludePieLegendBinding llIncludeOneHorizontalBarIncludePieLegendCenter,
      @NonNull IncludePieLegendBinding llIncludeOneHorizontalBarIncludePieLegendLeft,
      @NonNull IncludePieLegendBinding llIncludeOneHorizontalBarIncludePieLegendRight,
      @NonNull LinearLayout llIncludeOneHorizontalBarLegendContainer,
      @NonNull RelativeLayout pieChartParent) {
    this.rootView = rootView;
    this.bottomStub = bottomStub;
    this.headerTitle = headerTitle;
    this.llIncludeOneHorizontalBarIncludePieLegendCenter = llIncludeOneHorizontalBarIncludePieLegendCenter;
    this.llIncludeOneHorizontalBarIncludePieLegendLeft = llIncludeOneHorizontalBarIncludePieLegendLeft;
    this.llIncludeOneHorizontalBarIncludePieLegendRight = llIncludeOneHorizontalBarIncludePieLegendRight;
    this.llIncludeOneHorizontalBarLegendContainer = llIncludeOneHorizontalBarLegendContainer;
    this.pieChartParent = pieChartParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeOneHorizontalBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout_ attributes on the root, so the
    // returned root has no LayoutParams until a caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeOneHorizontalBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies LayoutParams and inflate returns
    // this layout's root rather than the parent. Attaching is done by hand below. A true flag with
    // a null parent throws on parent.addView.
    View root = inflater.inflate(R.layout.include_one_horizontal_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeOneHorizontalBarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Labelled block: each break skips the return and lands on the error path with id still
    // holding the lookup that failed. Lookups run in alphabetical order of id name, bottomStub
    // first and pieChartParent last.
    missingId: {
      id = R.id.bottomStub;
      View bottomStub = ViewBindings.findChildViewById(rootView, id);
      if (bottomStub == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.ll_include_one_horizontal_bar_include_pie_legend_center;
      View llIncludeOneHorizontalBarIncludePieLegendCenter = ViewBindings.findChildViewById(rootView, id);
      if (llIncludeOneHorizontalBarIncludePieLegendCenter == null) {
        break missingId;
      }
      // If a view inside this legend is missing, the nested bind throws with the legend's own id,
      // e.g. txt_include_pie_legend_label, before the left and right legends are looked up.
      IncludePieLegendBinding binding_llIncludeOneHorizontalBarIncludePieLegendCenter = IncludePieLegendBinding.bind(llIncludeOneHorizontalBarIncludePieLegendCenter);

      id = R.id.ll_include_one_horizontal_bar_include_pie_legend_left;
      View llIncludeOneHorizontalBarIncludePieLegendLeft = ViewBindings.findChildViewById(rootView, id);
      if (llIncludeOneHorizontalBarIncludePieLegendLeft == null) {
        break missingId;
      }
      IncludePieLegendBinding binding_llIncludeOneHorizontalBarIncludePieLegendLeft = IncludePieLegendBinding.bind(llIncludeOneHorizontalBarIncludePieLegendLeft);

      id = R.id.ll_include_one_horizontal_bar_include_pie_legend_right;
      View llIncludeOneHorizontalBarIncludePieLegendRight = ViewBindings.findChildViewById(rootView, id);
      if (llIncludeOneHorizontalBarIncludePieLegendRight == null) {
        break missingId;
      }
      IncludePieLegendBinding binding_llIncludeOneHorizontalBarIncludePieLegendRight = IncludePieLegendBinding.bind(llIncludeOneHorizontalBarIncludePieLegendRight);

      id = R.id.ll_include_one_horizontal_bar_legend_container;
      LinearLayout llIncludeOneHorizontalBarLegendContainer = ViewBindings.findChildViewById(rootView, id);
      if (llIncludeOneHorizontalBarLegendContainer == null) {
        break missingId;
      }

      id = R.id.pieChartParent;
      RelativeLayout pieChartParent = ViewBindings.findChildViewById(rootView, id);
      if (pieChartParent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even when all
      // children were found.
      return new IncludeOneHorizontalBarBinding((RelativeLayout) rootView, bottomStub, headerTitle,
          binding_llIncludeOneHorizontalBarIncludePieLegendCenter, binding_llIncludeOneHorizontalBarIncludePieLegendLeft, binding_llIncludeOneHorizontalBarIncludePieLegendRight, llIncludeOneHorizontalBarLegendContainer,
          pieChartParent);
    }
    // getResourceName gives the full package:id/name form. For instance, if bottomStub is found
    // but headerTitle is not, id still holds R.id.headerTitle and the message ends in
    // ":id/headerTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
