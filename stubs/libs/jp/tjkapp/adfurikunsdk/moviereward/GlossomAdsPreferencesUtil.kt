// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): typed SharedPreferences reads and writes.
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.content.SharedPreferences

internal object GlossomAdsPreferencesUtil {
    private const val DEFAULT_NAME = "glossom_ads_pref"

    fun getDefaultSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE)

    fun getSharedPreferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(preferences: SharedPreferences?, key: String, defValue: String = ""): String =
        preferences?.getString(key, defValue) ?: defValue

    fun setString(preferences: SharedPreferences?, key: String, value: String?) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun getInt(preferences: SharedPreferences?, key: String, defValue: Int): Int = preferences?.getInt(key, defValue) ?: defValue

    fun setInt(preferences: SharedPreferences?, key: String, value: Int) {
        preferences?.edit()?.putInt(key, value)?.apply()
    }

    fun getLong(preferences: SharedPreferences?, key: String, defValue: Long): Long = preferences?.getLong(key, defValue) ?: defValue

    fun setLong(preferences: SharedPreferences?, key: String, value: Long) {
        preferences?.edit()?.putLong(key, value)?.apply()
    }

    fun getFloat(preferences: SharedPreferences?, key: String, defValue: Float): Float = preferences?.getFloat(key, defValue) ?: defValue

    fun setFloat(preferences: SharedPreferences?, key: String, value: Float) {
        preferences?.edit()?.putFloat(key, value)?.apply()
    }
}
