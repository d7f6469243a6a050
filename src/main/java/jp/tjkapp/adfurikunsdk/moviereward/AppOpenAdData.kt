/*
 * Gives MovieData an open subtype for app-open ads, adding no members.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class AppOpenAdData(adfurikunAppId: String, adnetworkKey: String, adnetworkName: String) : MovieData(adfurikunAppId, adnetworkKey, adnetworkName) {
}
