/*
 * Binds a DataConnectViewModel to a layout of twelve mapped views. Four MutableStateFlow
 * properties and two plain view-model methods decide what goes to BindingAdapters.setVisible for
 * five views, and one flow also supplies the text of mboundView5. Seven views get click listeners
 * that call view-model methods. setViewModel, invalidateAll and flow emissions arriving through
 * onFieldChange each set bits in mDirtyFlags and ask for a rebind. executeBindings then takes and
 * clears those bits and refreshes only the views whose inputs are marked, while clicks are routed
 * through _internalCallbackOnClick by the source id each listener was built with.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.bravazo.android.zutsu.R;

/**
 * Implementing the callback Listener lets each of the seven click listeners built in the
 * constructor route back into _internalCallbackOnClick with its own source id.
 */
public class FragmentDataFitbitConnectBindingImpl extends FragmentDataFitbitConnectBinding implements jp.co.bravazo.android.zutsu.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only ll_petvoice_connect is looked up by id. mapBindings stores it at index 11, and the
        // constructor hands it to the superclass, while indices 0–10 hold the expression-bound
        // views kept in the private fields below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_petvoice_connect, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final jp.co.bravazo.android.zutsu.views.CustomProgressBar mboundView1;
    @Nullable
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listener
    private final android.view.View.OnClickListener mCallback23;
    /**
     * The number in each listener's name is not its source id; mCallback24, for example, is built
     * with id 7, and the constructor sets every pairing.
     */
    private final android.view.View.OnClickListener mCallback24;
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback22;
    private final android.view.View.OnClickListener mCallback18;
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnClickListener mCallback20;

    public FragmentDataFitbitConnectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the number of slots mapBindings fills: indices 0–10 for the bound views and 11 for
        // the id-mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentDataFitbitConnectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of local fields, one per observed StateFlow, with ids 0–3 as used in
        // onFieldChange and updateStateFlowRegistration.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each tag only served to locate its view during mapBindings, so it is cleared once the
        // reference is stored.
        this.mboundView0.setTag(null);
        this.mboundView1 = (jp.co.bravazo.android.zutsu.views.CustomProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 6);
        mCallback24 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 7);
        mCallback21 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 4);
        mCallback22 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 5);
        // Source ids 1–7 match the cases in _internalCallbackOnClick. Which view gets which
        // listener is decided in executeBindings under the 0x20 bit.
        mCallback18 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 1);
        mCallback19 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 2);
        mCallback20 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 3);
        // Forces the first executeBindings to be a full pass, so every view and listener is set
        // before any partial update.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit, and every mask tested in executeBindings includes
                // it, so one pass rewrites every view and attaches the listeners. Assigning
                // instead of OR-ing drops other pending bits, which that pass covers anyway.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit, whether a flow, the view model or a full refresh, counts as unbound
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 11 is handled. Any other id changes nothing and returns false, and a
        // value of the wrong type makes the cast throw ClassCastException.
        if (11 == variableId) {
            setViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel ViewModel) {
        // Bit 0x10 makes the next executeBindings re-read every view-model property and
        // re-register all four flows against this instance. A null view model leaves every
        // visibility input false and the text null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // The notification tells observers of this binding that the viewModel property changed;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateStateFlowRegistration: 0 inactiveButtonText, 1
        // isFitbitLinked, 2 isProgressDialogVisible, 3 isFitbitUnLinked. Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInactiveButtonText((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsFitbitLinked((kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsProgressDialogVisible((kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsFitbitUnLinked((kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets this flow's bit 0x1 and returns true, which lets the base class schedule
     * a rebind; any other fieldId is ignored.
     */
    private boolean onChangeViewModelInactiveButtonText(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelInactiveButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 only feeds the 0x32 blocks in executeBindings, so an emission here refreshes only
     * mboundView6's visibility.
     */
    private boolean onChangeViewModelIsFitbitLinked(kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> ViewModelIsFitbitLinked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 only feeds the 0x34 blocks, refreshing mboundView1's visibility.
     */
    private boolean onChangeViewModelIsProgressDialogVisible(kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> ViewModelIsProgressDialogVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 only feeds the 0x38 blocks, refreshing mboundView7's visibility.
     */
    private boolean onChangeViewModelIsFitbitUnLinked(kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> ViewModelIsFitbitUnLinked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives while
            // binding runs sets fresh bits for a later pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelIsInactiveButtonVisible = false;
        java.lang.String viewModelInactiveButtonTextGetValue = null;
        java.lang.Boolean viewModelIsFitbitLinkedGetValue = null;
        java.lang.Boolean viewModelIsProgressDialogVisibleGetValue = null;
        jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel viewModel = mViewModel;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelInactiveButtonText = null;
        java.lang.Boolean viewModelIsFitbitUnLinkedGetValue = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> viewModelIsFitbitLinked = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> viewModelIsProgressDialogVisible = null;
        boolean viewModelIsLockedButtonVisible = false;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> viewModelIsFitbitUnLinked = null;
        boolean viewModelIsFitbitLinkedGetValueJavaLangBooleanFalse = false;
        boolean viewModelIsProgressDialogVisibleGetValueJavaLangBooleanFalse = false;
        boolean viewModelIsFitbitUnLinkedGetValueJavaLangBooleanFalse = false;

        // 0x31 is this flow's bit 0x1 plus the view-model and full-refresh bits. A lone emission
        // gives dirtyFlags 0x1, so this block and the final setText run but no visibility block
        // does, because 0x1 shares no bit with 0x30, 0x32, 0x34, 0x38 or 0x20.
        if ((dirtyFlags & 0x31L) != 0) {



                if (viewModel != null) {
                    // read viewModel.inactiveButtonText
                    viewModelInactiveButtonText = viewModel.getInactiveButtonText();
                }
                // Registration runs every time this block runs, even with a null flow, so local
                // field 0 always tracks the current view model's flow and its emissions reach
                // onFieldChange.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelInactiveButtonText);


                if (viewModelInactiveButtonText != null) {
                    // read viewModel.inactiveButtonText.getValue()
                    viewModelInactiveButtonTextGetValue = viewModelInactiveButtonText.getValue();
                }
        }
        // If the view model, its flow or the flow's value is null, safeUnbox turns the missing
        // Boolean into false before it reaches mboundView6.
        if ((dirtyFlags & 0x32L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isFitbitLinked
                    viewModelIsFitbitLinked = viewModel.isFitbitLinked();
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelIsFitbitLinked);


                if (viewModelIsFitbitLinked != null) {
                    // read viewModel.isFitbitLinked.getValue()
                    viewModelIsFitbitLinkedGetValue = viewModelIsFitbitLinked.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isFitbitLinked.getValue())
                viewModelIsFitbitLinkedGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsFitbitLinkedGetValue);
        }
        // These two values are plain method results, not flows. They are re-read only when the
        // view model is replaced or on a full refresh, so a change inside the same view model
        // shows up only after one of those.
        if ((dirtyFlags & 0x30L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isInactiveButtonVisible()
                    viewModelIsInactiveButtonVisible = viewModel.isInactiveButtonVisible();
                    // read viewModel.isLockedButtonVisible()
                    viewModelIsLockedButtonVisible = viewModel.isLockedButtonVisible();
                }
        }
        // Progress visibility uses local field 2 and bit 0x4; a null value again unboxes to false.
        if ((dirtyFlags & 0x34L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isProgressDialogVisible
                    viewModelIsProgressDialogVisible = viewModel.isProgressDialogVisible();
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelIsProgressDialogVisible);


                if (viewModelIsProgressDialogVisible != null) {
                    // read viewModel.isProgressDialogVisible.getValue()
                    viewModelIsProgressDialogVisibleGetValue = viewModelIsProgressDialogVisible.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isProgressDialogVisible.getValue())
                viewModelIsProgressDialogVisibleGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsProgressDialogVisibleGetValue);
        }
        // Unlinked visibility uses local field 3 and bit 0x8, feeding mboundView7.
        if ((dirtyFlags & 0x38L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isFitbitUnLinked
                    viewModelIsFitbitUnLinked = viewModel.isFitbitUnLinked();
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 3, viewModelIsFitbitUnLinked);


                if (viewModelIsFitbitUnLinked != null) {
                    // read viewModel.isFitbitUnLinked.getValue()
                    viewModelIsFitbitUnLinkedGetValue = viewModelIsFitbitUnLinked.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isFitbitUnLinked.getValue())
                viewModelIsFitbitUnLinkedGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsFitbitUnLinkedGetValue);
        }
        // batch finished

        if ((dirtyFlags & 0x30L) != 0) {

            // Both booleans stay false when the view model is null, because the reads above are
            // skipped.
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView2, viewModelIsLockedButtonVisible);
            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView5, viewModelIsInactiveButtonVisible);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView6, viewModelIsFitbitLinkedGetValueJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView1, viewModelIsProgressDialogVisibleGetValueJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            jp.co.bravazo.android.zutsu.fitbit.BindingAdapters.setVisible(this.mboundView7, viewModelIsFitbitUnLinkedGetValueJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Listeners are attached only on a full refresh. They read mViewModel at click time,
            // so replacing the view model needs no reattachment. The pairings are 3→id 1, 4→2,
            // 6→3, 7→4, 8→5, 9→6 and 10→7.
            this.mboundView10.setOnClickListener(mCallback24);
            this.mboundView3.setOnClickListener(mCallback18);
            this.mboundView4.setOnClickListener(mCallback19);
            this.mboundView6.setOnClickListener(mCallback20);
            this.mboundView7.setOnClickListener(mCallback21);
            this.mboundView8.setOnClickListener(mCallback22);
            this.mboundView9.setOnClickListener(mCallback23);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The text is null when the view model or the flow value is null. This view's
            // visibility is set separately under the 0x30 mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelInactiveButtonTextGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mViewModel once and does nothing if it is null. An id outside 1–7
        // matches no case and is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Reached by a click on mboundView3.
                    viewModel.onLaunchFitbitLP();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Reached by a click on mboundView4.
                    viewModel.launchFitbitGuide();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Reached by a click on mboundView6, the same view whose visibility follows
                    // isFitbitLinked.
                    viewModel.launchFitbitConnect();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Reached by a click on mboundView7, whose visibility follows
                    // isFitbitUnLinked.
                    viewModel.launchFitbitDisConnect();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Reached by a click on mboundView8.
                    viewModel.onLaunchPetVoiceLP();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel
                jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Reached by a click on mboundView9.
                    viewModel.launchPetVoiceGuide();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel
                jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Reached by a click on mboundView10, the one listener built with id 7.
                    viewModel.onConnectPetVoice();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.inactiveButtonText
        flag 1 (0x2L): viewModel.isFitbitLinked
        flag 2 (0x4L): viewModel.isProgressDialogVisible
        flag 3 (0x8L): viewModel.isFitbitUnLinked
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
