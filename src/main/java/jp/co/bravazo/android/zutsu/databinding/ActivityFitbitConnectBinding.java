/*
 * Abstract data-binding type for the activity_fitbit_connect layout, exposing the banner and form
 * images, the info icon, the connect text, the toolbar and a bindable FitbitViewModel slot. Each
 * inflate and bind overload passes this layout's ID to ViewDataBinding, and the overloads without
 * a component use DataBindingUtil.getDefaultComponent; a concrete subclass implements
 * setFitbitViewModel.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitViewModel;

public abstract class ActivityFitbitConnectBinding extends ViewDataBinding {
  @NonNull
  public final ImageView banner;

  @NonNull
  public final TextView connect;

  @NonNull
  public final ImageView fitbitForm;

  @NonNull
  public final ImageView iconInfoFitbit;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setFitbitViewModel runs; getFitbitViewModel returns it as stored.
   */
  @Bindable
  protected FitbitViewModel mFitbitViewModel;

  /**
   * Subclasses pass the view references in this order along with the count of observable fields
   * they track.
   */
  protected ActivityFitbitConnectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView banner, TextView connect, ImageView fitbitForm,
      ImageView iconInfoFitbit, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.connect = connect;
    this.fitbitForm = fitbitForm;
    this.iconInfoFitbit = iconInfoFitbit;
    this.toolbar = toolbar;
  }

  public abstract void setFitbitViewModel(@Nullable FitbitViewModel fitbitViewModel);

  @Nullable
  public FitbitViewModel getFitbitViewModel() {
    return mFitbitViewModel;
  }

  @NonNull
  public static ActivityFitbitConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; the overload it calls is the deprecated one that takes
    // an explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFitbitConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFitbitConnectBinding>inflateInternal(inflater, R.layout.activity_fitbit_connect, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFitbitConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFitbitConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller decides where the root goes.
    return ViewDataBinding.<ActivityFitbitConnectBinding>inflateInternal(inflater, R.layout.activity_fitbit_connect, null, false, component);
  }

  @NonNull
  public static ActivityFitbitConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFitbitConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout ID and holds only for views
    // inflated from activity_fitbit_connect.
    return (ActivityFitbitConnectBinding)bind(component, view, R.layout.activity_fitbit_connect);
  }
}
