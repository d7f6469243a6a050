/*
 * Declares the binding contract for the row_pet_voice_account layout. It holds two bindable
 * variables, a FamilyAccount and a SharedViewModel, each with an abstract setter for the concrete
 * subclass to implement. Every static inflate and bind overload ends in a ViewDataBinding helper
 * called with this layout id, and the overloads without a component argument use DataBindingUtil's
 * default component. Each result is cast to this type.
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
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount;
import jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModel;

/**
 * The protected m-prefixed fields are the state that the subclass reads when it refreshes views
 * and handles clicks. The getters simply return them.
 */
public abstract class RowPetVoiceAccountBinding extends ViewDataBinding {
  @Bindable
  protected FamilyAccount mFamilyAccount;

  @Bindable
  protected SharedViewModel mViewModel;

  protected RowPetVoiceAccountBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * An implementation stores the value here; whether it also schedules a view refresh is left to
   * the subclass.
   */
  public abstract void setFamilyAccount(@Nullable FamilyAccount familyAccount);

  @Nullable
  public FamilyAccount getFamilyAccount() {
    return mFamilyAccount;
  }

  public abstract void setViewModel(@Nullable SharedViewModel viewModel);

  @Nullable
  public SharedViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static RowPetVoiceAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was set globally through DataBindingUtil, and it may be
    // null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowPetVoiceAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding for it, attaching it to root
    // only if attachToRoot is true.
    return ViewDataBinding.<RowPetVoiceAccountBinding>inflateInternal(inflater, R.layout.row_pet_voice_account, root, attachToRoot, component);
  }

  @NonNull
  public static RowPetVoiceAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowPetVoiceAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This overload has no parent, so the inflated row is detached and has no parent-derived
    // layout params.
    return ViewDataBinding.<RowPetVoiceAccountBinding>inflateInternal(inflater, R.layout.row_pet_voice_account, null, false, component);
  }

  @NonNull
  public static RowPetVoiceAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowPetVoiceAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // This calls the inherited static bind with the layout id. The cast relies on that id
    // resolving to a subclass of this type.
    return (RowPetVoiceAccountBinding)bind(component, view, R.layout.row_pet_voice_account);
  }
}
