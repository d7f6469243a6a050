/*
 * Looks up a city code for a latitude and longitude by sending an HTTP request from the activity's
 * lifecycle coroutine scope, parsing the reply and passing the result to a listener on the main
 * thread. run only launches the coroutine and returns at once, so the request lives as long as the
 * activity's lifecycle scope, not this thread. The request URL is built once per instance from
 * resource strings.
 */
package jp.co.bravazo.android.zutsu.gps.thread

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.gps.json.CityCodeBean
import jp.co.bravazo.android.zutsu.gps.json.CityCodeParser
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * 緯度経度から城市コード取得スレッド
 */
class GetCityCodeThread(
    private val ido: Double,
    private val keido: Double,
    private val listener: OnCityCodeResultListener?,
    private val mFragmentActivity: FragmentActivity
) : Thread() {
    /**
     * Bound to the main looper, so the listener is called on the UI thread whatever thread the
     * coroutine resumes on.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    private val url: String =
        "https://" + MainApplication.appContext.getString(R.string.server_host) + "/api/" + MainApplication.appContext.getString(
            R.string.other_get_city_lat_lng
        )

    /**
     * 緯度経度から城市コード取得時のコールバック定義
     */
    interface OnCityCodeResultListener {
        /**
         * callback when retrieved cityCode or not
         * @param cityCodeBean [CityCodeBean]
         * @param fragmentActivity [FragmentActivity]
         */
        fun onCityCodeResult(cityCodeBean: CityCodeBean?, fragmentActivity: FragmentActivity)
    }

    override fun run() {
        super.run()

        // lifecycleScope is cancelled when the activity is destroyed, so a lookup still running
        // then never reaches the listener.
        mFragmentActivity.lifecycleScope.launch {
            val parameter = GetCityCodeHttpClientWithCoroutine.getParamList(mFragmentActivity, ido, keido)
            // A failed request gives null, which the parser and the listener take as a failed lookup.
            val response = try { GetCityCodeHttpClientWithCoroutine.startHttpGetCoroutine(url, parameter) } catch (e: IOException) { null }
            // With a null listener the request is still sent, but the response is neither parsed
            // nor delivered.
            listener?.let {
                // Parsing runs on the coroutine's thread, before the hop to the UI thread.
                val model = CityCodeParser.parse(response)
                uiHandler.post {
                    it.onCityCodeResult(model, mFragmentActivity)
                }
            }
        }
    }
}
