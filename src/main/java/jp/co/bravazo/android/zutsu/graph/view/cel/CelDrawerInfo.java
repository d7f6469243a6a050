/*
 * Holds one location's name and forecast data and answers per-date lookups for the regional cel
 * drawers. The constructor fixes the name, and setLocationBean must run before any getXxxBean.
 * Each lookup walks locationBean.getForecasts() and compares each forecast's date string to the
 * argument with equals. The drawers get one instance per location from GetWeatherTaskResult and
 * pass it, with a date, to the inherited update. isTopCelText maps the name through a fixed switch
 * to a boolean and logs a warning for names it does not list.
 */
package jp.co.bravazo.android.zutsu.graph.view.cel;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureName;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.ForecastBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.LocationBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.humidity.HumidityCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.pressure.PressureCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.temperature.TemperatureCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.weather.WeatherCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.wind.WindCategoryBean;

/**
 * Celの描画に使う情報を各Category別に保持しておくためのクラス。
 */
public class CelDrawerInfo {
    // 所在地の天気予報Bean
    private LocationBean locationBean;
    // 地名
    private PrefectureName name;

    /**
     * locationBean stays null until setLocationBean is called. The name can be replaced later
     * through setName, which changes what isTopCelText returns.
     */
    public CelDrawerInfo( PrefectureName name) {
        this.name = name;
    }

    /**
     * 日付を指定して気圧情報を特定するメソッド
     *
     * @param date 日付
     * @return 気圧情報。dateに指定された日付に該当する気圧情報を返す。なければnull。
     */
    public PressureCategoryBean getPressureBean( final String date) {
        // This loop has no break, unlike the other getters, so when several forecasts share the
        // date the last one wins. For example, dates "a", "b", "a" with date "a" return the third
        // forecast's pressure.
        PressureCategoryBean ret = null;
        // Throws NullPointerException if setLocationBean has not been called yet. A null date
        // throws at date.equals.
        for ( ForecastBean b : locationBean.getForecasts()) {
            if ( date.equals( b.getDate())) ret = b.getPressure();
        }
        // Stays null when no forecast date matches, which includes an empty forecast list.
        return ret;
    }

    /**
     * 日付を指定して天気情報を特定するメソッド
     *
     * @param date 日付
     * @return 天気情報。dateに指定された日付に該当する天気情報を返す。なければnull。
     */
    public WeatherCategoryBean getWeatherBean( final String date) {
        WeatherCategoryBean ret = null;
        for ( ForecastBean b : locationBean.getForecasts()) {
            // break stops at the first forecast with this date, so with duplicate dates the
            // earliest one is returned.
            if ( date.equals( b.getDate())) {
                ret = b.getWeather();
                break;
            }
        }
        // Null when no date matches. A null date or an unset locationBean throws
        // NullPointerException first.
        return ret;
    }

    /**
     * 日付を指定して気温情報を特定するメソッド
     *
     * @param date 日付
     * @return 気温情報。dateに指定された日付に該当する気温情報を返す。なければnull。
     */
    public TemperatureCategoryBean getTemperatureBean( final String date) {
        TemperatureCategoryBean ret = null;
        for ( ForecastBean b : locationBean.getForecasts()) {
            // Same first-match rule as getWeatherBean: "a", "b", "a" with date "a" gives the first
            // forecast's temperature.
            if ( date.equals( b.getDate())) {
                ret = b.getTemperature();
                break;
            }
        }
        return ret;
    }

    /**
     * 日付を指定して風速情報を特定するメソッド
     *
     * @param date 日付
     * @return 風速情報。dateに指定された日付に該当する風速情報を返す。なければnull。
     */
    public WindCategoryBean getWindBean( final String date) {
        WindCategoryBean ret = null;
        for ( ForecastBean b : locationBean.getForecasts()) {
            // First match wins here too; later forecasts with the same date are never read.
            if ( date.equals( b.getDate())) {
                ret = b.getWind();
                break;
            }
        }
        return ret;
    }

