/*
 * Robolectric tests for the licence list, the column tab, the drawer's pages and the
 * device-transfer screen, run against the stub ApiServer. The stub starts once per class, and each
 * test then starts AppHost's server and registers a user through SettingsHost. InfoHost.mainScreen
 * launches MainActivity and waits for its first tab. InfoHost.started drains started activities
 * until one for the wanted class appears, and the test launches that one by hand. freshInstall
 * clears the app's preferences but keeps the server, so the transfer tests act as a second device
 * joining the same server.
 */
package jp.co.bravazo.android.zutsu

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import jp.co.bravazo.android.zutsu.ui.activity.KisyuhenActivity
import jp.co.bravazo.android.zutsu.ui.activity.LicenseActivity
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebColumnActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.ui.fragment.ColumnFragment
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.connect.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class InfoTest {
    companion object {
        /**
         * A static method in the companion, through JvmStatic, is what BeforeClass needs. It runs
         * once before any setUp.
         */
        @JvmStatic @BeforeClass fun serverFirst() { ApiServer.start() }
    }

    @Before
    fun setUp() { AppHost.startServer(); SettingsHost.registered() }

    /** The device-change screen as the drawer's row opens it. */
    private fun openKisyuhen(): KisyuhenActivity = AppHost.launch(
        Intent(RuntimeEnvironment.getApplication(), KisyuhenActivity::class.java)
            .putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)) as KisyuhenActivity

    /**
     * Waits for the view to be shown, but returns whatever findViewById gives even if the wait ran
     * out. The result can be null or hidden.
     */
    private fun shown(a: KisyuhenActivity, id: Int): View? {
        AppHost.idleUntil { a.findViewById<View>(id)?.isShown == true }
        return a.findViewById(id)
    }

    /** On a fresh install (the app's prefs gone, the server kept), a new user is registered as the first start does. */
    private fun freshInstall() {
        val app = RuntimeEnvironment.getApplication()
        // Both preference files are cleared with commit, which writes at once, so the new
        // registration below starts from empty prefs.
        for (name in listOf("zutsu_pref", "encrypted_zutsu_pref")) app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
        HostKeyStore.install()
        // Registers a new user the way the first start does, giving a new user id.
        User.accessUser(1, null)
    }

    /**
     * Opens the screen, switches to the code-entry panel, fills in the customer id and code, and
     * presses recovery. The caller then waits for the outcome.
     */
    private fun enterCode(customerId: String, code: String): KisyuhenActivity {
        val b = openKisyuhen()
        // The entry panel appears only after this click, so its button is awaited before the
        // fields are filled.
        shown(b, R.id.another_kisyuhen)!!.performClick()
        shown(b, R.id.kisyuhen_recovery)
        b.requireViewById<EditText>(R.id.kisyuhen_another_customer_id).setText(customerId)
        b.requireViewById<EditText>(R.id.kisyuhen_another_code).setText(code)
        b.requireViewById<View>(R.id.kisyuhen_recovery).performClick()
        return b
    }

    @Test
    fun theLicenceListShowsAndALicenceOpens() {
        val a = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), LicenseActivity::class.java)) as LicenseActivity
        AppHost.idleUntil { a.findViewById<ListView>(R.id.license_list_view)?.adapter != null }
        val list = a.requireViewById<ListView>(R.id.license_list_view)
        val name = list.adapter.getItem(0) as String
        val file = a.assets.list("license")!!.first()
        // The list's first entry must equal the first line of the first file under assets/license.
        assertEquals(a.assets.open("license/$file").bufferedReader().readLine(), name)
        shadowOf(list).performItemClick(0)
        assertTrue(AppHost.idleUntil { a.findViewById<TextView>(R.id.license_body_text)?.text?.isNotEmpty() == true })
        // The first line of the shown body must occur in that same file's text.
        assertTrue(a.assets.open("license/$file").bufferedReader().readText().contains(a.requireViewById<TextView>(R.id.license_body_text).text.lines().first()))
    }

    @Test
    fun theLicencePageListsTheLibrariesTheAppUses() {
        val a = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), LicenseActivity::class.java)) as LicenseActivity
        AppHost.idleUntil { a.findViewById<ListView>(R.id.license_list_view)?.adapter != null }
        val list = a.requireViewById<ListView>(R.id.license_list_view)
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it) as String }
        // Each library name is also the assertion message, so a failure names the library that is
        // missing.
        for (lib in listOf("AndroidX (Android Jetpack)", "Kotlin Standard Library", "kotlinx.coroutines", "Retrofit", "OkHttp",
                "Moshi", "Firebase Android SDK", "Google Play services", "Google Play Billing Library", "javax.inject", "FiveAd SDK",
                "Ad Generation SDK", "Adfurikun SDK", "ValneRio SDK", "PPSDK")) assertTrue(lib, lib in names)
        shadowOf(list).performItemClick(names.indexOf("Retrofit"))
        // The Retrofit entry's body is awaited until it shows the Apache 2.0 licence text.
        assertTrue(AppHost.idleUntil { a.findViewById<TextView>(R.id.license_body_text)?.text?.contains("Apache License, Version 2.0") == true })
        assertTrue(a.requireViewById<TextView>(R.id.license_body_text).text.contains("Square, Inc."))
    }

    @Test
    fun aWrongTransferCodeIsRefused() {
        // The customer id is read before freshInstall clears the preferences. It falls back to an
        // empty string if none is stored.
        val customerId = RuntimeEnvironment.getApplication().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE).getString("customer_id", "")!!
        // Called with the current user's id and token while they are still stored.
        User.accessUser(5, hashMapOf("user_id" to SettingsHost.userId(), "user_token" to SettingsHost.userToken()))
        freshInstall()
        val b = enterCode(customerId, "00000000")
        // A rejected code shows the error message, and the test waits for it.
        assertTrue(AppHost.idleUntil { b.requireViewById<View>(R.id.auth_error_message).visibility == View.VISIBLE })
    }

    @Test
    fun theColumnTabLoadsItsPageAndAnArticleOpensAndIsShared() {
        val main = InfoHost.mainScreen()
        val host = main.getString(R.string.zutool_web_host)
        main.requireViewById<View>(R.id.ll_bottom_navi_column1).performClick()
        assertTrue(AppHost.idleUntil { InfoHost.tab(main) is ColumnFragment })
        val tabPage = InfoHost.tab(main)!!.requireView().requireViewById<WebView>(R.id.wv_column_main)
        // The tab's web view must load the column list's first page.
        assertEquals("$host/app-column/all/0", shadowOf(tabPage).lastLoadedUrl)
        // the drawer's article row opens the article on its own screen
        main.requireViewById<View>(R.id.ll_forecast).performClick()
        // The drawer row only starts the activity, so the test launches the captured intent
        // itself.
        val col = AppHost.launch(InfoHost.started(WebColumnActivity::class.java)!!)
        val web = col.requireViewById<WebView>(R.id.webview_main)
        assertEquals("$host/app-column/forecast/0", shadowOf(web).lastLoadedUrl)
        // the article page starts and finishes loading
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        shadowOf(Looper.getMainLooper()).idle()
        // share: the menu's button, the way chosen, the page's share() answers with its native link
        shadowOf(col).clickMenuItem(R.id.btn_column_share)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The chosen way reaches the page as a javascript: URL calling its share function.
        assertEquals("javascript:share('twitter');", shadowOf(web).lastLoadedUrl)
        // The page's reply is simulated by following its native link. The app must turn it into a
        // view intent.
        assertTrue(AppHost.follow(web, "native://open_twitter?url=$host/app-column/forecast"))
        val share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, share.action)
        assertEquals("https://twitter.com/share?url=$host/app-column/forecast", share.dataString)
    }

    @Test
    fun aTransferCodeIssuedOnOneDeviceTakesOverThatUserOnAFreshInstall() {
        val userId = SettingsHost.userId()
        val a = openKisyuhen()
        shown(a, R.id.kisyuhen_preparation)!!.performClick()
        shown(a, R.id.create_kisyuhen_code)!!.performClick()
        val code = shown(a, R.id.kisyuhen_code) as EditText
        val customerId = a.requireViewById<EditText>(R.id.kisyuhen_customer_id).text.toString()
        // The issued transfer code is eight characters long.
        assertEquals(8, code.text.length)
        freshInstall()
        // After the fresh install a different user id is stored, so the check that follows proves
        // the transfer brought the old one back.
        assertNotEquals(userId, SettingsHost.userId())
        val b = enterCode(customerId, code.text.toString())
        // Success shows a DialogFragment. The stored user id is the old one again, and the error
        // message stays gone.
        assertTrue(AppHost.idleUntil { b.supportFragmentManager.fragments.any { it is DialogFragment } })
        assertEquals(userId, SettingsHost.userId())
        assertEquals(View.GONE, b.requireViewById<View>(R.id.auth_error_message).visibility)
    }

    @Test
    fun theDrawerRowsReadInJapanese() {
        val main = InfoHost.mainScreen()
        // Collects the non-blank text of every TextView under v, depth first.
        fun texts(v: View): List<String> = if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })
        val rows = texts(main.requireViewById(R.id.navigation_drawer))
        val japanese = setOf(Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA, Character.UnicodeScript.HAN)
        assertTrue(rows.size > 10)
        // A row fails if none of its characters is hiragana, katakana or han. A row of Latin
        // letters only would fail.
        assertEquals(emptyList<String>(), rows.filterNot { row -> row.any { Character.UnicodeScript.of(it.code) in japanese } })
    }

    @Test
    fun eachInfoRowOfTheDrawerOpensItsPage() {
        val main = InfoHost.mainScreen()
        // linkedMapOf keeps insertion order, so the rows are clicked in the order listed.
        val pages = linkedMapOf(
            R.id.ll_faq to main.getString(R.string.faq_url),
            R.id.ll_term to main.getString(R.string.term_of_use),
            R.id.ll_data_privacy to main.getString(R.string.use_data),
            R.id.ll_personal_data to main.getString(R.string.personal_data_url),
            R.id.ll_character to main.getString(R.string.introduction_characters),
            R.id.ll_notification to Utility.getCustomWebViewUrl(10))
        for ((row, url) in pages) {
            main.requireViewById<View>(row).performClick()
            val page = AppHost.launch(InfoHost.started(WebViewActivity::class.java)!!)
            assertEquals(url, shadowOf(page.requireViewById<WebView>(R.id.webview_main)).lastLoadedUrl)
        }
        main.requireViewById<View>(R.id.ll_contact).performClick()
        // The contact row's intent has no component, and started(null) matches exactly that case.
        val mail = InfoHost.started(null)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // The mail body carries the user id so support can find the account.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("userId : " + SettingsHost.userId()))
    }

    /**
     * The drawer's notice row: the page shows the server's notices and its column link, tapped, opens the column,
     * whose page lists the articles of the server's column data.
     */
    @Test
    fun theNoticeListShowsTheServersNoticesAndItsColumnLinkOpensTheColumnList() {
        val main = InfoHost.mainScreen()
        main.requireViewById<View>(R.id.ll_notification).performClick()
        val notices = AppHost.launch(InfoHost.started(WebViewActivity::class.java)!!)
        val web = notices.requireViewById<WebView>(R.id.webview_main)
        // AppHost.page returns the page's text together with its links.
        val (page, links) = AppHost.page(web)
        assertTrue(page.contains("サーバー移行のお知らせ"))
        val link = links.first { it.startsWith("native://") }
        // The hit-test result makes follow's tap look like an anchor tap on that link.
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link))
        assertTrue(AppHost.follow(web, link))
        val column = AppHost.launch(InfoHost.started(WebColumnActivity::class.java)!!)
        val host = main.getString(R.string.zutool_web_host)
        val columnWeb = column.requireViewById<WebView>(R.id.webview_main)
        assertEquals("$host/app-column/all/0", shadowOf(columnWeb).lastLoadedUrl)
        val (list, articles) = AppHost.page(columnWeb)
        assertTrue(list.contains("天気痛予報の見かた"))
        assertTrue(articles.contains("$host/app-column/forecast/0"))
    }

    /** The drawer's column banner (its link an article of the server's column) opens that article. */
    @Test
    fun theDrawersColumnBannerOpensItsArticle() {
        val main = InfoHost.mainScreen()
        val bottom = main.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_bottom_hamburger_menu)
        // The banner list fills asynchronously with one item. It is then measured, with the height
        // at most 1920, and laid out so the first holder exists.
        assertTrue(AppHost.idleUntil { bottom.adapter?.itemCount == 1 })
        bottom.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        bottom.layout(0, 0, 1080, 1920)
        bottom.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<View>(R.id.iv_hamburger_menu_item).performClick()
        val web = AppHost.launch(InfoHost.started(WebColumnActivity::class.java)!!).requireViewById<WebView>(R.id.webview_main)
        assertEquals(main.getString(R.string.zutool_web_host) + "/app-column/forecast/0", shadowOf(web).lastLoadedUrl)
        assertTrue(AppHost.page(web).first.contains("天気痛予報の見かた"))
    }
}

/** The main screen and the screens it starts (shared by InfoTest and PremiumTest). */
object InfoHost {
    fun mainScreen(): MainActivity {
        // what the start's SplashActivity stores
        val app = RuntimeEnvironment.getApplication()
        // Stores the package info that SplashActivity would store before MainActivity starts.
        jp.co.bravazo.android.zutsu.util.SystemConfig.setPackageInfo(app.packageManager.getPackageInfo(app.packageName, 0))
        val main = AppHost.launch(MainActivity::class.java)
        // The wait's result is not checked. Callers get main even if no tab appeared.
        AppHost.idleUntil { tab(main) != null }
        return main
    }

    /**
     * Null-safe all the way, so it returns null while the container or its first child fragment is
     * missing.
     */
    fun tab(main: MainActivity): androidx.fragment.app.Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.main_fragment)?.childFragmentManager?.fragments?.firstOrNull()

    /** The next activity started for [cls] (null: one without a component), skipping the others. */
    fun started(cls: Class<*>?): Intent? {
        var found: Intent? = null
        AppHost.idleUntil {
            val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (i != null && i.component?.className == cls?.name) found = i
            found != null
        }
        return found
    }
}
