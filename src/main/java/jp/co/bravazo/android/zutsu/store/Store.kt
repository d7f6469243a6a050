/*
 * Each flavour check compares BuildConfig.FLAVOR with a fixed string, so any other flavour returns
 * false.
 */
package jp.co.bravazo.android.zutsu.store

import jp.co.bravazo.android.zutsu.BuildConfig

/**
 * The store this build is for, taken from its product flavour.
 */
fun isPlayStore(): Boolean = BuildConfig.FLAVOR == "playstore"

fun isSugotoku(): Boolean = BuildConfig.FLAVOR == "sugotoku"

/**
 * Same as isSugotoku(), for callers that read it as a property.
 */
val isSugotoku: Boolean
    /**
     * JvmName avoids a JVM signature clash between this getter and the isSugotoku() function.
     */
    @JvmName("isSugotokuValue") get() = isSugotoku()
