/*
 * Fetches a text response by HTTP GET for a query built from the stored user id and token and a
 * latitude/longitude pair. Callers get the name/value list from getParamList, then pass it with a
 * base URL to startHttpGetCoroutine. That call appends the query string, then opens and reads the
 * connection on the IO dispatcher.
 */
package jp.co.bravazo.android.zutsu.gps.thread

import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object GetCityCodeHttpClientWithCoroutine {
    private const val PARAMETER_NAME_IS_LAUNCH = "is_launch"
    private const val PARAMETER_NAME_LAT = "lat"
    private const val PARAMETER_NAME_LNG = "lng"
    private const val PARAMETER_NAME_USER_ID = "user_id"
    private const val PARAMETER_NAME_USER_TOKEN = "user_token"

    @JvmStatic
    suspend fun startHttpGetCoroutine(
        urlString: String, params: List<Pair<String, String>>
    ): String = coroutineScope {
        // The async is awaited at once, so this just suspends until the request ends and rethrows
        // any exception it raised.
        async { createHttpRequest(urlString, params) }.await()
    }


    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun createHttpRequest(
        urlString: String, parameters: List<Pair<String, String>>
    ): String = withContext(Dispatchers.IO) {
        // パラメータを連結して URL を作成
        val url = createUrlWithParameters(urlString, parameters)
        // The connection is instrumented by Firebase Performance, and it times out after 5000 ms
        // on connect or read.
        val con = (FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 5000
            readTimeout = 5000
        }
        try {
            // For an error status, reading inputStream throws an IOException, which reaches the
            // caller after disconnect runs.
            BufferedReader(InputStreamReader(con.inputStream, Charsets.UTF_8)).use { it.readText() }
        } finally {
            con.disconnect()
        }
    }

    private suspend fun createUrlWithParameters(
        urlString: String, parameters: List<Pair<String, String>>
    ): String = withContext(Dispatchers.Default) {
        if (parameters.isEmpty()) {
            return@withContext urlString
        }
        // The default ", " separator is stripped afterwards. For example, lat=35.6 and lng=139.7
        // give "lat=35.6&lng=139.7&", with a trailing &. Commas and spaces inside values are
        // removed too, and nothing is URL-encoded.
        val params = parameters.joinToString { "${it.first}=${it.second}&" }
            .replace(",", "").replace(" ", "")
        footprint(urlString + "?" + params, LogPriority.DEBUG)
        return@withContext "$urlString?$params"
    }

    @JvmStatic
    suspend fun getParamList(
        fragmentActivity: FragmentActivity?, ido: Double, keido: Double
    ): List<Pair<String, String>> = coroutineScope {
        async { createParamList(fragmentActivity, ido, keido) }.await()
    }

    private fun createParamList(
        fragmentActivity: FragmentActivity?, ido: Double, keido: Double
    ): List<Pair<String, String>> {
        val parameters = mutableListOf<Pair<String, String>>()
        val user_id: String
        val user_token: String
        try {
            // A null id or token fails at !!. That or any other exception is logged and returns an
            // empty list, so the request then goes to the bare URL.
            user_id = EncryptedPreferenceUtility().userId!!
            user_token = EncryptedPreferenceUtility().userToken!!
        } catch (e: Exception) {
            stacktraceFootprint(e)
            return parameters
        }
        val param1 = Pair(PARAMETER_NAME_USER_ID, user_id)
        val param2 = Pair(PARAMETER_NAME_USER_TOKEN, user_token)
        val param3 = Pair(PARAMETER_NAME_LAT, ido.toString())
        val param4 = Pair(PARAMETER_NAME_LNG, keido.toString())
        val param5 = Pair(PARAMETER_NAME_IS_LAUNCH, "1")
        // Add order sets the query order.
        parameters.add(param1)
        parameters.add(param2)
        parameters.add(param3)
        parameters.add(param4)
        parameters.add(param5)
        return parameters
    }
}
