/*
 * Holds typed references to the five views of the fragment_kisyuhen_another layout under a
 * RelativeLayout root: a TextView, a LinearLayout, two EditText fields and a Button. Callers get
 * an instance either from inflate, which builds the view tree from the layout resource and passes
 * its root to bind, or from bind alone on a tree that already exists. bind either fills every
 * field or throws, so every public field is non-null once an instance exists.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentKisyuhenAnotherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView authErrorMessage;

  @NonNull
  public final LinearLayout displayKisyuhenAnotherParent;

  @NonNull
  public final EditText kisyuhenAnotherCode;

  @NonNull
  public final EditText kisyuhenAnotherCustomerId;

  @NonNull
  public final Button kisyuhenRecovery;

  private FragmentKisyuhenAnotherBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView authErrorMessage, @NonNull LinearLayout displayKisyuhenAnotherParent,
      @NonNull EditText kisyuhenAnotherCode, @NonNull EditText kisyuhenAnotherCustomerId,
      @NonNull Button kisyuhenRecovery) {
    this.rootView = rootView;
    this.authErrorMessage = authErrorMessage;
    this.displayKisyuhenAnotherParent = displayKisyuhenAnotherParent;
    this.kisyuhenAnotherCode = kisyuhenAnotherCode;
    this.kisyuhenAnotherCustomerId = kisyuhenAnotherCustomerId;
    this.kisyuhenRecovery = kisyuhenRecovery;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKisyuhenAnotherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKisyuhenAnotherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the tree itself. The parent only supplies layout params, and
    // addView below does the attaching, so bind always receives the layout's own root. If
    // attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_kisyuhen_another, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKisyuhenAnotherBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before it searches, so a break leaves id naming the first
    // view that was not found. For example, if both auth_error_message and kisyuhen_recovery are
    // absent, the error names auth_error_message.
    missingId: {
      id = R.id.auth_error_message;
      TextView authErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (authErrorMessage == null) {
        break missingId;
      }

      id = R.id.display_kisyuhen_another_parent;
      LinearLayout displayKisyuhenAnotherParent = ViewBindings.findChildViewById(rootView, id);
      if (displayKisyuhenAnotherParent == null) {
        break missingId;
      }

      id = R.id.kisyuhen_another_code;
      EditText kisyuhenAnotherCode = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenAnotherCode == null) {
        break missingId;
      }

      id = R.id.kisyuhen_another_customer_id;
      EditText kisyuhenAnotherCustomerId = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenAnotherCustomerId == null) {
        break missingId;
      }

      id = R.id.kisyuhen_recovery;
      Button kisyuhenRecovery = ViewBindings.findChildViewById(rootView, id);
      if (kisyuhenRecovery == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout. Any other root type fails here with a
      // ClassCastException, not the missing-view error.
      return new FragmentKisyuhenAnotherBinding((RelativeLayout) rootView, authErrorMessage,
          displayKisyuhenAnotherParent, kisyuhenAnotherCode, kisyuhenAnotherCustomerId,
          kisyuhenRecovery);
    }
    // This line is reached only through a break. The numeric ID is turned into its
    // package:type/entry resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
