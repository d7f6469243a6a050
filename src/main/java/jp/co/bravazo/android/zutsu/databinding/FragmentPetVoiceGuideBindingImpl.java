/*
 * Pushes a view model's URL, JavaScript flag and WebViewClient into the layout's WebView. The
 * constructor maps the two tagged views into fields and calls invalidateAll, which sets the
 * full-rebind bit and schedules a pass. setViewModel sets the view model bit and schedules a pass
 * too. executeBindings takes and clears the dirty bits under the lock, then reads and applies all
 * three values, because both bits share one mask.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds a PetVoiceGuideViewModel to a FrameLayout root that holds a single WebView. Nothing here is
 * observed, so the views update only on setViewModel or invalidateAll.
 */
public class FragmentPetVoiceGuideBindingImpl extends FragmentPetVoiceGuideBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are found by id. Both views are located by tag into slots 0 and 1.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.webkit.WebView mboundView1;

    /**
     * Maps two slots out of the root view; the private constructor then casts slot 0 to the root
     * FrameLayout and slot 1 to the WebView.
     */
    public FragmentPetVoiceGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentPetVoiceGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The tags only served to place views into slots during mapping, so they are cleared.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.webkit.WebView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit and schedules the first pass, which also replaces the all-ones
        // start value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 (flag 1) means a full rebind. The mask 0x3 used in executeBindings includes
                // it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending; executeBindings zeroes the flags at the start of its
        // pass.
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
        // Only id 11 is accepted, the same id that setViewModel announces; a value of another type
        // throws ClassCastException here.
        if (11 == variableId) {
            setViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceGuideViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceGuideViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // The URL, JavaScript flag and client are read once per view model. Later changes to
            // them show only after another setViewModel or invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Announced after the field and bit are set, so a listener that reads getViewModel sees
        // the new value.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setViewModel that runs during this pass sets
        // a fresh bit for the next pass, and the change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelJavaScriptEnabledGetValue = false;
        java.lang.String viewModelPetVoiceGuideUrl = null;
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceGuideViewModel viewModel = mViewModel;
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceGuideViewModel.WebViewClientForPetVoiceGuide viewModelWebViewClientForPetVoiceGuide = null;

        // Worked case: setViewModel on an idle binding gives 0x1, and 0x1 & 0x3 is nonzero, so all
        // three values are read again.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null view model, a null URL, JavaScript false and a null WebViewClient
                // are still applied.
                if (viewModel != null) {
                    // read viewModel.javaScriptEnabled
                    viewModelJavaScriptEnabledGetValue = viewModel.getJavaScriptEnabled();
                    // read viewModel.petVoiceGuideUrl
                    viewModelPetVoiceGuideUrl = viewModel.getPetVoiceGuideUrl();
                    // read viewModel.webViewClientForPetVoiceGuide
                    viewModelWebViewClientForPetVoiceGuide = viewModel.getWebViewClientForPetVoiceGuide();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // All three values come from the same view model snapshot. The URL is passed first,
            // before the JavaScript flag and the client are set.
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setLoadUrl(this.mboundView1, viewModelPetVoiceGuideUrl);
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setJavaScriptEnabled(this.mboundView1, viewModelJavaScriptEnabledGetValue);
            this.mboundView1.setWebViewClient(viewModelWebViewClientForPetVoiceGuide);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
