/*
 * Defines the 180x180 AdSize used when a thumbnail is created without both dimensions.
 */
package com.ogury.mobileads.internal

import com.google.android.gms.ads.AdSize

internal object OguryThumbnailAdSize {

    @JvmField
    val DEFAULT = AdSize(180, 180)
}
