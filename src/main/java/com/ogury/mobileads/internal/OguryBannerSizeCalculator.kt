/*
 * Picks the Ogury banner size that matches a requested AdMob size, trying 320x50 first, then
 * 300x250, and returning null when neither fits.
 */
package com.ogury.mobileads.internal

import com.ogury.ed.OguryBannerAdSize

internal object OguryBannerSizeCalculator {

    /**
     * A size fits when each requested dimension is at least the Ogury one and below 1.5 times it:
     * 400x60 fits 320x50 (400 < 480, 60 < 75), but 320x80 does not.
     */
    private fun canIncludeSize(
        oguryBannerSize: OguryBannerAdSize,
        admobWidth: Int,
        admobHeight: Int
    ): Boolean =
        admobHeight >= oguryBannerSize.height && admobWidth >= oguryBannerSize.width
                && admobHeight < (oguryBannerSize.height * 1.5f) && admobWidth < (oguryBannerSize.width * 1.5f)

    fun getBannerAdSize(adWidth: Int, adHeight: Int): OguryBannerAdSize? {
        if (canIncludeSize(OguryBannerAdSize.SMALL_BANNER_320x50, adWidth, adHeight)) {
            return OguryBannerAdSize.SMALL_BANNER_320x50
        }

        if (canIncludeSize(OguryBannerAdSize.MPU_300x250, adWidth, adHeight)) {
            return OguryBannerAdSize.MPU_300x250
        }

        return null
    }
}
