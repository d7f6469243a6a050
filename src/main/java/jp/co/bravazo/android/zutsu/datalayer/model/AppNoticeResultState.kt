/*
 * A sealed hierarchy with three outcomes: Success carries an AppNoticeResult, while Maintenance
 * and Error carry no data.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class AppNoticeResultState {
    data class Success(val appNoticeResult: AppNoticeResult): AppNoticeResultState()
    data object Maintenance: AppNoticeResultState()
    data object Error: AppNoticeResultState()
}
