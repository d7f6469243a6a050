package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * 認証用URL取得リザルト
 *
 * @property resultCode リザルトコード
 * @property resultMessage リザルトのエラーメッセージ
 * @property records 認証時のリダイレクト用のURL・パラメータ
 */
data class GetAuthUrlResult(
    @field:Json(name = "result_code") val resultCode: Int,
    @field:Json(name = "result_message") val resultMessage: String,
    @field:Json(name = "records") val records: Url
)
