/*
 * Base for the drawers that fill a set of map "cel" views with forecast data. Each cel holds five
 * category panels, and the forecast integer picks which one shows: 1 pressure, 2 weather, 3
 * temperature, 4 wind, 5 humidity. The static update fills all five panels from a CelDrawerInfo
 * for one basetime. changeCategory then only flips visibility across the subclass's container
 * list. startChangeCelAnimation runs a lazily created open/close animation over those containers.
 * The activity is held weakly, and findViewById goes through it.
 */
package jp.co.bravazo.android.zutsu.graph.view.cel;

import android.graphics.Color;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.fragment.BaseMapFragment;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureOpenCloseAnimation;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.humidity.HumidityCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.pressure.PressureCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.temperature.TemperatureCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.weather.WeatherCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.wind.WindCategoryBean;
import jp.co.bravazo.android.zutsu.util.Utility;

public abstract class BaseCelDrawer {

    /**
     * Both spans are built when the class loads, from the application instance's context, so that
     * instance must exist before this class is first touched.
     */
    private static final TextAppearanceSpan windSpeedSpan = new TextAppearanceSpan(MainApplication.Companion.getInstance().getApplicationContext(), R.style.WindSpeedStyle);
    private static final TextAppearanceSpan windSpeedUnitSpan = new TextAppearanceSpan(MainApplication.Companion.getInstance().getApplicationContext(), R.style.WindSpeedUnitStyle);


    /**
     * f.getActivity() is read once here, so the fragment must already be attached when the drawer
     * is built.
     */
    public BaseCelDrawer(final BaseMapFragment f) {
        this.activity = new WeakReference<>(f.getActivity());
    }

    /**
     * Returns the root view of each cel. changeCategory walks this list, and the first
     * startChangeCelAnimation call hands it to the animation.
     */
    protected abstract List<View> getCelContainerVies();

    /**
     * forecastInteger uses the same 1–5 category numbering as update and changeCategory.
     */
    public abstract void updateCelView(final String basetime, final int forecastInteger, final boolean isTop);

    /**
     * Created on the first startChangeCelAnimation call and then reused, so it stays bound to that
     * first container list and listener.
     */
    protected PrefectureOpenCloseAnimation anim;
    protected WeakReference<FragmentActivity> activity;

    /**
     * Changes only which panel is visible and does not touch data. A category outside 1–5 hides
     * all five panels. A null view is logged and skipped.
     */
    protected void updateVisibility(final View view, final int forecastInteger) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
        if (view == null) {
            FootprintKt.footprint(new Object[]{" :View is null "}, LogPriority.WARN, "Footprint");
            return;
        }

        // Pressure
        int visibility =  (forecastInteger == 1) ? View.VISIBLE : View.GONE;
        final ImageView imgViewPressureIcon = (ImageView) view.findViewById(R.id.img_view_pressure_icon);
        imgViewPressureIcon.setVisibility(visibility);

        // Weather
        visibility =  (forecastInteger == 2) ? View.VISIBLE : View.GONE;
        final LinearLayout topWeatherContainer = (LinearLayout) view.findViewById(R.id.ll_view_cel_weather_root_container);
        topWeatherContainer.setVisibility(visibility);

        // Temperature
        visibility =  (forecastInteger == 3) ? View.VISIBLE : View.GONE;
        final LinearLayout topTemperatureContainer = (LinearLayout) view.findViewById(R.id.ll_view_cel_temperature_root_container);
        topTemperatureContainer.setVisibility(visibility);

        // Wind
        visibility =  (forecastInteger == 4) ? View.VISIBLE : View.GONE;
        final LinearLayout topWindContainer = (LinearLayout) view.findViewById(R.id.ll_view_cel_wind_root_container);
        topWindContainer.setVisibility(visibility);