    /**
     * 日付を指定して湿度情報を特定するメソッド
     * @param date 日付
     * @return 湿度情報。dateに指定された日付に該当する湿度情報を返す。なければnull。
     */
    public HumidityCategoryBean getHumidityBean( final String date) {
        HumidityCategoryBean ret = null;
        for ( ForecastBean b : locationBean.getForecasts()) {
            if ( date.equals( b.getDate())) {
                // First match wins; an empty forecast list leaves ret null.
                ret = b.getHumidity();
                break;
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        // Concatenation prints "null" for locationBean or name when either is unset instead of
        // throwing.
        return "CelDrawerInfo{" +
                "locationBean=" + locationBean +
                ", name=" + name +
                '}';
    }

    /**
     * Starts false; only the cases below that assign ret = true change it, and every other listed
     * name breaks out with false.
     */
    public boolean isTopCelText() {
        boolean ret = false;
        // Switching on a null name throws NullPointerException before any case runs.
        switch ( name) {
            // 北海道
            case SAPPORO:
                ret = true;
                break;
            case ASAHIKAWA:
                break;
            case KUSHIRO:
                break;
            case MURORAN:
                break;
            case HAKODATE:
                break;
            case WAKKANAI:
                ret = true;
                break;
            case ABASHIRI:
                ret = true;
                break;
                // 東北
            case YAMAGATA:
                break;
            case SENDAI:
                break;
            case FUKUSHIMA:
                break;
            case AOMORI:
                ret = true;
                break;
            case MORIOKA:
                ret = true;
                break;
            case AKITA:
                ret = true;
                break;
                // 関東
            case SAITAMA:
                break;
            case MAEBASHI:
                ret = true;
                break;
            case TOKYO:
                break;
            case CHIBA:
                break;
            case YOKOHAMA:
                break;
            case UTSUNOMIYA:
                ret = true;
                break;
            case MITO:
                ret = true;
                break;
                // 中部
            case NIIGATA:
                ret = true;
                break;
            case NAGOYA:
                break;
            case SHIZUOKA:
                break;
            case NAGANO:
                ret = true;
                break;
            case KOUFU:
                break;
            case GIFU:
                ret = true;
                break;
            case TOYAMA:
                ret = true;
                break;
            case FUKUI:
                ret = true;
                break;
            case KANAZAWA:
                ret = true;
                break;
                // 近畿
            case OOTSU:
                ret = true;
                break;
            case KYOTO:
                ret = true;
                break;
            case OSAKA:
                break;
            case KOBE:
                ret = true;
                break;
            case TSU:
                break;
            case NARA:
                break;
            case WAKAYAMA:
                break;
                // 中国
            case YAMAGUCHI:
                ret = true;
                break;
            case MATSUE:
                ret = true;
                break;
            case TOTTORI:
                ret = true;
                break;
            case HIROSHIMA:
                ret = true;
                break;
            case OKAYAMA:
                ret = true;
                break;
                // 四国
            case MATSUYAMA:
                ret = true;
                break;
            case TAKAMATSU:
                ret = true;
                break;
            case TOKUSHIMA:
                break;
            case KOUCHI:
                break;
                // 九州
            case KUMAMOTO:
                break;
            case SAGA:
                ret = true;
                break;
            case FUKUOKA:
                ret = true;
                break;
            case OOITA:
                ret = true;
                break;
            case MIYAZAKI:
                break;
            case KAGOSHIMA:
                break;
            case NAGASAKI:
                ret = true;
                break;
            // 沖縄
            case MINAMIDAITO:
                break;
            case NAHA:
                ret = true;
                break;
            case ISHIGAKIZIMA:
                break;
            case MIAKOZIMA:
                break;
            case YONAGUNIZIMA:
                ret = true;
                break;
            case KUMEZIMA:
                ret = true;
                break;
            case NAGO:
                break;
            default:
                // Reached only for enum constants not listed above. It logs the name at WARN, and
                // the method still returns false.
                FootprintKt.footprint( new Object[]{ "不明な所在地 = " + name.getName()}, LogPriority.WARN, "Footprint");
                break;
        }
        return ret;
    }

    public PrefectureName getName() {
        return name;
    }

    /**
     * Must run before any of the date lookups, because they all dereference this field.
     */
    public void setLocationBean( LocationBean b) {
        this.locationBean = b;
    }
    /**
     * Changing the name after construction changes which case isTopCelText takes but leaves
     * locationBean as it was.
     */
    public void setName( PrefectureName name) {
        this.name = name;
    }
}
