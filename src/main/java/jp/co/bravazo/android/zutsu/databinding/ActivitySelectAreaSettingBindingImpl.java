/*
 * Binds the area-setting layout to a SelectAreaViewModel. It applies the model's medium typeface
 * to the current-location and sticky-header texts and routes clicks on the current-location text
 * back to the model. Setting the model sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets 0x2. executeBindings snapshots and clears those bits under the instance lock,
 * reapplies the typeface when either bit is set, and attaches the click listener only for bit 0x2.
 * Clicks pass through an OnClickListener wrapper created with source id 1 and arrive at
 * _internalCallbackOnClick.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.generated.callback.OnClickListener;
import jp.co.bravazo.android.zutsu.ui.BindingAdapters;
import jp.co.bravazo.android.zutsu.ui.viewmodel.SelectAreaViewModel;

public class ActivitySelectAreaSettingBindingImpl extends ActivitySelectAreaSettingBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the toolbar and the list are located through this table. Slots 0 to 2, the root and
        // the two text views, are not in it, and the constructor clears their tags.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.area_list_view, 4);
    }
    // listeners
    @Nullable
    private final View.OnClickListener mCallback7;

    public ActivitySelectAreaSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivitySelectAreaSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[4]
            , (TextView) bindings[1]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[2]
            , (Toolbar) bindings[3]
            );
        // The tags are cleared on the three views this binding writes to: the two text views and
        // the root.
        this.currentLocation.setTag(null);
        this.selectStateSettingMain.setTag(null);
        this.stickyHeader.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Id 9 selects the view model. The same id goes to notifyPropertyChanged, so observers of
        // this binding are told about the change.
        if (9 == variableId) {
            setSelectAreaViewModel((SelectAreaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelectAreaViewModel(@Nullable SelectAreaViewModel SelectAreaViewModel) {
        this.mSelectAreaViewModel = SelectAreaViewModel;
        synchronized(this) {
            // ORing keeps a pending 0x2 bit from being lost when both bits are set before the next
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        // requestRebind schedules executeBindings rather than running it here, so several changes
        // in a row can share one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy, then clear, under the lock. A setter that runs after this point sets fresh
            // bits and requests its own rebind, while this pass works from the snapshot.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        SelectAreaViewModel selectAreaViewModel = mSelectAreaViewModel;
        Typeface selectAreaViewModelMedium = null;

        // 0x3 covers both bits, so the typeface is read after a model change or after
        // invalidateAll. With a null model it stays null, and null is what the adapter receives.
        if ((dirtyFlags & 0x3L) != 0) {



                if (selectAreaViewModel != null) {
                    // read selectAreaViewModel.medium
                    selectAreaViewModelMedium = selectAreaViewModel.getMedium();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.setTextTypeface(this.currentLocation, selectAreaViewModelMedium);
            BindingAdapters.setTextTypeface(this.stickyHeader, selectAreaViewModelMedium);
        }
        // The listener object never changes, so it is attached only on bit 0x2, not on every model
        // change.
        if ((dirtyFlags & 0x2L) != 0) {

            this.currentLocation.setOnClickListener(mCallback7);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        SelectAreaViewModel selectAreaViewModel = mSelectAreaViewModel;
        // selectAreaViewModel != null
        boolean selectAreaViewModelJavaLangObjectNull = false;



        // The model was read once into a local, so a setter on another thread cannot swap it
        // between this test and the call. With no model set, the click does nothing.
        selectAreaViewModelJavaLangObjectNull = (selectAreaViewModel) != (null);
        if (selectAreaViewModelJavaLangObjectNull) {

            selectAreaViewModel.getCurrentLocation();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selectAreaViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
