/*
 * Binds the activity_comment layout into one object exposing 27 public fields, 26 views and one
 * nested binding, plus the ConstraintLayout root. bind looks up each required view under the root
 * by id in a fixed order, binds the included menstrual period layout through its own binding
 * class, and reuses the root as rlCommentParent. The first view not found ends the search with a
 * NullPointerException naming its resource. inflate only creates the view tree and delegates to
 * bind, so both paths apply the same checks.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.DetectableKeyboardEventLayout;

public final class ActivityCommentBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object is also exposed as rlCommentParent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView commentCancelBtn;

  @NonNull
  public final ImageView commentClearBtn;

  @NonNull
  public final LinearLayout commentFaceIconLayout;

  @NonNull
  public final FrameLayout commentPainParent;

  @NonNull
  public final LinearLayout commentSubLayout;

  @NonNull
  public final ImageView commentSubmitAccountBtn;

  @NonNull
  public final ImageView commentSubmitBtn;

  @NonNull
  public final FrameLayout commentWidgetBar;

  @NonNull
  public final TextView editTextCommentDisplay;

  @NonNull
  public final EditText etCommentReal;

  @NonNull
  public final ImageView face1;

  @NonNull
  public final ImageView face2;

  @NonNull
  public final ImageView face3;

  @NonNull
  public final ImageView face4;

  @NonNull
  public final FrameLayout flCommentHeader;

  /**
   * Nested binding, so the included layout's own views are reached through it; it is built by that
   * binding's bind, which applies its own checks.
   */
  @NonNull
  public final LayoutCommentMenstrualPeriodBinding includeMenstrualParent;

  @NonNull
  public final ImageView ivCommentSubmitAccountIcon;

  @NonNull
  public final LinearLayout llCommentParent;

  @NonNull
  public final LinearLayout llCommentReal;

  /**
   * A custom layout class; bind assigns the found view to this type, so the view with
   * now_editing_layout must be of that class.
   */
  @NonNull
  public final DetectableKeyboardEventLayout nowEditingLayout;

  @NonNull
  public final ConstraintLayout rlCommentFooter;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout rlCommentParent;

  @NonNull
  public final ScrollView svCommentScrollView;

  @NonNull
  public final TextView textViewCommentCount;

  @NonNull
  public final TextView textViewCommentEditCount;

  @NonNull
  public final TextView todayText;

  @NonNull
  public final TextView tvEditConfirm;

  /**
   * Private, so instances come only from bind, which passes in only views it has found; every
   * field is therefore non-null.
   */
  private ActivityCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView commentCancelBtn, @NonNull ImageView commentClearBtn,
      @NonNull LinearLayout commentFaceIconLayout, @NonNull FrameLayout commentPainParent,
      @NonNull LinearLayout commentSubLayout, @NonNull ImageView commentSubmitAccountBtn,
      @NonNull ImageView commentSubmitBtn, @NonNull FrameLayout commentWidgetBar,
      @NonNull TextView editTextCommentDisplay, @NonNull EditText etCommentReal,
      @NonNull ImageView face1, @NonNull ImageView face2, @NonNull ImageView face3,
      @NonNull ImageView face4, @NonNull FrameLayout flCommentHeader,
      @NonNull LayoutCommentMenstrualPeriodBinding includeMenstrualParent,
      @NonNull ImageView ivCommentSubmitAccountIcon, @NonNull LinearLayout llCommentParent,
      @NonNull LinearLayout llCommentReal, @NonNull DetectableKeyboardEventLayout nowEditingLayout,
      @NonNull ConstraintLayout rlCommentFooter, @NonNull ConstraintLayout rlCommentParent,
      @NonNull ScrollView svCommentScrollView, @NonNull TextView textViewCommentCount,
      @NonNull TextView textViewCommentEditCount, @NonNull TextView todayText,
      @NonNull TextView tvEditConfirm) {
    this.rootView = rootView;
    this.commentCancelBtn = commentCancelBtn;
    this.commentClearBtn = commentClearBtn;
    this.commentFaceIconLayout = commentFaceIconLayout;
    this.commentPainParent = commentPainParent;
    this.commentSubLayout = commentSubLayout;
    this.commentSubmitAccountBtn = commentSubmitAccountBtn;
    this.commentSubmitBtn = commentSubmitBtn;
    this.commentWidgetBar = commentWidgetBar;
    this.editTextCommentDisplay = editTextCommentDisplay;
    this.etCommentReal = etCommentReal;
    this.face1 = face1;
    this.face2 = face2;
    this.face3 = face3;
    this.face4 = face4;
    this.flCommentHeader = flCommentHeader;
    this.includeMenstrualParent = includeMenstrualParent;
    this.ivCommentSubmitAccountIcon = ivCommentSubmitAccountIcon;
    this.llCommentParent = llCommentParent;
    this.llCommentReal = llCommentReal;
    this.nowEditingLayout = nowEditingLayout;
    this.rlCommentFooter = rlCommentFooter;
    this.rlCommentParent = rlCommentParent;
    this.svCommentScrollView = svCommentScrollView;
    this.textViewCommentCount = textViewCommentCount;
    this.textViewCommentEditCount = textViewCommentEditCount;
    this.todayText = todayText;
    this.tvEditConfirm = tvEditConfirm;
  }

  /**
   * Satisfies ViewBinding; the result is the view inflate created or the view that was passed to
   * bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters from the XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so the root view is returned either way;
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_comment, parent, false);
    if (attachToParent) {
      // Added before bind runs, so a missing view throws after the root has already joined parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still names the view that was not
    // found.
    int id;
    // Each lookup either stores a found view or breaks out of this labelled block; only full
    // success reaches the return inside it.
    missingId: {
      id = R.id.comment_cancel_btn;
      // findChildViewById is generic, so a view found under the id but of another type throws
      // ClassCastException here instead of the missing-view exception.
      ImageView commentCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentCancelBtn == null) {
        break missingId;
      }

      id = R.id.comment_clear_btn;
      ImageView commentClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentClearBtn == null) {
        break missingId;
      }

      id = R.id.comment_face_icon_layout;
      LinearLayout commentFaceIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentFaceIconLayout == null) {
        break missingId;
      }

      id = R.id.comment_pain_parent;
      FrameLayout commentPainParent = ViewBindings.findChildViewById(rootView, id);
      if (commentPainParent == null) {
        break missingId;
      }

      id = R.id.comment_sub_layout;
      LinearLayout commentSubLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentSubLayout == null) {
        break missingId;
      }

      id = R.id.comment_submit_account_btn;
      ImageView commentSubmitAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentSubmitAccountBtn == null) {
        break missingId;
      }

      id = R.id.comment_submit_btn;
      ImageView commentSubmitBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentSubmitBtn == null) {
        break missingId;
      }

      id = R.id.comment_widget_bar;
      FrameLayout commentWidgetBar = ViewBindings.findChildViewById(rootView, id);
      if (commentWidgetBar == null) {
        break missingId;
      }

      id = R.id.editText_comment_display;
      TextView editTextCommentDisplay = ViewBindings.findChildViewById(rootView, id);
      if (editTextCommentDisplay == null) {
        break missingId;
      }

      id = R.id.et_comment_real;
      EditText etCommentReal = ViewBindings.findChildViewById(rootView, id);
      if (etCommentReal == null) {
        break missingId;
      }

      id = R.id.face1;
      // face1 to face4 are four separate required views; a missing one stops the search at that
      // one, and the later faces are not checked.
      ImageView face1 = ViewBindings.findChildViewById(rootView, id);
      if (face1 == null) {
        break missingId;
      }

      id = R.id.face2;
      ImageView face2 = ViewBindings.findChildViewById(rootView, id);
      if (face2 == null) {
        break missingId;
      }

      id = R.id.face3;
      ImageView face3 = ViewBindings.findChildViewById(rootView, id);
      if (face3 == null) {
        break missingId;
      }

      id = R.id.face4;
      ImageView face4 = ViewBindings.findChildViewById(rootView, id);
      if (face4 == null) {
        break missingId;
      }

      id = R.id.fl_comment_header;
      FrameLayout flCommentHeader = ViewBindings.findChildViewById(rootView, id);
      if (flCommentHeader == null) {
        break missingId;
      }

      // Example: if the include is absent, id stays R.id.include_menstrual_parent and the
      // exception names that resource.
      id = R.id.include_menstrual_parent;
      View includeMenstrualParent = ViewBindings.findChildViewById(rootView, id);
      if (includeMenstrualParent == null) {
        break missingId;
      }
      // Binds the included subtree with its own binding class; if one of its required views is
      // missing, that bind throws before the remaining lookups here run.
      LayoutCommentMenstrualPeriodBinding binding_includeMenstrualParent = LayoutCommentMenstrualPeriodBinding.bind(includeMenstrualParent);

      id = R.id.iv_comment_submit_account_icon;
      ImageView ivCommentSubmitAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentSubmitAccountIcon == null) {
        break missingId;
      }

      id = R.id.ll_comment_parent;
      LinearLayout llCommentParent = ViewBindings.findChildViewById(rootView, id);
      if (llCommentParent == null) {
        break missingId;
      }

      id = R.id.ll_comment_real;
      LinearLayout llCommentReal = ViewBindings.findChildViewById(rootView, id);
      if (llCommentReal == null) {
        break missingId;
      }

      id = R.id.now_editing_layout;
      DetectableKeyboardEventLayout nowEditingLayout = ViewBindings.findChildViewById(rootView, id);
      if (nowEditingLayout == null) {
        break missingId;
      }

      id = R.id.rl_comment_footer;
      ConstraintLayout rlCommentFooter = ViewBindings.findChildViewById(rootView, id);
      if (rlCommentFooter == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own view is taken by cast.
      // id is not reassigned, so a later miss reports the later id.
      ConstraintLayout rlCommentParent = (ConstraintLayout) rootView;

      id = R.id.sv_comment_scroll_view;
      ScrollView svCommentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (svCommentScrollView == null) {
        break missingId;
      }

      id = R.id.textView_comment_count;
      TextView textViewCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewCommentCount == null) {
        break missingId;
      }

      id = R.id.textView_comment_edit_count;
      TextView textViewCommentEditCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewCommentEditCount == null) {
        break missingId;
      }

      id = R.id.today_text;
      TextView todayText = ViewBindings.findChildViewById(rootView, id);
      if (todayText == null) {
        break missingId;
      }

      // Last lookup; the order of these checks decides which id is reported when several views are
      // missing.
      id = R.id.tv_edit_confirm;
      TextView tvEditConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvEditConfirm == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is passed twice, once as the root and
      // once as rlCommentParent.
      return new ActivityCommentBinding((ConstraintLayout) rootView, commentCancelBtn,
          commentClearBtn, commentFaceIconLayout, commentPainParent, commentSubLayout,
          commentSubmitAccountBtn, commentSubmitBtn, commentWidgetBar, editTextCommentDisplay,
          etCommentReal, face1, face2, face3, face4, flCommentHeader,
          binding_includeMenstrualParent, ivCommentSubmitAccountIcon, llCommentParent, llCommentReal,
          nowEditingLayout, rlCommentFooter, rlCommentParent, svCommentScrollView,
          textViewCommentCount, textViewCommentEditCount, todayText, tvEditConfirm);
    }
    // getResourceName gives the full package:type/entry name, for example one ending in
    // id/tv_edit_confirm when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
