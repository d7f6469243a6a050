/*
 * Response envelope for a talk list: a result code and message plus the TalkData records.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class TalkDataResult(

    @field:Json(name = "result_code")
    val resultCode: Int,

    @field:Json(name = "result_message")
    val resultMessage: String,

    @field:Json(name = "records")
    val records: List<TalkData>
)
