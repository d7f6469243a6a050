/*
 * Binds the views of the activity_main layout, whose root is a DrawerLayout, into one object of
 * final fields so callers can reach them without repeated lookups. Both inflate overloads lead to
 * bind. bind looks up every required child by id and wraps the included debug layout in its own
 * HamburgerDebugBinding. It fails with a NullPointerException naming the first id it cannot find.
 * getRoot returns the DrawerLayout, which the activity can use as its content view.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import jp.co.bravazo.android.zutsu.R;

/**
 * The constructor is private, so bind is the only way to get an instance. Every field is set once
 * there and never reassigned.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * This is the same object as drawerLayout, because bind casts the one root view for both;
   * getRoot returns this reference.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final FrameLayout adContainerParent;

  /**
   * This is not a child lookup but the root view itself, so it can never be missing, only of the
   * wrong type.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout flFooterGray;

  @NonNull
  public final FrameLayout headerGroup;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final ImageView ivBottomNaviBadge;

  @NonNull
  public final ImageView ivBottomNaviColumn;

  @NonNull
  public final ImageView ivBottomNaviColumn1;

  @NonNull
  public final ImageView ivBottomNaviGraph;

  @NonNull
  public final ImageView ivBottomNaviMap;

  @NonNull
  public final ImageView ivBottomNaviNote;

  /**
   * This holds a nested binding rather than a view: its own fields reach the views of the included
   * layout, whose root is the view found under layout_hamburger_debug.
   */
  @NonNull
  public final HamburgerDebugBinding layoutHamburgerDebug;

  @NonNull
  public final LinearLayout llBottomNavi;

  @NonNull
  public final LinearLayout llBottomNaviColumn1;

  @NonNull
  public final LinearLayout llBottomNaviColumn2;

  @NonNull
  public final FragmentContainerView mainFragment;

  @NonNull
  public final NavigationView navigationDrawer;

  @NonNull
  public final FrameLayout toolbarGray;

  @NonNull
  public final TextView tvBottomNaviColumn;

  /**
   * Called only from bind after every lookup has succeeded, so none of the arguments is null here.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout adContainer,
      @NonNull FrameLayout adContainerParent, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout flFooterGray, @NonNull FrameLayout headerGroup,
      @NonNull Toolbar headerToolbar, @NonNull ImageView ivBottomNaviBadge,
      @NonNull ImageView ivBottomNaviColumn, @NonNull ImageView ivBottomNaviColumn1,
      @NonNull ImageView ivBottomNaviGraph, @NonNull ImageView ivBottomNaviMap,
      @NonNull ImageView ivBottomNaviNote,
      @NonNull HamburgerDebugBinding layoutHamburgerDebug, @NonNull LinearLayout llBottomNavi,
      @NonNull LinearLayout llBottomNaviColumn1, @NonNull LinearLayout llBottomNaviColumn2,
      @NonNull FragmentContainerView mainFragment, @NonNull NavigationView navigationDrawer,
      @NonNull FrameLayout toolbarGray, @NonNull TextView tvBottomNaviColumn) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adContainerParent = adContainerParent;
    this.drawerLayout = drawerLayout;
    this.flFooterGray = flFooterGray;
    this.headerGroup = headerGroup;
    this.headerToolbar = headerToolbar;
    this.ivBottomNaviBadge = ivBottomNaviBadge;
    this.ivBottomNaviColumn = ivBottomNaviColumn;
    this.ivBottomNaviColumn1 = ivBottomNaviColumn1;
    this.ivBottomNaviGraph = ivBottomNaviGraph;
    this.ivBottomNaviMap = ivBottomNaviMap;
    this.ivBottomNaviNote = ivBottomNaviNote;
    this.layoutHamburgerDebug = layoutHamburgerDebug;
    this.llBottomNavi = llBottomNavi;
    this.llBottomNaviColumn1 = llBottomNaviColumn1;
    this.llBottomNaviColumn2 = llBottomNaviColumn2;
    this.mainFragment = mainFragment;
    this.navigationDrawer = navigationDrawer;
    this.toolbarGray = toolbarGray;
    this.tvBottomNaviColumn = tvBottomNaviColumn;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout parameters declared on the root in the XML are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets layout parameters from it, and attaching is left
    // to the next step. So a null parent with attachToParent true fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so when a required child is missing the exception comes after
    // the root was already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of this labelled block leaves id
    // naming the view that was not found. The code after the block turns that id into the message.
    // Only the final return leaves the block without throwing.
    missingId: {
      id = R.id.ad_container;
      // findChildViewById returns null when no matching view exists under rootView. Its generic
      // return type makes the cast to LinearLayout implicit, so a view of another type gives
      // ClassCastException instead.
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, R.id.ad_container);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_container_parent;
      FrameLayout adContainerParent = ViewBindings.findChildViewById(rootView, R.id.ad_container_parent);
      if (adContainerParent == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a DrawerLayout throws
      // ClassCastException here instead of taking the missing-id path.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fl_footer_gray;
      FrameLayout flFooterGray = ViewBindings.findChildViewById(rootView, R.id.fl_footer_gray);
      if (flFooterGray == null) {
        break missingId;
      }

      id = R.id.header_group;
      FrameLayout headerGroup = ViewBindings.findChildViewById(rootView, R.id.header_group);
      if (headerGroup == null) {
        break missingId;
      }

      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, R.id.header_toolbar);
      if (headerToolbar == null) {
        break missingId;
      }

      id = R.id.iv_bottom_navi_badge;
      ImageView ivBottomNaviBadge = ViewBindings.findChildViewById(rootView, R.id.iv_bottom_navi_badge);
      if (ivBottomNaviBadge == null) {
        break missingId;
      }

      id = R.id.iv_bottom_navi_column;
      ImageView ivBottomNaviColumn = ViewBindings.findChildViewById(rootView, R.id.iv_bottom_navi_column);
      if (ivBottomNaviColumn == null) {
        break missingId;
      }

      id = R.id.iv_bottom_navi_column1;
      ImageView ivBottomNaviColumn1 = ViewBindings.findChildViewById(rootView, R.id.iv_bottom_navi_column1);
      if (ivBottomNaviColumn1 == null) {
        break missingId;
      }

      id = R.id.iv_bottom_navi_graph;
      ImageView ivBottomNaviGraph = ViewBindings.findChildViewById(rootView, R.id.iv_bottom_navi_graph);
      if (ivBottomNaviGraph == null) {
        break missingId;
      }

      id = R.id.iv_bottom_navi_map;
      ImageView ivBottomNaviMap = ViewBindings.findChildViewById(rootView, R.id.iv_bottom_navi_map);
      if (ivBottomNaviMap == null) {
        break missingId;
      }

      id = R.id.iv_bottom_navi_note;
      ImageView ivBottomNaviNote = ViewBindings.findChildViewById(rootView, R.id.iv_bottom_navi_note);
      if (ivBottomNaviNote == null) {
        break missingId;
      }

      id = R.id.layout_hamburger_debug;
      // The included layout's root is found as a plain View; the next step binds the whole include
      // as a unit.
      View layoutHamburgerDebug = ViewBindings.findChildViewById(rootView, R.id.layout_hamburger_debug);
      if (layoutHamburgerDebug == null) {
        break missingId;
      }
      // Any exception from HamburgerDebugBinding.bind propagates from this call, not from the
      // missing-id exit of this block.
      HamburgerDebugBinding binding_layoutHamburgerDebug = HamburgerDebugBinding.bind(layoutHamburgerDebug);

      id = R.id.ll_bottom_navi;
      LinearLayout llBottomNavi = ViewBindings.findChildViewById(rootView, R.id.ll_bottom_navi);
      if (llBottomNavi == null) {
        break missingId;
      }

      id = R.id.ll_bottom_navi_column1;
      LinearLayout llBottomNaviColumn1 = ViewBindings.findChildViewById(rootView, R.id.ll_bottom_navi_column1);
      if (llBottomNaviColumn1 == null) {
        break missingId;
      }

      id = R.id.ll_bottom_navi_column2;
      LinearLayout llBottomNaviColumn2 = ViewBindings.findChildViewById(rootView, R.id.ll_bottom_navi_column2);
      if (llBottomNaviColumn2 == null) {
        break missingId;
      }

      id = R.id.main_fragment;
      FragmentContainerView mainFragment = ViewBindings.findChildViewById(rootView, R.id.main_fragment);
      if (mainFragment == null) {
        break missingId;
      }

      id = R.id.navigation_drawer;
      NavigationView navigationDrawer = ViewBindings.findChildViewById(rootView, R.id.navigation_drawer);
      if (navigationDrawer == null) {
        break missingId;
      }

      id = R.id.toolbar_gray;
      FrameLayout toolbarGray = ViewBindings.findChildViewById(rootView, R.id.toolbar_gray);
      if (toolbarGray == null) {
        break missingId;
      }

      id = R.id.tv_bottom_navi_column;
      TextView tvBottomNaviColumn = ViewBindings.findChildViewById(rootView, R.id.tv_bottom_navi_column);
      if (tvBottomNaviColumn == null) {
        break missingId;
      }

      // Reached only when all lookups have succeeded. The root is cast again, so the same object
      // fills both rootView and drawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, adContainer, adContainerParent,
          drawerLayout, flFooterGray, headerGroup, headerToolbar, ivBottomNaviBadge,
          ivBottomNaviColumn, ivBottomNaviColumn1, ivBottomNaviGraph, ivBottomNaviMap,
          ivBottomNaviNote, binding_layoutHamburgerDebug, llBottomNavi, llBottomNaviColumn1,
          llBottomNaviColumn2, mainFragment, navigationDrawer, toolbarGray, tvBottomNaviColumn);
    }
    // getResourceName gives package:type/entry, for example
    // "jp.co.bravazo.android.zutsu:id/ad_container" when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises an exception instead of returning null, so callers never receive a
    // binding with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
