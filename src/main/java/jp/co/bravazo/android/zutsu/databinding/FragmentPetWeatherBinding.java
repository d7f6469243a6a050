/*
 * Typed base for the pet weather layout's binding. It stores the bound view model and offers
 * static factories that all reach ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_pet_weather. The non-deprecated overloads supply DataBindingUtil's default
 * component and forward to the deprecated ones that take any Object component, and each result is
 * cast to this type.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetWeatherViewModel;

/**
 * Base binding for the pet weather layout. It holds the bound PetWeatherViewModel, and the
 * subclass does the view wiring.
 */
public abstract class FragmentPetWeatherBinding extends ViewDataBinding {
  /**
   * Written by the subclass's setViewModel, which also announces the change and schedules a
   * rebind.
   */
  @Bindable
  protected PetWeatherViewModel mViewModel;

  /**
   * The subclass passes 2, one slot for each flow it observes.
   */
  protected FragmentPetWeatherBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable PetWeatherViewModel viewModel);

  @Nullable
  public PetWeatherViewModel getViewModel() {
    // Returns the last value passed to setViewModel. It is null until one is set.
    return mViewModel;
  }

  @NonNull
  public static FragmentPetWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. The view is attached to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPetWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the parentless variant, always with the same layout
    // id.
    return ViewDataBinding.<FragmentPetWeatherBinding>inflateInternal(inflater, R.layout.fragment_pet_weather, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPetWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation with the default component, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPetWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the view is not attached and no parent layout params apply.
    return ViewDataBinding.<FragmentPetWeatherBinding>inflateInternal(inflater, R.layout.fragment_pet_weather, null, false, component);
  }

  public static FragmentPetWeatherBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, with the default component, and does not inflate a
    // new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPetWeatherBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_pet_weather for the cast to hold.
    return (FragmentPetWeatherBinding)bind(component, view, R.layout.fragment_pet_weather);
  }
}
