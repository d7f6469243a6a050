/*
 * An internal MovieData subtype that passes app id, key and name to its parent and adds nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

internal class InterData(appId: String?, key: String?, name: String?) : MovieData(appId, key, name)
