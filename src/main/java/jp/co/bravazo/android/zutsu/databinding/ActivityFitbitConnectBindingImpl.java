/*
 * Binds the Fitbit connection screen's views to a FitbitViewModel. Three things each set a bit in
 * mDirtyFlags and request a rebind: setting the view model, a new statusText emission, or a full
 * invalidation. executeBindings later takes those bits, zeroes them and reapplies only the views
 * the bits cover. Four click listeners share one dispatcher that forwards each click, by callback
 * id, to the view model current at click time. The constructor maps and untags every view before
 * invalidateAll schedules the first full bind.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.bravazo.android.zutsu.R;

public class ActivityFitbitConnectBindingImpl extends ActivityFitbitConnectBinding implements jp.co.bravazo.android.zutsu.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the toolbar is found by resource id rather than by tag. It lands in slot 7 of the
        // eight-slot bindings array and has no bound expression.
        sViewsWithIds.put(R.id.toolbar, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public ActivityFitbitConnectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an array of eight views. Slots 0 to 6 are
        // filled by layout tag and slot 7 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityFitbitConnectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; only statusText, as local field 0, is
        // watched.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            );
        // Each tag that mapBindings used to find a view is cleared once that view is held in a
        // field.
        this.banner.setTag(null);
        this.connect.setTag(null);
        this.fitbitForm.setTag(null);
        this.iconInfoFitbit.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 3);
        mCallback4 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 4);
        mCallback1 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 1);
        mCallback2 = new jp.co.bravazo.android.zutsu.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit and matches every mask in executeBindings (0x7, 0x6
                // and 0x4), so listeners, text and fonts are all reapplied. It also replaces the
                // all-ones start value.
                mDirtyFlags = 0x4L;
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
        // Only variable id 5, the id setFitbitViewModel notifies, is accepted; any other id
        // returns false and changes nothing.
        if (5 == variableId) {
            setFitbitViewModel((jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFitbitViewModel(@Nullable jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitViewModel FitbitViewModel) {
        this.mFitbitViewModel = FitbitViewModel;
        synchronized(this) {
            // Bit 0x2 matches masks 0x7 and 0x6, so text and fonts are redone. Listeners are not
            // reset, since they read the view model at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFitbitViewModelStatusText((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFitbitViewModelStatusText(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> FitbitViewModelStatusText, int fieldId) {
        // Returning true asks for a rebind. Bit 0x1 limits that rebind to the status text, because
        // mask 0x6 excludes it.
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
            // The flags are swapped to zero under the lock, so a change arriving while views are
            // updated sets a fresh bit and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fitbitViewModelStatusTextValue = null;
        android.graphics.Typeface fitbitViewModelTextFont = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> fitbitViewModelStatusText = null;
        jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitViewModel fitbitViewModel = mFitbitViewModel;

        // Example: a statusText emission alone gives flags 0x1. That passes 0x7 but not 0x6 or
        // 0x4, so only the connect text is rewritten while fonts and listeners keep their last
        // values.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x6L) != 0) {
                    if (fitbitViewModel != null) {
                        // read fitbitViewModel.textFont
                        fitbitViewModelTextFont = fitbitViewModel.getTextFont();
                    }
            }

            if (fitbitViewModel != null) {
                    // read fitbitViewModel.statusText
                    fitbitViewModelStatusText = fitbitViewModel.getStatusText();
                }


                // read androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, fitbitViewModelStatusText)
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, fitbitViewModelStatusText);


                if (fitbitViewModelStatusText != null) {
                    // read fitbitViewModel.statusText.getValue()
                    fitbitViewModelStatusTextValue = fitbitViewModelStatusText.getValue();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.banner.setOnClickListener(mCallback3);
            this.connect.setOnClickListener(mCallback2);
            this.fitbitForm.setOnClickListener(mCallback4);
            this.iconInfoFitbit.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.connect, fitbitViewModelStatusTextValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // textFont is read only when 0x6 matched, so the null local left by a statusText-only
            // pass is never applied here.
            this.connect.setTypeface(fitbitViewModelTextFont);
            this.mboundView1.setTypeface(fitbitViewModelTextFont);
            this.mboundView3.setTypeface(fitbitViewModelTextFont);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The view model is read when the click happens, so clicks follow whichever model was set
        // last; with none set, every click is ignored.
        jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitViewModel fitbitViewModel = mFitbitViewModel;
        // fitbitViewModel != null
        boolean fitbitViewModelJavaLangObjectNull = false;



        fitbitViewModelJavaLangObjectNull = (fitbitViewModel) != (null);
        if (fitbitViewModelJavaLangObjectNull) {




            switch(sourceId) {
                case 3: {

                    fitbitViewModel.onBannerClick();
                    break;
                }
                case 1: {

                    fitbitViewModel.onInfoClick();
                    break;
                }
                case 2: {

                    fitbitViewModel.onConnectClick();
                    break;
                }
                case 4: {

                    fitbitViewModel.onFormClick();
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
