/*
 * A rectangle-specific ad info type whose two internal constructors pass their arguments straight
 * to the native ad info parent.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunRectangleAdInfo : AdfurikunNativeAdInfo {

    internal constructor(loader: NativeAdWorker?, adnetworkKey: String?, adId: String?, title: String, description: String) : super(loader, adnetworkKey, adId, title, description)
    internal constructor(loader: NativeAdWorker?, adnetworkKey: String?, adId: String?, parts: Any? = null) : super(loader, adnetworkKey, adId, parts)

}
