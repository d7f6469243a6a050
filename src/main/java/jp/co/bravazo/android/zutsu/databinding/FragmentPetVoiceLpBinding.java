/*
 * Typed base binding for the fragment_pet_voice_lp layout that stores the bound view model for its
 * subclass. Every static factory ends in ViewDataBinding.inflateInternal or bind with that layout
 * id and casts the result to this type, so the subclass instance comes back behind the base type.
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
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceLpViewModel;

/**
 * Typed binding for R.layout.fragment_pet_voice_lp that holds a PetVoiceLpViewModel. The subclass
 * performs the view updates.
 */
public abstract class FragmentPetVoiceLpBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setViewModel and only read here; it is null until the first set.
     */
    @Bindable
    protected PetVoiceLpViewModel mViewModel;

    /**
     * The subclass passes 0 here, since it observes no fields.
     */
    protected FragmentPetVoiceLpBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable PetVoiceLpViewModel viewModel);

    /**
     * Returns the same reference given to setViewModel.
     */
    @Nullable
    public PetVoiceLpViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The overloads without a component use the default DataBindingComponent. The overloads that
     * take an Object component are deprecated.
     */
    @NonNull
    public static FragmentPetVoiceLpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPetVoiceLpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Attaches to root only when attachToRoot is true; with a null root no parent layout
        // params apply.
        return ViewDataBinding.<FragmentPetVoiceLpBinding>inflateInternal(inflater, R.layout.fragment_pet_voice_lp, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentPetVoiceLpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPetVoiceLpBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false, so the view comes back detached.
        return ViewDataBinding.<FragmentPetVoiceLpBinding>inflateInternal(inflater, R.layout.fragment_pet_voice_lp, null, false, component);
    }
    /**
     * Attaches to a view that is already inflated, looked up under the fragment_pet_voice_lp layout
     * id, rather than inflating a new one.
     */
    public static FragmentPetVoiceLpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentPetVoiceLpBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of this layout for the cast to hold.
        return (FragmentPetVoiceLpBinding)bind(component, view, R.layout.fragment_pet_voice_lp);
    }
}
