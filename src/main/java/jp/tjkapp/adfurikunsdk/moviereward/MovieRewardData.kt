/*
 * Adds nothing to MovieData; its three constructor parameters go straight through as the app id,
 * ad network key and name.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class MovieRewardData(adfurikunAppParam: String?,
                           adnetworkKeyParam: String?,
                           adnetworkNameParam: String?) : MovieData(adfurikunAppParam,
                                                                    adnetworkKeyParam,
                                                                    adnetworkNameParam)
