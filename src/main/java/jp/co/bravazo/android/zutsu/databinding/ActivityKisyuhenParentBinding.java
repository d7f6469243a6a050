/*
 * Binds the kisyuhen parent layout: a RelativeLayout root holding a header Toolbar and a
 * FrameLayout content area. inflate creates the layout detached, adds it to the parent only when
 * requested, and calls bind. bind looks up the toolbar, then the content area, by id and throws
 * naming the first one missing.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityKisyuhenParentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final FrameLayout kisyuhenContentsArea;

  private ActivityKisyuhenParentBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar headerToolbar, @NonNull FrameLayout kisyuhenContentsArea) {
    this.rootView = rootView;
    this.headerToolbar = headerToolbar;
    this.kisyuhenContentsArea = kisyuhenContentsArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKisyuhenParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKisyuhenParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_kisyuhen_parent, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKisyuhenParentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path, with id already set
    // to that view's id.
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.kisyuhen_contents_area;
      FrameLayout kisyuhenContentsArea = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenContentsArea == null) {
        break missingId;
      }

      // The root is cast unchecked to RelativeLayout; any other root type throws here.
      return new ActivityKisyuhenParentBinding((RelativeLayout) rootView, headerToolbar,
          kisyuhenContentsArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
