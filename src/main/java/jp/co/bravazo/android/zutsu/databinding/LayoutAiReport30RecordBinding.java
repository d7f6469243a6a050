/*
 * Wraps layout_ai_report_30_record, a LinearLayout holding four ImageViews, one Material
 * ShapeableImageView, a plain background View and two TextViews. Both inflate overloads finish in
 * bind, which resolves the eight children in a fixed order. It either builds the binding or throws
 * a NullPointerException naming the first id it could not find. All fields are final and public,
 * set once by the private constructor.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutAiReport30RecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iv30RecordShowAiReportResult;

  @NonNull
  public final ImageView ivAiReport30RecordMaro;

  /**
   * Typed as a plain View, so any view class with this id satisfies the lookup, even though the id
   * starts with iv.
   */
  @NonNull
  public final View ivAiReport30ResultConversationBackground;

  @NonNull
  public final ImageView ivAiReport30ResultHiroshi;

  /**
   * This must be a ShapeableImageView specifically; a plain ImageView with this id fails the typed
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final ShapeableImageView ivAiReport30ResultTitle;

  @NonNull
  public final TextView tvAiReport30RecordHiroshi;

  @NonNull
  public final TextView tvAiReport30RecordMaro;

  /**
   * Private; bind passes only views it has found, so no field is null.
   */
  private LayoutAiReport30RecordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iv30RecordShowAiReportResult,
      @NonNull ImageView ivAiReport30RecordMaro,
      @NonNull View ivAiReport30ResultConversationBackground,
      @NonNull ImageView ivAiReport30ResultHiroshi,
      @NonNull ShapeableImageView ivAiReport30ResultTitle,
      @NonNull TextView tvAiReport30RecordHiroshi, @NonNull TextView tvAiReport30RecordMaro) {
    this.rootView = rootView;
    this.iv30RecordShowAiReportResult = iv30RecordShowAiReportResult;
    this.ivAiReport30RecordMaro = ivAiReport30RecordMaro;
    this.ivAiReport30ResultConversationBackground = ivAiReport30ResultConversationBackground;
    this.ivAiReport30ResultHiroshi = ivAiReport30ResultHiroshi;
    this.ivAiReport30ResultTitle = ivAiReport30ResultTitle;
    this.tvAiReport30RecordHiroshi = tvAiReport30RecordHiroshi;
    this.tvAiReport30RecordMaro = tvAiReport30RecordMaro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiReport30RecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are ignored and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiReport30RecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns this layout's root for bind. A true flag with a null parent
    // throws on addView.
    View root = inflater.inflate(R.layout.layout_ai_report_30_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiReport30RecordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Checks run in this order: iv_30_record_show_ai_report_result first, then the iv_ai_report_30
    // ids, then the two tv ids. A break from any of them carries that id to the error path.
    missingId: {
      id = R.id.iv_30_record_show_ai_report_result;
      ImageView iv30RecordShowAiReportResult = ViewBindings.findChildViewById(rootView, id);
      if (iv30RecordShowAiReportResult == null) {
        break missingId;
      }

      id = R.id.iv_ai_report_30_record_maro;
      ImageView ivAiReport30RecordMaro = ViewBindings.findChildViewById(rootView, id);
      if (ivAiReport30RecordMaro == null) {
        break missingId;
      }

      id = R.id.iv_ai_report_30_result_conversation_background;
      View ivAiReport30ResultConversationBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivAiReport30ResultConversationBackground == null) {
        break missingId;
      }

      id = R.id.iv_ai_report_30_result_hiroshi;
      ImageView ivAiReport30ResultHiroshi = ViewBindings.findChildViewById(rootView, id);
      if (ivAiReport30ResultHiroshi == null) {
        break missingId;
      }

      id = R.id.iv_ai_report_30_result_title;
      // The typed assignment is where a wrong view class with this id surfaces, as
      // ClassCastException rather than the missing-id exception.
      ShapeableImageView ivAiReport30ResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivAiReport30ResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_ai_report_30_record_hiroshi;
      TextView tvAiReport30RecordHiroshi = ViewBindings.findChildViewById(rootView, id);
      if (tvAiReport30RecordHiroshi == null) {
        break missingId;
      }

      id = R.id.tv_ai_report_30_record_maro;
      TextView tvAiReport30RecordMaro = ViewBindings.findChildViewById(rootView, id);
      if (tvAiReport30RecordMaro == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if bind was given the root of
      // another layout type.
      return new LayoutAiReport30RecordBinding((LinearLayout) rootView,
          iv30RecordShowAiReportResult, ivAiReport30RecordMaro,
          ivAiReport30ResultConversationBackground, ivAiReport30ResultHiroshi,
          ivAiReport30ResultTitle, tvAiReport30RecordHiroshi, tvAiReport30RecordMaro);
    }
    // Example: if the two iv_ai_report_30_record and show-result lookups pass but the background
    // view is absent, the message ends in ":id/iv_ai_report_30_result_conversation_background".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
