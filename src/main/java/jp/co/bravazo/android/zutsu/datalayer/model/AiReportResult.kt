/*
 * Bundles a user's id and token with a record count, a pain type and a type-change flag, all
 * defaulted.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

data class AiReportResult(
    val userId: String = "",
    val userToken: String = "",
    val recordCount: Int = 0,
    val painType: Int = -1,
    val isTypeChange: Boolean = false
)
