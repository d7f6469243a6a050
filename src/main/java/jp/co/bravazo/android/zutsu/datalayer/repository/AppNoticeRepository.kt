/*
 * Turns the app-notice data source's result stream into a flow of pairs. Each pair holds the
 * original result state and, only on success, a two-element list of the notice number and the
 * headache forecast date. Callers collect the flow and branch on the state, and the list is null
 * for error and maintenance states.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.AppNoticeDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.AppNoticeResultState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class AppNoticeRepository(
    private val appNoticeDataSource: AppNoticeDataSource
) {
    /**
     * Nothing runs until the returned flow is collected. The trailing collect() then drives the
     * source, and emit is called from onEach in that same coroutine, so each Success, Error or
     * Maintenance state yields one pair in source order.
     */
    suspend operator fun invoke() = flow {
        // APIレスポンス取得.
        appNoticeDataSource()
            // APIのレスポンス内容別にPairを生成する.
            .onEach { appNoticeResultState: AppNoticeResultState ->
                when (appNoticeResultState) {
                    is AppNoticeResultState.Success -> {
                        // APIレスポンスを取得できた場合.
                        emit(
                            Pair(
                                appNoticeResultState,
                                listOf(
                                    appNoticeResultState.appNoticeResult.appNoticeNo,
                                    appNoticeResultState.appNoticeResult.weatherHeadacheForecastDate,
                                )
                            )
                        )
                    }
                    is AppNoticeResultState.Error -> {
                        // APIでエラーが発生した場合.
                        emit(Pair(appNoticeResultState, null))
                    }
                    is AppNoticeResultState.Maintenance -> {
                        // メンテナンス中だった場合.
                        emit(Pair(appNoticeResultState, null))
                    }
                }
            }
            .collect()
    }
}
