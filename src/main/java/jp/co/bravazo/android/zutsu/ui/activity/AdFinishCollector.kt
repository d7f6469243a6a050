/*
 * Handles each ad-finished flag: a true flag while the main graph fragment is shown opens the
 * premium dialog with the activity's promo campaign and may then show the campaign survey.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.flow.FlowCollector

internal class AdFinishCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && activity.currentFragment is MainGraphFragment) {
            val campaign = activity.getPromoInfo()
            activity.showPremiumOpenDialog(campaign)

            // CPが終了している場合、アンケートを一度だけ表示する
            if (MainApplication().isCPJoinIn() == MainApplication.CPState.EXPIRED
                && PreferenceUtility().getBoolean("show_cp_survey", true)
            ) {
                activity.showCPSurveyWhenCPEnd()
                // The flag defaults to true when absent, so clearing it here keeps later true
                // flags from showing the survey again.
                PreferenceUtility().putBoolean("show_cp_survey", false)
            }
        }
    }
}
