/*
 * Wraps the root LinearLayout of layout_note_profile_family_care_banner. inflate creates the view,
 * and bind wraps it without searching for children.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.bravazo.android.zutsu.R;

/**
 * Only the root is bound: the family care banner of the note profile has no ids.
 */
public final class LayoutNoteProfileFamilyCareBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutNoteProfileFamilyCareBannerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoteProfileFamilyCareBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoteProfileFamilyCareBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so bind receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.layout_note_profile_family_care_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoteProfileFamilyCareBannerBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is caught here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new LayoutNoteProfileFamilyCareBannerBinding((LinearLayout) rootView);
  }
}
