/*
 * Binds a layout whose only view is a TextView used as a side index entry, so no child lookups are
 * needed. bind just checks the root for null and casts it.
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

public final class LayoutSelectDrugSideIndexBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sideListItem;

  private LayoutSelectDrugSideIndexBinding(@NonNull TextView rootView,
      @NonNull TextView sideListItem) {
    this.rootView = rootView;
    this.sideListItem = sideListItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectDrugSideIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDrugSideIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params. addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_select_drug_side_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDrugSideIndexBinding bind(@NonNull View rootView) {
    // This explicit check takes the place of the id lookups in the other bindings. It gives a
    // NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here. rootView and sideListItem then
    // hold the same object.
    TextView sideListItem = (TextView) rootView;

    return new LayoutSelectDrugSideIndexBinding((TextView) rootView, sideListItem);
  }
}
