/*
 * Keeps three day radio buttons mutually exclusive by hand and reports each real change to one
 * optional listener. The constructor finds the buttons and two lock images through the fragment's
 * activity and registers the group as their click listener, so a click reaches check() through
 * BaseRadioGroup.onClick. check() sets exactly one button, stores its id in currentCheckedId and
 * then notifies the listener; getCheckedRadioButtonId() only reads that stored id.
 */
package jp.co.bravazo.android.zutsu.graph.fragment.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.fragment.CategorySelectFragment;

public class DayRadioGroup extends BaseRadioGroup{

    private RadioButton todayRadio;
    private RadioButton tomorrowRadio;
    private RadioButton dayAfterTomorrowRadio;

    /**
     * Only tomorrow and the day after tomorrow have lock images; today never shows one.
     */
    private ImageView tomorrowLockImage;
    private ImageView dayAfterTomorrowLockImage;

    private OnCheckedChangeListener onCheckedChangeListener;

//////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////

    public DayRadioGroup(CategorySelectFragment fragment) {
        init(fragment);
    }

//////////////////////////////////////////////////////////
// Life Cycle
//////////////////////////////////////////////////////////

    private void init(CategorySelectFragment fragment) {
        // Lookups go through the activity, so the fragment's layout must be attached before
        // construction; a missing view gives null and the setOnClickListener calls throw.
        todayRadio = (RadioButton) fragment.getActivity().findViewById(R.id.rdo_fragment_category_select_today);
        tomorrowRadio = (RadioButton) fragment.getActivity().findViewById(R.id.rdo_fragment_category_select_tomorrow);
        dayAfterTomorrowRadio = (RadioButton) fragment.getActivity().findViewById(R.id.rdo_fragment_category_select_day_after_tomorrow);

        todayRadio.setOnClickListener(this);
        tomorrowRadio.setOnClickListener(this);
        dayAfterTomorrowRadio.setOnClickListener(this);

        tomorrowLockImage = (ImageView) fragment.getActivity().findViewById(R.id.img_fragment_category_select_tomorrow_lock);
        dayAfterTomorrowLockImage = (ImageView) fragment.getActivity().findViewById(R.id.img_fragment_category_select_day_after_tomorrow_lock);

        // -1 means nothing is checked yet, so the first call with any known id gets past the early
        // return in check().
        currentCheckedId = -1;
    }

//////////////////////////////////////////////////////////
// Implements
//////////////////////////////////////////////////////////

    @Override
    public void check(int id) {
        // Repeating the current id is a no-op and fires no callback; with tomorrow current,
        // tapping tomorrow again returns here.
        if(id == currentCheckedId){
            return;
        }

        // Example: current is today and id is tomorrow. Today and the day after are cleared,
        // tomorrow is set, currentCheckedId becomes tomorrow's id and the listener receives that
        // id.
        switch (id){
            case R.id.rdo_fragment_category_select_today:
                todayRadio.setChecked(true);
                tomorrowRadio.setChecked(false);
                dayAfterTomorrowRadio.setChecked(false);
                break;
            case R.id.rdo_fragment_category_select_tomorrow:
                todayRadio.setChecked(false);
                tomorrowRadio.setChecked(true);
                dayAfterTomorrowRadio.setChecked(false);
                break;
            case R.id.rdo_fragment_category_select_day_after_tomorrow:
                todayRadio.setChecked(false);
                tomorrowRadio.setChecked(false);
                dayAfterTomorrowRadio.setChecked(true);
                break;
            default:
                // An unknown id is logged and ignored, leaving the buttons, the stored id and the
                // listener untouched.
                FootprintKt.footprint(new Object[]{"unknown radiobutton id"}, LogPriority.INFO, "Footprint");
                return;
        }

        currentCheckedId = id;

        // The listener is optional; with none set, only the buttons and the stored id change.
        if(onCheckedChangeListener != null){
            onCheckedChangeListener.onDayGroupCheckedChanged(this, id);
        }
    }

    @Override
    public int getCheckedRadioButtonId() {
        return currentCheckedId;
    }

    @Override
    public void showLockMark() {
        tomorrowLockImage.setVisibility(View.VISIBLE);
        dayAfterTomorrowLockImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLockMark() {
        tomorrowLockImage.setVisibility(View.GONE);
        dayAfterTomorrowLockImage.setVisibility(View.GONE);
    }

//////////////////////////////////////////////////////////
// Getter
//////////////////////////////////////////////////////////

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    /**
     * Returns null for any id other than the three day buttons.
     */
    public RadioButton getRadioButton(int id){
        RadioButton radio = null;
        switch (id){
            case R.id.rdo_fragment_category_select_day_after_tomorrow:
                radio = dayAfterTomorrowRadio;
                break;
            case R.id.rdo_fragment_category_select_today:
                radio = todayRadio;
                break;
            case R.id.rdo_fragment_category_select_tomorrow:
                radio = tomorrowRadio;
                break;
        }
        return radio;
    }

//////////////////////////////////////////////////////////
// Setter
//////////////////////////////////////////////////////////

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

//////////////////////////////////////////////////////////
// Inner Object
//////////////////////////////////////////////////////////

    public interface OnCheckedChangeListener{
        public void onDayGroupCheckedChanged(DayRadioGroup radioGroup, int selectedId);
    }
}
