// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): one ad network's error (key, code, message).
package jp.tjkapp.adfurikunsdk.moviereward

class AdNetworkError(val adNetworkKey: String?, val errorCode: Int? = null, val errorMessage: String? = null)
