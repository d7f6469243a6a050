/*
 * Holds the LinearLayout root of layout_note_profile_pet_voice_banner. Both inflate paths end in
 * bind, which only checks for null and casts.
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
 * Only the root is bound: the pet voice banner of the note profile has no ids.
 */
public final class LayoutNoteProfilePetVoiceBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutNoteProfilePetVoiceBannerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoteProfilePetVoiceBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached; the caller adds the root wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoteProfilePetVoiceBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_note_profile_pet_voice_banner, parent, false);
    if (attachToParent) {
      // parent is used only in this branch, so null is accepted when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoteProfilePetVoiceBannerBinding bind(@NonNull View rootView) {
    // An explicit check, because the annotation alone does not stop a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutNoteProfilePetVoiceBannerBinding((LinearLayout) rootView);
  }
}
