/*
 * Binds the passcode screen layout, whose root is a ConstraintLayout, to typed fields: an
 * EditText, a LinearLayout, four ImageViews and three TextViews. Both inflate overloads inflate
 * R.layout.fragment_passcode and pass the result to bind, which can also be called on a view
 * inflated elsewhere. bind fetches the nine children by ID in a fixed order. The first one that is
 * absent aborts the build with a NullPointerException naming its resource; otherwise all are
 * handed to the private constructor.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentPasscodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etPasscodeDummyArea;

  @NonNull
  public final LinearLayout flPasscodeMain;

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
   * Only bind calls this constructor, and only after every view has been found, so all nine fields
   * are non-null.
   */
  private FragmentPasscodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etPasscodeDummyArea, @NonNull LinearLayout flPasscodeMain,
      @NonNull ImageView ivPasscodeNo1, @NonNull ImageView ivPasscodeNo2,
      @NonNull ImageView ivPasscodeNo3, @NonNull ImageView ivPasscodeNo4,
      @NonNull TextView tvPasscodeError, @NonNull TextView tvPasscodeNotice,
      @NonNull TextView tvPasscodeTitle) {
    this.rootView = rootView;
    this.etPasscodeDummyArea = etPasscodeDummyArea;
    this.flPasscodeMain = flPasscodeMain;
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
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root has no layout parameters
    // from a container until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout root instead of
    // parent, which bind needs. A true attachToParent then requires a non-null parent, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasscodeBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup and survives the labeled block, so after a break it holds
    // the ID of the view that was not found.
    int id;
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

      // The four ImageViews are fetched from no1 to no4. If the third is missing, id holds
      // R.id.iv_passcode_no3 at the break, and that ID is reported even when no4 is missing too.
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

      // rootView is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentPasscodeBinding((ConstraintLayout) rootView, etPasscodeDummyArea,
          flPasscodeMain, ivPasscodeNo1, ivPasscodeNo2, ivPasscodeNo3, ivPasscodeNo4,
          tvPasscodeError, tvPasscodeNotice, tvPasscodeTitle);
    }
    // Reached only after a break. The numeric id is converted to its resource name so the
    // NullPointerException message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
