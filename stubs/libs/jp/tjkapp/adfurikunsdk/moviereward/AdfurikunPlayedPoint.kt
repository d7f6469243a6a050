// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): the played-point report; with no ad ever played here there is nothing to send.
package jp.tjkapp.adfurikunsdk.moviereward

internal object AdfurikunPlayedPoint {
    fun setupPlayedPointInfo(appId: String?, adNetworkKey: String?, mediator: BaseMediatorCommon?) {
    }

    fun sendPlayedPoint(isPlaying: Boolean = true) {
    }

    fun resetPlayedPoint() {
    }

    fun setForeground(activityName: String?) {
    }

    fun setBackground(activityName: String?) {
    }
}
