// Stand-in for a missing piece of the reward-video SDK core: the native-ad worker base, as the worker an ad info is built with (nothing of it is called; native ads are not part of this build).
package jp.tjkapp.adfurikunsdk.moviereward

open class NativeAdWorker
