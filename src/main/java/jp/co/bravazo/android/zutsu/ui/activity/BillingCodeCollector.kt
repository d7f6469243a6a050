/*
 * Handles billing user data results: a success stores a billing code and reports success to the
 * activity, an error is logged, and other states are ignored.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.model.BillingUserDataResultState
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.flow.FlowCollector

internal class BillingCodeCollector(private val activity: MainActivity) :
    FlowCollector<BillingUserDataResultState> {
    override suspend fun emit(value: BillingUserDataResultState) {
        when (value) {
            is BillingUserDataResultState.Success -> {
                // A true records value is saved as "1" and a false one as "0", so later reads get
                // a string, not a Boolean.
                PreferenceUtility().putString(
                    "billing_code",
                    if (value.billingUserDataResult.records) "1" else "0"
                )
                MainApplication().isCPJoinIn()
                activity.onSuccess(true)
            }
            is BillingUserDataResultState.Error -> {
                // Logs only when the error carries an exception; with a null exception nothing is
                // logged.
                value.exception?.stacktraceFootprint(LogPriority.ERROR, "Error")
            }
            else -> {}
        }
    }
}
