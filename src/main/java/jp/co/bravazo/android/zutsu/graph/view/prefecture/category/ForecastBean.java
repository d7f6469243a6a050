package jp.co.bravazo.android.zutsu.graph.view.prefecture.category;

import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.humidity.HumidityCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.pressure.PressureCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.temperature.TemperatureCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.weather.WeatherCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.wind.WindCategoryBean;

/**
 * Plain holder for one forecast entry. Every field stays null until it is set. Getters return the
 * stored objects themselves, so changes made through them show here.
 */
public class ForecastBean {


    /**
     * date and type are kept as raw strings; nothing here parses or checks them.
     */
    private String date;
    private HumidityCategoryBean humidity;
    private PressureCategoryBean pressure;
    private TemperatureCategoryBean temperature;
    private String type;
    private WeatherCategoryBean weather;
    private WindCategoryBean wind;
    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }
    /**
     * @return the humidity
     */
    public HumidityCategoryBean getHumidity() {
        return humidity;
    }
    /**
     * @return the pressure
     */
    public PressureCategoryBean getPressure() {
        return pressure;
    }
    /**
     * @return the temperature
     */
    public TemperatureCategoryBean getTemperature() {
        return temperature;
    }
    /**
     * @return the type
     */
    public String getType() {
        return type;
    }
    /**
     * @return the weather
     */
    public WeatherCategoryBean getWeather() {
        return weather;
    }
    /**
     * @return the wind
     */
    public WindCategoryBean getWind() {
        return wind;
    }
    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * @param humidity the humidity to set
     */
    public void setHumidity(HumidityCategoryBean humidity) {
        this.humidity = humidity;
    }
    /**
     * @param pressure the pressure to set
     */
    public void setPressure(PressureCategoryBean pressure) {
        this.pressure = pressure;
    }
    /**
     * @param temperature the temperature to set
     */
    public void setTemperature(TemperatureCategoryBean temperature) {
        this.temperature = temperature;
    }
    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * @param weather the weather to set
     */
    public void setWeather(WeatherCategoryBean weather) {
        this.weather = weather;
    }
    /**
     * @param wind the wind to set
     */
    public void setWind(WindCategoryBean wind) {
        this.wind = wind;
    }


    @Override
    public String toString() {
        // Unset fields print as "null". Nested beans print through their own toString.
        return "ForecastBean [date=" + date + ", type=" + type + ", weather="
                + weather + ", temperature=" + temperature + ", humidity="
                + humidity + ", pressure=" + pressure + ", wind=" + wind
                + "]";
    }

}
