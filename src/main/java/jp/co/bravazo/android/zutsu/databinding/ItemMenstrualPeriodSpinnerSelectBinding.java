/*
 * Follows the same shape as the spinner item binding, but for
 * item_menstrual_period_spinner_select: the root TextView is the whole layout and the only view
 * held.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.bravazo.android.zutsu.R;

public final class ItemMenstrualPeriodSpinnerSelectBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemMenstrualPeriodSpinnerSelectBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenstrualPeriodSpinnerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenstrualPeriodSpinnerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation makes inflate return the TextView itself; attaching by hand needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_menstrual_period_spinner_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenstrualPeriodSpinnerSelectBinding bind(@NonNull View rootView) {
    // The only precondition checked, since there are no child ids to resolve.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of any other class fails this cast with ClassCastException.
    return new ItemMenstrualPeriodSpinnerSelectBinding((TextView) rootView);
  }
}
