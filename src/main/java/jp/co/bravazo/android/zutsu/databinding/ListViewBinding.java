/*
 * Inflates a layout whose root is a ListView and wraps it, so getRoot() and calendarListView are
 * the same view object. inflate builds the view detached, adds it to the parent on request, then
 * calls bind.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import jp.co.bravazo.android.zutsu.R;

public final class ListViewBinding implements ViewBinding {
  private final ListView rootView;

  public final ListView calendarListView;

  private ListViewBinding(ListView rootView, ListView calendarListView) {
    this.rootView = rootView;
    this.calendarListView = calendarListView;
  }

  @Override
  public ListView getRoot() {
    return rootView;
  }

  public static ListViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the ListView root; attaching it later needs a non-null parent.
    View root = inflater.inflate(R.layout.list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListViewBinding bind(View rootView) {
    // A null root would pass the cast silently, so this check stops a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ListView throws ClassCastException here.
    ListView calendarListView = (ListView) rootView;

    return new ListViewBinding((ListView) rootView, calendarListView);
  }
}
