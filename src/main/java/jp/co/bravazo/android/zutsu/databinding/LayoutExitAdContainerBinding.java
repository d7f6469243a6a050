/*
 * Binds the layout_exit_ad_container layout, whose FrameLayout root is also exposed as
 * exitAdContainerParent and holds the LinearLayout exitAdContainer. bind checks only that inner
 * container by ID and throws naming it if absent.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutExitAdContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout exitAdContainer;

  /**
   * Same view as rootView; bind takes it from the root, not from a lookup.
   */
  @NonNull
  public final FrameLayout exitAdContainerParent;

  private LayoutExitAdContainerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout exitAdContainer, @NonNull FrameLayout exitAdContainerParent) {
    this.rootView = rootView;
    this.exitAdContainer = exitAdContainer;
    this.exitAdContainerParent = exitAdContainerParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutExitAdContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutExitAdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation gives bind the FrameLayout root; attachToParent true then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_exit_ad_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutExitAdContainerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its resource ID.
    int id;
    missingId: {
      // The only lookup, so a failure always reports exit_ad_container.
      id = R.id.exit_ad_container;
      LinearLayout exitAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (exitAdContainer == null) {
        break missingId;
      }

      // Cast rather than looked up because findChildViewById never returns rootView itself; a
      // non-FrameLayout root fails here with ClassCastException.
      FrameLayout exitAdContainerParent = (FrameLayout) rootView;

      // rootView fills both the root and exitAdContainerParent fields.
      return new LayoutExitAdContainerBinding((FrameLayout) rootView, exitAdContainer,
          exitAdContainerParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
