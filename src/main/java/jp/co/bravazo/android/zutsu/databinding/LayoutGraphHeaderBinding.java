/*
 * Gives typed, non-null access to the views of the graph header layout, which has a RelativeLayout
 * root, and exposes its nested unit section as a binding object of its own. Both inflate overloads
 * end in bind, and bind can also take a tree that already exists. bind resolves every child before
 * the private constructor runs, so a built instance never holds a null view. A missing view stops
 * construction with an exception that names that view's resource.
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
import jp.co.bravazo.android.zutsu.views.GraphHeaderTextView;

public final class LayoutGraphHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView leftMark;

  /**
   * Holds a binding rather than a raw view: bind finds the unit's root by ID and hands it to
   * LayoutGraphHeaderUnitBinding.bind.
   */
  @NonNull
  public final LayoutGraphHeaderUnitBinding llGraphHeaderUnit;

  @NonNull
  public final TextView rightMark;

  @NonNull
  public final TextView tvGraphHeaderDayAndMonth;

  @NonNull
  public final GraphHeaderTextView tvGraphHeaderDelta;

  @NonNull
  public final GraphHeaderTextView tvGraphHeaderPress;

  @NonNull
  public final GraphHeaderTextView tvGraphHeaderTemp;

  @NonNull
  public final TextView tvGraphHeaderTime;

  @NonNull
  public final TextView tvGraphHeaderYear;

  private LayoutGraphHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView leftMark,
      @NonNull LayoutGraphHeaderUnitBinding llGraphHeaderUnit, @NonNull TextView rightMark,
      @NonNull TextView tvGraphHeaderDayAndMonth,
      @NonNull GraphHeaderTextView tvGraphHeaderDelta,
      @NonNull GraphHeaderTextView tvGraphHeaderPress,
      @NonNull GraphHeaderTextView tvGraphHeaderTemp, @NonNull TextView tvGraphHeaderTime,
      @NonNull TextView tvGraphHeaderYear) {
    this.rootView = rootView;
    this.leftMark = leftMark;
    this.llGraphHeaderUnit = llGraphHeaderUnit;
    this.rightMark = rightMark;
    this.tvGraphHeaderDayAndMonth = tvGraphHeaderDayAndMonth;
    this.tvGraphHeaderDelta = tvGraphHeaderDelta;
    this.tvGraphHeaderPress = tvGraphHeaderPress;
    this.tvGraphHeaderTemp = tvGraphHeaderTemp;
    this.tvGraphHeaderTime = tvGraphHeaderTime;
    this.tvGraphHeaderYear = tvGraphHeaderYear;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static LayoutGraphHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGraphHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params. Attaching stays false
    // because an attaching inflate returns the parent instead of the new root, and bind needs the
    // new root. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_graph_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and the first miss wins. If left_mark is present but
   * ll_graph_header_unit is absent, the message names ll_graph_header_unit and no later ID is
   * checked. A root that is not a RelativeLayout fails the cast with ClassCastException.
   */
  @NonNull
  public static LayoutGraphHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break skips the return and reaches the error path with id still set to the ID that failed.
    missingId: {
      id = R.id.left_mark;
      TextView leftMark = ViewBindings.findChildViewById(rootView, id);
      if (leftMark == null) {
        break missingId;
      }

      id = R.id.ll_graph_header_unit;
      View llGraphHeaderUnit = ViewBindings.findChildViewById(rootView, id);
      if (llGraphHeaderUnit == null) {
        break missingId;
      }
      // The unit is bound before right_mark and the later lookups. A view missing inside the unit
      // therefore throws from the unit's own bind and names that inner ID.
      LayoutGraphHeaderUnitBinding binding_ll_graph_header_unit = LayoutGraphHeaderUnitBinding.bind(llGraphHeaderUnit);

      id = R.id.right_mark;
      TextView rightMark = ViewBindings.findChildViewById(rootView, id);
      if (rightMark == null) {
        break missingId;
      }

      id = R.id.tv_graph_header_day_and_month;
      TextView tvGraphHeaderDayAndMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvGraphHeaderDayAndMonth == null) {
        break missingId;
      }

      id = R.id.tv_graph_header_delta;
      GraphHeaderTextView tvGraphHeaderDelta = ViewBindings.findChildViewById(rootView, id);
      if (tvGraphHeaderDelta == null) {
        break missingId;
      }

      id = R.id.tv_graph_header_press;
      GraphHeaderTextView tvGraphHeaderPress = ViewBindings.findChildViewById(rootView, id);
      if (tvGraphHeaderPress == null) {
        break missingId;
      }

      id = R.id.tv_graph_header_temp;
      GraphHeaderTextView tvGraphHeaderTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvGraphHeaderTemp == null) {
        break missingId;
      }

      id = R.id.tv_graph_header_time;
      TextView tvGraphHeaderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGraphHeaderTime == null) {
        break missingId;
      }

      id = R.id.tv_graph_header_year;
      TextView tvGraphHeaderYear = ViewBindings.findChildViewById(rootView, id);
      if (tvGraphHeaderYear == null) {
        break missingId;
      }

      return new LayoutGraphHeaderBinding((RelativeLayout) rootView, leftMark,
          binding_ll_graph_header_unit, rightMark, tvGraphHeaderDayAndMonth, tvGraphHeaderDelta,
          tvGraphHeaderPress, tvGraphHeaderTemp, tvGraphHeaderTime, tvGraphHeaderYear);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
