/*
 * Rectangle worker that inherits all behavior from BannerWorker_Mintegral, passing adNetworkKey
 * through.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class RectangleWorker_Mintegral(
    adNetworkKey: String
) : BannerWorker_Mintegral(adNetworkKey)
