/*
 * Binds a scrollable layout, with a ScrollView root, to typed fields for an image, two
 * LinearLayout groups and six TextViews. Callers inflate it through either inflate overload or
 * hand an existing tree to bind. bind checks all nine IDs in a fixed order before building the
 * object. The first absent ID ends construction with an exception naming that resource, so a built
 * instance never holds a null view.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutNoBillingNotePremiumBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the given root to that class. getRoot returns this
   * object unchanged.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The two LinearLayout fields are containers in this tree; the binding holds them as groups, not
   * as their children.
   */
  @NonNull
  public final LinearLayout introPremiumServiceLayout;

  @NonNull
  public final ImageView ivNoBilling;

  @NonNull
  public final LinearLayout premiumServiceSubmitParent;

  @NonNull
  public final TextView tvNoBillingDetailBody;

  @NonNull
  public final TextView tvNoBillingDetailTitle;

  @NonNull
  public final TextView tvNoBillingHeader1;

  @NonNull
  public final TextView tvNoBillingHeader2;

  @NonNull
  public final TextView tvNoBillingPremiumServiceSubmit;

  @NonNull
  public final TextView tvNoBillingPremiumServiceTos;

  private LayoutNoBillingNotePremiumBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout introPremiumServiceLayout, @NonNull ImageView ivNoBilling,
      @NonNull LinearLayout premiumServiceSubmitParent,
      @NonNull TextView tvNoBillingDetailBody,
      @NonNull TextView tvNoBillingDetailTitle,
      @NonNull TextView tvNoBillingHeader1,
      @NonNull TextView tvNoBillingHeader2,
      @NonNull TextView tvNoBillingPremiumServiceSubmit,
      @NonNull TextView tvNoBillingPremiumServiceTos) {
    this.rootView = rootView;
    this.introPremiumServiceLayout = introPremiumServiceLayout;
    this.ivNoBilling = ivNoBilling;
    this.premiumServiceSubmitParent = premiumServiceSubmitParent;
    this.tvNoBillingDetailBody = tvNoBillingDetailBody;
    this.tvNoBillingDetailTitle = tvNoBillingDetailTitle;
    this.tvNoBillingHeader1 = tvNoBillingHeader1;
    this.tvNoBillingHeader2 = tvNoBillingHeader2;
    this.tvNoBillingPremiumServiceSubmit = tvNoBillingPremiumServiceSubmit;
    this.tvNoBillingPremiumServiceTos = tvNoBillingPremiumServiceTos;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoBillingNotePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoBillingNotePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is left false because an attaching inflate
    // returns the parent, and bind needs the new root. A true attachToParent then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_no_billing_note_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup is tried before anything is built. This keeps the constructor's fields all
   * non-null: either all nine resolve or none are stored.
   */
  @NonNull
  public static LayoutNoBillingNotePremiumBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break from any check jumps straight past the return. The error path then reads id, which
    // still holds the ID that just failed.
    missingId: {
      id = R.id.intro_premium_service_layout;
      LinearLayout introPremiumServiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (introPremiumServiceLayout == null) {
        break missingId;
      }

      id = R.id.iv_no_billing;
      ImageView ivNoBilling = ViewBindings.findChildViewById(rootView, id);
      if (ivNoBilling == null) {
        break missingId;
      }

      id = R.id.premium_service_submit_parent;
      LinearLayout premiumServiceSubmitParent = ViewBindings.findChildViewById(rootView, id);
      if (premiumServiceSubmitParent == null) {
        break missingId;
      }

      id = R.id.tv_no_billing_detail_body;
      TextView tvNoBillingDetailBody = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBillingDetailBody == null) {
        break missingId;
      }

      id = R.id.tv_no_billing_detail_title;
      TextView tvNoBillingDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBillingDetailTitle == null) {
        break missingId;
      }

      // The two header views are looked up separately. If only tv_no_billing_header2 is absent,
      // the message names it even though header1 was found.
      id = R.id.tv_no_billing_header1;
      TextView tvNoBillingHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBillingHeader1 == null) {
        break missingId;
      }

      id = R.id.tv_no_billing_header2;
      TextView tvNoBillingHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBillingHeader2 == null) {
        break missingId;
      }

      id = R.id.tv_no_billing_premium_service_submit;
      TextView tvNoBillingPremiumServiceSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBillingPremiumServiceSubmit == null) {
        break missingId;
      }

      id = R.id.tv_no_billing_premium_service_tos;
      TextView tvNoBillingPremiumServiceTos = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBillingPremiumServiceTos == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views. A root that is not a ScrollView throws
      // ClassCastException here.
      return new LayoutNoBillingNotePremiumBinding((ScrollView) rootView, introPremiumServiceLayout,
          ivNoBilling, premiumServiceSubmitParent, tvNoBillingDetailBody, tvNoBillingDetailTitle,
          tvNoBillingHeader1, tvNoBillingHeader2, tvNoBillingPremiumServiceSubmit,
          tvNoBillingPremiumServiceTos);
    }
    // Converts the numeric ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
