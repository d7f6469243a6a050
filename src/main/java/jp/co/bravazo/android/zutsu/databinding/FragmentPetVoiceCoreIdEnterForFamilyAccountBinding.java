/*
 * Declares the binding type for the core-id entry layout that works with the shared view model. It
 * holds that view model and offers factory methods that inflate the layout or attach to an
 * existing view. The inflate overloads without a component forward to the deprecated ones with the
 * default component, and those all call inflateInternal with this layout's resource id. bind does
 * the same for a view that already exists.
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
import jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModel;

public abstract class FragmentPetVoiceCoreIdEnterForFamilyAccountBinding extends ViewDataBinding {
  @Bindable
  protected SharedViewModel mViewModel;

  protected FragmentPetVoiceCoreIdEnterForFamilyAccountBinding(Object _bindingComponent,
      View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable SharedViewModel viewModel);

  @Nullable
  public SharedViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPetVoiceCoreIdEnterForFamilyAccountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPetVoiceCoreIdEnterForFamilyAccountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, and the inflated view is
    // not added to it.
    return ViewDataBinding.<FragmentPetVoiceCoreIdEnterForFamilyAccountBinding>inflateInternal(inflater, R.layout.fragment_pet_voice_core_id_enter_for_family_account, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPetVoiceCoreIdEnterForFamilyAccountBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPetVoiceCoreIdEnterForFamilyAccountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attaching, the caller must add the returned root view to a hierarchy
    // itself.
    return ViewDataBinding.<FragmentPetVoiceCoreIdEnterForFamilyAccountBinding>inflateInternal(inflater, R.layout.fragment_pet_voice_core_id_enter_for_family_account, null, false, component);
  }

  public static FragmentPetVoiceCoreIdEnterForFamilyAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPetVoiceCoreIdEnterForFamilyAccountBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (FragmentPetVoiceCoreIdEnterForFamilyAccountBinding)bind(component, view, R.layout.fragment_pet_voice_core_id_enter_for_family_account);
  }
}
