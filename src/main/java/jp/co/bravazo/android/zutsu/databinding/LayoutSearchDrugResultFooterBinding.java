/*
 * Gives typed access to layout_search_drug_result_footer, a LinearLayout root holding a Button and
 * an EditText. Inflation through either inflate method ends in bind, which requires both children
 * and throws naming the first missing one.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutSearchDrugResultFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSendDrugRequest;

  @NonNull
  public final EditText edRequestForm;

  /**
   * Reached only from bind after both lookups succeeded, so both public fields are non-null.
   */
  private LayoutSearchDrugResultFooterBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSendDrugRequest, @NonNull EditText edRequestForm) {
    this.rootView = rootView;
    this.btnSendDrugRequest = btnSendDrugRequest;
    this.edRequestForm = edRequestForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchDrugResultFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchDrugResultFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the footer root itself; a given parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.layout_search_drug_result_footer, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since the view is added to it here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchDrugResultFooterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the exception below, with id still holding the
    // ID that failed.
    missingId: {
      id = R.id.btn_send_drug_request;
      Button btnSendDrugRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnSendDrugRequest == null) {
        break missingId;
      }

      id = R.id.ed_request_form;
      EditText edRequestForm = ViewBindings.findChildViewById(rootView, id);
      if (edRequestForm == null) {
        break missingId;
      }

      // The cast is unchecked: a root that is not a LinearLayout throws ClassCastException after
      // both lookups pass.
      return new LayoutSearchDrugResultFooterBinding((LinearLayout) rootView, btnSendDrugRequest,
          edRequestForm);
    }
    // Example: with the button present but ed_request_form absent, id equals R.id.ed_request_form
    // here, and the message gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
