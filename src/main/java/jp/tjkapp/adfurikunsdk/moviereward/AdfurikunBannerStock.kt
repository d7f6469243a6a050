/*
 * An AdfurikunStock of type BANNER that passes its class name string, activity, app ID and stock
 * count to the base.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

class AdfurikunBannerStock(
    ctx: Activity, stockAppId: String?, stockCount: Int
) : AdfurikunStock(
    Type.BANNER,
    AdfurikunBannerStock::class.java.toString(),
    ctx, stockAppId, stockCount
)
