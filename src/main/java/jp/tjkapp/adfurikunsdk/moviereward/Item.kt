/*
 * Holds one ad slot's id, loaded ad, its info, ready flag and retry count.
 */
package jp.tjkapp.adfurikunsdk.moviereward

data class Item(var id: String, var ad: AdfurikunLightNativeAd?, var adInfo: AdfurikunNativeAdInfo? = null, var ready: Boolean = false, var retry: Int = 0)
