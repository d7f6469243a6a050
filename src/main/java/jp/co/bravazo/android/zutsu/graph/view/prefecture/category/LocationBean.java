/*
 * Holds one forecast location, its code, names and coordinates, with a list of forecasts that
 * starts empty, is never replaced, and grows through both add methods.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture.category;

import java.util.ArrayList;
import java.util.List;

public class LocationBean {

    private String chitenCode;
    private String cityName;
    private double lat;
    private double lon;
    private String prefectureName;

    /**
     * Initialized here, so the add methods and the getter never see null.
     */
    private List<ForecastBean> forecasts = new ArrayList<ForecastBean>();

    public void addForecasts(ForecastBean forecast) {
        forecasts.add(forecast);
    }

    /**
     * Appends every element in order and keeps duplicates; a null list makes addAll throw
     * NullPointerException.
     */
    public void addForecasts(List<ForecastBean> forecasts) {
        this.forecasts.addAll(forecasts);
    }

    @Override
    public String toString() {
        return "LocationBean [cityName=" + cityName + ", prefectureName="
                + prefectureName + ", lon=" + lon + ", lat=" + lat
                + ", chitenCode=" + chitenCode + ", forecasts=" + forecasts
                + "]";
    }

    public String getChitenCode() {
        return chitenCode;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Returns the field itself, not a copy, so the caller's changes show up in this bean.
     */
    public List<ForecastBean> getForecasts() {
        return forecasts;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getPrefectureName() {
        return prefectureName;
    }

    public void setChitenCode(String chitenCode) {
        this.chitenCode = chitenCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setPrefectureName(String prefectureName) {
        this.prefectureName = prefectureName;
    }

}
