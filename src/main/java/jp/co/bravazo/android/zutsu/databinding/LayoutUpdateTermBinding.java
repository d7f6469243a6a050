/*
 * Inflates the terms-update layout and binds its OK button, a TextView and a WebView by id, with
 * the LinearLayout root exposed both through getRoot() and noticeLayout. inflate creates the view
 * detached, adds it to the parent on request, and then calls bind. bind searches the three ids in
 * a fixed order and throws a NullPointerException naming the first id not found, so a returned
 * binding has no null fields.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutUpdateTermBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnUpdateTermsOk;

  public final LinearLayout noticeLayout;

  public final TextView updateTermsOfService;

  public final WebView wbUpdateTerms;

  private LayoutUpdateTermBinding(LinearLayout rootView, Button btnUpdateTermsOk,
      LinearLayout noticeLayout, TextView updateTermsOfService, WebView wbUpdateTerms) {
    this.rootView = rootView;
    this.btnUpdateTermsOk = btnUpdateTermsOk;
    this.noticeLayout = noticeLayout;
    this.updateTermsOfService = updateTermsOfService;
    this.wbUpdateTerms = wbUpdateTerms;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutUpdateTermBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutUpdateTermBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the layout root itself; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_update_term, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutUpdateTermBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Every lookup sets id first, so the break leaves it on the id that was not found; only a
    // complete set of views reaches the return inside the block.
    missingId: {
      id = R.id.btn_update_terms_ok;
      Button btnUpdateTermsOk = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateTermsOk == null) {
        break missingId;
      }

      // The root is reused as noticeLayout, with no search and no change to id; a root of another
      // type throws ClassCastException.
      LinearLayout noticeLayout = (LinearLayout) rootView;

      // Example: with the button present and update_terms_of_service absent, the break happens
      // here and the message names that id, not the WebView.
      id = R.id.update_terms_of_service;
      TextView updateTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (updateTermsOfService == null) {
        break missingId;
      }

      id = R.id.wb_update_terms;
      WebView wbUpdateTerms = ViewBindings.findChildViewById(rootView, id);
      if (wbUpdateTerms == null) {
        break missingId;
      }

      return new LayoutUpdateTermBinding((LinearLayout) rootView, btnUpdateTermsOk, noticeLayout,
          updateTermsOfService, wbUpdateTerms);
    }
    // Runs only after a break; the int id becomes a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
