package com.ogury.mobileads.internal

import android.os.Bundle

/**
 * Read-only access to a Bundle of thumbnail extras, with fixed results for missing keys: 0 for
 * ints, an empty string, false, and empty arrays.
 */
internal class OguryThumbnailBundleWrapper(private val bundle: Bundle) {

    fun isEmpty() = bundle.isEmpty

    @Suppress("UNCHECKED_CAST")
    fun <T> getSerializableArray(key: String?, clazz: Class<T>?) =
        bundle.getSerializable(key) as Array<T>? ?: java.lang.reflect.Array.newInstance(clazz, 0) as Array<T>

    @Suppress("UNCHECKED_CAST")
    fun <T> getClassSerializableArray(key: String?) =
        bundle.getSerializable(key) as Array<Class<T>>? ?: arrayOf()

    fun getInt(key: String?) = bundle.getInt(key, DEFAULT_VALUE)

    /**
     * Bundle.getString with a default also returns "" when the key is present but its value is
     * null.
     */
    fun getString(key: String?): String = bundle.getString(key, "")

    fun getBoolean(key: String?) = bundle.getBoolean(key, false)

    fun containsKey(key: String?) = bundle.containsKey(key)

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
