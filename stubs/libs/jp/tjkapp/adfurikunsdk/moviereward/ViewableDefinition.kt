// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): when an ad view counts as viewed (visible pixel percentage, display time and check interval in ms).
package jp.tjkapp.adfurikunsdk.moviereward

data class ViewableDefinition(val viewablePixelRate: Int, val viewableDisplayTime: Long, val viewableTimerInterval: Long)
