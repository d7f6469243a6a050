/*
 * Reads and writes string values by key in the app's default shared preferences, looking the
 * preferences up again on each call.
 */
package com.smartadserver.android.coresdk.util.cachemanager

import android.content.Context
import androidx.preference.PreferenceManager

/**
 *  Implementation for [SCSPropertyCacheManager], backed by the default shared preferences.
 */
class SCSPropertyCacheManagerImpl(private val context: Context) : SCSPropertyCacheManager {
    override fun getString(key: String, fallback: String?): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, fallback)
    }

    override fun setString(key: String, value: String?) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(key, value)
        // apply() updates the in-memory values at once and writes them to disk asynchronously,
        // without reporting failure.
        editor.apply()
    }
}
