/*
 * Inflates a list-item layout whose root is itself a TextView and wraps it, so getRoot() and
 * tvSimpleTextListItem return the same view object. inflate builds the view detached, adds it to
 * the parent only when asked, and then hands it to bind for the cast.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutSimpleTextListItemBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView tvSimpleTextListItem;

  private LayoutSimpleTextListItemBinding(TextView rootView, TextView tvSimpleTextListItem) {
    this.rootView = rootView;
    this.tvSimpleTextListItem = tvSimpleTextListItem;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static LayoutSimpleTextListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutSimpleTextListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent; attachment is
    // done separately below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_simple_text_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutSimpleTextListItemBinding bind(View rootView) {
    // There is no id lookup here to catch a null root, and casting null would not fail, so this
    // check stops a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView tvSimpleTextListItem = (TextView) rootView;

    return new LayoutSimpleTextListItemBinding((TextView) rootView, tvSimpleTextListItem);
  }
}
