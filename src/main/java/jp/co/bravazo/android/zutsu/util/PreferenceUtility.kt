/*
 * Wraps one app-wide SharedPreferences file with typed getters and setters, plus a JSON-array
 * encoding for string lists. Every accessor first rejects a key that StringUtility.isNullOrEmpty
 * flags, returning a fixed fallback or doing nothing. Writes go through edit() and apply(), so
 * they are committed asynchronously. saveListToPreference and loadListFromPreference work as a
 * pair: the list is stored as JSONArray text and read back through getString.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.SharedPreferences
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.MainApplication
import org.json.JSONArray

class PreferenceUtility {

    /**
     * Looked up again from MainApplication.appContext on every access, so that context must be set
     * before any method here runs.
     */
    val appPreference: SharedPreferences
        get() = MainApplication.appContext.getSharedPreferences(
                "zutsu_pref",
                0)

    fun hasKey(key: String): Boolean {
        if (StringUtility.isNullOrEmpty(key)) {
            return false
        }

        return appPreference.contains(key)
    }

    fun getBoolean(key: String): Boolean {
        return getBoolean(key, NO_BOOLEAN_VALUE)
    }

    /**
     * An empty key yields false whatever defaultValue is; otherwise a missing key yields
     * defaultValue, which is false for the one-argument overload.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        if (StringUtility.isNullOrEmpty(key)) {
            return false
        }

        return appPreference.getBoolean(key, defaultValue)
    }

    /**
     * Reads the string under key and copies each JSON array element into the list. A missing or
     * empty value logs a warning and returns an empty list. A parse failure logs the stack trace
     * and returns the elements copied before it, so the result is never null.
     */
    fun loadListFromPreference(key: String): ArrayList<String> {
        val rtnList = ArrayList<String>()
        val strArrayList = getString(key)
        if (StringUtility.isNullOrEmpty(strArrayList)) {
            footprint("プリファレンスにリストが保存されていませんでした。 key = $key", LogPriority.WARN)
            return rtnList
        }

        try {
            val jsonArray = JSONArray(strArrayList)
            for (i in 0..jsonArray.length() - 1) {
                rtnList.add(jsonArray.getString(i))
            }
        } catch (e: Exception) {
            e.stacktraceFootprint()
        }

        return rtnList
    }

    fun getInt(key: String): Int {
        return getInt(key, NO_INT_VALUE)
    }

    /**
     * An empty key yields -1 whatever defaultValue is; otherwise a missing key yields
     * defaultValue, which is -1 for the one-argument overload.
     */
    fun getInt(key: String, defaultValue: Int): Int {
        if (StringUtility.isNullOrEmpty(key)) {
            return -1
        }

        return appPreference.getInt(key, defaultValue)
    }

    fun getLong(key: String): Long {
        return getLong(key, NO_LONG_VALUE)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        if (StringUtility.isNullOrEmpty(key)) {
            return 0
        }

        return appPreference.getLong(key, defaultValue)
    }

    fun getString(key: String): String {
        return getString(key, NO_STRING_VALUE)
    }

    /**
     * Both the rejected-key case and a null from SharedPreferences come back as an empty string,
     * so callers never receive null.
     */
    fun getString(key: String, defaultValue: String): String {
        if (StringUtility.isNullOrEmpty(key)) {
            return ""
        }

        return appPreference.getString(key, defaultValue) ?: ""
    }

    fun putString(key: String, value: String?) {
        if (StringUtility.isNullOrEmpty(key)) {
            return
        }
        appPreference.edit().putString(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        if (StringUtility.isNullOrEmpty(key)) {
            return
        }
        appPreference.edit().putInt(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        if (StringUtility.isNullOrEmpty(key)) {
            return
        }
        appPreference.edit().putBoolean(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        if (StringUtility.isNullOrEmpty(key)) {
            return
        }
        appPreference.edit().putLong(key, value).apply()
    }

    /**
     * hasKey is checked first, so removing an absent key never opens an editor.
     */
    fun removeKey(key: String) {
        if (StringUtility.isNullOrEmpty(key) || !hasKey(key)) {
            return
        }
        appPreference.edit().remove(key).apply()
    }

    fun saveListToPreference(key: String, list: ArrayList<String>) {
        if (StringUtility.isNullOrEmpty(key)) {
            return
        }

        // An empty list is stored as an empty array, replacing any list saved earlier under this
        // key.
        if (list.isEmpty()) {
            putString(key, JSONArray().toString())
            return
        }

        // Elements are put in list order, so loadListFromPreference returns them in the same
        // order; for example, a list of "a" then "b" is stored as the text ["a","b"].
        val jsonArray = JSONArray()
        for (str in list) {
            jsonArray.put(str)
        }

        val item = appPreference.edit()
        item.putString(key, jsonArray.toString())
        item.apply()
    }

    companion object {
        private val NO_BOOLEAN_VALUE = false
        private val NO_INT_VALUE = -1
        private val NO_LONG_VALUE: Long = 0
        private val NO_STRING_VALUE = ""
    }
}
