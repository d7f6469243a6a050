/*
 * Built reflectively by RectangleWorker.createWorker; inherits everything from
 * BannerWorker_AdColony.
 */
package jp.tjkapp.adfurikunsdk.moviereward

internal class RectangleWorker_AdColony(adNetworkKey: String
) : BannerWorker_AdColony(adNetworkKey)
