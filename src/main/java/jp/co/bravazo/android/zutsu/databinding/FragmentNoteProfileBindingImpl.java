/*
 * Concrete data binding for fragment_note_profile. The static tables tell mapBindings where each
 * of the 19 views lands in the bindings array: slot 0 is the root, slot 1 a LinearLayout hosting
 * the pet data include stored at slot 5, and slots 2 to 18 are views found by ID. The constructor
 * wires those slots into the base fields and schedules a first rebind. Dirty flags record what
 * changed: setViewModel and changes in the included binding set bits, and executeBindings clears
 * them under the lock and forwards the model to the included pet data binding.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;

public class FragmentNoteProfileBindingImpl extends FragmentNoteProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 19 is the size of the bindings array; setIncludes(1, ...) says the view in slot 1
        // contains the include layout_note_profile_pet_voice_data, whose binding is stored in slot
        // 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, 
            new String[] {"layout_note_profile_pet_voice_data"},
            new int[] {5},
            new int[] {R.layout.layout_note_profile_pet_voice_data});
        // Views listed here are found by ID and stored at the given index; the other three
        // includes appear here as plain views, so they are bound by ID rather than as data
        // bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_layout_note_profile_gauge, 2);
        sViewsWithIds.put(R.id.include_layout_note_profile_pet_voice, 3);
        sViewsWithIds.put(R.id.include_layout_note_profile_family_care, 4);
        sViewsWithIds.put(R.id.ll_note_profile, 6);
        sViewsWithIds.put(R.id.tv_note_profile_edit, 7);
        sViewsWithIds.put(R.id.iv_note_profile_icon, 8);
        sViewsWithIds.put(R.id.tv_note_profile_nickname, 9);
        sViewsWithIds.put(R.id.tv_note_profile_nickname_unset, 10);
        sViewsWithIds.put(R.id.tv_note_profile_disease_label, 11);
        sViewsWithIds.put(R.id.tv_note_profile_disease, 12);
        sViewsWithIds.put(R.id.sv_note_profile, 13);
        sViewsWithIds.put(R.id.wv_menstrual, 14);
        sViewsWithIds.put(R.id.wv_fitbit, 15);
        sViewsWithIds.put(R.id.cpb_note_profile, 16);
        sViewsWithIds.put(R.id.fl_menstrual_more_parent, 17);
        sViewsWithIds.put(R.id.wv_menstrual_more, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the view tree once and returns the 19-entry array that the private
     * constructor consumes.
     */
    public FragmentNoteProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentNoteProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields, namely the pet data binding at local field 0. The
        // includes at slots 2, 3 and 4 are wrapped with their own bind only when their view was
        // found; otherwise null is passed.
        super(bindingComponent, root, 1
            , (jp.co.bravazo.android.zutsu.views.CustomProgressBar) bindings[16]
            , (android.widget.FrameLayout) bindings[17]
            , bindings[4] != null ? LayoutNoteProfileFamilyCareBannerBinding.bind((android.view.View) bindings[4]) : null
            , bindings[2] != null ? LayoutNoteProfileAiReportBinding.bind((android.view.View) bindings[2]) : null
            , (jp.co.bravazo.android.zutsu.databinding.LayoutNoteProfilePetVoiceDataBinding) bindings[5]
            , bindings[3] != null ? LayoutNoteProfilePetVoiceBannerBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.ImageView) bindings[8]
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ScrollView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.webkit.WebView) bindings[15]
            , (android.webkit.WebView) bindings[14]
            , (android.webkit.WebView) bindings[18]
            );
        // Links the included data binding to this one, so that it is driven from this binding.
        setContainedBinding(this.includeLayoutNoteProfilePetData);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clearing the tags removes the markers that mapBindings relied on, which are no longer
        // needed once the views are mapped.
        this.mboundView1.setTag(null);
        this.rlNoteProfileParent.setTag(null);
        // Stores this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass pushes the current model to the
        // include.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the catch-all flag, and executeBindings tests 0x6, so this forces the
                // view model to be reapplied. The include is invalidated as well because it keeps
                // its own flags.
                mDirtyFlags = 0x4L;
        }
        includeLayoutNoteProfilePetData.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The binding is pending if any flag of its own is set or the include still has work; the
        // include is checked outside the lock.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeLayoutNoteProfilePetData.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable ID other than 11, so callers can tell that this layout
        // does not declare that variable.
        boolean variableSet = true;
        // 11 is the id of the viewModel variable
        if (11 == variableId) {
            setViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.NoteProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.NoteProfileViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Sets flag 1; since 0x2 & 0x6 is nonzero, this alone makes executeBindings forward
            // the model.
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of property 11, then schedules a rebind instead of binding
        // immediately.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so its lifecycle-aware observation follows
        // this binding's lifecycle.
        includeLayoutNoteProfilePetData.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, the included pet data binding, is the only observed field; any other ID
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeLayoutNoteProfilePetData((jp.co.bravazo.android.zutsu.databinding.LayoutNoteProfilePetVoiceDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeLayoutNoteProfilePetData(LayoutNoteProfilePetVoiceDataBinding IncludeLayoutNoteProfilePetData, int fieldId) {
        // 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Flag 0x1 is recorded, but executeBindings tests only 0x6 (0x1 & 0x6 = 0), so
                    // this change leads to a rebind pass without reassigning the model.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared together under the lock, so changes arriving during this
        // pass are kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.bravazo.android.zutsu.ui.viewmodel.NoteProfileViewModel viewModel = mViewModel;
        // 0x6 covers viewModel (0x2) and the invalidate-all flag (0x4). For example, after
        // invalidateAll dirtyFlags is 0x4, and 0x4 & 0x6 is nonzero, so the model, possibly null,
        // is passed on.
        if ((dirtyFlags & 0x6L) != 0) {

            this.includeLayoutNoteProfilePetData.setViewModel(viewModel);
        }
        // Runs the include's pending bindings in the same pass, after its model has been updated.
        executeBindingsOn(includeLayoutNoteProfilePetData);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeLayoutNoteProfilePetData
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
