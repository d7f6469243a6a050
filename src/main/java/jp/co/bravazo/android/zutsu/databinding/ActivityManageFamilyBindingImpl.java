/*
 * Concrete binding for activity_manage_family. The constructor collects the root ConstraintLayout,
 * the toolbar and the content area into an array by id, hands them to the base class, and then
 * marks itself dirty. The view model can be set by name or through setVariable, but
 * executeBindings only clears the dirty flags, so no view is written from the model here.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;

public class ActivityManageFamilyBindingImpl extends ActivityManageFamilyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is that view's slot in the bindings array built by mapBindings. Slot 0 is the
        // root, so toolbar is 1 and fragment_contents_area is 2, matching the three slots
        // requested in the constructor.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.fragment_contents_area, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityManageFamilyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityManageFamilyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable field is watched; onFieldChange
        // therefore always reports no change.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the all-ones initial value with the single bit 0x2.
                // hasPendingBindings then returns true until executeBindings resets the flags to
                // 0.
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
        // Only variable id 8 is accepted. A value of the wrong type throws ClassCastException in
        // the cast, and any other id makes the method return false.
        if (8 == variableId) {
            setManageFamilyViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.ManageFamilyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setManageFamilyViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.ManageFamilyViewModel ManageFamilyViewModel) {
        this.mManageFamilyViewModel = ManageFamilyViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
