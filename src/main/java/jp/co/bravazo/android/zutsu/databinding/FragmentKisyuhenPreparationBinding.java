/*
 * Collects eight views of the fragment_kisyuhen_preparation layout into final fields beside the
 * RelativeLayout root: a Button, a FrameLayout, two TextViews, two LinearLayouts and two
 * EditTexts. inflate creates the tree from the layout resource and passes the root to bind. bind
 * runs eight lookups in a fixed order and returns a filled instance only if every one succeeds. A
 * single absent view stops binding with a NullPointerException that names it, so callers never see
 * a partly bound object.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentKisyuhenPreparationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button createKisyuhenCode;

  @NonNull
  public final FrameLayout createKisyuhenCodeBody;

  @NonNull
  public final TextView createKisyuhenCodeBodyNotice;

  @NonNull
  public final LinearLayout createKisyuhenCodeParent;

  @NonNull
  public final LinearLayout displayKisyuhenCodeParent;

  @NonNull
  public final TextView expirationDate;

  @NonNull
  public final EditText kisyuhenCode;

  @NonNull
  public final EditText kisyuhenCustomerId;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private FragmentKisyuhenPreparationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button createKisyuhenCode, @NonNull FrameLayout createKisyuhenCodeBody,
      @NonNull TextView createKisyuhenCodeBodyNotice,
      @NonNull LinearLayout createKisyuhenCodeParent,
      @NonNull LinearLayout displayKisyuhenCodeParent, @NonNull TextView expirationDate,
      @NonNull EditText kisyuhenCode, @NonNull EditText kisyuhenCustomerId) {
    this.rootView = rootView;
    this.createKisyuhenCode = createKisyuhenCode;
    this.createKisyuhenCodeBody = createKisyuhenCodeBody;
    this.createKisyuhenCodeBodyNotice = createKisyuhenCodeBodyNotice;
    this.createKisyuhenCodeParent = createKisyuhenCodeParent;
    this.displayKisyuhenCodeParent = displayKisyuhenCodeParent;
    this.expirationDate = expirationDate;
    this.kisyuhenCode = kisyuhenCode;
    this.kisyuhenCustomerId = kisyuhenCustomerId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKisyuhenPreparationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false: the result is a detached tree that the caller
    // must place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKisyuhenPreparationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added after
    // inflation, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_kisyuhen_preparation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKisyuhenPreparationBinding bind(@NonNull View rootView) {
    int id;
    // With eight lookups in sequence, only the first missing view is reported. If both
    // expiration_date and kisyuhen_code are absent, the error names expiration_date, because its
    // lookup runs earlier and the break skips the rest.
    missingId: {
      id = R.id.create_kisyuhen_code;
      Button createKisyuhenCode = ViewBindings.findChildViewById(rootView, id);
      if (createKisyuhenCode == null) {
        break missingId;
      }

      id = R.id.create_kisyuhen_code_body;
      FrameLayout createKisyuhenCodeBody = ViewBindings.findChildViewById(rootView, id);
      if (createKisyuhenCodeBody == null) {
        break missingId;
      }

      id = R.id.create_kisyuhen_code_body_notice;
      TextView createKisyuhenCodeBodyNotice = ViewBindings.findChildViewById(rootView, id);
      if (createKisyuhenCodeBodyNotice == null) {
        break missingId;
      }

      id = R.id.create_kisyuhen_code_parent;
      LinearLayout createKisyuhenCodeParent = ViewBindings.findChildViewById(rootView, id);
      if (createKisyuhenCodeParent == null) {
        break missingId;
      }

      id = R.id.display_kisyuhen_code_parent;
      LinearLayout displayKisyuhenCodeParent = ViewBindings.findChildViewById(rootView, id);
      if (displayKisyuhenCodeParent == null) {
        break missingId;
      }

      id = R.id.expiration_date;
      TextView expirationDate = ViewBindings.findChildViewById(rootView, id);
      if (expirationDate == null) {
        break missingId;
      }

      id = R.id.kisyuhen_code;
      EditText kisyuhenCode = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenCode == null) {
        break missingId;
      }

      id = R.id.kisyuhen_customer_id;
      EditText kisyuhenCustomerId = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenCustomerId == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout. Otherwise a ClassCastException
      // is thrown here instead of the missing-view error.
      return new FragmentKisyuhenPreparationBinding((RelativeLayout) rootView, createKisyuhenCode,
          createKisyuhenCodeBody, createKisyuhenCodeBodyNotice, createKisyuhenCodeParent,
          displayKisyuhenCodeParent, expirationDate, kisyuhenCode, kisyuhenCustomerId);
    }
    // id still holds the ID whose lookup returned null. getResourceName turns it into a readable
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
