/*
 * Inflates a welcome-record layout and binds its close icon and start-record icon by id, with the
 * LinearLayout root exposed both through getRoot() and noticeLayout. inflate inflates detached,
 * adds the view to the parent on request, and then calls bind. bind looks up the two icons in
 * order, throwing a NullPointerException that names the first one missing.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutWelcomeRecordBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivWelcomeClose;

  public final ImageView ivWelcomeStartRecord;

  public final LinearLayout noticeLayout;

  private LayoutWelcomeRecordBinding(LinearLayout rootView, ImageView ivWelcomeClose,
      ImageView ivWelcomeStartRecord, LinearLayout noticeLayout) {
    this.rootView = rootView;
    this.ivWelcomeClose = ivWelcomeClose;
    this.ivWelcomeStartRecord = ivWelcomeStartRecord;
    this.noticeLayout = noticeLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutWelcomeRecordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutWelcomeRecordBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the root itself; a true attachToParent needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.layout_welcome_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutWelcomeRecordBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id holds the id being searched, so the break exits with the id that was not found; the
    // return inside the block skips the throw on success.
    missingId: {
      id = R.id.iv_welcome_close;
      ImageView ivWelcomeClose = ViewBindings.findChildViewById(rootView, id);
      if (ivWelcomeClose == null) {
        break missingId;
      }

      // If the close icon is present but this one is not, the message names
      // iv_welcome_start_record.
      id = R.id.iv_welcome_start_record;
      ImageView ivWelcomeStartRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivWelcomeStartRecord == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing icon is reported before any
      // ClassCastException from a root of the wrong type.
      LinearLayout noticeLayout = (LinearLayout) rootView;

      return new LayoutWelcomeRecordBinding((LinearLayout) rootView, ivWelcomeClose,
          ivWelcomeStartRecord, noticeLayout);
    }
    // Reached only through a break; getResourceName gives a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
