/*
 * Callback for a touched city item; cityId defaults to 1 when omitted.
 */
package jp.co.bravazo.android.zutsu.ui.activity

interface CityItemTouchListener {
    fun onItemTouch(cityName: String, cityCode: String, cityId: Int = 1)
}
