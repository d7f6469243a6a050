// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): a pending lookup of one ad network (when it was tried, retries, when it got ready).
package jp.tjkapp.adfurikunsdk.moviereward

class AdNetworkReadyInfo(val adNetworkKey: String, val tryTime: Long) {
    var retryCount = 0
    var readyTime = 0L
}
