/*
 * Builds argument-free NavDirections for the action from the note parent fragment to the column
 * fragment; the class itself cannot be instantiated.
 */
package jp.co.bravazo.android.zutsu.ui.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import jp.co.bravazo.android.zutsu.R;

public class NoteParentFragmentDirections {
  private NoteParentFragmentDirections() {}

  public static NavDirections actionNoteParentFragmentToColumnFragment() {
    return new ActionOnlyNavDirections(R.id.action_noteParentFragment_to_columnFragment);
  }
}
