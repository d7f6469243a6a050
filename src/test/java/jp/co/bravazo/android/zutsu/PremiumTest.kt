/*
 * Tests premium state and paid pages: the server's premium flag reaching the app through the user
 * sync, the buy link in the premium web page, the drawer banner, server promotions whose dialog
 * sends their code, and pages opened by page code. The ApiServer stub is the server state the
 * tests edit (setPremium, addPromotion). billed reads the server's billing record back as JSON
 * text. A test therefore changes server state, drives the UI or a sync call, then checks both the
 * app's flag and the server. mainScreenLoaded and dialog wait for asynchronous loads by advancing
 * the main looper in one-second steps.
 */
package jp.co.bravazo.android.zutsu

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import java.time.Duration
import jp.co.bravazo.android.zutsu.util.connect.Record
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import android.webkit.WebView
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.connect.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    companion object {
        /**
         * The stub server is started once for the class, before any test; setUp still calls
         * AppHost.startServer for every test.
         */
        @JvmStatic @BeforeClass fun serverFirst() { ApiServer.start() }
    }

    @Before
    fun setUp() { AppHost.startServer(); SettingsHost.registered() }

    /**
     * Tests look for "records":true or "records":false in this text.
     */
    private fun billed() = AppHost.serverGet("/api/user_is_billing?user_id=${SettingsHost.userId()}&user_token=${SettingsHost.userToken()}")

    @Test
    fun aUserThatTheServerHoldsPremiumGetsPremiumAfterTheSync() {
        // A freshly registered user starts unpaid.
        assertFalse(MainApplication.isPremiumUser())
        ApiServer.setPremium(SettingsHost.userId(), true)
        // The premium flag reaches the app only through this sync, so setting it on the server
        // alone would not be enough.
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
        // Page code 9 with the hamburger banner source loads that banner's landing page.
        assertEquals(Utility.getLpUrl(Define.LpEnum.PREMIUM_BANNER_ON_HAMBURGER), shadowOf(web).lastLoadedUrl)
        // the page's buy button
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "native://open_purchase?id=zutool_premium_service"))
        // No product details exist in the test host, so the purchase flow ends at this logged
        // message; the log is polled until it appears.
        assertTrue(AppHost.idleUntil { ShadowLog.getLogsForTag("Footprint").any { "SkuDetails not found for: zutool_premium_service" in it.msg } })
        assertFalse(MainApplication.isPremiumUser())
        assertTrue(billed().contains("\"records\":false"))
    }

    /** The main screen at launch, its graph loaded for the registered place and its loading screen closed (polled each second). */
    private fun mainScreenLoaded(): MainActivity {
        // The city tables and the records fetch (access 13) are done first, so the main screen
        // opens with its graph data already on the server.
        runBlocking(Dispatchers.IO) { CityCodeLoadBlock()(this) }
        Record.accessRecord(13, hashMapOf("user_id" to SettingsHost.userId(), "user_token" to SettingsHost.userToken()))
        return InfoHost.mainScreen()
    }

    /** The dialog on screen whose title holds [text]. */
    private fun dialog(text: String): AlertDialog? {
        // Polls for up to 30 seconds, advancing the main looper a second per round so timed work
        // fires. Only the latest dialog is examined, so one covered by a later dialog is not
        // found; the result is null on timeout.
        var d: AlertDialog? = null
        AppHost.idleUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The string template turns a missing title view into the text "null", which simply
            // fails the match.
            d = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && "${it.findViewById<TextView>(R.id.alertTitle)?.text}".contains(text) }
            d != null
        }
        return d
    }

    @Test
    fun theDrawerBannerOpensThePremiumPage() {
        // the banner is shown to a premium (not family-care) user
        ApiServer.setPremium(SettingsHost.userId(), true)
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to SettingsHost.userId(), "user_token" to SettingsHost.userToken()))
        val main = InfoHost.mainScreen()
        main.requireViewById<View>(R.id.iv_billing_lp).performClick()
        // The banner's intent uses the same page code 9 as the hand-built one above, yet loads a
        // different landing URL, so the page depends on more than the code.
        val intent = InfoHost.started(WebViewActivity::class.java)!!
        assertEquals(9, intent.getIntExtra("args_page_code", 0))
        val page = AppHost.launch(intent)
        assertEquals(Utility.getLpUrl(Define.LpEnum.STANDARD), shadowOf(page.requireViewById<WebView>(R.id.webview_main)).lastLoadedUrl)
    }

    @Test
    fun aPromotionFromTheServerShowsItsDialogAndItsCodeIsSent() {
        // Epoch seconds. The promotion window runs from a minute ago to 7 × 86400 = 604800 seconds
        // ahead.
        val now = System.currentTimeMillis() / 1000
        ApiServer.addPromotion("CP_OPEN", "全機能解放キャンペーン", "参加すると無料で使えます", now - 60, now + 7 * 86400)
        mainScreenLoaded()
        dialog("全機能解放キャンペーン")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After joining, a confirmation dialog follows.
        assertTrue(dialog("までプレミアム機能が使えるようになりました") != null)
        assertTrue(billed().contains("\"records\":true"))
    }

    @Test
    fun aPromotionTheServerRefusesLeavesTheUserUnpaid() {
        val now = System.currentTimeMillis() / 1000
        ApiServer.addPromotion("CP_OVER", "全機能解放キャンペーン", "参加すると無料で使えます", now - 60, now + 7 * 86400)
        val main = mainScreenLoaded()
        val offer = dialog("全機能解放キャンペーン")!!
        // the campaign ends on the server before the user joins: the code is refused
        ApiServer.addPromotion("CP_OVER", "全機能解放キャンペーン", "参加すると無料で使えます", now - 60, now - 1)
        // The screen's lifecycle Job. Counting its children before and after the click lets the
        // test wait for the code-sending coroutine to finish without knowing its result.
        val scope = main.lifecycleScope.coroutineContext[Job]!!
        val running = scope.children.count()
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.idleUntil { scope.children.count() <= running })
        // No new dialog replaces the offer when the code is refused.
        assertSame(offer, ShadowDialog.getLatestDialog())
        assertTrue(billed().contains("\"records\":false"))
    }

    /**
     * Returns null if the page loaded nothing.
     */
    private fun loaded(intent: Intent) = shadowOf(AppHost.launch(intent).requireViewById<WebView>(R.id.webview_main)).lastLoadedUrl

    @Test
    fun aPremiumUsersStartOpensTheWearablePageAndTheQuestionnaireWhoseAnswerLoadsItsPage() {
        ApiServer.setPremium(SettingsHost.userId(), true)
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to SettingsHost.userId(), "user_token" to SettingsHost.userToken()))
        val main = mainScreenLoaded()
        // A premium user's start opens page 25 on its own.
        val lp = InfoHost.started(WebViewActivity::class.java)!!
        assertEquals(25, lp.getIntExtra("args_page_code", 0))
        assertEquals(main.getString(R.string.zutool_web_host) + main.getString(R.string.fitbit_lp), loaded(lp))
        // the questionnaire for existing premium users, once the graph is loaded
        var answer: View? = null
        // Searches every shown dialog, not just the latest, for the answer button, in one-second
        // steps.
        assertTrue(AppHost.runUntil(stepMs = 1_000) {
            answer = ShadowDialog.getShownDialogs().firstNotNullOfOrNull { it.findViewById<View>(R.id.btn_answer_enquete) }
            answer != null
        })
        answer!!.performClick()
        assertEquals(main.getString(R.string.enquete_existing_premium_url), loaded(InfoHost.started(WebViewActivity::class.java)!!))
    }

    @Test
    fun theCampaignsGraphBannerAndItsSurveyLoadTheirPages() {
        val app = RuntimeEnvironment.getApplication()
        // the graph's campaign banner (MainGraphFragment.handleBannerRecords) and the survey after the campaign (showCPSurveyWhenCPEnd)
        assertEquals("https://localhost:18443/cp_banner", loaded(Intent(app, WebViewActivity::class.java).putExtra("args_page_code", 26)
            .putExtra("load_page_title", "おしらせ").putExtra("load_url", "https://localhost:18443/cp_banner")))
        assertEquals(app.getString(R.string.cp_survey_url), loaded(Intent(app, WebViewActivity::class.java)
            .putExtra("args_page_code", 27).putExtra("from", "cp_survey_popup")))
    }

    @Test
    fun thePremiumTermsLinkLoadsTheServersTermsPage() {
        val app = RuntimeEnvironment.getApplication()
        // the premium offer's terms link (NotePremiumFragment) opens page code 8
        val url = loaded(Intent(app, WebViewActivity::class.java).putExtra("args_page_code", 8))!!
        assertEquals(app.getString(R.string.term_of_use_premium), url)
        // The host part is stripped and the rest is fetched from the local server, so the check
        // relies on the terms resource pointing at it.
        assertTrue(AppHost.serverGet(url.removePrefix("https://localhost:18443")).contains("利用規約（プレミアムサービス）"))
    }
}
