/*
 * Keeps the location list views in step with a LocationListViewModel. The constructor finds every
 * view through `mapBindings`, keeps three text views that have no public field, creates three
 * click listeners, and marks everything dirty. Setting the view model sets a dirty bit and
 * requests a rebind. `executeBindings` later takes the bits under the lock, clears them, and
 * reapplies typefaces and listeners according to which bits were set. Clicks come back through
 * `_internalCallbackOnClick` with the listener's source id and go to the current view model if one
 * is set.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.bravazo.android.zutsu.R;

public class ActivityLocationListBindingImpl extends ActivityLocationListBinding implements jp.co.bravazo.android.zutsu.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so this stays null.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 9 to 11 are found by these ids; the
        // other slots are found from tags on the views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.current_location_info, 10);
        sViewsWithIds.put(R.id.city_list_view, 11);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * `mboundView1`, `mboundView3` and `mboundView4` are used only for typefaces, so they have no
     * public field in the parent class.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback16;
    /**
     * Each listener wraps this binding with a source id that `_internalCallbackOnClick` switches
     * on.
     */
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback15;

    public ActivityLocationListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the length of the bindings array: one slot per mapped view, indices 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLocationListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means nothing observable is tracked, which matches `onFieldChange`
        // returning false. The casts pick slots: slot 0 is the root LinearLayout
        // `selectStateSettingMain`, and slot 11 is the RecyclerView.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[9]
            );
        // Clearing each tag removes the marker `mapBindings` read to find the view, leaving
        // `getTag()` null on these views.
        this.addCityBtn.setTag(null);
        this.addState.setTag(null);
        this.editBtn.setTag(null);
        this.gpsLocation.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.numOfCity.setTag(null);
        this.selectStateSettingMain.setTag(null);
        // Stores this binding on the root, so the library can find it from the view later.
        setRootTag(root);
        // listeners
        mCallback16 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 2);
        // The ids go 1 for `mCallback15`, 2 for `mCallback16` and 3 for `mCallback17`; the id, not
        // the field name, picks the action.
        mCallback17 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 3);
        mCallback15 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x2, so the first `executeBindings` both attaches the listeners and applies
        // the typefaces.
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
            // Any nonzero bit, including the all-ones starting value, means `executeBindings`
            // still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is accepted, the same id `setLocationListViewModel` passes to
        // `notifyPropertyChanged`. Any other id returns false, so the caller knows nothing was
        // set. A value of the wrong type throws ClassCastException.
        if (6 == variableId) {
            setLocationListViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.LocationListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLocationListViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.LocationListViewModel LocationListViewModel) {
        // The field is written outside the lock; only the dirty bits are guarded.
        this.mLocationListViewModel = LocationListViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners are told first. The views change later, when the scheduled rebind
        // runs, not during this call.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setter running during binding leaves
        // fresh bits for another pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.Typeface viewModelRegular = null;
        jp.co.bravazo.android.zutsu.ui.viewmodel.LocationListViewModel LocationListViewModel = mLocationListViewModel;
        android.graphics.Typeface viewModelMedium = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null view model both typefaces stay null and are still passed to
                // `setTextTypeface` below.
                if (LocationListViewModel != null) {
                    // read LocationListViewModel.regular
                    viewModelRegular = LocationListViewModel.getRegular();
                    // read LocationListViewModel.medium
                    viewModelMedium = LocationListViewModel.getMedium();
                }
        }
        // Only a full invalidation (0x2) sets the listeners again. After
        // `setLocationListViewModel` the flags are 0x1, and 0x1 & 0x2 is 0, so this block is
        // skipped.
        if ((dirtyFlags & 0x2L) != 0) {

            this.addCityBtn.setOnClickListener(mCallback17);
            this.editBtn.setOnClickListener(mCallback16);
            this.gpsLocation.setOnClickListener(mCallback15);
        }
        // Example: flags 0x1 give 0x1 & 0x3 = 1, so all six typefaces are reapplied from the new
        // view model.
        if ((dirtyFlags & 0x3L) != 0) {

            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.addState, viewModelMedium);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.gpsLocation, viewModelMedium);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.mboundView1, viewModelMedium);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.mboundView3, viewModelRegular);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.mboundView4, viewModelMedium);
            jp.co.bravazo.android.zutsu.ui.BindingAdapters.setTextTypeface(this.numOfCity, viewModelRegular);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The source ids match those given at construction: 1 is `gpsLocation`, 2 is `editBtn` and
        // 3 is `addCityBtn`.
        switch(sourceId) {
            case 1: {
                // localize variables
                jp.co.bravazo.android.zutsu.ui.viewmodel.LocationListViewModel LocationListViewModel = mLocationListViewModel;
                // LocationListViewModel != null
                boolean LocationListViewModelJavaLangObjectNull = false;



                // The field is copied to a local first, so the null check and the call use the
                // same object even if the view model is replaced meanwhile. A click with no view
                // model does nothing.
                LocationListViewModelJavaLangObjectNull = (LocationListViewModel) != (null);
                if (LocationListViewModelJavaLangObjectNull) {
                    // LocationListViewModel.onCurrentLocationClick()
                    LocationListViewModel.onCurrentLocationClick();
                }
                break;
            }
            case 2: {
                // localize variables
                jp.co.bravazo.android.zutsu.ui.viewmodel.LocationListViewModel LocationListViewModel = mLocationListViewModel;
                // LocationListViewModel != null
                boolean LocationListViewModelJavaLangObjectNull = false;



                // Same pattern for the edit button; a click with no view model is ignored.
                LocationListViewModelJavaLangObjectNull = (LocationListViewModel) != (null);
                if (LocationListViewModelJavaLangObjectNull) {
                    // LocationListViewModel.onEditClick()
                    LocationListViewModel.onEditClick();
                }
                break;
            }
            case 3: {
                // localize variables
                jp.co.bravazo.android.zutsu.ui.viewmodel.LocationListViewModel LocationListViewModel = mLocationListViewModel;
                // LocationListViewModel != null
                boolean LocationListViewModelJavaLangObjectNull = false;



                // Same pattern for the add-city button, which calls `onRegisterClick`.
                LocationListViewModelJavaLangObjectNull = (LocationListViewModel) != (null);
                if (LocationListViewModelJavaLangObjectNull) {
                    // LocationListViewModel.onRegisterClick()
                    LocationListViewModel.onRegisterClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): locationListViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
