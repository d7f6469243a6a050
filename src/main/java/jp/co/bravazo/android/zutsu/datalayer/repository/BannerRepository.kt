/*
 * Maps the banner data source's result stream into a flow of pairs of the result state and its
 * banner records. The records come from the success payload and are null for error or maintenance
 * states, so callers can read both from one value.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.BannerDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.BannerResultState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class BannerRepository(
    private val bannerDataSource: BannerDataSource
) {
    /**
     * Each collection calls the source again. The empty collect() drives it, so emit runs inside
     * onEach in the collector's coroutine.
     */
    suspend operator fun invoke() = flow {
        // APIレスポンス取得.
        bannerDataSource()
            .onEach { bannerResultState: BannerResultState ->
                when (bannerResultState) {
                    is BannerResultState.Success -> {
                        // APIレスポンスを取得できた場合.
                        emit(Pair(bannerResultState, bannerResultState.bannerResult.records))
                    }
                    is BannerResultState.Error -> {
                        // APIでエラーが発生した場合.
                        emit(Pair(bannerResultState, null))
                    }
                    is BannerResultState.Maintenance -> {
                        // メンテナンス中だった場合.
                        emit(Pair(bannerResultState, null))
                    }
                }
            }
            .collect()
    }
}
