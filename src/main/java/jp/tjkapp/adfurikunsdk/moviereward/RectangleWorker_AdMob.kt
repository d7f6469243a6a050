/*
 * Built reflectively by RectangleWorker.createWorker; inherits everything from BannerWorker_AdMob.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class RectangleWorker_AdMob(adNetworkKey: String
) : BannerWorker_AdMob(adNetworkKey)
