package jp.co.bravazo.android.zutsu

import android.Manifest
import android.content.Intent
import android.widget.ListView
import androidx.appcompat.widget.SwitchCompat
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.NotificationSettingsActivity
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.connect.User
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    companion object {
        @JvmStatic @BeforeClass fun serverFirst() { ApiServer.start() }
    }

    @Before
    fun setUp() { AppHost.startServer(); SettingsHost.registered() }

    @Test
    fun eachNotificationKindAndTimeIsSwitchedAndSent() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // as the drawer's push-setting row opens it
        val a = AppHost.launch(Intent(app, NotificationSettingsActivity::class.java)
            .putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)) as NotificationSettingsActivity
        val sent = mapOf(0 to "link_registration_bracelet_setting", 1 to "link_registration_earplug_setting")
        for ((pos, kind) in sent) {
            a.requireViewById<android.view.View>(R.id.notification_link).performClick()
            AppHost.idleUntil { a.findViewById<ListView>(R.id.notification_settings_list_view) != null }
            shadowOf(a.findViewById<ListView>(R.id.notification_settings_list_view)).performItemClick(pos)
            AppHost.idleUntil { a.findViewById<SwitchCompat>(R.id.sw_notification_detail_title) != null }
            a.requireViewById<SwitchCompat>(R.id.sw_notification_detail_title).performClick()
            assertEquals("on", SettingsHost.waitSetting("$kind.push_flg", "on"))
            assertEquals("off", SettingsHost.setting("$kind.midnight_invalid_flg"))
            a.requireViewById<SwitchCompat>(R.id.sw_notification_detail_limit_title).performClick()
            assertEquals("on", SettingsHost.waitSetting("$kind.midnight_invalid_flg", "on"))
            a.requireViewById<SwitchCompat>(R.id.sw_notification_detail_title).performClick()
            assertEquals("off", SettingsHost.waitSetting("$kind.push_flg", "off"))
            a.onBackPressedDispatcher.onBackPressed()
            a.onBackPressedDispatcher.onBackPressed()
            AppHost.idleUntil(2000) { false }
        }
    }
}

/** A registered user, reached the way the app gets there (shared by SettingsTest, PremiumTest, InfoTest). */
object SettingsHost {
    /** The start-up sync's registration and user data, then what the tutorial's place choice writes. */
    fun registered() {
        User.accessUser(1, null)
        val e = EncryptedPreferenceUtility()
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to e.getUserId()!!, "user_token" to e.getUserToken()!!))
        PreferenceUtility().putString("city_code", "13101")
        PreferenceUtility().putString("point_registration", "setting")
    }

    fun userId() = EncryptedPreferenceUtility().userId!!
    fun userToken() = EncryptedPreferenceUtility().userToken!!

    /** What the server replacement stored for this user under [key] (its in-memory settings, read from the running copy). */
    fun setting(key: String): String? {
        val home = Class.forName("stubs.server.ApiServer", true, ClassLoader.getSystemClassLoader())
        val running = home.getDeclaredField("running").apply { isAccessible = true }.get(null)
        val api = running.javaClass.getDeclaredField("api").apply { isAccessible = true }.get(running)
        synchronized(api) {
            @Suppress("UNCHECKED_CAST")
            val users = api.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(api) as Map<String, Any>
            val u = users[userId()] ?: return null
            @Suppress("UNCHECKED_CAST")
            return (u.javaClass.getDeclaredField("settings").apply { isAccessible = true }.get(u) as Map<String, String>)[key]
        }
    }

    fun waitSetting(key: String, value: String): String? {
        AppHost.idleUntil { setting(key) == value }
        return setting(key)
    }
}
