/*
 * Lists the ad formats, each paired with its lowercase type name.
 */
package com.ogury.mobileads.internal

internal enum class OguryAdTypes(val typeName: String) {
    INTERSTITIAL("interstitial"),
    OPTIN_VIDEO("optin_video"),
    THUMBNAIL("thumbnail"),
    BANNER("banner")
}
