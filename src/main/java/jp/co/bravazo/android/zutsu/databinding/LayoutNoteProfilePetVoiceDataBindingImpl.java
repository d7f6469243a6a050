/*
 * Binds a card of eight text views to eight string StateFlows exposed by a NoteProfileViewModel.
 * setViewModel stores the model and marks it dirty. Each flow emission arrives through
 * onFieldChange, which sets one bit in mDirtyFlags. requestRebind later runs executeBindings,
 * which takes and clears the bits, re-reads only the flows whose own bit or a model-wide bit is
 * set, keeps observing them, and pushes their current values into the matching TextViews. Every
 * read and write of mDirtyFlags sits inside synchronized(this), so the snapshot in executeBindings
 * and the bit setters cannot interleave.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class LayoutNoteProfilePetVoiceDataBindingImpl extends LayoutNoteProfilePetVoiceDataBinding  {

    /**
     * Both tables stay null, so mapBindings gets no included layouts and no separate id lookups
     * and collects only the nine tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final CardView mboundView0;
    /**
     * The TextViews below each show one flow's string, as wired in executeBindings: 1 breathing
     * rate, 2 rectal temperature, 3 activity, 4 rest, 5 meal, 6 grooming, 7 drinking water and 8
     * excretion.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;

    public LayoutNoteProfilePetVoiceDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array of 9 views whose indexes 0 to 8 match the
        // mboundView fields assigned in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutNoteProfilePetVoiceDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 8 reserves one observer slot for each flow, matching the local field ids 0 to
        // 7 used by onFieldChange and updateStateFlowRegistration.
        super(bindingComponent, root, 8
            );
        this.mboundView0 = (CardView) bindings[0];
        // The tag that mapBindings used to find this view is cleared, so the view's tag is free
        // again; the same step follows every assignment below.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        // Storing this binding on the root's tag lets the binding be looked up later from the root
        // view.
        setRootTag(root);
        // Runs last, after every view field is set, so the first executeBindings pass fills all
        // nine views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 9 is set here. Every mask in executeBindings includes 0x200, so this
                // one bit is enough to make all eight read-and-set blocks run.
                mDirtyFlags = 0x200L;
        }
        // Schedules executeBindings instead of binding at once, so several invalidations can fold
        // into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true while any of the ten flag bits waits for executeBindings, including
            // right after construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 11 is the only one this binding routes to setViewModel. Any other id returns false,
        // and the value is ignored.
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
        // The model is stored before the bit is set, so the pass that sees 0x100 reads the new
        // model. Because every field mask includes 0x100, all eight flows are re-read from it and
        // observation moves off the previous model's flows.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Observers of this binding are told that property 11 changed.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that executeBindings passed to updateStateFlowRegistration, 0
        // to 7. An unknown slot returns false, so no rebind is asked for.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRectalTemperature((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelExcretion((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelActivity((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelRest((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelMeal((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelGrooming((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelDrinkingWater((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelBreathingRate((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRectalTemperature(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelRectalTemperature, int fieldId) {
        // Only fieldId 0 marks the flow's bit and reports a change. Any other id leaves the flags
        // untouched and returns false. The seven handlers below follow the same pattern with their
        // own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExcretion(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelExcretion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActivity(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelActivity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRest(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelRest, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMeal(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelMeal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGrooming(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelGrooming, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDrinkingWater(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelDrinkingWater, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBreathingRate(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelBreathingRate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step. A flow that emits while the views
        // are being set then sets a fresh bit and causes another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelRectalTemperature = null;
        java.lang.String viewModelRectalTemperatureGet = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelExcretion = null;
        java.lang.String viewModelExcretionGet = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelActivity = null;
        java.lang.String viewModelActivityGet = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelRest = null;
        java.lang.String viewModelRestGet = null;
        // The model is read once into a local, so one pass uses a single model even if
        // setViewModel runs meanwhile.
        jp.co.bravazo.android.zutsu.ui.viewmodel.NoteProfileViewModel viewModel = mViewModel;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelMeal = null;
        java.lang.String viewModelMealGet = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelGrooming = null;
        java.lang.String viewModelGroomingGet = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelDrinkingWater = null;
        java.lang.String viewModelDrinkingWaterGet = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelBreathingRate = null;
        java.lang.String viewModelBreathingRateGet = null;

        // 0x3ff covers all ten flag bits. With no bit set, nothing is read and no view is touched.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each block's mask is the flow's own bit plus 0x100 and 0x200. For example, an
            // emission from rest sets 0x8, and only the 0x308 block matches, so only rest is
            // re-read and only mboundView4 is rewritten.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.rectalTemperature
                        viewModelRectalTemperature = viewModel.getRectalTemperature();
                    }
                    // Slot 0 is pointed at this flow, replacing whatever it observed before. When
                    // the model is null the flow is null, the slot is left unobserved, and the
                    // view below gets null text.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelRectalTemperature);


                    if (viewModelRectalTemperature != null) {
                        // read viewModel.rectalTemperature.getValue()
                        viewModelRectalTemperatureGet = viewModelRectalTemperature.getValue();
                    }
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.excretion
                        viewModelExcretion = viewModel.getExcretion();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelExcretion);


                    if (viewModelExcretion != null) {
                        // read viewModel.excretion.getValue()
                        viewModelExcretionGet = viewModelExcretion.getValue();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.activity
                        viewModelActivity = viewModel.getActivity();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelActivity);


                    if (viewModelActivity != null) {
                        // read viewModel.activity.getValue()
                        viewModelActivityGet = viewModelActivity.getValue();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.rest
                        viewModelRest = viewModel.getRest();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 3, viewModelRest);


                    if (viewModelRest != null) {
                        // read viewModel.rest.getValue()
                        viewModelRestGet = viewModelRest.getValue();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.meal
                        viewModelMeal = viewModel.getMeal();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 4, viewModelMeal);


                    if (viewModelMeal != null) {
                        // read viewModel.meal.getValue()
                        viewModelMealGet = viewModelMeal.getValue();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.grooming
                        viewModelGrooming = viewModel.getGrooming();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 5, viewModelGrooming);


                    if (viewModelGrooming != null) {
                        // read viewModel.grooming.getValue()
                        viewModelGroomingGet = viewModelGrooming.getValue();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.drinkingWater
                        viewModelDrinkingWater = viewModel.getDrinkingWater();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 6, viewModelDrinkingWater);


                    if (viewModelDrinkingWater != null) {
                        // read viewModel.drinkingWater.getValue()
                        viewModelDrinkingWaterGet = viewModelDrinkingWater.getValue();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.breathingRate
                        viewModelBreathingRate = viewModel.getBreathingRate();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 7, viewModelBreathingRate);


                    if (viewModelBreathingRate != null) {
                        // read viewModel.breathingRate.getValue()
                        viewModelBreathingRateGet = viewModelBreathingRate.getValue();
                    }
            }
        }
        // The text writes reuse the same masks as the reads above. A view is therefore set only
        // when its value was just read, and the order of the writes does not matter because each
        // view depends on one flow.
        if ((dirtyFlags & 0x380L) != 0) {

            // Breathing rate goes to mboundView1, the first TextView, even though its flag is the
            // last one.
            TextViewBindingAdapter.setText(this.mboundView1, viewModelBreathingRateGet);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, viewModelRectalTemperatureGet);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, viewModelActivityGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, viewModelRestGet);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView5, viewModelMealGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView6, viewModelGroomingGet);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView7, viewModelDrinkingWaterGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // Excretion, read second above, is written to the last TextView.
            TextViewBindingAdapter.setText(this.mboundView8, viewModelExcretionGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.rectalTemperature
        flag 1 (0x2L): viewModel.excretion
        flag 2 (0x4L): viewModel.activity
        flag 3 (0x8L): viewModel.rest
        flag 4 (0x10L): viewModel.meal
        flag 5 (0x20L): viewModel.grooming
        flag 6 (0x40L): viewModel.drinkingWater
        flag 7 (0x80L): viewModel.breathingRate
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
    flag mapping end*/
}
