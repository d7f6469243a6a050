/*
 * Collects promo info results into a shared reference. A success writes the paired campaign, which
 * may be null, into the reference, replacing any earlier value; a maintenance state opens the
 * maintenance screen; other states leave the reference unchanged.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.datalayer.model.Campaign
import jp.co.bravazo.android.zutsu.datalayer.model.PromoInfoResultState
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class PromoInfoCollector(private val mCampaign: Ref.ObjectRef<Campaign?>) :
    FlowCollector<Pair<PromoInfoResultState, Campaign?>> {
    override suspend fun emit(value: Pair<PromoInfoResultState, Campaign?>) {
        val state = value.first
        when (state) {
            is PromoInfoResultState.Success -> {
                mCampaign.element = value.second
            }
            is PromoInfoResultState.Maintenance -> {
                ActivityStarter.startMaintenanceActivity()
            }
            else -> {}
        }
    }
}
