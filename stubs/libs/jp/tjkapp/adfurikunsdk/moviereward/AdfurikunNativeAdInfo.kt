// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): the native-ad info a worker may carry, with the constructors its banner and rectangle infos call (native ads are not part of this build).
package jp.tjkapp.adfurikunsdk.moviereward

open class AdfurikunNativeAdInfo() {
    constructor(worker: NativeAdWorker?, adNetworkKey: String?, adId: String?, title: String, description: String) : this()

    constructor(worker: NativeAdWorker?, adNetworkKey: String?, adId: String?, parts: Any? = null) : this()
}
