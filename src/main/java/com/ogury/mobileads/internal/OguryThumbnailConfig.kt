/*
 * Holds thumbnail size limits, margins, gravity and two flags, each defaulting to zero, empty or
 * false; only leftMargin can be reassigned.
 */
package com.ogury.mobileads.internal

internal data class OguryThumbnailConfig(
        val maxWidth: Int = 0,
        val maxHeight: Int = 0,
        var leftMargin: Int = 0,
        val topMargin: Int = 0,
        val xMargin: Int = 0,
        val yMargin: Int = 0,
        val gravity: String = "",
        val logWhiteListedActivities: Boolean = false,
        val containsOldLeftOrTopMargin: Boolean = false
)
