/*
 * Banner-typed ad info. Both constructors forward their arguments unchanged to the native ad info
 * superclass, either with title and description or with optional parts.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class AdfurikunBannerAdInfo : AdfurikunNativeAdInfo {

    constructor(worker: NativeAdWorker?, adnetworkKey: String?, adId: String?, title: String, description: String)
            : super(worker, adnetworkKey, adId, title, description)

    constructor(worker: NativeAdWorker?, adnetworkKey: String?, adId: String?, parts: Any? = null)
            : super(worker, adnetworkKey, adId, parts)

}
