/*
 * Specializes AdfurikunStock for the rectangle type, passing this class's name string with the
 * activity, app ID and stock count.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

class AdfurikunRectangleStock(ctx: Activity, stockAppId: String?, stockCount: Int) :
    AdfurikunStock(AdfurikunStock.Type.RECTANGLE, AdfurikunRectangleStock::class.java.toString(), ctx, stockAppId, stockCount)
