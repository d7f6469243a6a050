/*
 * Keeps a JSON list of prefectures in a local file, each entry holding a prefecture code, a
 * prefecture name and a nested list of municipalities, and answers lookups against it: all
 * prefectures, the municipalities of one prefecture, and a municipality name for a code. Each
 * lookup comes in two forms. The blocking form reads the file through Utility.loadLocalData with
 * the application context. The FragmentActivity form reads it on Dispatchers.Default in the
 * activity's lifecycleScope and hands the result back through a CompletableFuture. saveCityCode
 * writes the file, and isUpdated compares a Last-Modified header with a timestamp kept in
 * preferences.
 */
package jp.co.bravazo.android.zutsu.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.morayl.footprintktx.stacktraceFootprint
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CompletableFuture
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.util.JsonUtility.getJsonObjectFromJSONArray
import jp.co.bravazo.android.zutsu.util.JsonUtility.getString
import jp.co.bravazo.android.zutsu.util.JsonUtility.getStringFromJSONArray
import jp.co.bravazo.android.zutsu.util.JsonUtility.newJSONArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

class CityCodeUtility {
    /**
     * saveCityCode and both loaders use this one name, so renaming it leaves any file already
     * saved under the old name unread.
     */
    val CITY_CODE_FILE_NAME = "citycode.json"

    /**
     * Whatever string is stored here is what every lookup later parses, and the Boolean is simply
     * the result of Utility.saveLocalData.
     */
    fun saveCityCode(json: String): Boolean {
        return Utility.saveLocalData(json, CITY_CODE_FILE_NAME)
    }

    /**
     * Reads the file on the calling thread; the blocking lookups below parse its result directly.
     */
    fun loadCityCodeAll(): String {
        val appContext = MainApplication.getAppContext()
        return Utility.loadLocalData(appContext, CITY_CODE_FILE_NAME)
    }

    /**
     * Produces the file contents for the future-based lookups by reading the file line by line
     * into one string.
     */
    private fun loadCityCodeAll(fragmentActivity: FragmentActivity): CompletableFuture<String> {
        val future = CompletableFuture<String>()
        val stringBuilder: StringBuilder = StringBuilder()

        // The read runs off the main thread and is tied to the activity's lifecycle scope.
        fragmentActivity.lifecycleScope.launch(Dispatchers.Default) {
            val job = async {
                try {
                    val fIn: FileInputStream = fragmentActivity.openFileInput(CITY_CODE_FILE_NAME)
                    // use closes the reader and the underlying stream, and lines are joined with
                    // no separator, so line breaks in the file are dropped.
                    BufferedReader(InputStreamReader(fIn, StandardCharsets.UTF_8)).use { reader ->
                        var line = reader.readLine()
                        while (line != null) {
                            stringBuilder.append(line)
                            line = reader.readLine()
                        }
                        // The future is completed inside use, before the reader is closed.
                        future.complete(stringBuilder.toString())
                    }
                } catch (e: IOException) {
                    e.stacktraceFootprint()
                    // A missing or unreadable file (FileNotFoundException is an IOException)
                    // yields an empty string instead of an exception.
                    future.complete("")
                }
            }
            // await only waits for the read coroutine; callers get the text through the returned
            // future.
            job.await()
        }
        return future
    }

    /**
     * Returns one string per top-level entry, each produced by getStringFromJSONArray at that
     * index.
     */
    fun getStateList(): Array<String> {
        val jsonArray = newJSONArray(CityCodeUtility().loadCityCodeAll())
        return Array<String>(jsonArray.length()) {
            getStringFromJSONArray(jsonArray, it)
        }
    }
    /**
     *
     * @return 都道府県の名称を配列で返す
     */
    fun getStateList(fragmentActivity: FragmentActivity): CompletableFuture<Array<String>> {
        val future = CompletableFuture<Array<String>>()
        fragmentActivity.lifecycleScope.launch(Dispatchers.Default) {
            val job = async {
                val  listFuture = loadCityCodeAll(fragmentActivity)
                // thenAccept without Async runs on the thread that completes the read, or right
                // away on this thread if the read has already finished.
                listFuture.thenAccept { cityCodeAll ->
                    val jsonArray = newJSONArray(cityCodeAll)
                    val ret = Array<String>(jsonArray.length()) {
                        getStringFromJSONArray(jsonArray, it)
                    }
                    future.complete(ret)
                }
            }
            // This returns once the callback is registered, not when the array is ready; the
            // result arrives only through future.
            job.await()
        }
        return future
    }

