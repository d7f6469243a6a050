/*
 * Holds the two required string navigation arguments, mode and from, for the passcode screen.
 * fromBundle is the only way to build an instance, and it checks both keys and copies them into
 * the map. The getters read the values back from the map, and toBundle writes them into a new
 * Bundle under the same keys, so the values round-trip unchanged.
 */
package jp.co.bravazo.android.zutsu.ui.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;
import java.lang.IllegalArgumentException;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;

public class PasscodeFragmentArgs implements NavArgs {
  /**
   * A raw map holding only "mode" and "from", filled only by fromBundle.
   */
  private final HashMap arguments = new HashMap();

  private PasscodeFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PasscodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PasscodeFragmentArgs __result = new PasscodeFragmentArgs();
    // The class loader is set before any read, so values in the bundle are unmarshalled with this
    // class's loader.
    bundle.setClassLoader(PasscodeFragmentArgs.class.getClassLoader());
    // A missing key and a null value both throw IllegalArgumentException, so a returned instance
    // always holds both strings.
    if (bundle.containsKey("mode")) {
      String mode;
      mode = bundle.getString("mode");
      if (mode == null) {
        throw new IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("mode", mode);
    } else {
      throw new IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("from")) {
      String from;
      from = bundle.getString("from");
      if (from == null) {
        throw new IllegalArgumentException("Argument \"from\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("from", from);
    } else {
      throw new IllegalArgumentException("Required argument \"from\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getMode() {
    // This is an unchecked cast from the raw map. It is non-null because fromBundle always stores
    // this key.
    return (String) arguments.get("mode");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getFrom() {
    return (String) arguments.get("from");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // For any instance from fromBundle both checks are true, so the Bundle always gets both keys.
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
}
