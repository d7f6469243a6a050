/*
 * Concrete binding for fragment_account_list that maps the inflated views into an index array and
 * passes them to the abstract parent. The static table gives each id-bearing child its array slot.
 * mapBindings fills an array of eight, with slot 0 holding the ConstraintLayout root and slot 1
 * the main account item. Dirty flags guard rebinding: invalidateAll marks work pending and
 * requests a rebind, executeBindings clears the flags, and hasPendingBindings reports whether any
 * remain.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.bravazo.android.zutsu.R;

public class FragmentAccountListBindingImpl extends FragmentAccountListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the bindings array passed to the private
        // constructor; for example, bindings[7] is iv_create_account.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include_account_main_item, 2);
        sViewsWithIds.put(R.id.ll_family_account_list, 3);
        sViewsWithIds.put(R.id.tv_family_account_title, 4);
        sViewsWithIds.put(R.id.tv_family_account_count, 5);
        sViewsWithIds.put(R.id.rv_family_account_list, 6);
        sViewsWithIds.put(R.id.iv_create_account, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentAccountListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentAccountListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange always returning false. An empty include
        // slot yields a null nested binding instead of a bind call.
        super(bindingComponent, root, 0
            , bindings[2] != null ? LayoutAccountItemBinding.bind((View) bindings[2]) : null
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.llMainAccountItem.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks the binding dirty. It replaces the all-ones starting value, which
                // field initialization sets before the constructor body runs.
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
        // 1 is the binding variable id of accountListViewModel
        if (1 == variableId) {
            setAccountListViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.AccountListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccountListViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.AccountListViewModel AccountListViewModel) {
        // Only stores the model; no dirty bit is set and no rebind is requested.
        this.mAccountListViewModel = AccountListViewModel;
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
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
