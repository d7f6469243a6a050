/*
 * Carries an app id, an ad network key and an ad network name as read-only properties.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class MovieData(val adfurikunAppId: String?,
                     val adnetworkKey: String?,
                     val adnetworkName: String?)
