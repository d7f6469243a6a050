/*
 * Typed base binding for the data connect layout. It keeps one view handle and the bound view
 * model, and its static inflate and bind overloads all end in ViewDataBinding.inflateInternal or
 * bind with the fixed layout id, casting the result to this type. The overloads without a
 * component argument fetch DataBindingUtil's default component and pass it to the deprecated
 * overloads that take one.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel;

/**
 * Base binding for the data connect layout. It exposes the pet voice connect row found by id and
 * holds the bound DataConnectViewModel; the subclass does the view wiring.
 */
public abstract class FragmentDataFitbitConnectBinding extends ViewDataBinding {
  /**
   * Final and assigned once in the constructor, so it refers to the same row for the binding's
   * whole life.
   */
  @NonNull
  public final LinearLayout llPetvoiceConnect;

  /**
   * Written by the subclass's setViewModel; this class only reads it in getViewModel.
   */
  @Bindable
  protected DataConnectViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks; it is passed through
   * unchanged.
   */
  protected FragmentDataFitbitConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llPetvoiceConnect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llPetvoiceConnect = llPetvoiceConnect;
  }

  public abstract void setViewModel(@Nullable DataConnectViewModel viewModel);

  @Nullable
  public DataConnectViewModel getViewModel() {
    // Returns the last value passed to setViewModel. It is null until one is set.
    return mViewModel;
  }

  @NonNull
  public static FragmentDataFitbitConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. The view is attached to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataFitbitConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDataFitbitConnectBinding>inflateInternal(inflater, R.layout.fragment_data_fitbit_connect, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, through the two-argument overload.
   */
  @NonNull
  public static FragmentDataFitbitConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataFitbitConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the view is not attached and no parent layout params apply.
    return ViewDataBinding.<FragmentDataFitbitConnectBinding>inflateInternal(inflater, R.layout.fragment_data_fitbit_connect, null, false, component);
  }

  /**
   * Passes the default component to the component overload, as the inflate variants do.
   */
  public static FragmentDataFitbitConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDataFitbitConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_data_fitbit_connect for the cast to hold.
    return (FragmentDataFitbitConnectBinding)bind(component, view, R.layout.fragment_data_fitbit_connect);
  }
}
