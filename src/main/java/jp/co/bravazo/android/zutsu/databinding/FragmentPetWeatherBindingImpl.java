/*
 * Drives the weather WebView and a progress bar from a view model. Two state flows are watched:
 * isLoading shows or hides the progress bar and url loads into the WebView, while the JavaScript
 * flag and the client are plain values. A flow emission reaches onFieldChange, which sets one
 * narrow bit, and setViewModel and invalidateAll set wider bits. executeBindings then reads and
 * applies only the groups whose mask matches the bits taken.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding for the pet weather screen. Dirty bits: 0x1 is the isLoading flow, 0x2 is the url flow,
 * 0x4 means the view model was replaced, 0x8 means full invalidation.
 */
public class FragmentPetWeatherBindingImpl extends FragmentPetWeatherBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id-only views, so every slot comes from a binding tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.webkit.WebView mboundView1;
    @NonNull
    private final jp.co.bravazo.android.zutsu.views.CustomProgressBar mboundView2;

    public FragmentPetWeatherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: 0 is the root, 1 the WebView and 2 the progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentPetWeatherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for isLoading and 1 for url.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.webkit.WebView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (jp.co.bravazo.android.zutsu.views.CustomProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // The all-ones start value of mDirtyFlags is replaced here before any pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 passes every mask (0xf, 0xd, 0xc, 0xe), so the first pass binds everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including a single flow bit waiting for its pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 11 belongs to this layout.
        if (11 == variableId) {
            // A value that is not a PetWeatherViewModel throws ClassCastException here.
            setViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.PetWeatherViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.PetWeatherViewModel ViewModel) {
        // The field is written before the bit is set, so a pass that sees 0x4 reads the new view
        // model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in 0xd, 0xc and 0xe, so a new view model rebinds loading, JavaScript, client
            // and URL.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        // The rebind reruns both flow registrations, so the binding then follows the new view
        // model's flows.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot index given to updateStateFlowRegistration; an unknown slot
        // returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                // Slot 0 is isLoading and slot 1 is url, matching the indices passed to
                // updateStateFlowRegistration.
                return onChangePetWeatherViewModelIsLoading((kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePetWeatherViewModelUrl((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePetWeatherViewModelIsLoading(kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> PetWeatherViewModelIsLoading, int fieldId) {
        // Only fieldId 0 sets the bit; any other id returns false and marks nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePetWeatherViewModelUrl(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> PetWeatherViewModelUrl, int fieldId) {
        // Follows the same rule as the isLoading handler but marks 0x2, so only the URL group
        // reruns.
        if (fieldId == 0) {
            synchronized(this) {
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
            // Taken and zeroed under the lock, so an emission during this pass sets a new bit for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetWeatherViewModel.WebViewClientForPetWeather viewModelWebViewClientForPetWeather = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxPetWeatherViewModelIsLoadingValue = false;
        java.lang.String viewModelUrlValue = null;
        java.lang.Boolean viewModelIsLoadingValue = null;
        boolean viewModelJavaScriptEnabled = false;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> viewModelIsLoading = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelUrl = null;
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetWeatherViewModel viewModel = mViewModel;

        // Worked case: isLoading emits true and onFieldChange(0, flow, 0) sets 0x1. Here 0x1 & 0xd
        // is 0x1, but 0x1 & 0xc and 0x1 & 0xe are 0, so only the progress bar is updated.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1|0x4|0x8, so a url emission alone (0x2) skips the loading state.
            if ((dirtyFlags & 0xdL) != 0) {

                    // With no view model the flow stays null, and the registration below is still
                    // made with null.
                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.isLoading();
                    }
                    // read androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelIsLoading)
                    androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelIsLoading);


                    // A null flow leaves the boxed value null, which safeUnbox turns into false.
                    if (viewModelIsLoading != null) {
                        // read viewModel.isLoading.getValue()
                        viewModelIsLoadingValue = viewModelIsLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingValue)
                    androidxDatabindingViewDataBindingSafeUnboxPetWeatherViewModelIsLoadingValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingValue);
            }
            // 0xc is 0x4|0x8. These are plain values with no flow behind them, read only on a view
            // model swap or full invalidation.
            if ((dirtyFlags & 0xcL) != 0) {

                    // With no view model, JavaScript stays false and the client null, and both are
                    // still applied below.
                    if (viewModel != null) {
                        // read viewModel.javaScriptEnabled
                        viewModelJavaScriptEnabled = viewModel.getJavaScriptEnabled();
                        // read viewModel.webViewClientForPetWeather
                        viewModelWebViewClientForPetWeather = viewModel.getWebViewClientForPetWeather();
                    }
            }
            // 0xe is 0x2|0x4|0x8, so an isLoading emission alone does not reload the URL.
            if ((dirtyFlags & 0xeL) != 0) {

                    // Read fresh on every URL-group pass, so a swapped view model's flow takes
                    // over slot 1.
                    if (viewModel != null) {
                        // read viewModel.url
                        viewModelUrl = viewModel.getUrl();
                    }
                    // read androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelUrl)
                    androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelUrl);


                    // getValue reads the flow's current value, so several emissions before one
                    // pass bind only the latest URL.
                    if (viewModelUrl != null) {
                        // read viewModel.url.getValue()
                        viewModelUrlValue = viewModelUrl.getValue();
                    }
            }
        }
        // Uses the same mask as the read step, so the unboxed value applied here always comes from
        // this pass.
        if ((dirtyFlags & 0xdL) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView2, androidxDatabindingViewDataBindingSafeUnboxPetWeatherViewModelIsLoadingValue);
        }
        // A url emission alone skips this block, so the client is not reset on each URL change.
        if ((dirtyFlags & 0xcL) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setJavaScriptEnabled(this.mboundView1, viewModelJavaScriptEnabled);
            this.mboundView1.setWebViewClient(viewModelWebViewClientForPetWeather);
        }
        // Comes after the JavaScript and client setup, so a pass that changes all three loads the
        // URL with the new settings in place. A null value is passed through when there is no view
        // model or flow.
        if ((dirtyFlags & 0xeL) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setLoadUrl(this.mboundView1, viewModelUrlValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
