/*
 * Binds the note layout's three required views, a gesture overlay, a tab layout and a ViewPager2,
 * to final fields. It uses the same inflate-then-bind path and first-missing-ID error as the other
 * bindings here.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.gesture.GestureOverlayView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GestureOverlayView govAccount;

  @NonNull
  public final TabLayout tablAccount;

  @NonNull
  public final ViewPager2 vpAccount;

  private FragmentNoteBinding(@NonNull LinearLayout rootView,
      @NonNull GestureOverlayView govAccount, @NonNull TabLayout tablAccount,
      @NonNull ViewPager2 vpAccount) {
    this.rootView = rootView;
    this.govAccount = govAccount;
    this.tablAccount = tablAccount;
    this.vpAccount = vpAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. Attaching is manual, so bind always receives the layout
    // root, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order govAccount, tablAccount, vpAccount; the first null leaves id on
    // that view's ID for the message below.
    missingId: {
      id = R.id.gov_account;
      GestureOverlayView govAccount = ViewBindings.findChildViewById(rootView, id);
      if (govAccount == null) {
        break missingId;
      }

      id = R.id.tabl_account;
      TabLayout tablAccount = ViewBindings.findChildViewById(rootView, id);
      if (tablAccount == null) {
        break missingId;
      }

      id = R.id.vp_account;
      ViewPager2 vpAccount = ViewBindings.findChildViewById(rootView, id);
      if (vpAccount == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose root is not a LinearLayout
      // passes the three checks but throws ClassCastException here.
      return new FragmentNoteBinding((LinearLayout) rootView, govAccount, tablAccount, vpAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
