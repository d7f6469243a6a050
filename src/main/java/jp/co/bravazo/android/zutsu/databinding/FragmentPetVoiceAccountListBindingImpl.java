/*
 * Binds a screen whose scroll view wraps a content layout holding an included owner-account row
 * and a recycler view, and passes the screen's view model into that row. The constructor maps the
 * four views from the layout and registers the included row as its one observed child. It then
 * forces a full first pass with invalidateAll. Setters and row changes record bits in mDirtyFlags
 * under the object lock and ask for a rebind. executeBindings later takes and clears those bits,
 * hands the view model to the row when needed and then runs the row's own pending bindings.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentPetVoiceAccountListBindingImpl extends FragmentPetVoiceAccountListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four binding slots. Slot 1, the content layout, holds the included row layout, and the
        // row's binding goes into slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(1,
            new String[] {"row_pet_voice_owner_account"},
            new int[] {2},
            new int[] {jp.co.bravazo.android.zutsu.R.layout.row_pet_voice_owner_account});
        sViewsWithIds = new android.util.SparseIntArray();
        // The recycler view is found by its id and lands in slot 3. It is handed to the parent
        // constructor, but nothing in this class binds data to it.
        sViewsWithIds.put(jp.co.bravazo.android.zutsu.R.id.recycler_view, 3);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView scrollView;
    @NonNull
    private final android.widget.LinearLayout contentLayout;

    public FragmentPetVoiceAccountListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentPetVoiceAccountListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 lets the included row be observed as local field 0, which is
        // how its changes reach onFieldChange.
        super(bindingComponent, root, 1
            , (jp.co.bravazo.android.zutsu.databinding.RowPetVoiceOwnerAccountBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        setContainedBinding(this.includeOwnerAccount);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        // By this point the field initializer has already set the flags to all ones, so this call
        // narrows them to the full-refresh bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full refresh. Assigning rather than OR-ing drops older bits,
                // because the full pass covers them.
                mDirtyFlags = 0x4L;
        }
        // The row is reset as well, so it also does a complete pass rather than only its own
        // pending changes.
        includeOwnerAccount.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A change queued only inside the included row still counts as pending for this screen.
        if (includeOwnerAccount.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 11 is the only variable this layout accepts. Any other id leaves the state untouched
        // and returns false.
        if (11 == variableId) {
            setViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is forwarded so that lifecycle-aware data bound inside the row follows the
        // same lifecycle as this screen.
        includeOwnerAccount.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeOwnerAccount((jp.co.bravazo.android.zutsu.databinding.RowPetVoiceOwnerAccountBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeOwnerAccount(jp.co.bravazo.android.zutsu.databinding.RowPetVoiceOwnerAccountBinding IncludeOwnerAccount, int fieldId) {
        // Any field change reported by the row sets bit 0x1. executeBindings does not test that
        // bit, but the row is rebound anyway through executeBindingsOn.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
            mDirtyFlags = 0;
        }
        jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModel viewModel = mViewModel;
        // 0x6 means the view model was set or a full refresh was asked for, and only then is the
        // row's view model replaced. A row-only change (dirtyFlags 0x1) skips this step.
        if ((dirtyFlags & 0x6L) != 0) {

            this.includeOwnerAccount.setViewModel(viewModel);
        }
        // This runs after the row's view model is set, so the row applies the new value in this
        // same pass.
        executeBindingsOn(includeOwnerAccount);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeOwnerAccount
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
