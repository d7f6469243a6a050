/*
 * Binds a layout whose root is a LinearLayout holding a TextView, an EditText and a RadioButton,
 * and exposes those children as final fields. Both inflate overloads inflate the layout without
 * attaching it, add it to the parent only when asked, and then pass the root to bind. bind looks
 * up each child by id and builds the instance. Because the constructor is private, bind is the
 * only way to get one, and it throws NullPointerException naming the resource of any child it
 * cannot find.
 */
package com.smartadserver.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anymind.anysdk.R;

public final class AlertDialogTransparencyReportItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final EditText detailsEditText;

  @NonNull
  public final RadioButton radioButton;

  private AlertDialogTransparencyReportItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionTextView, @NonNull EditText detailsEditText,
      @NonNull RadioButton radioButton) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.detailsEditText = detailsEditText;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogTransparencyReportItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters from the layout file are not applied, and
    // the view is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogTransparencyReportItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the addView below is the only place the view is
    // attached; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.alert_dialog_transparency_report_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogTransparencyReportItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the id of the missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order: description, details, then radio button. The first miss
      // stops the search, so the error names only that view.
      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.detailsEditText;
      EditText detailsEditText = ViewBindings.findChildViewById(rootView, id);
      if (detailsEditText == null) {
        break missingId;
      }

      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or it throws ClassCastException.
      return new AlertDialogTransparencyReportItemBinding((LinearLayout) rootView,
          descriptionTextView, detailsEditText, radioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
