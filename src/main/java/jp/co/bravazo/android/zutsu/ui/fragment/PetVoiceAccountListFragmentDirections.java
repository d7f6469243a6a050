/*
 * Builds argument-free NavDirections for the action from the pet voice account list fragment to
 * petVoiceCoreIdEnterFragment; the class itself cannot be instantiated.
 */
package jp.co.bravazo.android.zutsu.ui.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import jp.co.bravazo.android.zutsu.R;

public class PetVoiceAccountListFragmentDirections {
  private PetVoiceAccountListFragmentDirections() {}

  public static NavDirections actionPetVoiceAccountListFragmentToPetVoiceCoreIdEnterFragment() {
    return new ActionOnlyNavDirections(R.id.action_petVoiceAccountListFragment_to_petVoiceCoreIdEnterFragment);
  }
}
