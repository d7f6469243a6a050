/*
 * Wraps include_report_title, a RelativeLayout root with a bottom stub and two TextViews for a
 * header title and a detail text. Callers get it through inflate or bind. bind either finds all
 * three children or throws a NullPointerException naming the first absent id, checking in the
 * order bottomStub, detailForText, headerTitle.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class IncludeReportTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomStub;

  @NonNull
  public final TextView detailForText;

  @NonNull
  public final TextView headerTitle;

  private IncludeReportTitleBinding(@NonNull RelativeLayout rootView, @NonNull View bottomStub,
      @NonNull TextView detailForText, @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.bottomStub = bottomStub;
    this.detailForText = detailForText;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeReportTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeReportTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built without attaching so that bind receives this layout's root rather than the
    // parent; the flag then decides whether it is added.
    View root = inflater.inflate(R.layout.include_report_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeReportTitleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.bottomStub;
      View bottomStub = ViewBindings.findChildViewById(rootView, id);
      if (bottomStub == null) {
        break missingId;
      }

      id = R.id.detailForText;
      TextView detailForText = ViewBindings.findChildViewById(rootView, id);
      if (detailForText == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      // headerTitle is checked last, so a layout missing both detailForText and headerTitle
      // reports only detailForText.
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      return new IncludeReportTitleBinding((RelativeLayout) rootView, bottomStub, detailForText,
          headerTitle);
    }
    // Reached only through a break. The resource name is looked up from the root's Resources for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
