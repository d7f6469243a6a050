/*
 * Declares the data-binding base type for the activity_new_select_state_setting layout. Its final
 * fields are two RecyclerViews, a sticky header TextView, the main LinearLayout and a toolbar,
 * plus a bindable SelectCityViewModel whose setter a subclass supplies. The inflate overloads go
 * to ViewDataBinding.inflateInternal with this layout id, and the bind overloads go to
 * ViewDataBinding.bind; these helpers create the concrete binding. Overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent().
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.SelectCityViewModel;

public abstract class ActivityNewSelectStateSettingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView cityListView;

  @NonNull
  public final RecyclerView sectionListView;

  @NonNull
  public final LinearLayout selectStateSettingMain;

  @NonNull
  public final TextView stickyHeader;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Exposed through getSelectCityViewModel; it stays null until the subclass setter stores a
   * model.
   */
  @Bindable
  protected SelectCityViewModel mSelectCityViewModel;

  protected ActivityNewSelectStateSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView cityListView, RecyclerView sectionListView,
      LinearLayout selectStateSettingMain, TextView stickyHeader, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cityListView = cityListView;
    this.sectionListView = sectionListView;
    this.selectStateSettingMain = selectStateSettingMain;
    this.stickyHeader = stickyHeader;
    this.toolbar = toolbar;
  }

  public abstract void setSelectCityViewModel(@Nullable SelectCityViewModel selectCityViewModel);

  @Nullable
  public SelectCityViewModel getSelectCityViewModel() {
    return mSelectCityViewModel;
  }

  @NonNull
  public static ActivityNewSelectStateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot are passed through unchanged, together with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewSelectStateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewSelectStateSettingBinding>inflateInternal(inflater, R.layout.activity_new_select_state_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewSelectStateSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewSelectStateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, the same as calling the three-argument
    // overload with null and false.
    return ViewDataBinding.<ActivityNewSelectStateSettingBinding>inflateInternal(inflater, R.layout.activity_new_select_state_setting, null, false, component);
  }

  public static ActivityNewSelectStateSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewSelectStateSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind is given this layout id, and its result is cast to this abstract type.
    return (ActivityNewSelectStateSettingBinding)bind(component, view, R.layout.activity_new_select_state_setting);
  }
}
