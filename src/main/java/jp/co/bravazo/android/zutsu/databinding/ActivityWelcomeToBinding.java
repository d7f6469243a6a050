/*
 * Wraps the activity_welcome_to layout, exposing its toolbar and two LinearLayout sections as
 * final fields fixed at construction. The static inflate overloads create the view tree from the
 * layout resource and pass it to bind. bind resolves the three children in order beneath a
 * RelativeLayout root and either returns a complete holder or throws, so a caller never receives a
 * binding with a missing field.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ActivityWelcomeToBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final LinearLayout llWelcomeToFamilyCareLayout;

  @NonNull
  public final LinearLayout llWelcomeToFamilyCarePlusLayout;

  private ActivityWelcomeToBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar headerToolbar, @NonNull LinearLayout llWelcomeToFamilyCareLayout,
      @NonNull LinearLayout llWelcomeToFamilyCarePlusLayout) {
    this.rootView = rootView;
    this.headerToolbar = headerToolbar;
    this.llWelcomeToFamilyCareLayout = llWelcomeToFamilyCareLayout;
    this.llWelcomeToFamilyCarePlusLayout = llWelcomeToFamilyCarePlusLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeToBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_welcome_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeToBinding bind(@NonNull View rootView) {
    // Breaking out of missingId leaves id naming the view that was not found.
    int id;
    missingId: {
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.ll_welcome_to_family_care_layout;
      LinearLayout llWelcomeToFamilyCareLayout = ViewBindings.findChildViewById(rootView, id);
      if (llWelcomeToFamilyCareLayout == null) {
        break missingId;
      }

      // This lookup runs last: when only this section is absent, the two earlier lookups succeed
      // and the error names ll_welcome_to_family_care_plus_layout.
      id = R.id.ll_welcome_to_family_care_plus_layout;
      LinearLayout llWelcomeToFamilyCarePlusLayout = ViewBindings.findChildViewById(rootView, id);
      if (llWelcomeToFamilyCarePlusLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root view is not a RelativeLayout.
      return new ActivityWelcomeToBinding((RelativeLayout) rootView, headerToolbar,
          llWelcomeToFamilyCareLayout, llWelcomeToFamilyCarePlusLayout);
    }
    // getResourceName turns the integer id into a readable name for the message. The thrown type
    // is NullPointerException even though nothing here was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
