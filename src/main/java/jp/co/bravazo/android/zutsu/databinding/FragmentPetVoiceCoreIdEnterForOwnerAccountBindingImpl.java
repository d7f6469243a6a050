/*
 * Binds the owner-account core-id entry screen: a header image, a text input with a watcher, and a
 * connect button. The view model supplies the watcher, the image resource and the connect action.
 * setViewModel and invalidateAll mark dirty bits and request a rebind, and executeBindings clears
 * the bits and pushes values to the views. The click listener is attached only on a full refresh.
 * Button clicks come back through _internalCallbackOnClick, which calls connect on whatever view
 * model is current.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentPetVoiceCoreIdEnterForOwnerAccountBindingImpl extends FragmentPetVoiceCoreIdEnterForOwnerAccountBinding implements jp.co.bravazo.android.zutsu.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Without includes or id-only views, mapBindings fills slots 0 to 3 with the four tagged
        // views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView headerImage;
    @NonNull
    private final android.widget.EditText coreIdInput;
    @NonNull
    private final android.widget.TextView connectButton;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener connectClickListener;

    public FragmentPetVoiceCoreIdEnterForOwnerAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentPetVoiceCoreIdEnterForOwnerAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observed fields, so onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerImage = (android.widget.ImageView) bindings[1];
        this.headerImage.setTag(null);
        this.coreIdInput = (android.widget.EditText) bindings[2];
        this.coreIdInput.setTag(null);
        this.connectButton = (android.widget.TextView) bindings[3];
        this.connectButton.setTag(null);
        setRootTag(root);
        // listeners
        connectClickListener = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only this full-refresh bit, 0x2, triggers attaching the click listener again.
                mDirtyFlags = 0x2L;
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
        if (11 == variableId) {
            setViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceCoreEnterViewModelForOwnerAccount) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceCoreEnterViewModelForOwnerAccount ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 refreshes the image and the watcher on the next pass without touching the
            // listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceCoreEnterViewModelForOwnerAccount viewModel = mViewModel;
        // These defaults stay in place when the view model is null: resource 0 for the image and a
        // null watcher.
        int imgRes = 0;
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceCoreEnterViewModelForOwnerAccount.Watcher watcher = null;
        // This block runs when either bit is set. For example, invalidateAll gives 0x2, and 0x2 &
        // 0x3 is nonzero, so values are re-read as well as the listener being set.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.watcher
                    watcher = viewModel.getWatcher();
                    // read viewModel.res
                    imgRes = viewModel.getRes();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.headerImage.setImageResource(imgRes);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextWatcher(this.coreIdInput, watcher);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // The same listener object is reused, so setting it again is limited to full
            // refreshes.
            this.connectButton.setOnClickListener(connectClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceCoreEnterViewModelForOwnerAccount viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // Without a view model, a click is ignored.
        if (viewModelJavaLangObjectNull) {


            viewModel.connect();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
