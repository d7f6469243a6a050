/*
 * Binds the fragment_note_premium layout: a top app bar, a WebView and an included no-billing
 * section that gets its own nested binding. inflate produces a detached root and defers to bind.
 * bind resolves the children in a fixed order and stops at the first one that is absent.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentNotePremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutNoBillingNotePremiumBinding noBillingLayout;

  @NonNull
  public final AppBarLayout notePremiumTopSpace;

  @NonNull
  public final WebView wvNotePremium;

  private FragmentNotePremiumBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutNoBillingNotePremiumBinding noBillingLayout,
      @NonNull AppBarLayout notePremiumTopSpace, @NonNull WebView wvNotePremium) {
    this.rootView = rootView;
    this.noBillingLayout = noBillingLayout;
    this.notePremiumTopSpace = notePremiumTopSpace;
    this.wvNotePremium = wvNotePremium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added by hand below, so the same root
    // goes to bind either way.
    View root = inflater.inflate(R.layout.fragment_note_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotePremiumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the include's root is located here; its inner views are resolved by
      // LayoutNoBillingNotePremiumBinding.bind before the remaining lookups run.
      id = R.id.no_billing_layout;
      View noBillingLayout = ViewBindings.findChildViewById(rootView, id);
      if (noBillingLayout == null) {
        break missingId;
      }
      LayoutNoBillingNotePremiumBinding binding_noBillingLayout = LayoutNoBillingNotePremiumBinding.bind(noBillingLayout);

      id = R.id.note_premium_top_space;
      AppBarLayout notePremiumTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (notePremiumTopSpace == null) {
        break missingId;
      }

      id = R.id.wv_note_premium;
      WebView wvNotePremium = ViewBindings.findChildViewById(rootView, id);
      if (wvNotePremium == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top-level element must be one; unlike
      // the included section, notePremiumTopSpace and wvNotePremium are stored as plain views.
      return new FragmentNotePremiumBinding((LinearLayout) rootView, binding_noBillingLayout,
          notePremiumTopSpace, wvNotePremium);
    }
    // This line is reached only through a break. getResourceName turns the numeric ID of the
    // failed lookup into its full resource name for the exception text, in the form
    // package:id/wv_note_premium.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