    /**
     * Scans every prefecture entry without stopping early, so if two entries share stateName, the
     * municipals of the last one win.
     */
    fun getCityList(stateName: String): Array<String> {
        val jsonArray = newJSONArray(CityCodeUtility().loadCityCodeAll())
        var stringCityList = ""
        for (i in 0 until jsonArray.length()) {
            // Entries that are not objects are skipped rather than failing the whole lookup.
            val jsonObject = getJsonObjectFromJSONArray(jsonArray, i) ?: continue
            if (stateName == getString(jsonObject, JsonKey.PREFECTURE_NAME)) {
                // municipals is read as a string and parsed again into its own array below.
                stringCityList = getString(jsonObject, JsonKey.MUNICIPALS)
            }
        }
        // When no prefecture matches, the empty string from above is what gets parsed here.
        val jsonArrayCityList = newJSONArray(stringCityList)
        return Array<String>(jsonArrayCityList.length()) {
            getStringFromJSONArray(jsonArrayCityList, it)
        }
    }
    /**
     *
     * @param stateName 例：富山県
     *
     * @return 指定した都道府県にある自治体を配列にして返す
     */
    fun getCityList(stateName: String, fragmentActivity: FragmentActivity): CompletableFuture<Array<String>> {
        val future = CompletableFuture<Array<String>>()
        fragmentActivity.lifecycleScope.launch(Dispatchers.Default) {
            val job = async {
                val  listFuture = loadCityCodeAll(fragmentActivity)
                // Same matching as the blocking getCityList, applied to the text delivered by the
                // asynchronous read.
                listFuture.thenAccept { cityCodeAll ->
                    val jsonArray = newJSONArray(cityCodeAll)
                    var stringCityList = ""
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = getJsonObjectFromJSONArray(jsonArray, i) ?: continue
                        if (stateName == getString(jsonObject, JsonKey.PREFECTURE_NAME)) {
                            stringCityList = getString(jsonObject, JsonKey.MUNICIPALS)
                        }
                    }
                    val jsonArrayCityList = newJSONArray(stringCityList)
                    val ret = Array<String>(jsonArrayCityList.length()) {
                        getStringFromJSONArray(jsonArrayCityList, it)
                    }
                    future.complete(ret)
                }
            }
            job.await()
        }
        return future
    }

    /**
     * Looks up a name in two steps: it narrows to the prefecture by the code's prefix, then
     * matches the full code among that prefecture's municipalities.
     */
    fun getCityName(cityCode: String?): String {
        val jsonArray = newJSONArray(CityCodeUtility().loadCityCodeAll())
        var jsonObjectCityCode: JSONObject?
        var cityName = ""
        // The file is already read above even when cityCode is null; a null code returns an empty
        // name.
        if (cityCode == null) {
            return cityName
        }

        // cityCode must have at least two characters, or substring throws; for example, "123456"
        // gives the prefecture code "12".
        val prefectureCode = cityCode.substring(0,2)
        for (i in 0 until jsonArray.length()) {
            jsonObjectCityCode = getJsonObjectFromJSONArray(jsonArray, i)?: continue
            // Only the municipality lists of entries whose prefecture_code equals that prefix are
            // searched.
            if (prefectureCode == getString(jsonObjectCityCode, JsonKey.PREFECTURE_CODE)) {
                val jsonArrayCityList = newJSONArray(getString(jsonObjectCityCode, JsonKey.MUNICIPALS))
                for (j in 0 until jsonArrayCityList.length()) {
                    jsonObjectCityCode = getJsonObjectFromJSONArray(jsonArrayCityList, j) ?: continue
                    // There is no break, so if the same code appears twice, the name of the last
                    // match is kept; with no match, the result stays "".
                    if (cityCode == getString(jsonObjectCityCode, JsonKey.CODE)) {
                        cityName = getString(jsonObjectCityCode, JsonKey.NAME)
                    }
                }
            }
        }
        return cityName
    }
    /**
     *
     *jsonの配列からCityCodeを渡すことによりcityNameを出力するメソッド
     * @param cityCode 変換したい自治体のコードを収めた文字列
     *
     * @return cityNameを返す
     */
    fun getCityName(cityCode: String?, fragmentActivity: FragmentActivity): CompletableFuture<String> {
        val future = CompletableFuture<String>()
        fragmentActivity.lifecycleScope.launch(Dispatchers.Default) {
            val job = async {
                val listFuture = loadCityCodeAll(fragmentActivity)
                listFuture.thenAccept { cityCodeAll ->
                    val jsonArray = newJSONArray(cityCodeAll)
                    // Unlike the blocking form, the null check runs after the file read, and the
                    // future is completed with "".
                    if (cityCode == null) {
                        future.complete("")
                        return@thenAccept
                    }
                    // The same two-character precondition as the blocking getCityName applies
                    // here.
                    val prefectureCode = cityCode.substring(0, 2)
                    var jsonObjectCityCode: JSONObject?
                    var cityName = ""
                    for (i in 0 until jsonArray.length()) {
                        jsonObjectCityCode =
                            getJsonObjectFromJSONArray(jsonArray, i) ?: continue
                        if (prefectureCode == getString(
                                jsonObjectCityCode,
                                JsonKey.PREFECTURE_CODE
                            )
                        ) {
                            val jsonArrayCityList = newJSONArray(getString(jsonObjectCityCode, JsonKey.MUNICIPALS))
                            for (j in 0 until jsonArrayCityList.length()) {
                                jsonObjectCityCode = getJsonObjectFromJSONArray(
                                    jsonArrayCityList,
                                    j
                                ) ?: continue
                                if (cityCode == getString(jsonObjectCityCode, JsonKey.CODE)) {
                                    cityName = getString(jsonObjectCityCode, JsonKey.NAME)
                                }
                            }
                        }
                    }
                    // The future is completed exactly once, either here or at the null check
                    // above.
                    future.complete(cityName)
                }
            }
            job.await()
        }
        return future
    }

    /**
     * Field names in the stored JSON: top-level entries use prefecture_name, prefecture_code and
     * municipals, and municipal entries use code and name.
     */
    object JsonKey {
        const val NAME = "name"
        const val CODE = "code"
        const val SELECTABLE = "selectable"
        const val PREFECTURE_NAME = "prefecture_name"
        const val PREFECTURE_CODE = "prefecture_code"
        const val MUNICIPALS = "municipals"
    }

    /**
     * Getters that return the JsonKey constants, so each alias and its constant always give the
     * same string.
     */
    companion object {
        val keyName: String
            get() = JsonKey.NAME
        val keyCode: String
            get() = JsonKey.CODE
        val keySelectable: String
            get() = JsonKey.SELECTABLE
        val keyPrefectureName: String
            get() = JsonKey.PREFECTURE_NAME
        val keyPrefectureCode: String
            get() = JsonKey.PREFECTURE_CODE
        val keyMunicipals: String
            get() = JsonKey.MUNICIPALS
    }

    /**
     * Turns a Last-Modified style date into epoch milliseconds and returns 0 if parsing fails.
     */
    fun parseDateForLastModifiedDate(lastModifiedDate: String): Long {
        return try {
            // The quoted comma, spaces and colons are literal text, and Locale.US makes the
            // English day and month abbreviations parse on any device locale.
            val format = SimpleDateFormat("EEE',' dd' 'MMM' 'yyyy HH':'mm':'ss zzz", Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            format.calendar = GregorianCalendar()
            // The zone text matched by zzz decides the instant; a null parse result also maps to
            // 0.
            format.parse(lastModifiedDate)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

     /**
      * Only compares timestamps; it writes nothing to preferences, so the stored value must be
      * updated elsewhere after a refresh.
      */
     fun isUpdated(lastModifiedDate: String?): Boolean {
        // A missing header counts as not updated, and preferences are not read.
        if (lastModifiedDate == null) return false
        val timestamp = parseDateForLastModifiedDate(lastModifiedDate)
        val preferenceUtility = PreferenceUtility()
        val savedTimestamp = preferenceUtility.getLong("last_modified_date")
        // A header that fails to parse gives 0, which is never newer than a saved value of zero or
        // more.
        return savedTimestamp < timestamp
    }
}
