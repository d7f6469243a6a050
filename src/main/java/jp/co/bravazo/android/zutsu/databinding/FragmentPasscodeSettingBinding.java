/*
 * Binds the passcode setting layout, a LinearLayout root holding a SwitchCompat and two TextViews,
 * to typed final fields. The inflate overloads inflate R.layout.fragment_passcode_setting and pass
 * the root to bind, which looks up the three children in order and builds the instance only if all
 * are present.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentPasscodeSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat swPasscodeSetting;

  @NonNull
  public final TextView tvPasscodeSettingExplanation;

  @NonNull
  public final TextView tvPasscodeSettingTitle;

  /**
   * Private, so instances come only from bind, after each view has been checked for null.
   */
  private FragmentPasscodeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat swPasscodeSetting, @NonNull TextView tvPasscodeSettingExplanation,
      @NonNull TextView tvPasscodeSettingTitle) {
    this.rootView = rootView;
    this.swPasscodeSetting = swPasscodeSetting;
    this.tvPasscodeSettingExplanation = tvPasscodeSettingExplanation;
    this.tvPasscodeSettingTitle = tvPasscodeSettingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasscodeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasscodeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root rather than parent.
    // Attachment is done afterwards when requested, and then parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_passcode_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasscodeSettingBinding bind(@NonNull View rootView) {
    // id is set before each lookup and kept after the labeled block. For example, with the switch
    // found but the explanation text missing, it holds R.id.tv_passcode_setting_explanation at the
    // break.
    int id;
    missingId: {
      id = R.id.sw_passcode_setting;
      SwitchCompat swPasscodeSetting = ViewBindings.findChildViewById(rootView, id);
      if (swPasscodeSetting == null) {
        break missingId;
      }

      id = R.id.tv_passcode_setting_explanation;
      TextView tvPasscodeSettingExplanation = ViewBindings.findChildViewById(rootView, id);
      if (tvPasscodeSettingExplanation == null) {
        break missingId;
      }

      id = R.id.tv_passcode_setting_title;
      TextView tvPasscodeSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPasscodeSettingTitle == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root of another type throws ClassCastException.
      return new FragmentPasscodeSettingBinding((LinearLayout) rootView, swPasscodeSetting,
          tvPasscodeSettingExplanation, tvPasscodeSettingTitle);
    }
    // Turns the failed lookup's numeric id into a resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
