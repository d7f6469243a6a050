package jp.co.bravazo.android.zutsu

import android.content.Intent
import android.webkit.WebView
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.connect.User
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
import org.robolectric.shadows.ShadowLog
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    companion object {
        @JvmStatic @BeforeClass fun serverFirst() { ApiServer.start() }
    }

    @Before
    fun setUp() { AppHost.startServer(); SettingsHost.registered() }

    private fun billed() = AppHost.serverGet("/api/user_is_billing?user_id=${SettingsHost.userId()}&user_token=${SettingsHost.userToken()}")

    @Test
    fun aUserThatTheServerHoldsPremiumGetsPremiumAfterTheSync() {
        assertFalse(MainApplication.isPremiumUser())
        ApiServer.setPremium(SettingsHost.userId(), true)
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to SettingsHost.userId(), "user_token" to SettingsHost.userToken()))
        assertTrue(MainApplication.isPremiumUser())
    }

    @Test
    fun askingToBuyStartsTheBillingFlowWhichEndsUnpaid() {
        // the premium page as the drawer's premium banner opens it
        val a = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            .putExtra("args_page_code", 9).putExtra("args_page_source", "navigation_premium").putExtra("from", "hamburger_banner"))
        val web = a.requireViewById<WebView>(R.id.webview_main)
        assertEquals(Utility.getLpUrl(Define.LpEnum.PREMIUM_BANNER_ON_HAMBURGER), shadowOf(web).lastLoadedUrl)
        // the page's buy button
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "native://open_purchase?id=zutool_premium_service"))
        assertTrue(AppHost.idleUntil { ShadowLog.getLogsForTag("Footprint").any { "SkuDetails not found for: zutool_premium_service" in it.msg } })
        assertFalse(MainApplication.isPremiumUser())
        assertTrue(billed().contains("\"records\":false"))
    }
}
