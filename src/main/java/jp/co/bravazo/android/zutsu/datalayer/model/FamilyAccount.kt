/*
 * Holds one family account that Moshi maps from snake_case JSON keys. getRes looks up the stored
 * account that matches this userId and userToken to choose an icon resource, and isVisible depends
 * only on petId.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.DefineKotlin
import jp.co.bravazo.android.zutsu.util.UtilityKotlin

/**
 * 家族アカウント
 *
 * @property userId ユーザID
 * @property userToken ユーザのアクセストークン
 * @property iconId ペットのアイコンID
 * @property name ペットの名前
 * @property status ユーザのステータス
 * @property petId ユーザのペットのID
 */
data class FamilyAccount(
        @field:Json(name = "user_id") val userId: String = "",
        @field:Json(name = "user_token") val userToken: String = "",
        @field:Json(name = "icon_id") val iconId: Int = 1,
        @field:Json(name = "name") val name: String = "",
        @field:Json(name = "status") val status: Int = DefineKotlin.FamilyAccountStatusEnum.ACTIVE.id,
        @field:Json(name = "pet_id") val petId: Int = 0
) {
    /**
     *  `userId`と`userToken`に一致するアカウントを取得し、そのアイコンIDからResIdを算出する
     */
    fun getRes(): Int {
        // The icon comes from the looked-up account's iconId, not from this instance's own iconId.
        val familyAccount = AccountUtility().getAccountByUserIdAndToken(userId, userToken)
        return UtilityKotlin.ImageEnum.getResIdById(familyAccount.iconId)
    }

    fun isVisible() : Boolean {
        // Zero, the default petId, makes the account hidden.
        return petId !=0
    }
}
