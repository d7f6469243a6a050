/*
 * Declares the typed view fields and the bindable SelectAreaViewModel of the area-setting layout,
 * plus the static entry points that create a binding for it. The inflate overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those call
 * inflateInternal with the activity_select_area_setting layout, and bind does the same for an
 * existing view. The concrete subclass fills the final fields through the protected constructor
 * and implements setSelectAreaViewModel.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.SelectAreaViewModel;

public abstract class ActivitySelectAreaSettingBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView areaListView;
    @NonNull
    public final TextView currentLocation;
    @NonNull
    public final RelativeLayout selectStateSettingMain;
    @NonNull
    public final TextView stickyHeader;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Protected so the subclass can assign it and read it while rebinding. getSelectAreaViewModel
     * returns it unchanged, which is null until a model is set.
     */
    @Bindable
    protected SelectAreaViewModel mSelectAreaViewModel;

    /**
     * Only stores the views it receives and does no lookup of its own, so the caller decides which
     * view goes into which field.
     */
    protected ActivitySelectAreaSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView areaListView, TextView currentLocation, RelativeLayout selectStateSettingMain, TextView stickyHeader, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.areaListView = areaListView;
        this.currentLocation = currentLocation;
        this.selectStateSettingMain = selectStateSettingMain;
        this.stickyHeader = stickyHeader;
        this.toolbar = toolbar;
    }

    /**
     * The subclass stores the model, sets a dirty bit and schedules a rebind.
     */
    public abstract void setSelectAreaViewModel(@Nullable SelectAreaViewModel selectAreaViewModel);

    @Nullable
    public SelectAreaViewModel getSelectAreaViewModel() {
        return mSelectAreaViewModel;
    }

    @NonNull
    public static ActivitySelectAreaSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySelectAreaSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding. attachToRoot decides
        // whether the new view is added to root.
        return ViewDataBinding.<ActivitySelectAreaSettingBinding>inflateInternal(inflater, R.layout.activity_select_area_setting, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySelectAreaSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySelectAreaSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the inflated view stays detached for the caller
        // to place.
        return ViewDataBinding.<ActivitySelectAreaSettingBinding>inflateInternal(inflater, R.layout.activity_select_area_setting, null, false, component);
    }

    public static ActivitySelectAreaSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivitySelectAreaSettingBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from activity_select_area_setting, since the base
        // bind looks up the binding for that layout.
        return (ActivitySelectAreaSettingBinding)bind(component, view, R.layout.activity_select_area_setting);
    }
}
