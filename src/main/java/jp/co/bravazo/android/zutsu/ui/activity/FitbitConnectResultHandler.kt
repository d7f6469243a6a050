/*
 * Applies an initial data fetch result. On success it sets the linked flag false and the unlinked
 * flag true, records that the fetch has been done so FitbitConnectFlowHandler skips it next time,
 * and shows the success dialog. An error shows the failure dialog, and maintenance opens the
 * maintenance screen.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResultState
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.PreferenceUtility

internal class FitbitConnectResultHandler(private val activity: MainActivity) {

    fun handle(result: DefaultResultState) {

        if (result is DefaultResultState.Success) {
            activity.mDataConnectViewModel.isFitbitLinked().value = false
            activity.mDataConnectViewModel.isFitbitUnLinked().value = true
            PreferenceUtility().putBoolean("fitbit_fetch_initial_data", true)
            activity.showDialogWhenFitbitConnectSuccess()
        } else if (result is DefaultResultState.Error) {
            activity.showDialogWhenFitbitConnectFailure()
        } else if (result is DefaultResultState.Maintenance) {
            ActivityStarter.startMaintenanceActivity()
        }
    }
}
