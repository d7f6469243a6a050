/*
 * Builds the navigation action from the passcode setting screen to the passcode screen, carrying
 * two strings, mode and from. Both constructors are private, so the static method is the only way
 * to get an action. The action checks its arguments for null when it is built, keeps them in a
 * map, and copies them into a Bundle under the keys "mode" and "from" when navigation asks for its
 * arguments.
 */
package jp.co.bravazo.android.zutsu.ui.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;
import java.lang.IllegalArgumentException;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;

import jp.co.bravazo.android.zutsu.R;

public class PasscodeSettingFragmentDirections {
  private PasscodeSettingFragmentDirections() {}

  @NonNull
  public static ActionPasscodeSettingFragmentToPasscodeFragment actionPasscodeSettingFragmentToPasscodeFragment(
      @NonNull String mode, @NonNull String from) {
    return new ActionPasscodeSettingFragmentToPasscodeFragment(mode, from);
  }

  public static class ActionPasscodeSettingFragmentToPasscodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionPasscodeSettingFragmentToPasscodeFragment(@NonNull String mode, @NonNull String from) {
      // The NonNull annotations are not enforced at run time, so a null is rejected here. Mode is
      // checked first, so when both are null the message names mode.
      if (mode == null) {
        throw new IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mode", mode);
      if (from == null) {
        throw new IllegalArgumentException("Argument \"from\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("from", from);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // The constructor always stores both keys, so both are copied. Each call builds a new
      // Bundle.
      Bundle __result = new Bundle();
      if (arguments.containsKey("mode")) {
        String mode = (String) arguments.get("mode");
        __result.putString("mode", mode);
      }
      if (arguments.containsKey("from")) {
        String from = (String) arguments.get("from");
        __result.putString("from", from);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_passcodeSettingFragment_to_passcodeFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getMode() {
      return (String) arguments.get("mode");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getFrom() {
      return (String) arguments.get("from");
    }
  }
}
