/*
 * Declares the Fitbit info screen's binding: a close button, a WebView, and a bindable
 * FitbitInfoViewModel slot whose setter a subclass supplies. The static inflate and bind methods
 * all resolve against the activity_fitbit_info layout. The overloads without a component pass
 * DataBindingUtil's default component and delegate to the deprecated ones that take it.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitInfoViewModel;

public abstract class ActivityFitbitInfoBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView btnClose;
    @NonNull
    public final android.webkit.WebView webview;
    /**
     * Stored by the concrete setter and returned as is by getFitbitInfoViewModel, so it is null
     * until a model is set.
     */
    @Bindable
    protected FitbitInfoViewModel mFitbitInfoViewModel;

    /**
     * _localFieldCount is the number of observable fields the subclass watches; the two views
     * arrive already looked up from the inflated layout.
     */
    protected ActivityFitbitInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView btnClose
        , android.webkit.WebView webview
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClose = btnClose;
        this.webview = webview;
    }
    public abstract void setFitbitInfoViewModel(@Nullable FitbitInfoViewModel fitbitInfoViewModel);
    @Nullable
    public FitbitInfoViewModel getFitbitInfoViewModel() {
        return mFitbitInfoViewModel;
    }

    @NonNull
    public static ActivityFitbitInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityFitbitInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the inflated view is returned without being added to root.
        return androidx.databinding.ViewDataBinding.<ActivityFitbitInfoBinding>inflateInternal(inflater, R.layout.activity_fitbit_info, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityFitbitInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityFitbitInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityFitbitInfoBinding>inflateInternal(inflater, R.layout.activity_fitbit_info, null, false, component);
    }
    @NonNull
    public static ActivityFitbitInfoBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityFitbitInfoBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast assumes view is the root of an activity_fitbit_info layout.
        return (ActivityFitbitInfoBinding)bind(component, view, R.layout.activity_fitbit_info);
    }
}
