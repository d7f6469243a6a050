/*
 * Holds one weather entry as a mutable bean: an int code, an int precipitation value and a display
 * name, each read and written through plain getters and setters. Nothing is checked, so any int is
 * accepted, and until its setter runs each int reads as 0 and the name as null.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture.category.weather;

/**
 * 天気のカテゴリを表すビーンクラスです。
 */
public class WeatherCategoryBean {
    /**
     * 天気コード
     */
    private int weatherCode;
    /**
     * 降水確率
     */
    private int precipitation;
    /**
     * 天気表示名称
     */
    private String weatherName;

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The name is wrapped in single quotes, so an unset name prints as weatherName='null',
        // e.g. weatherCode=100, precipitation=30, weatherName='null'.
        return "WeatherCategoryBean{" + "weatherCode=" + weatherCode + ", precipitation=" + precipitation + ", weatherName='" + weatherName + '\'' + '}';
    }

    /**
     * 降水確率を返します
     *
     * @return 降水確率
     */
    public int getPrecipitation() {
        return precipitation;
    }

    /**
     * 天気コードを返します。
     *
     * @return 天気コード
     */
    public int getWeatherCode() {
        return weatherCode;
    }

    /**
     * 天気表示名称を返します。
     *
     * @return 天気表示名称
     */
    public String getWeatherName() {
        return weatherName;
    }

    /**
     * 降水確率を設定します。
     *
     * @param precipitation
     * 降水確率
     */
    public void setPrecipitation(final int precipitation) {
        this.precipitation = precipitation;
    }

    /**
     * 天気コードを設定します。
     *
     * @param weatherCode
     * 天気コード
     */
    public void setWeatherCode(final int weatherCode) {
        this.weatherCode = weatherCode;
    }

    /**
     * 天気表示名称を設定します。
     *
     * @param weatherName
     * 天気表示名称
     */
    public void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }
}
