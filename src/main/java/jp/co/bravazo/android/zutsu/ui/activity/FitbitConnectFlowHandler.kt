/*
 * Handles a user-info result paired with a linked flag. On success with the flag true, it runs the
 * initial data fetch at most once, checking the fitbit_fetch_initial_data preference that
 * FitbitConnectResultHandler sets. Each fetch result is passed to FitbitConnectResultHandler. The
 * progress flag is raised first and cleared last, so it stays up while that inner flow is
 * collected.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.model.GetUserInfoResultState
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.PreferenceUtility

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal class FitbitConnectFlowHandler(private val activity: MainActivity) {

    suspend fun handle(pair: Pair<GetUserInfoResultState, Boolean?>) {

        activity.mDataConnectViewModel.isProgressDialogVisible().value = true
        val userInfo = pair.first

        if (userInfo is GetUserInfoResultState.Success) {
            val isFitbitLinked = pair.second
            // A null flag is treated like false and shows the failure dialog.
            if (isFitbitLinked == true) {
                // Initial data is fetched only once after linking
                if (!PreferenceUtility().getBoolean(
                        "fitbit_fetch_initial_data",
                        false
                    )
                ) {
                    // The collect call suspends this handler until the fetch flow completes, so
                    // the progress flag is cleared only afterwards.
                    MainApplication().getInitialDataDataSource().onEach { result ->
                        FitbitConnectResultHandler(activity).handle(result)
                    }.collect()
                }
            } else {
                activity.showDialogWhenFitbitConnectFailure()
            }
        } else if (userInfo is GetUserInfoResultState.Maintenance) {
            ActivityStarter.startMaintenanceActivity()
        }
        activity.mDataConnectViewModel.isProgressDialogVisible().value = false
    }
}
