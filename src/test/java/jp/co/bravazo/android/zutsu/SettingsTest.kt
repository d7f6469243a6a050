package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.content.Intent
import jp.co.bravazo.android.zutsu.ui.activity.*
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.connect.User
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    companion object {
        @JvmStatic @BeforeClass fun serverFirst() { ApiServer.start() }
    }

    @Before
    fun setUp() { AppHost.startServer(); SettingsHost.registered() }

    private fun tryLaunch(i: Intent) {
        try { val a = AppHost.launch(i); AppHost.idleUntil(3000) { false }; println("OK " + a.javaClass.simpleName) }
        catch (e: Throwable) { println("FAIL " + i.component); e.printStackTrace(System.out) }
    }

    @Test
    fun explore() {
        val app = RuntimeEnvironment.getApplication()
        tryLaunch(Intent(app, NotificationSettingsActivity::class.java))
        tryLaunch(Intent(app, PrivacySettingActivity::class.java))
        tryLaunch(Intent(app, LicenseActivity::class.java))
        tryLaunch(Intent(app, KisyuhenActivity::class.java))
        tryLaunch(Intent(app, WebViewActivity::class.java).putExtra("args_page_code", 9).putExtra("args_page_source", "hamburger_banner"))
        tryLaunch(Intent(app, WebViewActivity::class.java).putExtra("args_page_code", 3))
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
}
