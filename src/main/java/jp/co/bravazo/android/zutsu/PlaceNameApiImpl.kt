/*
 * Looks up a place name for a coordinate by sending a GET request to the app's server, with the
 * stored user id and token, the latitude, the longitude and a fixed is_launch flag in the query
 * string. fetchPlaceName reads the credentials and fills the parameter list in one coroutine. A
 * second coroutine waits for that list, then calls createHttpRequest, which builds the URL through
 * createUrlWithParameters and returns the raw response body as text. Missing credentials give an
 * empty string.
 */
package jp.co.bravazo.android.zutsu

import android.content.Context
import androidx.core.util.Pair
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class PlaceNameApiImpl : GpsDataSource.PlaceNameAPI {
    /**
     * Built once, when the instance is created, from two string resources read through the
     * application context.
     */
    private val url = "https://${MainApplication.appContext.getString(R.string.server_host)}" +
            "/api/${MainApplication.appContext.getString(R.string.other_get_city_lat_lng)}"

    override suspend fun fetchPlaceName(lat: Double, lng: Double, context: Context): String {
        return withContext(Dispatchers.IO) {
            val parameters = mutableListOf<Pair<String, String>>()
            val userId: String
            val userToken: String
            try {
                // If either stored value is null, the !! throws and the catch below returns ""
                // before any request is made.
                userId = EncryptedPreferenceUtility().getUserId()!!
                userToken = EncryptedPreferenceUtility().getUserToken()!!
            } catch (e: Exception) {
                return@withContext ""
            }

            val pairId = Pair(PARAMETER_NAME_USER_ID, userId)
            val pairToken = Pair(PARAMETER_NAME_USER_TOKEN, userToken)
            val parameter = async {
                parameters.add(pairId)
                parameters.add(pairToken)
                parameters.add(Pair(PARAMETER_NAME_LAT, lat.toString()))
                parameters.add(Pair(PARAMETER_NAME_LNG, lng.toString()))
                parameters.add(Pair(PARAMETER_NAME_IS_LAUNCH, "1"))
            }
            // Assigned either by the request coroutine or by the catch below, so it is set before
            // it is returned.
            lateinit var response: String
            val request = async {
                // The URL must only be built once all parameters are in the list
                parameter.await()
                response = createHttpRequest(url, parameters)
            }
            try {
                parameter.await()
                request.await()
            } catch (e: NullPointerException) {
                response = ""
            }
            response
        }
    }

    suspend fun createHttpRequest(urlString: String, parameters: List<Pair<String, String>>) = withContext(Dispatchers.IO) {
        val url = createUrlWithParameters(urlString, parameters)
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "GET"
            // Both the connect and the read wait are capped at 5000 ms each.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000

            val reader = BufferedReader(
                InputStreamReader(
                    connection.inputStream,
                    Charsets.UTF_8
                )
            )
            // use closes the reader, and the whole body becomes the result; the finally
            // disconnects even when reading throws.
            reader.use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    private suspend fun createUrlWithParameters(urlString: String, parameters: List<Pair<String, String>>) = withContext(Dispatchers.IO) {
        return@withContext if (parameters.isEmpty()) {
            urlString
        } else {
            // joinToString separates with ", ", so commas and spaces are stripped afterwards
            val parameterString = parameters.joinToString {
                "${it.first}=${it.second}&"
            }.replace(",", "")
                .replace(" ", "")

            "$urlString?$parameterString"
        }
    }
}

private const val PARAMETER_NAME_LAT = "lat"
private const val PARAMETER_NAME_LNG = "lng"
private const val PARAMETER_NAME_USER_ID = "user_id"
private const val PARAMETER_NAME_USER_TOKEN = "user_token"
private const val PARAMETER_NAME_IS_LAUNCH = "is_launch"
