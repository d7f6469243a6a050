/*
 * Holds typed references to the views of the AI report layout, so callers can reach the
 * type-change notification icon, its row and both text views without looking each one up again.
 * The inflate overloads build R.layout.layout_ai_report and hand the root to bind. bind looks up
 * each child by id, stops at the first one that is absent and throws with that id's resource name.
 * When every child is found, it returns a holder whose fields are all non-null; getRoot returns
 * the ConstraintLayout root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutAiReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTypeChangeNotificationIcon;

  @NonNull
  public final LinearLayout llAiReportTypeChangeNotification;

  @NonNull
  public final TextView tvPainRecordCompletionMessage;

  @NonNull
  public final TextView tvTypeChangeNotification;

  private LayoutAiReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTypeChangeNotificationIcon,
      @NonNull LinearLayout llAiReportTypeChangeNotification,
      @NonNull TextView tvPainRecordCompletionMessage,
      @NonNull TextView tvTypeChangeNotification) {
    this.rootView = rootView;
    this.ivTypeChangeNotificationIcon = ivTypeChangeNotificationIcon;
    this.llAiReportTypeChangeNotification = llAiReportTypeChangeNotification;
    this.tvPainRecordCompletionMessage = tvPainRecordCompletionMessage;
    this.tvTypeChangeNotification = tvTypeChangeNotification;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; parent is passed only so it can build matching layout
    // params. Attaching happens in the next step instead, so attachToParent true needs a non-null
    // parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_ai_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_type_change_notification_icon;
      ImageView ivTypeChangeNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeChangeNotificationIcon == null) {
        break missingId;
      }

      id = R.id.ll_ai_report_type_change_notification;
      LinearLayout llAiReportTypeChangeNotification = ViewBindings.findChildViewById(rootView, id);
      if (llAiReportTypeChangeNotification == null) {
        break missingId;
      }

      id = R.id.tv_pain_record_completion_message;
      TextView tvPainRecordCompletionMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPainRecordCompletionMessage == null) {
        break missingId;
      }

      id = R.id.tv_type_change_notification;
      TextView tvTypeChangeNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeChangeNotification == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even after all four lookups have succeeded.
      return new LayoutAiReportBinding((ConstraintLayout) rootView, ivTypeChangeNotificationIcon,
          llAiReportTypeChangeNotification, tvPainRecordCompletionMessage, tvTypeChangeNotification
          );
    }
    // This line is reached only by a break, and id still holds the last id tried, which is the
    // first missing one. For example, if the icon exists but the row does not, the message names
    // the row's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
