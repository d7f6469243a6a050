/*
 * Binds the select-state settings layout to a SelectCityViewModel. Its only data binding puts the
 * view model's medium typeface on the sticky header. The constructor maps the layout's views into
 * an array, passes them to the superclass, then marks the binding dirty so a first bind is
 * scheduled. Setting the view model raises dirty bit 0x1 and requests a rebind. executeBindings
 * then copies and clears the flags and, if either bit of 0x3 is set, reads getMedium and hands it
 * to BindingAdapters.setTextTypeface. Every read and write of mDirtyFlags is guarded by the
 * instance lock.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.BindingAdapters;
import jp.co.bravazo.android.zutsu.ui.viewmodel.SelectCityViewModel;

public class ActivityNewSelectStateSettingBindingImpl extends ActivityNewSelectStateSettingBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array: toolbar to 2, city list to 3 and section
        // list to 4. As the casts in the private constructor show, slots 0 and 1 hold the root
        // LinearLayout and the sticky header TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.city_list_view, 3);
        sViewsWithIds.put(R.id.section_list_view, 4);
    }

    public ActivityNewSelectStateSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 5 covers slots 0 through 4, which the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityNewSelectStateSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[3]
            , (RecyclerView) bindings[4]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            , (Toolbar) bindings[2]
            );
        // Clears the tags on the two views reached through slots 0 and 1, so they carry no tag
        // after binding.
        this.selectStateSettingMain.setTag(null);
        this.stickyHeader.setTag(null);
        setRootTag(root);
        // Sets flag 0x2 so the first executeBindings applies the typeface even before a view model
        // is set. In that case a null typeface is passed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, but either bit of 0x3 triggers the same binding,
                // so overwriting a pending 0x1 changes nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, including the all-ones starting value of mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 10 is the view model variable, the same id passed to notifyPropertyChanged below. Any
        // other id leaves the binding untouched and returns false.
        if (10 == variableId) {
            setSelectCityViewModel((SelectCityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelectCityViewModel(@Nullable SelectCityViewModel SelectCityViewModel) {
        this.mSelectCityViewModel = SelectCityViewModel;
        synchronized(this) {
            // ORs in flag 0 so that a pending full invalidation is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is tracked. Changes inside the view model
        // never cause a rebind here; only setSelectCityViewModel or invalidateAll do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setter that runs during this
            // pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SelectCityViewModel viewModel = mSelectCityViewModel;
        Typeface selectCityViewModelMedium = null;

        // With a null view model the typeface stays null and is still passed to the adapter.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    // read selectCityViewModel.medium
                    selectCityViewModelMedium = viewModel.getMedium();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.setTextTypeface(this.stickyHeader, selectCityViewModelMedium);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selectCityViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
