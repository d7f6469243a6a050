/*
 * Declares the data-binding view for the location list screen: nine public view fields for the
 * layout's children, plus a bindable LocationListViewModel that a subclass applies. The static
 * `inflate` and `bind` methods pass the layout id to ViewDataBinding, which builds the concrete
 * binding. The non-deprecated overloads fill in the default DataBindingComponent from
 * DataBindingUtil. Callers set the view model through the abstract setter rather than writing the
 * field.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.LocationListViewModel;

public abstract class ActivityLocationListBinding extends ViewDataBinding {
  @NonNull
  public final CardView addCityBtn;

  @NonNull
  public final TextView addState;

  @NonNull
  public final RecyclerView cityListView;

  @NonNull
  public final LinearLayout currentLocationInfo;

  @NonNull
  public final ImageView editBtn;

  @NonNull
  public final TextView gpsLocation;

  @NonNull
  public final TextView numOfCity;

  @NonNull
  public final LinearLayout selectStateSettingMain;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Returned by `getLocationListViewModel` and written by the subclass setter; it stays null until
   * a view model is set.
   */
  @Bindable
  protected LocationListViewModel mLocationListViewModel;

  /**
   * `_localFieldCount` tells the base class how many observable fields the binding tracks. The
   * view arguments arrive already located by the subclass and are stored as given, so their order
   * must match the subclass call.
   */
  protected ActivityLocationListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView addCityBtn, TextView addState, RecyclerView cityListView,
      LinearLayout currentLocationInfo, ImageView editBtn, TextView gpsLocation,
      TextView numOfCity, LinearLayout selectStateSettingMain, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addCityBtn = addCityBtn;
    this.addState = addState;
    this.cityListView = cityListView;
    this.currentLocationInfo = currentLocationInfo;
    this.editBtn = editBtn;
    this.gpsLocation = gpsLocation;
    this.numOfCity = numOfCity;
    this.selectStateSettingMain = selectStateSettingMain;
    this.toolbar = toolbar;
  }

  /**
   * An implementation must store the value and schedule a rebind so the views reflect it; null is
   * accepted.
   */
  public abstract void setLocationListViewModel(@Nullable LocationListViewModel locationListViewModel);

  @Nullable
  public LocationListViewModel getLocationListViewModel() {
    return mLocationListViewModel;
  }

  /**
   * Uses the component installed through DataBindingUtil, which may be null when none was set.
   */
  @NonNull
  public static ActivityLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // `inflateInternal` inflates `R.layout.activity_location_list` and returns the binding for it;
    // the binding's root is the inflated view.
    return ViewDataBinding.<ActivityLocationListBinding>inflateInternal(inflater, R.layout.activity_location_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLocationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root is not attached anywhere.
    return ViewDataBinding.<ActivityLocationListBinding>inflateInternal(inflater, R.layout.activity_location_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ActivityLocationListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLocationListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for an existing view. The cast
    // assumes the view really came from this layout.
    return (ActivityLocationListBinding)bind(component, view, R.layout.activity_location_list);
  }
}
