/*
 * Builds argument-free NavDirections for the action from the main graph fragment to the column
 * fragment; the class itself cannot be instantiated.
 */
package jp.co.bravazo.android.zutsu.ui.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import jp.co.bravazo.android.zutsu.R;

public class MainGraphFragmentDirections {
  private MainGraphFragmentDirections() {}

  public static NavDirections actionMainGraphFragmentToColumnFragment() {
    return new ActionOnlyNavDirections(R.id.action_mainGraphFragment_to_columnFragment);
  }
}
