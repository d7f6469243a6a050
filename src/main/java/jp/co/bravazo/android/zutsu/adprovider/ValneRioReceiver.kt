/*
 * Broadcast receiver that tests each incoming intent for the boot-completed action.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ValneRioReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Kotlin's nullable equals returns false for a null intent or action instead of throwing.
        if (intent?.action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // 端末再起動後の処理を記述
        }
    }
}
