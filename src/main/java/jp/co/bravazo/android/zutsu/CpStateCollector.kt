/*
 * Flow collector that turns each user data result into a CP state written to a shared reference
 * cell, and opens the maintenance screen on a maintenance result.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.datalayer.model.UserDataResultState
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class CpStateCollector(private val cpState: Ref.ObjectRef<MainApplication.CPState?>) :
    FlowCollector<UserDataResultState> {
    override suspend fun emit(value: UserDataResultState) {
        if (value is UserDataResultState.Success) {
            // A missing billing code counts as "0", so it leads to EXPIRED.
            val billingCode = value.userDataResult.user.billingCode ?: "0"
            // The state is set only when the attribute code is exactly "PremiumOpen"; a null or
            // other code leaves cpState as it was.
            value.userDataResult.user.userAttributeCode?.let {
                if (it == "PremiumOpen") {
                    // Example: billingCode "1" gives JOIN_IN, while "0", null or "2" give EXPIRED.
                    cpState.element =
                        if (billingCode == "1") MainApplication.CPState.JOIN_IN else MainApplication.CPState.EXPIRED
                }
            }
        } else if (value is UserDataResultState.Maintenance) {
            ActivityStarter.startMaintenanceActivity()
        }
    }
}
