/*
 * Outcome of a banner fetch: only Success carries data, while Error and Maintenance carry none.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class BannerResultState {
    data class Success(val bannerResult: BannerResult) : BannerResultState()
    data object Error : BannerResultState()
    data object Maintenance : BannerResultState()
}
