/*
 * Carries the area-code bean from GpsClient's lookup to its listener as the result of one location
 * request.
 */
package jp.co.bravazo.android.zutsu.gps.client;

import jp.co.bravazo.android.zutsu.gps.json.CityCodeBean;

public class GpsResult {

    private static final String TAG = "GpsResult";

    /*
     * フィールド
     */
    private CityCodeBean cityCodeBean; // 地域コード

    /*
     * getter & setter
     */
    public CityCodeBean getCityCodeBean() {
        return cityCodeBean;
    }
    public void setCityCodeBean(CityCodeBean cityCodeBean) {
        this.cityCodeBean = cityCodeBean;
    }

}
