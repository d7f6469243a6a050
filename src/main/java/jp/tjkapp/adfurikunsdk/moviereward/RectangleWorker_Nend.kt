/*
 * Rectangle worker that inherits all behavior from BannerWorker_Nend, passing adNetworkKey
 * through.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class RectangleWorker_Nend(adNetworkKey: String):BannerWorker_Nend(adNetworkKey)
