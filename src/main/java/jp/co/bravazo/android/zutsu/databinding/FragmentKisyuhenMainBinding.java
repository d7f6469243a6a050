/*
 * Gives typed access to three Buttons and one TextView in the fragment_kisyuhen_main layout, whose
 * root is a RelativeLayout. Both inflate overloads end in bind, which looks up each view under the
 * root. It builds the instance only when all four are found and throws otherwise, before any
 * instance exists. getRoot hands the root back for the caller to display.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentKisyuhenMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button anotherKisyuhen;

  @NonNull
  public final Button howToKisyuhen;

  @NonNull
  public final Button kisyuhenPreparation;

  @NonNull
  public final TextView kisyuhenTopMessage;

  private FragmentKisyuhenMainBinding(@NonNull RelativeLayout rootView,
      @NonNull Button anotherKisyuhen, @NonNull Button howToKisyuhen,
      @NonNull Button kisyuhenPreparation, @NonNull TextView kisyuhenTopMessage) {
    this.rootView = rootView;
    this.anotherKisyuhen = anotherKisyuhen;
    this.howToKisyuhen = howToKisyuhen;
    this.kisyuhenPreparation = kisyuhenPreparation;
    this.kisyuhenTopMessage = kisyuhenTopMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKisyuhenMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree is inflated detached and is not added to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKisyuhenMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params here. Attaching happens through
    // addView, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_kisyuhen_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKisyuhenMainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, another_kisyuhen first. The first null jumps out of the block
    // with id still holding that view's ID. Views are matched by ID anywhere beneath the root, not
    // by their position.
    missingId: {
      id = R.id.another_kisyuhen;
      Button anotherKisyuhen = ViewBindings.findChildViewById(rootView, id);
      if (anotherKisyuhen == null) {
        break missingId;
      }

      id = R.id.how_to_kisyuhen;
      Button howToKisyuhen = ViewBindings.findChildViewById(rootView, id);
      if (howToKisyuhen == null) {
        break missingId;
      }

      id = R.id.kisyuhen_preparation;
      Button kisyuhenPreparation = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenPreparation == null) {
        break missingId;
      }

      id = R.id.kisyuhen_top_message;
      TextView kisyuhenTopMessage = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenTopMessage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws after all four lookups have
      // succeeded.
      return new FragmentKisyuhenMainBinding((RelativeLayout) rootView, anotherKisyuhen, howToKisyuhen,
          kisyuhenPreparation, kisyuhenTopMessage);
    }
    // Only a break reaches this line. The resource name of the missing ID goes into the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
