/*
 * Built reflectively by RectangleWorker.createWorker; inherits everything from NativeAdWorker_Fan.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class RectangleWorker_Fan(adNetworkKey: String
) : NativeAdWorker_Fan(adNetworkKey)
