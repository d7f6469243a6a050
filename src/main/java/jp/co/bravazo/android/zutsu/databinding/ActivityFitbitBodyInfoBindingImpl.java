/*
 * Connects a FitbitBodyInfoViewModel to the layout's views: a progress bar's visibility follows
 * isLoading, and the WebView takes its JavaScript setting, its client and the page to load from
 * the model. Each change sets a bit in mDirtyFlags: 0x1 for an isLoading emission, 0x2 for a url
 * emission, 0x4 for a new view model and 0x8 for a full invalidate. executeBindings takes and
 * clears those bits, recomputes only the values whose masks match and applies them. The isLoading
 * and url StateFlows are registered as local fields 0 and 1, so their emissions reach
 * onFieldChange and set the matching bit.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import jp.co.bravazo.android.zutsu.R;

public class ActivityFitbitBodyInfoBindingImpl extends ActivityFitbitBodyInfoBinding {

    /**
     * No included layouts in this layout, so the slot map has none to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the toolbar, which has an ID but no binding expression, slot 3 in the array
        // mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The progress bar whose visibility is driven by isLoading.
     */
    @NonNull
    private final jp.co.bravazo.android.zutsu.views.CustomProgressBar mboundView2;

    public ActivityFitbitBodyInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into a four-slot array: 0 the root LinearLayout, 1 the
        // WebView, 2 the progress bar, 3 the toolbar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityFitbitBodyInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: the isLoading flow as 0 and the url flow as 1.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.webkit.WebView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (jp.co.bravazo.android.zutsu.views.CustomProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.webViewMain.setTag(null);
        // Ties this binding to its root view after the bound views' tags are cleared.
        setRootTag(root);
        // Marks everything dirty so the first pass reads the whole view model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags; 0x8 is inside every mask executeBindings
                // tests (0xf, 0xc, 0xd, 0xe), so all values are recomputed and the other bits add
                // nothing.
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
        // 3 is the variable ID the setter below also reports to notifyPropertyChanged; any other
        // ID returns false to tell the caller this layout has no such variable.
        if (3 == variableId) {
            setFitbitBodyInfoViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitBodyInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFitbitBodyInfoViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitBodyInfoViewModel FitbitBodyInfoViewModel) {
        this.mFitbitBodyInfoViewModel = FitbitBodyInfoViewModel;
        synchronized(this) {
            // 0x4 falls in masks 0xc, 0xd and 0xe, so a new model re-reads the JavaScript flag,
            // the client, both flows and their values, and moves both flow registrations to the
            // new model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field IDs match the registrations in executeBindings: 0 is isLoading, 1 is url.
        // Any other ID is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFitbitBodyInfoViewModelIsLoading((kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeFitbitBodyInfoViewModelUrl((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFitbitBodyInfoViewModelIsLoading(kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> FitbitBodyInfoViewModelIsLoading, int fieldId) {
        // Only fieldId 0 sets the dirty bit; any other fieldId leaves the flags untouched and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFitbitBodyInfoViewModelUrl(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> FitbitBodyInfoViewModelUrl, int fieldId) {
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
        // Reads and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitBodyInfoViewModel fitbitBodyInfoViewModel = mFitbitBodyInfoViewModel;
        java.lang.Boolean fitbitBodyInfoViewModelIsLoadingGetValue = null;
        java.lang.String fitbitBodyInfoViewModelUrlGetValue = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> fitbitBodyInfoViewModelUrl = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> fitbitBodyInfoViewModelIsLoading = null;
        jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitBodyInfoViewModel.WebViewClientForFitbit fitbitBodyInfoViewModelWebViewClientForFitbit = null;
        // These defaults apply when the model or a flow is null: JavaScript off, no client, null
        // URL, and a null loading value that safeUnbox turns into false.
        boolean fitbitBodyInfoViewModelJavaScriptEnabled = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // The JavaScript flag and the client are plain getters with no observer, so they
            // refresh only when the model is replaced or everything is invalidated.
            if (((dirtyFlags & 0xcL) != 0)) {
                    if (fitbitBodyInfoViewModel != null) {
                        // read fitbitBodyInfoViewModel.webViewClientForFitbit
                        fitbitBodyInfoViewModelWebViewClientForFitbit = fitbitBodyInfoViewModel.getWebViewClientForFitbit();
                        // read fitbitBodyInfoViewModel.javaScriptEnabled
                        fitbitBodyInfoViewModelJavaScriptEnabled = fitbitBodyInfoViewModel.getJavaScriptEnabled();
                    }
            }
            // Example: isLoading emits, setting only 0x1; 0xd matches but 0xc and 0xe do not, so
            // only the progress bar is updated in that pass.
            if (((dirtyFlags & 0xdL) != 0)) {

                    if (fitbitBodyInfoViewModel != null) {
                        // read fitbitBodyInfoViewModel.isLoading
                        fitbitBodyInfoViewModelIsLoading = fitbitBodyInfoViewModel.isLoading();
                    }
                    // Points local field 0 at the current flow, or at none when it is null, so a
                    // replaced model's flow no longer triggers this binding.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 0, fitbitBodyInfoViewModelIsLoading);


                    if (fitbitBodyInfoViewModelIsLoading != null) {
                        // read fitbitBodyInfoViewModel.isLoading.getValue()
                        fitbitBodyInfoViewModelIsLoadingGetValue = fitbitBodyInfoViewModelIsLoading.getValue();
                    }
            }
            if (((dirtyFlags & 0xeL) != 0)) {

                    if (fitbitBodyInfoViewModel != null) {
                        // read fitbitBodyInfoViewModel.url
                        fitbitBodyInfoViewModelUrl = fitbitBodyInfoViewModel.getUrl();
                    }
                    // Same re-registration for the url flow as local field 1.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 1, fitbitBodyInfoViewModelUrl);


                if (fitbitBodyInfoViewModelUrl != null) {
                    // read fitbitBodyInfoViewModel.url.getValue()
                    fitbitBodyInfoViewModelUrlGetValue = fitbitBodyInfoViewModelUrl.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // safeUnbox maps a null loading value to false before the adapter applies it to the
            // progress bar.
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView2, androidx.databinding.ViewDataBinding.safeUnbox(fitbitBodyInfoViewModelIsLoadingGetValue));
        }
        if ((dirtyFlags & 0xcL) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setJavaScriptEnabled(this.webViewMain, fitbitBodyInfoViewModelJavaScriptEnabled);
            // Receives null when no model is set.
            this.webViewMain.setWebViewClient(fitbitBodyInfoViewModelWebViewClientForFitbit);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Runs on a url emission, a new model or a full invalidate; the value is null when the
            // model or its flow is absent.
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setLoadUrl(this.webViewMain, fitbitBodyInfoViewModelUrlGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
