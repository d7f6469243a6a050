/*
 * Abstract data-binding type for the activity_fitbit_body_info layout, exposing its toolbar, its
 * WebView and a bindable FitbitBodyInfoViewModel slot. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's ID, and the overloads
 * without a component use DataBindingUtil.getDefaultComponent. Pushing the view model into the
 * views is left to the concrete subclass through setFitbitBodyInfoViewModel.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitBodyInfoViewModel;

public abstract class ActivityFitbitBodyInfoBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webViewMain;

  /**
   * Stays null until the setter runs, so the getter returns null on a fresh binding.
   */
  @Bindable
  protected FitbitBodyInfoViewModel mFitbitBodyInfoViewModel;

  /**
   * _localFieldCount is the number of observable values the subclass tracks; the subclass here
   * passes 2.
   */
  protected ActivityFitbitBodyInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Toolbar toolbar, WebView webViewMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webViewMain = webViewMain;
  }

  /**
   * Implementations store the model and schedule a rebind; null is accepted and clears what the
   * views show.
   */
  public abstract void setFitbitBodyInfoViewModel(
      @Nullable FitbitBodyInfoViewModel fitbitBodyInfoViewModel);

  @Nullable
  public FitbitBodyInfoViewModel getFitbitBodyInfoViewModel() {
    return mFitbitBodyInfoViewModel;
  }

  @NonNull
  public static ActivityFitbitBodyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFitbitBodyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFitbitBodyInfoBinding>inflateInternal(inflater, R.layout.activity_fitbit_body_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFitbitBodyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFitbitBodyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFitbitBodyInfoBinding>inflateInternal(inflater, R.layout.activity_fitbit_body_info, null, false, component);
  }

  @NonNull
  public static ActivityFitbitBodyInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFitbitBodyInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns a general binding for the layout ID; the cast narrows it and
    // holds only when the view was inflated from this layout.
    return (ActivityFitbitBodyInfoBinding)bind(component, view, R.layout.activity_fitbit_body_info);
  }
}
