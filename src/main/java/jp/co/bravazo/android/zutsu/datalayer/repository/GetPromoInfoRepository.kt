/*
 * Adapts the promo info source into a flow of (result, campaign) pairs. The returned flow is cold:
 * the source is called only when a collector subscribes, and each result is re-emitted in source
 * order, once per collection.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetPromoInfoSource
import jp.co.bravazo.android.zutsu.datalayer.model.Campaign
import jp.co.bravazo.android.zutsu.datalayer.model.PromoInfoResultState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

internal class GetPromoInfoRepository(private val getPromoInfoSource: GetPromoInfoSource) {
    // Pairs each result with its campaign; error and maintenance results carry no campaign.
    suspend operator fun invoke(): Flow<Pair<PromoInfoResultState, Campaign?>> {
        return flow {
            val state = getPromoInfoSource.invoke().onEach {
                when(it){
                    is PromoInfoResultState.Success -> {
                        val campaign = it.promoInfoResult.campaign
                        emit(Pair(it, campaign))
                    }
                    is PromoInfoResultState.Error -> {
                        emit(Pair(it, null))
                    }
                    is PromoInfoResultState.Maintenance -> {
                        emit(Pair(it, null))
                    }
                }
            }
            // onEach is lazy, so this terminal collect is what drives the source; without it the
            // outer flow would complete with nothing emitted.
            state.collect()
        }
    }
}
