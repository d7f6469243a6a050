/*
 * Gives the thumbnail ad an AdMob-named type; the two-argument constructor passes null width and
 * height.
 */
package com.ogury.mobileads

import android.content.Context

class OguryThumbnailAdForAdmob : OguryThumbnailAdForGoogle {

    constructor(
        context: Context,
        adUnitId: String,
        width: Int?,
        height: Int?
    ) : super(context, adUnitId, width, height)

    constructor(
        context: Context,
        adUnitId: String
    ) : this(context, adUnitId, null, null)
}
