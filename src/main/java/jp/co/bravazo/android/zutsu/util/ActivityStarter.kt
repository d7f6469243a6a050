/*
 * Opens the maintenance screen from code that holds no activity, using the application context.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.Intent
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.activity.MaintenanceActivity

object ActivityStarter {

    /**
     * Opens the maintenance screen from any thread. Nothing happens while it is already shown.
     */
    fun startMaintenanceActivity() {
        // The check reads a flag on MainApplication; this method never sets it itself.
        if (MainApplication.isMaintenanceActivityActive) return
        val context = MainApplication.getAppContext()
        val intent = Intent(context, MaintenanceActivity::class.java)
        // Starting an activity from a non-activity context requires this flag; without it Android
        // throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
