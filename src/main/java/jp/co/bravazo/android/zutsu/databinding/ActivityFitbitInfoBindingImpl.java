/*
 * Keeps the Fitbit info screen's WebView, loading indicator and close button in step with a
 * FitbitInfoViewModel. Two flows, isLoading and url, are observed as local fields 0 and 1. Each
 * emission, a new view model or a full invalidation sets its own bit in mDirtyFlags and requests a
 * rebind. executeBindings takes and clears those bits, then reruns only the reads and view updates
 * whose masks they hit, passing the values to BindingAdapters helpers. The close button's single
 * listener forwards clicks to onFinishClick on the view model set at that moment.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityFitbitInfoBindingImpl extends ActivityFitbitInfoBinding implements jp.co.bravazo.android.zutsu.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id lookups, all four views are found by layout tag: 0 root, 1 WebView, 2 close
        // button, 3 progress bar.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final jp.co.bravazo.android.zutsu.views.CustomProgressBar mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback9;

    public ActivityFitbitInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityFitbitInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: isLoading as 0 and url as 1.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[2]
            , (android.webkit.WebView) bindings[1]
            );
        this.btnClose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (jp.co.bravazo.android.zutsu.views.CustomProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.webview.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit and is part of every mask used in executeBindings
                // (0xd, 0xc, 0xe and 0x8).
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the one the setter notifies; any other id returns false.
        if (4 == variableId) {
            setFitbitInfoViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFitbitInfoViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitInfoViewModel FitbitInfoViewModel) {
        this.mFitbitInfoViewModel = FitbitInfoViewModel;
        synchronized(this) {
            // Bit 0x4 is in masks 0xd, 0xc and 0xe, so a new model redoes visibility, WebView
            // settings and URL, but not the click listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field ids match the registration calls in executeBindings: 0 for
                // isLoading, 1 for url. Unknown ids report no change.
                return onChangeFitbitInfoViewModelIsLoading((kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeFitbitInfoViewModelUrl((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFitbitInfoViewModelIsLoading(kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> FitbitInfoViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 matches only mask 0xd, so a loading change updates just the progress
                    // bar.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFitbitInfoViewModelUrl(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> FitbitInfoViewModelUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 matches only mask 0xe, so a url emission reapplies the URL without
                    // touching JavaScript or the client.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are taken and zeroed under the lock, so a change during this pass sets a fresh
            // bit for the next one.
            mDirtyFlags = 0;
        }
        jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitInfoViewModel.WebViewClientForFitbit fitbitInfoViewModelWebViewClientForFitbit = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxFitbitInfoViewModelIsLoadingValue = false;
        java.lang.String fitbitInfoViewModelUrlValue = null;
        java.lang.Boolean fitbitInfoViewModelIsLoadingValue = null;
        boolean fitbitInfoViewModelJavaScriptEnabled = false;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> fitbitInfoViewModelIsLoading = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> fitbitInfoViewModelUrl = null;
        jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitInfoViewModel fitbitInfoViewModel = mFitbitInfoViewModel;

        // Example: flags 0x2 from a url emission skip the 0xd and 0xc blocks, so the loading flow
        // is neither reread nor re-registered, and only setLoadUrl runs below.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (fitbitInfoViewModel != null) {
                        // read fitbitInfoViewModel.isLoading
                        fitbitInfoViewModelIsLoading = fitbitInfoViewModel.isLoading();
                    }
                    // read androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, fitbitInfoViewModelIsLoading)
                    androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, fitbitInfoViewModelIsLoading);


                    if (fitbitInfoViewModelIsLoading != null) {
                        // read fitbitInfoViewModel.isLoading.getValue()
                        fitbitInfoViewModelIsLoadingValue = fitbitInfoViewModelIsLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(fitbitInfoViewModelIsLoadingValue)
                    androidxDatabindingViewDataBindingSafeUnboxFitbitInfoViewModelIsLoadingValue = androidx.databinding.ViewDataBinding.safeUnbox(fitbitInfoViewModelIsLoadingValue);
            }
            if ((dirtyFlags & 0xcL) != 0) {

                    // These two are plain properties with no flow behind them, so only a new model
                    // or a full rebind rereads them.
                    if (fitbitInfoViewModel != null) {
                        // read fitbitInfoViewModel.javaScriptEnabled
                        fitbitInfoViewModelJavaScriptEnabled = fitbitInfoViewModel.getJavaScriptEnabled();
                        // read fitbitInfoViewModel.webViewClientForFitbit
                        fitbitInfoViewModelWebViewClientForFitbit = fitbitInfoViewModel.getWebViewClientForFitbit();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (fitbitInfoViewModel != null) {
                        // read fitbitInfoViewModel.url
                        fitbitInfoViewModelUrl = fitbitInfoViewModel.getUrl();
                    }
                    // read androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, fitbitInfoViewModelUrl)
                    androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, fitbitInfoViewModelUrl);


                    // With no model or flow, setLoadUrl is passed null.
                    if (fitbitInfoViewModelUrl != null) {
                        // read fitbitInfoViewModel.url.getValue()
                        fitbitInfoViewModelUrlValue = fitbitInfoViewModelUrl.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.btnClose.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView3, androidxDatabindingViewDataBindingSafeUnboxFitbitInfoViewModelIsLoadingValue);
        }
        // This block runs before the URL block, so on a new model or full rebind the WebView gets
        // its JavaScript setting and client before setLoadUrl is called.
        if ((dirtyFlags & 0xcL) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setJavaScriptEnabled(this.webview, fitbitInfoViewModelJavaScriptEnabled);
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setWebViewClientForFitbit(this.webview, fitbitInfoViewModelWebViewClientForFitbit);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setLoadUrl(this.webview, fitbitInfoViewModelUrlValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitInfoViewModel fitbitInfoViewModel = mFitbitInfoViewModel;
        // fitbitInfoViewModel != null
        boolean fitbitInfoViewModelJavaLangObjectNull = false;



        // The model is read at click time; with none set, the close click is ignored.
        fitbitInfoViewModelJavaLangObjectNull = (fitbitInfoViewModel) != (null);
        if (fitbitInfoViewModelJavaLangObjectNull) {




            fitbitInfoViewModel.onFinishClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
