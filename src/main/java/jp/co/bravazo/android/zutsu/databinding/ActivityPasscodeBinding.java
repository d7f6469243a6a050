/*
 * Gives typed access to the passcode screen's views: a dummy EditText, the main LinearLayout, the
 * toolbar, four ImageViews, and error, notice and title TextViews under a RelativeLayout root.
 * inflate creates the layout and delegates to bind. bind finds all ten children in a fixed order
 * and builds the binding only when every one exists. Otherwise it throws a NullPointerException
 * naming the first id it could not find. All fields are final and set once by the private
 * constructor.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityPasscodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etPasscodeDummyArea;

  @NonNull
  public final LinearLayout flPasscodeMain;

  @NonNull
  public final Toolbar headerToolbar;

  /**
   * The four ImageViews are looked up and stored separately, numbered 1 to 4, with no collection
   * tying them together.
   */
  @NonNull
  public final ImageView ivPasscodeNo1;

  @NonNull
  public final ImageView ivPasscodeNo2;

  @NonNull
  public final ImageView ivPasscodeNo3;

  @NonNull
  public final ImageView ivPasscodeNo4;

  @NonNull
  public final TextView tvPasscodeError;

  @NonNull
  public final TextView tvPasscodeNotice;

  @NonNull
  public final TextView tvPasscodeTitle;

  /**
   * Private, so instances come only from bind, which guarantees every argument is non-null.
   */
  private ActivityPasscodeBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etPasscodeDummyArea, @NonNull LinearLayout flPasscodeMain,
      @NonNull Toolbar headerToolbar, @NonNull ImageView ivPasscodeNo1,
      @NonNull ImageView ivPasscodeNo2, @NonNull ImageView ivPasscodeNo3,
      @NonNull ImageView ivPasscodeNo4, @NonNull TextView tvPasscodeError,
      @NonNull TextView tvPasscodeNotice, @NonNull TextView tvPasscodeTitle) {
    this.rootView = rootView;
    this.etPasscodeDummyArea = etPasscodeDummyArea;
    this.flPasscodeMain = flPasscodeMain;
    this.headerToolbar = headerToolbar;
    this.ivPasscodeNo1 = ivPasscodeNo1;
    this.ivPasscodeNo2 = ivPasscodeNo2;
    this.ivPasscodeNo3 = ivPasscodeNo3;
    this.ivPasscodeNo4 = ivPasscodeNo4;
    this.tvPasscodeError = tvPasscodeError;
    this.tvPasscodeNotice = tvPasscodeNotice;
    this.tvPasscodeTitle = tvPasscodeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root's layout params from the layout file are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind always receives the layout's own root, not the parent. Attaching
    // happens explicitly afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasscodeBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup reuses id, so after a break it identifies the view that was missing. Lookups
    // run from top to bottom, so if both fl_passcode_main and tv_passcode_title are absent, the
    // error names fl_passcode_main.
    missingId: {
      id = R.id.et_passcode_dummy_area;
      EditText etPasscodeDummyArea = ViewBindings.findChildViewById(rootView, id);
      if (etPasscodeDummyArea == null) {
        break missingId;
      }

      id = R.id.fl_passcode_main;
      LinearLayout flPasscodeMain = ViewBindings.findChildViewById(rootView, id);
      if (flPasscodeMain == null) {
        break missingId;
      }

      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      // The four digit images are checked in order 1 to 4, so a missing third image is reported
      // only if the first two were found.
      id = R.id.iv_passcode_no1;
      ImageView ivPasscodeNo1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPasscodeNo1 == null) {
        break missingId;
      }

      id = R.id.iv_passcode_no2;
      ImageView ivPasscodeNo2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPasscodeNo2 == null) {
        break missingId;
      }

      id = R.id.iv_passcode_no3;
      ImageView ivPasscodeNo3 = ViewBindings.findChildViewById(rootView, id);
      if (ivPasscodeNo3 == null) {
        break missingId;
      }

      id = R.id.iv_passcode_no4;
      ImageView ivPasscodeNo4 = ViewBindings.findChildViewById(rootView, id);
      if (ivPasscodeNo4 == null) {
        break missingId;
      }

      id = R.id.tv_passcode_error;
      TextView tvPasscodeError = ViewBindings.findChildViewById(rootView, id);
      if (tvPasscodeError == null) {
        break missingId;
      }

      id = R.id.tv_passcode_notice;
      TextView tvPasscodeNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvPasscodeNotice == null) {
        break missingId;
      }

      id = R.id.tv_passcode_title;
      TextView tvPasscodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPasscodeTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; a different root throws
      // ClassCastException instead of the missing-view error.
      return new ActivityPasscodeBinding((RelativeLayout) rootView, etPasscodeDummyArea,
          flPasscodeMain, headerToolbar, ivPasscodeNo1, ivPasscodeNo2, ivPasscodeNo3, ivPasscodeNo4,
          tvPasscodeError, tvPasscodeNotice, tvPasscodeTitle);
    }
    // getResourceName converts the int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
