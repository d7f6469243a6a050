package com.smartadserver.android.coresdk.util.cachemanager

/**
 * A cache manager for SCSProperty. Can save a value in the app cache.
 */
interface SCSPropertyCacheManager {
    /**
     * Returns the value stored under key, or fallback when nothing is stored.
     */
    fun getString(key: String, fallback: String?): String?
    fun setString(key: String, value: String?)
}
