/*
 * Implements the owner-account row binding, where the view model alone drives the five captured
 * views. executeBindings reads an image resource, a name and a connect-or-disconnect flag from the
 * PetVoiceAccountListViewModel, and the two label listeners call its connect or disconnect.
 * setViewModel and invalidateAll record changes as bits under synchronized(this) and request a
 * rebind. executeBindings takes and clears the bits under the same lock and touches views only
 * when the view-model or full-rebind bit is set. The flag is passed as-is to the label wired to
 * connect and negated to the label wired to disconnect.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.generated.callback.OnClickListener;

/**
 * Implementing OnClickListener.Listener lets both click wrappers forward taps to
 * _internalCallbackOnClick.
 */
public class RowPetVoiceOwnerAccountBindingImpl extends RowPetVoiceOwnerAccountBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    public RowPetVoiceOwnerAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the five bound views from root by binding position. sIncludes and sViewsWithIds
        // are both null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RowPetVoiceOwnerAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        // Stores this binding on the root so it can be retrieved from the view later.
        setRootTag(root);
        // listeners
        mCallback13 = new OnClickListener(this, 2);
        mCallback12 = new OnClickListener(this, 1);
        // The initial full-rebind bit makes the first pass fill every view and attach both
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 is enough, because that bit passes both masks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from construction until the first executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than 2 and 11 return false.
        if (2 == variableId) {
            setFamilyAccount((jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount) variable);
        }
        else if (11 == variableId) {
            setViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFamilyAccount(@Nullable jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount FamilyAccount) {
        this.mFamilyAccount = FamilyAccount;
    }
    @Override
    public void setViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 matches the 0x6 mask, so a new view model refreshes the image, name and
            // visibilities but does not reattach the listeners.
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id 11 that setVariable matches for the view model.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock keeps bits set by a concurrent setter for the next
        // rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModel viewModel = mViewModel;
        java.lang.String viewModelName = null;
        boolean viewModelConnectOrDisconnect = false;
        int viewModelRes = 0;

        // For example, setViewModel alone gives 0x2; 0x2 & 0x6 is nonzero, so views refresh, while
        // 0x2 & 0x4 is zero, so the listeners stay as they are. With a null view model the
        // defaults are resource 0, null name and false.
        if ((dirtyFlags & 0x6L) != 0) {
                if (viewModel != null) {
                    // read viewModel.res
                    viewModelRes = viewModel.getRes();
                    // read viewModel.ConnectOrDisconnect
                    viewModelConnectOrDisconnect = viewModel.isConnectOrDisconnect();
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                }
            }

        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView1.setImageResource(viewModelRes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelName);
            // The view at index 3 gets the flag and the view at index 4 its negation, so the two
            // always receive opposite values.
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView3, viewModelConnectOrDisconnect);
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView4, !viewModelConnectOrDisconnect);
        }
        // The listeners are attached only on a full rebind. The callback objects are final, so one
        // attach keeps them in place.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView3.setOnClickListener(mCallback12);
            this.mboundView4.setOnClickListener(mCallback13);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The view model is read at tap time, so a click uses the current one even before any
        // rebind.
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModel viewModel = mViewModel;

        switch(sourceId) {
            // sourceId 1 comes from mCallback12 on the view at index 3 and calls connect. sourceId
            // 2 comes from mCallback13 on the view at index 4 and calls disconnect.
            case 1: {
                // A tap does nothing while no view model is set.
                if (viewModel != null) {
                    // viewModel.connect(Navigation.findNavController(view))
                    viewModel.connect(androidx.navigation.Navigation.findNavController(callbackArg_0));
                }
            }
            break;
            case 2: {
                if (viewModel != null) {
                    // viewModel.disconnect()
                    viewModel.disconnect();
                }
            }
            break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): all (invalidateAll)
    flag mapping end*/
}
