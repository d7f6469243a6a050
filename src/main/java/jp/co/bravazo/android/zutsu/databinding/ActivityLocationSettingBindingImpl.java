/*
 * Applies a LocationSettingViewModel's typefaces to the setting screen's text views and sends the
 * save button's clicks to that view model. Construction maps nine view slots, clears their tags
 * and marks the binding dirty. `setLocationSettingViewModel` sets a dirty bit and requests a
 * rebind. `executeBindings` then takes the bits under the lock to decide what to reapply.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.bravazo.android.zutsu.R;

public class ActivityLocationSettingBindingImpl extends ActivityLocationSettingBinding implements jp.co.bravazo.android.zutsu.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 7 and 8 are found by id; slots 0 to 6 are found from view tags.
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.city_list_view, 8);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * These text views have no public field and are kept only so typefaces can be set on them.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback14;

    public ActivityLocationSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the size of the bindings array, indices 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityLocationSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from field order: `numOfCity` is slot 2, `gpsLocation` slot 3, `save`
        // slot 5 and the root LinearLayout slot 0.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            );
        this.gpsLocation.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.numOfCity.setTag(null);
        this.save.setTag(null);
        this.selectStateSettingMain.setTag(null);
        // Links this binding to the root view so it can be found from the view later.
        setRootTag(root);
        // listeners
        mCallback14 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 1);
        // The single listener carries source id 1. Marking 0x2 makes the first pass set both the
        // typefaces and the save listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with 0x2, which still reaches every block, since
                // each one tests 0x2.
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
        // Only variable id 7 is accepted, the id also passed to `notifyPropertyChanged` below;
        // other ids report false.
        if (7 == variableId) {
            setLocationSettingViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.LocationSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLocationSettingViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.LocationSettingViewModel LocationSettingViewModel) {
        this.mLocationSettingViewModel = LocationSettingViewModel;
        synchronized(this) {
            // Bit 0x1 marks only the view model as changed, so the next pass redoes the typefaces
            // but not the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock lets bits set during binding schedule a
            // later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.Typeface viewModelMedium = null;
        android.graphics.Typeface viewModelRegular = null;
        jp.co.bravazo.android.zutsu.ui.viewmodel.LocationSettingViewModel LocationSettingViewModel = mLocationSettingViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null view model leaves both typefaces null, and they are still passed to
                // `setTextTypeface`.
                if (LocationSettingViewModel != null) {
                    // read LocationSettingViewModel.medium
                    viewModelMedium = LocationSettingViewModel.getMedium();
                    // read LocationSettingViewModel.regular
                    viewModelRegular = LocationSettingViewModel.getRegular();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.gpsLocation, viewModelMedium);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.mboundView1, viewModelMedium);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.mboundView4, viewModelRegular);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.mboundView6, viewModelMedium);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.numOfCity, viewModelRegular);
        }
        // Example: after only a view-model change the flags are 0x1, and 0x1 & 0x2 = 0, so the
        // listener is not set again.
        if ((dirtyFlags & 0x2L) != 0) {

            this.save.setOnClickListener(mCallback14);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables
        jp.co.bravazo.android.zutsu.ui.viewmodel.LocationSettingViewModel LocationSettingViewModel = mLocationSettingViewModel;
        // LocationSettingViewModel != null
        boolean LocationSettingViewModelJavaLangObjectNull = false;



        // `sourceId` is not checked because `save` is the only view with a listener here. A click
        // before any view model is set does nothing.
        LocationSettingViewModelJavaLangObjectNull = (LocationSettingViewModel) != (null);
        if (LocationSettingViewModelJavaLangObjectNull) {
            // LocationSettingViewModel.onRegisterClick()
            LocationSettingViewModel.onRegisterClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): locationSettingViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
