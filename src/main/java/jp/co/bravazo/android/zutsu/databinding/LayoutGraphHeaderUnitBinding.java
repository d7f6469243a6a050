/*
 * Binds the header unit layout, which has a ConstraintLayout root, to typed fields for its eight
 * labelled children. Most of them are FixedSizeTextView; textView and textView4 are plain
 * TextView. The header binding calls bind on this layout when it is included. Callers can also
 * inflate it directly through either inflate overload, which ends in the same bind. Every field is
 * resolved before construction, and the first missing ID aborts with an exception.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.views.FixedSizeTextView;

/**
 * Every field is final and set once in the constructor, so the binding stays tied to the view tree
 * it was built from.
 */
public final class LayoutGraphHeaderUnitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FixedSizeTextView barometricPressure1;

  @NonNull
  public final FixedSizeTextView barometricPressure2;

  @NonNull
  public final FixedSizeTextView temperature1;

  @NonNull
  public final FixedSizeTextView temperature2;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final FixedSizeTextView timeText1;

  @NonNull
  public final FixedSizeTextView timeText2;

  private LayoutGraphHeaderUnitBinding(@NonNull ConstraintLayout rootView,
      @NonNull FixedSizeTextView barometricPressure1,
      @NonNull FixedSizeTextView barometricPressure2, @NonNull FixedSizeTextView temperature1,
      @NonNull FixedSizeTextView temperature2, @NonNull TextView textView,
      @NonNull TextView textView4, @NonNull FixedSizeTextView timeText1,
      @NonNull FixedSizeTextView timeText2) {
    this.rootView = rootView;
    this.barometricPressure1 = barometricPressure1;
    this.barometricPressure2 = barometricPressure2;
    this.temperature1 = temperature1;
    this.temperature2 = temperature2;
    this.textView = textView;
    this.textView4 = textView4;
    this.timeText1 = timeText1;
    this.timeText2 = timeText2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached root with no parent layout params.
   */
  @NonNull
  public static LayoutGraphHeaderUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGraphHeaderUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the unit root itself, then adds it by hand
    // when asked. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_graph_header_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each found view is assigned to its declared type. If a view with a matching ID has another
   * class, the assignment fails with ClassCastException rather than a null-check break.
   */
  @NonNull
  public static LayoutGraphHeaderUnitBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // On a break, id keeps the last ID tried. With barometricPressure1 and barometricPressure2
    // found but temperature1 missing, the error names temperature1.
    missingId: {
      id = R.id.barometricPressure1;
      FixedSizeTextView barometricPressure1 = ViewBindings.findChildViewById(rootView, id);
      if (barometricPressure1 == null) {
        break missingId;
      }

      id = R.id.barometricPressure2;
      FixedSizeTextView barometricPressure2 = ViewBindings.findChildViewById(rootView, id);
      if (barometricPressure2 == null) {
        break missingId;
      }

      id = R.id.temperature1;
      FixedSizeTextView temperature1 = ViewBindings.findChildViewById(rootView, id);
      if (temperature1 == null) {
        break missingId;
      }

      id = R.id.temperature2;
      FixedSizeTextView temperature2 = ViewBindings.findChildViewById(rootView, id);
      if (temperature2 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.timeText1;
      FixedSizeTextView timeText1 = ViewBindings.findChildViewById(rootView, id);
      if (timeText1 == null) {
        break missingId;
      }

      id = R.id.timeText2;
      FixedSizeTextView timeText2 = ViewBindings.findChildViewById(rootView, id);
      if (timeText2 == null) {
        break missingId;
      }

      // This point is reached only after all eight lookups succeed. The cast requires the root to
      // be a ConstraintLayout.
      return new LayoutGraphHeaderUnitBinding((ConstraintLayout) rootView, barometricPressure1,
          barometricPressure2, temperature1, temperature2, textView, textView4, timeText1,
          timeText2);
    }
    // Builds the readable name of the failed ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
