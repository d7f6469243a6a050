/*
 * Loads the promo campaign by collecting the repository's promo info flow into a
 * PromoInfoCollector.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.model.Campaign
import kotlin.jvm.internal.Ref

internal class PromoInfoLoader {
    suspend operator fun invoke(): Campaign? {
        val mCampaign: Ref.ObjectRef<Campaign?> = Ref.ObjectRef()
        MainApplication().getPromoInfoRepository.invoke().collect(
            PromoInfoCollector(mCampaign)
        )
        // Read only after the flow completes; this is null if no success was emitted.
        return mCampaign.element
    }
}
