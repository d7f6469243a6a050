/*
 * Built reflectively by RectangleWorker.createWorker; inherits everything from BannerWorker_Fyber.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class RectangleWorker_Fyber(adNetworkKey: String
) : BannerWorker_Fyber(adNetworkKey)
