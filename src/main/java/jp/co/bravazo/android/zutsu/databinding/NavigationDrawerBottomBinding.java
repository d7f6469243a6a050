/*
 * Inflates the bottom section of the navigation drawer and binds its RecyclerView by id, with the
 * LinearLayout root exposed both through getRoot() and navigationDrawerBottom. inflate inflates
 * detached, optionally adds the view to the parent, then calls bind. bind casts the root first and
 * then performs a single lookup, throwing a NullPointerException that names
 * rv_bottom_hamburger_menu when it is absent.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class NavigationDrawerBottomBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout navigationDrawerBottom;

  public final RecyclerView rvBottomHamburgerMenu;

  private NavigationDrawerBottomBinding(LinearLayout rootView,
      LinearLayout navigationDrawerBottom, RecyclerView rvBottomHamburgerMenu) {
    this.rootView = rootView;
    this.navigationDrawerBottom = navigationDrawerBottom;
    this.rvBottomHamburgerMenu = rvBottomHamburgerMenu;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static NavigationDrawerBottomBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NavigationDrawerBottomBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the layout root itself; attachment is done separately and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.navigation_drawer_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NavigationDrawerBottomBinding bind(View rootView) {
    // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
    // before a missing RecyclerView could be reported.
    LinearLayout navigationDrawerBottom = (LinearLayout) rootView;

    // Breaks out with the id of the missing child view.
    int id;
    // There is only one lookup, so when the break fires id always equals
    // R.id.rv_bottom_hamburger_menu.
    missingId: {
      id = R.id.rv_bottom_hamburger_menu;
      RecyclerView rvBottomHamburgerMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvBottomHamburgerMenu == null) {
        break missingId;
      }

      return new NavigationDrawerBottomBinding((LinearLayout) rootView, navigationDrawerBottom,
          rvBottomHamburgerMenu);
    }
    // Reached only on a break; getResourceName supplies the readable name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