        // Humidity
        visibility =  (forecastInteger == 5) ? View.VISIBLE : View.GONE;
        final FrameLayout topHumidityContainer = (FrameLayout) view.findViewById(R.id.ll_view_cel_humidity_root_container);
        topHumidityContainer.setVisibility(visibility);

        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    }

    /**
     * Fills every category panel, including hidden ones, so a later changeCategory can reveal
     * another category without reloading data. Only the panel matching forecastInteger ends up
     * VISIBLE. info must be non-null, because it is read right after the view check.
     */
    protected static void update(final View view, final CelDrawerInfo info, final String basetime, final int forecastInteger) {
        if (view == null) {
            FootprintKt.footprint(new Object[]{"View is null  info = ", info, " date = ", basetime, " forecastId = ", forecastInteger}, LogPriority.WARN, "Footprint");
            return;
        }
        FootprintKt.footprint(new Object[]{"start " + info.getName().toString()}, LogPriority.DEBUG, "Footprint");
        // セルの画像更新
        setCelImage(view, info);

        // Pressure
        int visibility =  (forecastInteger == 1) ? View.VISIBLE : View.GONE;
        // Each bean is fetched for the given basetime just before its panel setter runs.
        final PressureCategoryBean pressureBean = info.getPressureBean(basetime);
        setPressureView(view, pressureBean, visibility);

        // Weather
        visibility =  (forecastInteger == 2) ? View.VISIBLE : View.GONE;
        final WeatherCategoryBean weatherBean = info.getWeatherBean(basetime);
        setWeatherView(view, info, weatherBean, visibility);

        // Temperature
        visibility =  (forecastInteger == 3) ? View.VISIBLE : View.GONE;
        final TemperatureCategoryBean temperatureBean = info.getTemperatureBean(basetime);
        setTemperatureView(view, info, temperatureBean, visibility);

        // Wind
        visibility =  (forecastInteger == 4) ? View.VISIBLE : View.GONE;
        final WindCategoryBean windBean = info.getWindBean(basetime);
        setWindView(view, windBean, visibility);

        // Humidity
        visibility =  (forecastInteger == 5) ? View.VISIBLE : View.GONE;
        final HumidityCategoryBean humidityBean = info.getHumidityBean(basetime);
        setHumidityView(view, info, humidityBean, visibility);

        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    }

    /**
     * The area icon goes into either the top slot or the bottom slot, depending on isTopCelText.
     * The other slot is set GONE so it takes no space. view must be non-null, because findViewById
     * is called on it below.
     */
    private static void setCelImage(final View view, final CelDrawerInfo info) {
        if (view == null) {
            FootprintKt.footprint(new Object[]{"[view = null]"}, LogPriority.DEBUG, "Footprint");
        }

        final ImageView topImgView = (ImageView) view.findViewById(R.id.img_view_cel_text_top);
        final ImageView bottomImgView = (ImageView) view.findViewById(R.id.img_view_cel_text_bottom);
        if (info.isTopCelText()) {
            topImgView.setImageResource(info.getName().getCelIconId());
            topImgView.setVisibility(View.VISIBLE);
            bottomImgView.setVisibility(View.GONE);
        } else {
            bottomImgView.setImageResource(info.getName().getCelIconId());
            bottomImgView.setVisibility(View.VISIBLE);
            topImgView.setVisibility(View.GONE);
        }
    }

    /**
     * Levels 1–5 map to their own icon. Any other level shows the level 1 icon and logs a warning
     * with the value.
     */
    private static void setPressureView(final View view, final PressureCategoryBean pressureBean, final int visibility) {
        int resId = 0;
        final ImageView imgViewPressureIcon = (ImageView) view.findViewById(R.id.img_view_pressure_icon);
        switch (pressureBean.getLevel()) {
            case 1:
                resId = R.drawable.map_kiatu_icon_lv1;
                break;
            case 2:
                resId = R.drawable.map_kiatu_icon_lv2;
                break;
            case 3:
                resId = R.drawable.map_kiatu_icon_lv3;
                break;
            case 4:
                resId = R.drawable.map_kiatu_icon_lv4;
                break;
            case 5:
                resId = R.drawable.map_kiatu_icon_lv5;
                break;
            default:
                resId = R.drawable.map_kiatu_icon_lv1;
                FootprintKt.footprint(new Object[]{"不明な気圧レベル PressureLevel = " + pressureBean.getLevel()}, LogPriority.WARN, "Footprint");
        }
        imgViewPressureIcon.setImageResource(resId);
        imgViewPressureIcon.setVisibility(visibility);
    }

    //天気予報アイコン検索用の天気コード変換処理
    private static int replaceWeatherCode(final int code) {
        // Some weather codes are redirected to another code before the drawable lookup, so they
        // share that code's icon. For example, 102 becomes 103 and 309 becomes 303. Codes not
        // listed pass through unchanged.
        switch(code){
            case 102:
                return 103;
            case 104:
                return 105;
            case 202:
                return 203;
            case 204:
                return 205;
            case 309:
                return 303;
            case 409:
                return 403;
            default:
                return code;

        }
    }
    /**
     * Shows the weather icon and the precipitation percentage. The text is always black in the
     * font loaded by asset path.
     */
    private static void setWeatherView(final View view, final CelDrawerInfo info, final WeatherCategoryBean weatherBean, final int visibility) {
        final LinearLayout topWeatherContainer = (LinearLayout) view.findViewById(R.id.ll_view_cel_weather_root_container);
        final ImageView topWeatherImg = (ImageView) topWeatherContainer.findViewById(R.id.img_view_cel_weather_forecast_icon);
        final TextView topWeatherRainyPercent = (TextView) topWeatherContainer.findViewById(R.id.txt_view_cel_weather_rainy_percent);
        topWeatherRainyPercent.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));

        topWeatherRainyPercent.setTextColor(Color.BLACK);


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topWeatherImg.getLayoutParams();
        // Cels whose text sits at the bottom get a top margin of Utility.getDpFromPx(4) and a
        // bottom margin of Utility.getDpFromPx(-4) on the icon. Top-text cels keep their existing
        // margins. The params object is changed in place and then set back.
        if (!info.isTopCelText()) {
            layoutParams.setMargins(0, Utility.getDpFromPx(4), 0, Utility.getDpFromPx(-4));
        }
        topWeatherImg.setLayoutParams(layoutParams);

        // The mapped code forms a drawable name such as tenki_103, for 102 after mapping.
        // getIdentifier returns 0 when no drawable of that name exists in the app package.
        final int weatherCode = replaceWeatherCode(weatherBean.getWeatherCode());
        //drawable.tenki_xx のリソースIDを動的に取得している
        int id = view.getResources()
                .getIdentifier("tenki_" + String.valueOf(weatherCode),
                        "drawable", view.getContext().getPackageName());
        topWeatherImg.setImageResource(id);
        // Precipitation is shown as the raw value followed by a percent sign.
        topWeatherRainyPercent.setText(String.valueOf(weatherBean.getPrecipitation()) + "%");
        topWeatherContainer.setVisibility(visibility);
    }

    /**
     * Writes max and min temperatures as plain numbers. The vertical padding mirrors the cel's
     * text position: top-text cels get 4 above and 8 below, and bottom-text cels get 8 above and 4
     * below.
     */
    private static void setTemperatureView(final View view, final CelDrawerInfo info, final TemperatureCategoryBean temperatureBean, final int visibility) {
        final LinearLayout topTemperatureContainer = (LinearLayout) view.findViewById(R.id.ll_view_cel_temperature_root_container);
        final TextView topTempMax = (TextView) topTemperatureContainer.findViewById(R.id.txt_view_cel_temperature_max);
        final TextView topTempMin = (TextView) topTemperatureContainer.findViewById(R.id.txt_view_cel_temperature_min);

        topTempMax.setText(String.valueOf(temperatureBean.getMax()));
        topTempMax.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
        topTempMin.setText(String.valueOf(temperatureBean.getMin()));
        topTempMin.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));

        if (info.isTopCelText()) {
            topTemperatureContainer.setPadding(0,Utility.getDpFromPx(4),0,Utility.getDpFromPx(8));
        } else {
            topTemperatureContainer.setPadding(0,Utility.getDpFromPx(8),0,Utility.getDpFromPx(4));
        }
        topTemperatureContainer.setVisibility(visibility);
    }

    private static void setWindView(final View view, final WindCategoryBean windBean, final int visibility) {
        final LinearLayout topWindContainer = (LinearLayout) view.findViewById(R.id.ll_view_cel_wind_root_container);

        final ImageView topDirView = (ImageView) topWindContainer.findViewById(R.id.img_view_cel_wind_arrow);
        final ImageView topLevelView = (ImageView) topWindContainer.findViewById(R.id.img_view_cel_wind_level);
        final TextView topSpeedView = (TextView) topWindContainer.findViewById(R.id.txt_view_cel_wind_speed);

        int windForDrawableId;
        int windDrawableId;

        // The speed is rounded to the nearest whole number before both the level choice and the
        // displayed text, so both always agree. For example, 4.5 rounds to 5 and lands in level 2.
        long wind = Math.round(windBean.getWindSpeed());

        // Level bands on the rounded speed are: below 5 is level 1, 5–9 is level 2, 10–14 is level
        // 3, and 15 or more is level 4.
        if (wind < 5) {
            windForDrawableId = R.drawable.wind_arrow_lv1;
            windDrawableId = R.drawable.wind_lv1;
        } else if (wind < 10) {
            windForDrawableId = R.drawable.wind_arrow_lv2;
            windDrawableId = R.drawable.wind_lv2;
        } else if (wind < 15) {
            windForDrawableId = R.drawable.wind_arrow_lv3;
            windDrawableId = R.drawable.wind_lv3;
        } else {
            windForDrawableId = R.drawable.wind_arrow_lv4;
            windDrawableId = R.drawable.wind_lv4;
        }

        topDirView.setImageResource(windForDrawableId);
        // Direction codes step 22.5 degrees each, offset by 180. Code 1 gives 180°, code 5 gives
        // 270°, and code 16 gives 517.5°.
        topDirView.setRotation((windBean.getDirection().getCode() - 1) * 22.5f + 180);
        topLevelView.setBackgroundResource(windDrawableId);
        topSpeedView.setText(String.valueOf(wind));
        topSpeedView.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        topWindContainer.setVisibility(visibility);
    }

    /**
     * Shows rounded humidity with a band icon and a marker shown only for the 40–69 range.
     */
    private static void setHumidityView(final View view, final CelDrawerInfo info, final HumidityCategoryBean humidityBean, final int visibility) {
        final FrameLayout topHumidityContainer = (FrameLayout) view.findViewById(R.id.ll_view_cel_humidity_root_container);
        final TextView topHumidity = (TextView) topHumidityContainer.findViewById(R.id.txt_view_cel_humidity);
        final ImageView topKaiteki = (ImageView) topHumidityContainer.findViewById(R.id.img_view_cel_humidity_kaiteki);
        final ImageView humidityIcon = (ImageView) topHumidityContainer.findViewById(R.id.img_view_humidity_icon);

        long h = Math.round(humidityBean.getHumidityPar());

        int id;

        // Bands are 5 points wide from 20 up to 90, checked from the top down, so the first match
        // wins. For example, 72 picks wet70_75, and anything below 20 picks wet00_20.
        if(90 <= h){
            id = R.drawable.wet90_99;
        }else if(85 <= h){
            id = R.drawable.wet85_90;
        }else if(80 <= h){
            id = R.drawable.wet80_85;
        }else if(75 <= h){
            id = R.drawable.wet75_80;
        }else if(70 <= h){
            id = R.drawable.wet70_75;
        }else if(65 <= h){
            id = R.drawable.wet65_70;
        }else if(60 <= h){
            id = R.drawable.wet60_65;
        }else if(55 <= h){
            id = R.drawable.wet55_60;
        }else if(50 <= h){
            id = R.drawable.wet50_55;
        }else if(45 <= h){
            id = R.drawable.wet45_50;
        }else if(40 <= h){
            id = R.drawable.wet40_45;
        }else if(35 <= h){
            id = R.drawable.wet35_40;
        }else if(30 <= h){
            id = R.drawable.wet30_35;
        }else if(25 <= h){
            id = R.drawable.wet25_30;
        }else if(20 <= h){
            id = R.drawable.wet20_25;
        }else {
            id = R.drawable.wet00_20;
        }

        humidityIcon.setImageResource(id);

        topHumidity.setText(String.valueOf(h));
        topHumidity.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));

        if (isKaiteki(h)) {
            topKaiteki.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space in the FrameLayout, so the layout does not shift
            // when it toggles.
            topKaiteki.setVisibility(View.INVISIBLE);
        }

        topHumidityContainer.setVisibility(visibility);
    }

    /**
     * getCelContainerVies is called on every call. Only the first call's list and listener are
     * used when anim is created; later calls just restart the same animation.
     */
    public void startChangeCelAnimation(final PrefectureOpenCloseAnimation.OnCloseAnimationEndListener l) {
        final List<View> containerList = getCelContainerVies();
        if (anim == null){
            anim = new PrefectureOpenCloseAnimation(containerList, l);
        }
        anim.startAnimation();
    }

    /**
     * Works only while the activity is alive. Once it is collected, the weak reference returns
     * null and this call fails.
     */
    protected View findViewById(int viewResId) {
       return this.activity.get().findViewById(viewResId);
    }


    /**
     * Relies on update having already filled every panel, because it only changes visibility on
     * each container in order.
     */
    public void changeCategory(final int category) {
        final List<View> containerList = getCelContainerVies();
        final int containerSize = containerList.size();
        for (int i = 0; i < containerSize; i++) {
            updateVisibility(containerList.get(i), category);
        }
    }

    /**
     * Both ends are inclusive. 40 and 69 count, and 70 does not.
     */
    private static boolean isKaiteki(final long humidity) {
        return 40 <= humidity && humidity <= 69;
    }

}
