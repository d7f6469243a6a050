/*
 * Declares the binding type for the fragment_fitbit_lp layout. It holds the FitbitLpViewModel that
 * a subclass binds and offers static factories that either inflate that layout or attach to a view
 * already inflated from it. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the variant taking one.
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
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitLpViewModel;

public abstract class FragmentFitbitLpBinding extends ViewDataBinding {

    @Bindable
    protected FitbitLpViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable fields the subclass watches;
     * FragmentFitbitLpBindingImpl passes 0.
     */
    protected FragmentFitbitLpBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * The implementation stores the view model, marks it dirty and requests a rebind; null is
     * accepted.
     */
    public abstract void setViewModel(@Nullable FitbitLpViewModel viewModel);

    @Nullable
    public FitbitLpViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentFitbitLpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentFitbitLpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Follows LayoutInflater rules: with attachToRoot true the layout is added to root, which
        // may be null.
        return ViewDataBinding.<FragmentFitbitLpBinding>inflateInternal(inflater, R.layout.fragment_fitbit_lp, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentFitbitLpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentFitbitLpBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and false, so the returned layout is left unattached.
        return ViewDataBinding.<FragmentFitbitLpBinding>inflateInternal(inflater, R.layout.fragment_fitbit_lp, null, false, component);
    }
    public static FragmentFitbitLpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentFitbitLpBinding bind(@NonNull View view, @Nullable Object component) {
        // The binding is built for the fragment_fitbit_lp layout id, so the view must come from
        // that layout for the cast to hold.
        return (FragmentFitbitLpBinding)bind(component, view, R.layout.fragment_fitbit_lp);
    }
}
