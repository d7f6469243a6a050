/*
 * Keeps five forecast category radio buttons mutually exclusive by hand and reports each real
 * change to one optional listener. Construction finds the buttons and four lock images through the
 * fragment's activity and registers the group as each button's click listener, so a click arrives
 * in check() through BaseRadioGroup.onClick. check() sets exactly one button, stores its id in
 * currentCheckedId and then calls the listener. getCheckedRadioButtonId() only reads that stored
 * id and never queries the buttons.
 */
package jp.co.bravazo.android.zutsu.graph.fragment.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.fragment.CategorySelectFragment;

public class ForecastRadioGroup extends BaseRadioGroup{

    private RadioButton pressureRadio;
    private RadioButton weatherRadio;
    private RadioButton temperatureRadio;
    private RadioButton windRadio;
    private RadioButton humidityRadio;

    /**
     * Weather has no lock image, so showLockMark never marks it; each of the other four categories
     * has one.
     */
    private ImageView pressureLockImage;
    private ImageView temperatureLockImage;
    private ImageView windLockImage;
    private ImageView humidityLockImage;

    private OnCheckedChangeListener onCheckedChangeListener;

//////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////

    public ForecastRadioGroup(CategorySelectFragment fragment) {
        init(fragment);
    }

//////////////////////////////////////////////////////////
// Life Cycle
//////////////////////////////////////////////////////////

    private void init(CategorySelectFragment fragment) {
        // Lookups go through the activity, so this group must be built after the fragment's layout
        // is attached; any missing view gives null and the setOnClickListener calls below throw.
        pressureRadio = (RadioButton) fragment.getActivity().findViewById(R.id.rdo_fragment_category_select_pressure);
        weatherRadio = (RadioButton) fragment.getActivity().findViewById(R.id.rdo_fragment_category_select_weather);
        temperatureRadio = (RadioButton) fragment.getActivity().findViewById(R.id.rdo_fragment_category_select_temperature);
        windRadio = (RadioButton) fragment.getActivity().findViewById(R.id.rdo_fragment_category_select_wind);
        humidityRadio = (RadioButton) fragment.getActivity().findViewById(R.id.rdo_fragment_category_select_humidity);

        pressureRadio.setOnClickListener(this);
        weatherRadio.setOnClickListener(this);
        temperatureRadio.setOnClickListener(this);
        windRadio.setOnClickListener(this);
        humidityRadio.setOnClickListener(this);

        pressureLockImage = (ImageView) fragment.getActivity().findViewById(R.id.img_fragment_category_select_pressure_lock);
        temperatureLockImage = (ImageView) fragment.getActivity().findViewById(R.id.img_fragment_category_select_temperature_lock);
        windLockImage = (ImageView) fragment.getActivity().findViewById(R.id.img_fragment_category_select_wind_lock);
        humidityLockImage = (ImageView) fragment.getActivity().findViewById(R.id.img_fragment_category_select_humidity_lock);

        // -1 means nothing is checked yet, so the first check() with any known id is applied and
        // reported.
        currentCheckedId = -1;
    }

//////////////////////////////////////////////////////////
// Implements
//////////////////////////////////////////////////////////

    @Override
    public void check(int id) {
        // Repeating the current id fires no callback. A RadioButton marks itself checked on click
        // before its listener runs, so tapping the current button simply leaves it checked.
        if(id == currentCheckedId){
            return;
        }

        // Each case writes all five buttons, so adding a category means a new field, a new case, a
        // line in every existing case and an entry in getRadioButton. Example: current is weather
        // and id is wind, so weather is cleared, wind is set, the stored id becomes wind's and the
        // listener gets it.
        switch (id){
            case R.id.rdo_fragment_category_select_pressure:
                pressureRadio.setChecked(true);
                weatherRadio.setChecked(false);
                temperatureRadio.setChecked(false);
                windRadio.setChecked(false);
                humidityRadio.setChecked(false);
                break;
            case R.id.rdo_fragment_category_select_weather:
                pressureRadio.setChecked(false);
                weatherRadio.setChecked(true);
                temperatureRadio.setChecked(false);
                windRadio.setChecked(false);
                humidityRadio.setChecked(false);
                break;
            case R.id.rdo_fragment_category_select_temperature:
                pressureRadio.setChecked(false);
                weatherRadio.setChecked(false);
                temperatureRadio.setChecked(true);
                windRadio.setChecked(false);
                humidityRadio.setChecked(false);
                break;
            case R.id.rdo_fragment_category_select_wind:
                pressureRadio.setChecked(false);
                weatherRadio.setChecked(false);
                temperatureRadio.setChecked(false);
                windRadio.setChecked(true);
                humidityRadio.setChecked(false);
                break;
            case R.id.rdo_fragment_category_select_humidity:
                pressureRadio.setChecked(false);
                weatherRadio.setChecked(false);
                temperatureRadio.setChecked(false);
                windRadio.setChecked(false);
                humidityRadio.setChecked(true);
                break;
            default:
                // An unknown id is logged and ignored; no button, stored id or callback changes.
                FootprintKt.footprint(new Object[]{"unknown radiobutton id"}, LogPriority.INFO, "Footprint");
                return;
        }
        currentCheckedId = id;

        // The listener is optional; with none set, only the buttons and the stored id are updated.
        if(onCheckedChangeListener != null){
            onCheckedChangeListener.onForecastGroupCheckedChanged(this,id);
        }
    }

    @Override
    public int getCheckedRadioButtonId() {
        return currentCheckedId;
    }

    @Override
    public void showLockMark() {
        pressureLockImage.setVisibility(View.VISIBLE);
        temperatureLockImage.setVisibility(View.VISIBLE);
        windLockImage.setVisibility(View.VISIBLE);
        humidityLockImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLockMark() {
        // GONE rather than INVISIBLE removes the lock images from layout while they are hidden.
        pressureLockImage.setVisibility(View.GONE);
        temperatureLockImage.setVisibility(View.GONE);
        windLockImage.setVisibility(View.GONE);
        humidityLockImage.setVisibility(View.GONE);
    }

//////////////////////////////////////////////////////////
// Getter
//////////////////////////////////////////////////////////

    public ForecastRadioGroup.OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    /**
     * The case order differs from check(), but each id still maps to its own button; any other id
     * returns null.
     */
    public RadioButton getRadioButton(int id){
        RadioButton radio = null;
        switch (id){
            case R.id.rdo_fragment_category_select_pressure:
                radio = pressureRadio;
                break;
            case R.id.rdo_fragment_category_select_weather:
                radio = weatherRadio;
                break;
            case R.id.rdo_fragment_category_select_wind:
                radio = windRadio;
                break;
            case R.id.rdo_fragment_category_select_temperature:
                radio = temperatureRadio;
                break;
            case R.id.rdo_fragment_category_select_humidity:
                radio = humidityRadio;
                break;
        }
        return radio;
    }

//////////////////////////////////////////////////////////
// Setter
//////////////////////////////////////////////////////////

    public void setOnCheckedChangeListener(ForecastRadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

//////////////////////////////////////////////////////////
// Inner Object
//////////////////////////////////////////////////////////

    public interface OnCheckedChangeListener {
        public void onForecastGroupCheckedChanged(ForecastRadioGroup radioGroup, int selectedId);
    }
}
