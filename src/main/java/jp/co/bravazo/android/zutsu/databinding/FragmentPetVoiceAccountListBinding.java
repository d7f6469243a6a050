/*
 * Declares the data-binding holder for the pet voice account list layout: a nested binding for the
 * included owner account row, a RecyclerView and a bindable view model slot. Being abstract, it
 * leaves setViewModel to a concrete subclass, while getViewModel returns the protected mViewModel
 * field, which is null until assigned. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_pet_voice_account_list, and both bind
 * overloads go through ViewDataBinding.bind with the same layout. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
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
import androidx.recyclerview.widget.RecyclerView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModel;

public abstract class FragmentPetVoiceAccountListBinding extends ViewDataBinding {
  @NonNull
  public final RowPetVoiceOwnerAccountBinding includeOwnerAccount;

  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected PetVoiceAccountListViewModel mViewModel;

  /**
   * Forwards the binding component, root view and local field count to ViewDataBinding. The two
   * view fields are final and fixed at construction.
   */
  protected FragmentPetVoiceAccountListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RowPetVoiceOwnerAccountBinding includeOwnerAccount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeOwnerAccount = includeOwnerAccount;
    this.recyclerView = recyclerView;
  }

  public abstract void setViewModel(@Nullable PetVoiceAccountListViewModel viewModel);

  @Nullable
  public PetVoiceAccountListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPetVoiceAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component, so this is the non-deprecated way to inflate with a
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPetVoiceAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPetVoiceAccountListBinding>inflateInternal(inflater, R.layout.fragment_pet_voice_account_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPetVoiceAccountListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the parentless overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPetVoiceAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the binding's root is returned unattached.
    return ViewDataBinding.<FragmentPetVoiceAccountListBinding>inflateInternal(inflater, R.layout.fragment_pet_voice_account_list, null, false, component);
  }

  public static FragmentPetVoiceAccountListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPetVoiceAccountListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind is given this layout's ID so it builds the binding for view, and its
    // result is cast to this type.
    return (FragmentPetVoiceAccountListBinding)bind(component, view, R.layout.fragment_pet_voice_account_list);
  }
}
