/*
 * Binds the three TextViews of the fragment_kisyuhen_howto layout, whose root is a RelativeLayout,
 * to final fields. inflate builds the tree and passes its root to bind, and bind can also be
 * called on an existing tree. bind either finds all three views or throws, so no field is ever
 * null.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentKisyuhenHowtoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView kisyuhenTopMessage;

  @NonNull
  public final TextView kisyuhenTopMessageBody;

  @NonNull
  public final TextView kisyuhenTopMessageNotice;

  private FragmentKisyuhenHowtoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView kisyuhenTopMessage, @NonNull TextView kisyuhenTopMessageBody,
      @NonNull TextView kisyuhenTopMessageNotice) {
    this.rootView = rootView;
    this.kisyuhenTopMessage = kisyuhenTopMessage;
    this.kisyuhenTopMessageBody = kisyuhenTopMessageBody;
    this.kisyuhenTopMessageNotice = kisyuhenTopMessageNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKisyuhenHowtoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKisyuhenHowtoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so the returned root is always
    // the layout's own view. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_kisyuhen_howto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKisyuhenHowtoBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. If kisyuhen_top_message is present but
    // kisyuhen_top_message_body is not, the break leaves id at the body's ID, and the notice view
    // is never searched.
    missingId: {
      id = R.id.kisyuhen_top_message;
      TextView kisyuhenTopMessage = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenTopMessage == null) {
        break missingId;
      }

      id = R.id.kisyuhen_top_message_body;
      TextView kisyuhenTopMessageBody = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenTopMessageBody == null) {
        break missingId;
      }

      id = R.id.kisyuhen_top_message_notice;
      TextView kisyuhenTopMessageNotice = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenTopMessageNotice == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException if the layout's root is some other
      // type.
      return new FragmentKisyuhenHowtoBinding((RelativeLayout) rootView, kisyuhenTopMessage,
          kisyuhenTopMessageBody, kisyuhenTopMessageNotice);
    }
    // Converts the failing ID to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
