/*
 * Asks for the notification permission, then sends the user on according to which screen opened
 * it. onCreate reads the caller name from the intent, plus the GPS flag for the GPS caller. The
 * button either launches the system permission request or, when notifications are already enabled,
 * records that and opens MainActivity directly. The launcher's callback stores the outcome under
 * c2dm_enable, sends the notification ID only when granted, and then either opens MainActivity or
 * returns the result to the caller.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility

/**
 * 通知の設定許可を促すActivity
 */
class NotificationPermissionActivity : ExtensionActivity() {

    var callerPage: String? = ""
    var isGps = false

    /**
     * Registered as a property initializer so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        val tag = TAG

        footprint(tag, "# isGranted: " + isGranted, LogPriority.DEBUG)
        footprint(
            tag,
            "# notificationRationale: ${
                shouldShowRequestPermissionRationale(
                    Manifest.permission.POST_NOTIFICATIONS
                )
            }", LogPriority.DEBUG
        )
        if (isGranted) {
            PreferenceUtility().putBoolean("c2dm_enable", true)

            Utility.sendNotificationId()
        } else {
            PreferenceUtility().putBoolean("c2dm_enable", false)
        }

        val intent = Intent(this, MainActivity::class.java)
        // A caller page matching no branch, including null, just closes the screen with no result
        // set.
        when (callerPage) {
            SELECT_PLACE_PAGE -> {
                startActivity(intent)
            }
            ENABLE_GPS_PAGE -> {
                intent.putExtra("is_gps", isGps)
                startActivity(intent)
            }
            // These callers get RESULT_OK with is_granted even on denial, so they must read the
            // extra rather than the result code.
            MAIN_GRAPH_PAGE, PUSH_SETTING_PAGE -> {
                intent.putExtra("is_granted", isGranted)
                setResult(RESULT_OK, intent)
            }
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_permission)

        val toolBar = findViewById<Toolbar>(R.id.header_toolbar)
        toolBar?.title = "通知の設定"
        toolBar?.setTitleTextColor(-0x1)

        callerPage = this.intent.getStringExtra(CALLER_PAGE)
        // isGps is read only for the GPS caller and stays false otherwise.
        if (ENABLE_GPS_PAGE == callerPage) {
            isGps = this.intent.getBooleanExtra(GPS_STATUS, false)
        }

        findViewById<Button>(R.id.btn_notification_permission_next).setOnClickListener {
            if (!Utility.enabledNotificationPermission()) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                PreferenceUtility().putBoolean("c2dm_enable", true)

                Utility.sendNotificationId()

                // This path opens MainActivity whatever the caller page was, unlike the launcher
                // callback.
                startActivity(Intent(this@NotificationPermissionActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    companion object {
        private const val TAG: String = "NotificationPermissionActivity"

        var CALLER_PAGE = "caller_page"

        /** 位置情報設定中の場合の呼び元 */
        var ENABLE_GPS_PAGE = "enable_gps_page"

        /** 場所選択中の場合の呼び元 */
        var SELECT_PLACE_PAGE = "select_place_page"

        /** メイングラフの場合の呼び元 */
        var MAIN_GRAPH_PAGE = "main_graph_page"

        /** プッシュ通知設定の呼び元 */
        var PUSH_SETTING_PAGE = "push_setting_page"

        /** GPS ON/OFF */
        var GPS_STATUS = "gps_stats"
    }
}
