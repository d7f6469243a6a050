/*
 * Built reflectively by RectangleWorker.createWorker; inherits everything from
 * NativeAdWorker_FiveCustom.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class RectangleWorker_FiveCustom(adNetworkKey: String
) : NativeAdWorker_FiveCustom(adNetworkKey)
