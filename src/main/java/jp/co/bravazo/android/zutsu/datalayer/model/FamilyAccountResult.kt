package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * 家族のアカウント一覧リザルト
 *
 * @property resultCode リザルトコード
 * @property resultMessage リザルトのエラーメッセージ
 * @property familyAccountList 家族のアカウント一覧
 */
data class FamilyAccountResult(
    @field:Json(name = "result_code") val resultCode: Int,
    @field:Json(name = "result_message") val resultMessage: String,
    @field:Json(name = "family") val familyAccountList: List<FamilyAccount>?
)
