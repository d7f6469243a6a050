package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Here records is a List, while TransferResult's records is a single object.
 */
data class TalkDataResult(

    @Json(name = "result_code")
    val resultCode: Int,

    @Json(name = "result_message")
    val resultMessage: String,

    @Json(name = "records")
    val records: List<TalkData>
)
