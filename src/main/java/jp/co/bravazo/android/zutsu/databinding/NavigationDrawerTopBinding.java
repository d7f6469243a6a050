/*
 * Binds the drawer's top layout to typed fields. inflate builds the view tree from
 * R.layout.navigation_drawer_top and passes its root to bind, which finds the ImageView and
 * RecyclerView children by id and wraps them together with the root. The root serves as both
 * rootView and navigationDrawerTop, so the layout's root must be a LinearLayout. If either child
 * is missing, binding stops with a NullPointerException that names the absent id.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class NavigationDrawerTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBillingLp;

  @NonNull
  public final LinearLayout navigationDrawerTop;

  @NonNull
  public final RecyclerView rvTopHamburgerMenu;

  private NavigationDrawerTopBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBillingLp,
      @NonNull LinearLayout navigationDrawerTop,
      @NonNull RecyclerView rvTopHamburgerMenu) {
    this.rootView = rootView;
    this.ivBillingLp = ivBillingLp;
    this.navigationDrawerTop = navigationDrawerTop;
    this.rvTopHamburgerMenu = rvTopHamburgerMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params, and
    // the add is then done by hand. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.navigation_drawer_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerTopBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id just
    // searched, so the code after the block can report exactly which view was absent.
    missingId: {
      id = R.id.iv_billing_lp;
      ImageView ivBillingLp = ViewBindings.findChildViewById(rootView, id);
      if (ivBillingLp == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is the drawer container. A root of any other
      // type fails here with ClassCastException.
      LinearLayout navigationDrawerTop = (LinearLayout) rootView;

      id = R.id.rv_top_hamburger_menu;
      RecyclerView rvTopHamburgerMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvTopHamburgerMenu == null) {
        break missingId;
      }

      return new NavigationDrawerTopBinding((LinearLayout) rootView, ivBillingLp,
          navigationDrawerTop, rvTopHamburgerMenu);
    }
    // getResourceName turns the numeric id into a readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
