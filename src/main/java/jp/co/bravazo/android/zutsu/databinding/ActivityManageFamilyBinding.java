/*
 * Declares the data-binding base type for the activity_manage_family layout. It holds the toolbar
 * and the fragment content area as final fields, plus a bindable ManageFamilyViewModel whose
 * setter is left to a subclass. Every inflate and bind overload ends in a ViewDataBinding helper,
 * inflateInternal or bind, given this layout id, and that helper creates the concrete binding.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.ManageFamilyViewModel;

public abstract class ActivityManageFamilyBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContentsArea;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Read by getManageFamilyViewModel and written only through the subclass setter; it is null
   * until a model is set.
   */
  @Bindable
  protected ManageFamilyViewModel mManageFamilyViewModel;

  protected ActivityManageFamilyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContentsArea, Toolbar toolbar) {
    // _localFieldCount is the number of observable fields the subclass watches, and it is passed
    // straight to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContentsArea = fragmentContentsArea;
    this.toolbar = toolbar;
  }

  public abstract void setManageFamilyViewModel(@Nullable ManageFamilyViewModel manageFamilyViewModel);

  @Nullable
  public ManageFamilyViewModel getManageFamilyViewModel() {
    return mManageFamilyViewModel;
  }

  @NonNull
  public static ActivityManageFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityManageFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityManageFamilyBinding>inflateInternal(inflater, R.layout.activity_manage_family, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityManageFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityManageFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityManageFamilyBinding>inflateInternal(inflater, R.layout.activity_manage_family, null, false, component);
  }

  @NonNull
  public static ActivityManageFamilyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityManageFamilyBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind is given this layout id, and its result is cast to this type.
    return (ActivityManageFamilyBinding)bind(component, view, R.layout.activity_manage_family);
  }
}
