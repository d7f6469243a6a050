/*
 * Binds the layout_recycler_view_item layout, whose RelativeLayout root holds thirteen required
 * children: four FrameLayouts, seven LinearLayouts, a TextView and an ImageView. These are exposed
 * as typed public fields. The inflate methods create the view tree and pass its root to bind, and
 * bind can also take a root inflated elsewhere. bind checks the thirteen IDs one after another, so
 * the order of its lookups decides which ID is reported when several are absent. It returns a
 * binding only when none is missing.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

/**
 * Each instance is tied to one root and its children through final fields, so a different root
 * needs a fresh bind call.
 */
public final class LayoutRecyclerViewItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout commentIconArea;

  @NonNull
  public final TextView dayRulerLabelText;

  @NonNull
  public final FrameLayout dayRulerPastBg;

  @NonNull
  public final FrameLayout dayTimeRulerLabelParent;

  @NonNull
  public final FrameLayout graphRuler;

  @NonNull
  public final ImageView icTodayLine;

  @NonNull
  public final LinearLayout mainGraphParentLayout;

  @NonNull
  public final LinearLayout pressGraphParent;

  @NonNull
  public final LinearLayout recyclerviewParentLayout;

  @NonNull
  public final LinearLayout weatherIconLabel;

  @NonNull
  public final LinearLayout weatherTempLabel;

  @NonNull
  public final LinearLayout weatherWarningIconLabel;

  @NonNull
  public final LinearLayout weatherWarningLabel;

  private LayoutRecyclerViewItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout commentIconArea, @NonNull TextView dayRulerLabelText,
      @NonNull FrameLayout dayRulerPastBg, @NonNull FrameLayout dayTimeRulerLabelParent,
      @NonNull FrameLayout graphRuler, @NonNull ImageView icTodayLine,
      @NonNull LinearLayout mainGraphParentLayout, @NonNull LinearLayout pressGraphParent,
      @NonNull LinearLayout recyclerviewParentLayout, @NonNull LinearLayout weatherIconLabel,
      @NonNull LinearLayout weatherTempLabel, @NonNull LinearLayout weatherWarningIconLabel,
      @NonNull LinearLayout weatherWarningLabel) {
    this.rootView = rootView;
    this.commentIconArea = commentIconArea;
    this.dayRulerLabelText = dayRulerLabelText;
    this.dayRulerPastBg = dayRulerPastBg;
    this.dayTimeRulerLabelParent = dayTimeRulerLabelParent;
    this.graphRuler = graphRuler;
    this.icTodayLine = icTodayLine;
    this.mainGraphParentLayout = mainGraphParentLayout;
    this.pressGraphParent = pressGraphParent;
    this.recyclerviewParentLayout = recyclerviewParentLayout;
    this.weatherIconLabel = weatherIconLabel;
    this.weatherTempLabel = weatherTempLabel;
    this.weatherWarningIconLabel = weatherWarningIconLabel;
    this.weatherWarningLabel = weatherWarningLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Covariant return: callers get the RelativeLayout type without casting, because bind already
    // performed the cast.
    return rootView;
  }

  @NonNull
  public static LayoutRecyclerViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root carries no layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecyclerViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root that bind expects; a
    // supplied parent is used only to build the root's layout params.
    View root = inflater.inflate(R.layout.layout_recycler_view_item, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent would make this addView call throw, so callers
      // must pair true with a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecyclerViewItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks out of this block, skipping the return and falling
    // through to the exception.
    missingId: {
      // Lookups run in field order, and the first null stops the block, so later IDs are never
      // searched once one is missing.
      id = R.id.comment_icon_area;
      // findChildViewById returns null rather than throwing when no view below rootView carries
      // the ID; the null check right after it handles that case.
      FrameLayout commentIconArea = ViewBindings.findChildViewById(rootView, id);
      if (commentIconArea == null) {
        break missingId;
      }

      id = R.id.day_ruler_label_text;
      TextView dayRulerLabelText = ViewBindings.findChildViewById(rootView, id);
      if (dayRulerLabelText == null) {
        break missingId;
      }

      id = R.id.day_ruler_past_bg;
      FrameLayout dayRulerPastBg = ViewBindings.findChildViewById(rootView, id);
      if (dayRulerPastBg == null) {
        break missingId;
      }

      id = R.id.day_time_ruler_label_parent;
      FrameLayout dayTimeRulerLabelParent = ViewBindings.findChildViewById(rootView, id);
      if (dayTimeRulerLabelParent == null) {
        break missingId;
      }

      id = R.id.graph_ruler;
      FrameLayout graphRuler = ViewBindings.findChildViewById(rootView, id);
      if (graphRuler == null) {
        break missingId;
      }

      id = R.id.ic_today_line;
      ImageView icTodayLine = ViewBindings.findChildViewById(rootView, id);
      if (icTodayLine == null) {
        break missingId;
      }

      id = R.id.main_graph_parent_layout;
      LinearLayout mainGraphParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainGraphParentLayout == null) {
        break missingId;
      }

      id = R.id.press_graph_parent;
      LinearLayout pressGraphParent = ViewBindings.findChildViewById(rootView, id);
      if (pressGraphParent == null) {
        break missingId;
      }

      id = R.id.recyclerview_parent_layout;
      LinearLayout recyclerviewParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewParentLayout == null) {
        break missingId;
      }

      id = R.id.weather_icon_label;
      LinearLayout weatherIconLabel = ViewBindings.findChildViewById(rootView, id);
      if (weatherIconLabel == null) {
        break missingId;
      }

      id = R.id.weather_temp_label;
      LinearLayout weatherTempLabel = ViewBindings.findChildViewById(rootView, id);
      if (weatherTempLabel == null) {
        break missingId;
      }

      id = R.id.weather_warning_icon_label;
      LinearLayout weatherWarningIconLabel = ViewBindings.findChildViewById(rootView, id);
      if (weatherWarningIconLabel == null) {
        break missingId;
      }

      id = R.id.weather_warning_label;
      LinearLayout weatherWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (weatherWarningLabel == null) {
        break missingId;
      }

      // Every one of the thirteen views is known to exist here. The unchecked cast is the one
      // remaining way to fail, with ClassCastException for a root that is not a RelativeLayout.
      return new LayoutRecyclerViewItemBinding((RelativeLayout) rootView, commentIconArea,
          dayRulerLabelText, dayRulerPastBg, dayTimeRulerLabelParent, graphRuler, icTodayLine,
          mainGraphParentLayout, pressGraphParent, recyclerviewParentLayout, weatherIconLabel,
          weatherTempLabel, weatherWarningIconLabel, weatherWarningLabel);
    }
    // Example: if the first six lookups succeed and main_graph_parent_layout is missing, id is
    // that ID when the break lands here. The message then ends with its full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
