/*
 * Switches settings through the UI of a registered, unpaid user and checks both the screens and
 * what the stub server stored. The stub ApiServer is started once per class, then each test
 * restarts AppHost's server and registers the user through SettingsHost. Server-side values are
 * read with SettingsHost.setting, which reaches the running server's in-memory user map by
 * reflection. Because the app sends changes asynchronously, waitSetting polls until the expected
 * value arrives. mainScreen and shown give the tests a main screen with no leftover started
 * intents and the fragment it currently shows.
 */
package jp.co.bravazo.android.zutsu

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.NotificationSettingsActivity
import jp.co.bravazo.android.zutsu.ui.activity.PasscodeActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.ui.fragment.PasscodeFragment
import jp.co.bravazo.android.zutsu.ui.fragment.PasscodeSettingFragment
import jp.co.bravazo.android.zutsu.ui.fragment.RiseWarningSettingFragment
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    companion object {
        @JvmStatic @BeforeClass fun serverFirst() { ApiServer.start() }
    }

    @Before
    fun setUp() {
        AppHost.startServer()
        // Every test starts from the same registered user, so the server always holds a settings
        // map for them.
        SettingsHost.registered()
    }

    @Test
    fun eachNotificationKindAndTimeIsSwitchedAndSent() {
        val app = RuntimeEnvironment.getApplication()
        // The notification permission is granted up front, so the screen acts as if the user had
        // already allowed posting.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // as the drawer's push-setting row opens it
        val a = AppHost.launch(Intent(app, NotificationSettingsActivity::class.java)
            .putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)) as NotificationSettingsActivity
        // List positions 0 and 1 are paired with the key prefix under which the server stores that
        // kind's flags.
        val sent = mapOf(0 to "link_registration_bracelet_setting", 1 to "link_registration_earplug_setting")
        for ((pos, kind) in sent) {
            // Each pass opens the list of kinds again, because the back presses at its end leave
            // the kinds screen.
            a.requireViewById<android.view.View>(R.id.notification_link).performClick()
            AppHost.idleUntil { a.findViewById<ListView>(R.id.notification_settings_list_view) != null }
            shadowOf(a.findViewById<ListView>(R.id.notification_settings_list_view)).performItemClick(pos)
            AppHost.idleUntil { a.findViewById<SwitchCompat>(R.id.sw_notification_detail_title) != null }
            a.requireViewById<SwitchCompat>(R.id.sw_notification_detail_title).performClick()
            // Switching a kind on sends its push flag. The midnight flag is still off, which
            // proves the two are separate keys.
            assertEquals("on", SettingsHost.waitSetting("$kind.push_flg", "on"))
            assertEquals("off", SettingsHost.setting("$kind.midnight_invalid_flg"))
            a.requireViewById<SwitchCompat>(R.id.sw_notification_detail_limit_title).performClick()
            assertEquals("on", SettingsHost.waitSetting("$kind.midnight_invalid_flg", "on"))
            a.requireViewById<SwitchCompat>(R.id.sw_notification_detail_title).performClick()
            assertEquals("off", SettingsHost.waitSetting("$kind.push_flg", "off"))
            // Two back presses leave the detail view and then the list. The two-second wait lets
            // that settle before the next kind is opened.
            a.onBackPressedDispatcher.onBackPressed()
            a.onBackPressedDispatcher.onBackPressed()
            AppHost.idleUntil(2000) { false }
        }
    }

    /** The main screen of the registered user (unpaid), as the start chain leaves it. */
    private fun mainScreen(): MainActivity {
        val main = AppHost.launch(MainActivity::class.java)
        AppHost.idleUntil(3_000) { false }
        // Intents the start chain left are cleared, so later nextStarted checks see only what the
        // test caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return main
    }

    /**
     * Returns the first child fragment under main_fragment, or null while any link in that chain
     * is missing.
     */
    private fun shown(main: MainActivity): androidx.fragment.app.Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.main_fragment)?.childFragmentManager?.fragments?.firstOrNull()

    @Test
    fun riseWarningIsSwitchedAndSent() {
        val main = mainScreen()
        fun open(): SwitchCompat {
            // The fragment shown before the tap is kept, so the wait needs a new, resumed instance
            // rather than one still on screen from an earlier visit.
            val before = shown(main)
            main.requireViewById<View>(R.id.ll_rise_warning_setting).performClick()
            AppHost.idleUntil { shown(main) !== before && (shown(main) as? RiseWarningSettingFragment)?.isResumed == true }
            return shown(main)!!.requireView().requireViewById(R.id.sw_rise_warning_setting)
        }
        val sw = open()
        // The switch starts on for a new user.
        assertTrue(sw.isChecked)
        sw.performClick()
        // The server must store "0", and the local preference must turn false as well before going
        // back, so reopening reads the stored state.
        assertEquals("0", SettingsHost.waitSetting("rise_warning_flg", "0"))
        AppHost.idleUntil { !PreferenceUtility().getBoolean("rise_warning_flg", true) }
        // opened again, it shows the stored state and switches back on
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.onBackPressedDispatcher.onBackPressed() // what the system does when onKeyDown leaves it
        AppHost.idleUntil { shown(main) !is RiseWarningSettingFragment }
        val again = open()
        // Reopened, the switch shows the stored off state; tapping it sends "1".
        assertFalse(again.isChecked)
        again.performClick()
        assertEquals("1", SettingsHost.waitSetting("rise_warning_flg", "1"))
        // a second tap in the same visit switches it off again: server and switch agree
        AppHost.idleUntil { PreferenceUtility().getBoolean("rise_warning_flg", false) }
        again.performClick()
        assertEquals("0", SettingsHost.waitSetting("rise_warning_flg", "0"))
        assertFalse(again.isChecked)
    }

    @Test
    fun passcodeIsSetTwiceAskedAtStartAndTurnedOff() {
        PreferenceUtility().putBoolean("is_renewal_ver241", true) // as the first start's tutorial leaves it
        val main = mainScreen()
        main.requireViewById<View>(R.id.ll_passcode).performClick()
        AppHost.idleUntil { shown(main) is PasscodeSettingFragment }
        shown(main)!!.requireView().requireViewById<SwitchCompat>(R.id.sw_passcode_setting).performClick()
        AppHost.idleUntil { shown(main) is PasscodeFragment }
        val entry = shown(main)!!.requireView()
        val field = entry.requireViewById<EditText>(R.id.et_passcode_dummy_area)
        // Two different codes leave the mismatch message showing, and nothing is stored yet; a
        // null stored code counts as empty.
        field.setText("1234"); field.setText("5678")
        assertEquals(View.VISIBLE, entry.requireViewById<View>(R.id.tv_passcode_error).visibility)
        assertEquals("パスコードが一致しません", entry.requireViewById<android.widget.TextView>(R.id.tv_passcode_error).text.toString())
        assertEquals("", EncryptedPreferenceUtility().getPasscode() ?: "")
        // Clearing and retyping the first code confirms it; only then is it stored.
        field.setText(""); field.setText("1234")
        AppHost.idleUntil { shown(main) is PasscodeSettingFragment }
        assertEquals("1234", EncryptedPreferenceUtility().getPasscode())

        // the next start asks for it: a wrong one is refused, the right one opens the main screen
        val lock = AppHost.start() as PasscodeActivity
        // A wrong code at start shows the incorrect-code message and empties the field. The lock
        // screen stays open, and nothing starts within one second.
        val code = lock.requireViewById<EditText>(R.id.et_passcode_dummy_area)
        code.setText("9999")
        val error = lock.requireViewById<android.widget.TextView>(R.id.tv_passcode_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("パスコードが正しくありません", error.text.toString())
        assertEquals("", code.text.toString())
        assertFalse(lock.isFinishing)
        assertEquals(null, AppHost.nextStarted(1_000))
        // The right code starts the main screen.
        code.setText("1234")
        assertEquals(MainActivity::class.java.name, AppHost.nextStarted()!!.component!!.className)

        // turned off from the setting screen
        main.requireViewById<View>(R.id.ll_passcode).performClick()
        AppHost.idleUntil { shown(main) is PasscodeSettingFragment }
        shown(main)!!.requireView().requireViewById<SwitchCompat>(R.id.sw_passcode_setting).performClick()
        AppHost.idleUntil { shown(main) is PasscodeFragment }
        // Turning the passcode off asks for the stored code, and entering it clears what is
        // stored.
        shown(main)!!.requireView().requireViewById<EditText>(R.id.et_passcode_dummy_area).setText("1234")
        AppHost.idleUntil { shown(main) is PasscodeSettingFragment }
        assertEquals("", EncryptedPreferenceUtility().getPasscode())
    }

    @Test
    fun privacyModeHidesThePlaceOnTheMainScreen() {
        runBlocking(Dispatchers.IO) { CityCodeLoadBlock()(this) } // the city tables, as MainApplication fills them at start
        val main = mainScreen()
        val toolbar = main.requireViewById<androidx.appcompat.widget.Toolbar>(R.id.header_toolbar)
        fun subtitle() = toolbar.subtitle?.toString() ?: ""
        // the graph has loaded (its line view is in place)
        assertTrue(AppHost.runUntil(20_000) { main.requireViewById<android.view.ViewGroup>(R.id.graph_line_view).childCount > 0 })
        // The place name for the stored city code must be non-empty, or the subtitle checks below
        // would pass for the wrong reason.
        val place = CityCodeUtility().getCityName("13101")
        assertTrue(place.isNotEmpty())
        // Each menu tap toggles privacy mode: on hides the place from the toolbar subtitle, off
        // brings it back.
        shadowOf(main).clickMenuItem(R.id.btn_privacy) // on
        AppHost.idleUntil(3_000) { false }
        assertEquals("", subtitle())
        shadowOf(main).clickMenuItem(R.id.btn_privacy) // off
        AppHost.idleUntil(5_000) { subtitle() == place }
        assertEquals(place, subtitle())
        shadowOf(main).clickMenuItem(R.id.btn_privacy) // on again
        AppHost.idleUntil(3_000) { subtitle() == "" }
        assertEquals("", subtitle())

        // the drawer's privacy setting: the place is no longer among what privacy mode hides
        main.requireViewById<View>(R.id.ll_privacy_setting).performClick()
        // The drawer row opens the privacy settings for a result under the request code asserted
        // here.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(13, request.requestCode)
        val setting = AppHost.launch(request.intent)
        // Turning the place switch off removes the place from what privacy mode hides.
        setting.requireViewById<SwitchCompat>(R.id.sw_privacy_place).performClick()
        setting.finish()
        // The main screen receives a cancelled result for that request, as it would when the
        // settings screen closes.
        shadowOf(main).receiveResult(request.intent, android.app.Activity.RESULT_CANCELED, null)
        shadowOf(main).clickMenuItem(R.id.btn_privacy) // off
        // After privacy mode is switched off and on again, the place now stays in the subtitle.
        shadowOf(main).clickMenuItem(R.id.btn_privacy) // on: the place stays
        AppHost.idleUntil(3_000) { false }
        assertEquals(place, subtitle())
    }

    @Test
    fun unpaidUserAskingForMyNotificationGetsThePremiumOffer() {
        val main = mainScreen()
        // For an unpaid user, the time-setting row shows the premium offer instead of the setting.
        main.requireViewById<View>(R.id.cl_time_setting).performClick()
        AppHost.idleUntil(3_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(offer.isShowing)
        assertEquals("プレミアムサービスのご案内", shadowOf(offer).title.toString())
        // "確認する" opens the premium page for this entry
        offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Its positive button opens the premium page in a WebViewActivity, tagged with this entry
        // as its page source.
        val page = AppHost.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("edit_my_push_notification", page.getStringExtra("args_page_source"))
    }
}


/** A registered user, reached the way the app gets there (shared by SettingsTest, PremiumTest, InfoTest). */
object SettingsHost {
    /** The start-up sync's registration and user data, then what the tutorial's place choice writes. */
    fun registered() { AppHost.registeredUser() }

    /**
     * Both fail through !! if no user has been stored.
     */
    fun userId() = EncryptedPreferenceUtility().userId!!
    fun userToken() = EncryptedPreferenceUtility().userToken!!

    /** What the server replacement stored for this user under [key] (its in-memory settings, read from the running copy). */
    fun setting(key: String): String? {
        // The class is loaded through the system class loader to reach the copy the server runs
        // in, not the separate copy the Robolectric sandbox loads for the test.
        val home = Class.forName("stubs.server.ApiServer", true, ClassLoader.getSystemClassLoader())
        // running is a static field, so it is read with a null receiver.
        val running = home.getDeclaredField("running").apply { isAccessible = true }.get(null)
        val api = running.javaClass.getDeclaredField("api").apply { isAccessible = true }.get(running)
        // The read holds api's monitor, which only excludes code that also synchronizes on that
        // object.
        synchronized(api) {
            @Suppress("UNCHECKED_CAST")
            val users = api.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(api) as Map<String, Any>
            // An unknown user gives null, and so does a key that user has not had set.
            val u = users[userId()] ?: return null
            @Suppress("UNCHECKED_CAST")
            return (u.javaClass.getDeclaredField("settings").apply { isAccessible = true }.get(u) as Map<String, String>)[key]
        }
    }

    /**
     * Polling lasts until the value matches or idleUntil gives up, then the current value is
     * returned, so the caller's assertEquals shows what was actually stored.
     */
    fun waitSetting(key: String, value: String): String? {
        AppHost.idleUntil { setting(key) == value }
        return setting(key)
    }
}
