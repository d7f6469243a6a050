/*
 * Connects the account-category layout to its views and to a SelectAccountCategoryViewModel
 * variable through the data binding runtime. A static table maps six view ids to slots in the
 * bindings array, mapBindings fills that array from the root view, and the private constructor
 * hands the typed slots to the superclass. One long of dirty flags, guarded by the instance lock,
 * records pending work: invalidateAll sets it, hasPendingBindings reads it, and executeBindings
 * clears it. executeBindings writes nothing to the views, because no step in this class reads the
 * view model.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.viewmodel.SelectAccountCategoryViewModel;

public class ActivitySelectAccountCategoryBindingImpl extends ActivitySelectAccountCategoryBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is an index into the array mapBindings returns. Slot 0 holds the root, which
        // is not in this table, so seven slots are requested to cover ids 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.prof_hiroshi_image, 2);
        sViewsWithIds.put(R.id.tv_select_account_category_text, 3);
        sViewsWithIds.put(R.id.btn_type_human, 4);
        sViewsWithIds.put(R.id.btn_type_pet, 5);
        sViewsWithIds.put(R.id.btn_go_next, 6);
    }

    public ActivitySelectAccountCategoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySelectAccountCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields. Nothing is observed here, so onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (Button) bindings[4]
            , (Button) bindings[5]
            , (LinearLayout) bindings[0]
            , (ImageView) bindings[2]
            , (Toolbar) bindings[1]
            , (TextView) bindings[3]
            );
        // The root's tag is cleared, and setRootTag then records this binding on the root so it
        // can be found from the view.
        this.main.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit invalidateAll uses; the model's own bit is 0x1. Assigning rather
                // than ORing drops any other pending bit.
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
        // Variable id 1 is the only id accepted. Any other id returns false and changes nothing,
        // and a value of the wrong type throws ClassCastException at the cast.
        if (1 == variableId) {
            setAccountListViewModel((SelectAccountCategoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccountListViewModel(@Nullable SelectAccountCategoryViewModel AccountListViewModel) {
        // Only stores the reference: no dirty bit is set and no rebind is requested.
        this.mAccountListViewModel = AccountListViewModel;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock makes hasPendingBindings report false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): accountListViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
