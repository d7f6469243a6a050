/*
 * Declares the data-binding view for the location setting screen: six public view fields and a
 * bindable LocationSettingViewModel that a subclass applies. The static `inflate` and `bind`
 * methods pass `R.layout.activity_location_setting` to ViewDataBinding, which builds the binding.
 * The non-deprecated overloads fill in the default DataBindingComponent.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.LocationSettingViewModel;

public abstract class ActivityLocationSettingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView cityListView;

  @NonNull
  public final TextView gpsLocation;

  @NonNull
  public final TextView numOfCity;

  @NonNull
  public final CardView save;

  @NonNull
  public final LinearLayout selectStateSettingMain;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Read by `getLocationSettingViewModel` and written by the subclass setter; it is null until a
   * view model is set.
   */
  @Bindable
  protected LocationSettingViewModel mLocationSettingViewModel;

  /**
   * Stores views already located by the subclass, so the argument order must match the call made
   * there.
   */
  protected ActivityLocationSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView cityListView, TextView gpsLocation, TextView numOfCity,
      CardView save, LinearLayout selectStateSettingMain, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cityListView = cityListView;
    this.gpsLocation = gpsLocation;
    this.numOfCity = numOfCity;
    this.save = save;
    this.selectStateSettingMain = selectStateSettingMain;
    this.toolbar = toolbar;
  }

  /**
   * An implementation must keep the value and schedule a rebind; null is accepted.
   */
  public abstract void setLocationSettingViewModel(
      @Nullable LocationSettingViewModel locationSettingViewModel);

  @Nullable
  public LocationSettingViewModel getLocationSettingViewModel() {
    return mLocationSettingViewModel;
  }

  @NonNull
  public static ActivityLocationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the component installed through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates this layout id, and the returned binding's root is the inflated view.
    return ViewDataBinding.<ActivityLocationSettingBinding>inflateInternal(inflater, R.layout.activity_location_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLocationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the inflated view is left unattached.
    return ViewDataBinding.<ActivityLocationSettingBinding>inflateInternal(inflater, R.layout.activity_location_setting, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ActivityLocationSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLocationSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library built a binding for this layout, that is, that the view came
    // from it.
    return (ActivityLocationSettingBinding)bind(component, view, R.layout.activity_location_setting);
  }
}
