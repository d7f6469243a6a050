/*
 * Implements the account row binding. Five views captured in the constructor are refreshed from
 * the current FamilyAccount, and two click callbacks send taps on two TextViews to the
 * SharedViewModel. setFamilyAccount, setViewModel and invalidateAll record changes as bits under
 * synchronized(this) and request a rebind. executeBindings takes and clears those bits under the
 * same lock and then updates only the views whose mask matches. The account's visible flag is
 * passed negated to the label wired to connect and as-is to the label wired to disconnect.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.generated.callback.OnClickListener;

/**
 * Implementing OnClickListener.Listener lets both click wrappers call back into
 * _internalCallbackOnClick with their own source id.
 */
public class RowPetVoiceAccountBindingImpl extends RowPetVoiceAccountBinding implements OnClickListener.Listener {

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
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public RowPetVoiceAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the five bound views from root into an array indexed by binding
        // position. sIncludes and sViewsWithIds are both null here, so only the bound views are
        // gathered.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RowPetVoiceAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // This clears the tag that mapBindings used to locate the view, so the view's tag is free
        // again.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 2);
        mCallback5 = new OnClickListener(this, 1);
        // Sets the full-rebind bit so the first executeBindings assigns every view and attaches
        // both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing loses nothing, because 0x4 alone already passes both
                // masks checked in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This reports true while any bit is set, including right after construction before
            // the first pass runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 2 or 11 returns false, which tells the caller that the variable does
        // not belong to this layout.
        if (2 == variableId) {
            setFamilyAccount((jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount) variable);
        }
        else if (11 == variableId) {
            setViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFamilyAccount(@Nullable jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount FamilyAccount) {
        this.mFamilyAccount = FamilyAccount;
        synchronized(this) {
            // Bit 0x1 matches the 0x5 mask, so the image, name and both visibilities are
            // refreshed, but the listeners are not reattached.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 2 that setVariable matches for the account.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 matches neither the 0x5 nor the 0x4 mask, so a new view model changes no
            // views. It only takes effect when a click reads mViewModel.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a setter that runs during this pass sets bits
        // for the next rebind instead of having them wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String familyAccountName = null;
        boolean familyAccountVisible = false;
        // Reading the field once into a local makes the whole pass use one account, even if the
        // setter runs meanwhile.
        jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount familyAccount = mFamilyAccount;
        int familyAccountRes = 0;
        jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModel viewModel = mViewModel;

        // For example, after only setFamilyAccount, dirtyFlags is 0x1; 0x1 & 0x5 is nonzero, so
        // views update. With a null account the defaults are used: resource 0, null name, visible
        // false.
        if ((dirtyFlags & 0x5L) != 0) {
                if (familyAccount != null) {
                    // read familyAccount.Visible
                    familyAccountVisible = familyAccount.isVisible();
                    // read familyAccount.res
                    familyAccountRes = familyAccount.getRes();
                    // read familyAccount.name
                    familyAccountName = familyAccount.getName();
                }
            }

        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView1.setImageResource(familyAccountRes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, familyAccountName);
            // The views at indexes 3 and 4 always receive opposite flags for the same account.
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView3, !familyAccountVisible);
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView4, familyAccountVisible);
        }
        // The listeners are attached only on a full rebind, such as the first pass after
        // construction. The callback objects are final, so attaching them once keeps them in
        // place.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView3.setOnClickListener(mCallback5);
            this.mboundView4.setOnClickListener(mCallback6);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The fields are read at tap time, so a click uses whichever account and view model are
        // set now, even before a rebind has run.
        jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount familyAccount = mFamilyAccount;
        jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModel viewModel = mViewModel;
        switch(sourceId) {
            // sourceId 1 comes from mCallback5 on the view at index 3, and sourceId 2 from
            // mCallback6 on the view at index 4.
            case 1: {
                // A tap does nothing until both the view model and the account are set.
                if (viewModel != null) {
                    if (familyAccount != null) {
                        // viewModel.connect(familyAccount.UserId,familyAccount.UserToken,Navigation.findNavController(view))
                        viewModel.connect(familyAccount.getUserId(), familyAccount.getUserToken(), androidx.navigation.Navigation.findNavController(callbackArg_0));
                    }
                }
            }
            break;
            case 2: {
                if (viewModel != null) {
                    if (familyAccount != null) {
                        // viewModel.disconnect(familyAccount.UserId,familyAccount.UserToken,familyAccount.PetId)
                        viewModel.disconnect(familyAccount.getUserId(), familyAccount.getUserToken(), familyAccount.getPetId());
                    }
                }
            }
            break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): familyAccount
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): all (invalidateAll)
    flag mapping end*/
}
