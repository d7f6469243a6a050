/*
 * Binds a list row layout made of two TextViews, a LocationSettingView, two ImageViews and a
 * Guideline. inflate creates the tree from R.layout.parent_list_item and passes the root to bind.
 * bind looks up the six children by id in a fixed order and stops at the first one not found,
 * throwing a NullPointerException that names its id. The resulting object only holds view
 * references and sets no values or listeners itself.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.LocationSettingView;

/**
 * All fields are final and set once in the private constructor, so instances come only from
 * inflate or bind.
 */
public final class ParentListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView gpsLocation;

  @NonNull
  public final LocationSettingView locationSettingView;

  @NonNull
  public final ImageView slideBtn;

  @NonNull
  public final ImageView startDragBtn;

  @NonNull
  public final Guideline verticalGuideline;

  private ParentListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deleteButton, @NonNull TextView gpsLocation,
      @NonNull LocationSettingView locationSettingView, @NonNull ImageView slideBtn,
      @NonNull ImageView startDragBtn, @NonNull Guideline verticalGuideline) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.gpsLocation = gpsLocation;
    this.locationSettingView = locationSettingView;
    this.slideBtn = slideBtn;
    this.startDragBtn = startDragBtn;
    this.verticalGuideline = verticalGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParentListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the parent only supplies layout params. When attachToParent is
    // true, parent must be non-null because the add is done by hand.
    View root = inflater.inflate(R.layout.parent_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParentListItemBinding bind(@NonNull View rootView) {
    int id;
    // The check order decides which id gets reported. For example, if both slide_btn and
    // start_drag_btn are missing, the error names slide_btn, because it is checked first and the
    // break skips the later lookups.
    missingId: {
      id = R.id.delete_button;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.gps_location;
      TextView gpsLocation = ViewBindings.findChildViewById(rootView, id);
      if (gpsLocation == null) {
        break missingId;
      }

      id = R.id.location_setting_view;
      LocationSettingView locationSettingView = ViewBindings.findChildViewById(rootView, id);
      if (locationSettingView == null) {
        break missingId;
      }

      id = R.id.slide_btn;
      ImageView slideBtn = ViewBindings.findChildViewById(rootView, id);
      if (slideBtn == null) {
        break missingId;
      }

      id = R.id.start_drag_btn;
      ImageView startDragBtn = ViewBindings.findChildViewById(rootView, id);
      if (startDragBtn == null) {
        break missingId;
      }

      // The Guideline is found by id like any other child, so the layout must declare it with this
      // id even though it draws nothing.
      id = R.id.vertical_guideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout comes only after every lookup succeeds, so a layout with
      // a different root type fails here with ClassCastException rather than with the missing-id
      // error.
      return new ParentListItemBinding((ConstraintLayout) rootView, deleteButton, gpsLocation,
          locationSettingView, slideBtn, startDragBtn, verticalGuideline);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
