/*
 * Rectangle worker that inherits all behavior from BannerWorker_IronSource, passing adNetworkKey
 * through.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class RectangleWorker_IronSource(adNetworkKey: String):BannerWorker_IronSource(adNetworkKey)
