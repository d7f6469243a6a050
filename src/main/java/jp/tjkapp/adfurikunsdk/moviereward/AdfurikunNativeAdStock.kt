/*
 * Declares the NATIVE variant of AdfurikunStock, passing this class's hash code string along with
 * the activity, app ID and count.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

class AdfurikunNativeAdStock(
	ctx: Activity,
	stockAppId: String?,
	stockCount: Int
) : AdfurikunStock(
	AdfurikunStock.Type.NATIVE,
	AdfurikunNativeAdStock::class.java.hashCode().toString(),
	ctx,
	stockAppId,
	stockCount
)
