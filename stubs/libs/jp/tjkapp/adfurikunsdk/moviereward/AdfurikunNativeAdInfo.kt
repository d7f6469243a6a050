// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): the native-ad info a worker may carry (native ads are not part of this build).
package jp.tjkapp.adfurikunsdk.moviereward

open class AdfurikunNativeAdInfo
