/*
 * Runs app start-up under Robolectric against the local stub server, checking which screen a start
 * leads to and how links and stored data are handled. The shared path is startUntilAfterSplash,
 * which goes from the launcher screen through SplashActivity to the intent the start opens. One
 * test can repeat it to model later starts, so state left by one pass (registered user, place,
 * passcode) decides where the next pass ends. Record calls and server replies are checked directly
 * through the Record client and AppHost.serverGet.
 */
package jp.co.bravazo.android.zutsu

import android.content.Intent
import android.net.Uri
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.MaintenanceActivity
import jp.co.bravazo.android.zutsu.ui.activity.PasscodeActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.co.bravazo.android.zutsu.ui.activity.TutorialActivity
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.connect.Record
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Only the server is started, not the app, so each test begins as a first start, unlike
     * RecordTest, whose setup also starts the app and stores a place.
     */
    @Before
    fun setUp() = AppHost.startServer()

    /** Launcher -> splash (through the first start's notice) -> the screen the start-up sync opens. */
    private fun startUntilAfterSplash(): android.content.Intent {
        // The launcher screen must hand over to SplashActivity, whose intent the helper then
        // launches.
        AppHost.launch(SplashScreenActivity::class.java)
        val splash = AppHost.nextStarted()!!
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        AppHost.launch(splash)
        return AppHost.afterSplash()
    }

    @Test
    fun firstStartRegistersTheUserAndOpensTheTutorial() {
        // A first start with no place stored ends at the tutorial.
        assertEquals(TutorialActivity::class.java.name, startUntilAfterSplash().component!!.className)
        val id = EncryptedPreferenceUtility().getUserId()
        val token = EncryptedPreferenceUtility().getUserToken()
        // The server's user data must echo the id that the app stored.
        assertTrue(AppHost.serverGet("/api/v3/user_get_data_url?user_id=$id&user_token=$token&version=2")
            .contains("\"\$id\":\"$id\""))
    }

    @Test
    fun laterStartOpensTheMainScreenOrThePasscode() {
        // The first pass registers the user; the two preferences then store a place, so the next
        // start goes to the main screen.
        startUntilAfterSplash()
        PreferenceUtility().putString("city_code", "13101")
        PreferenceUtility().putString("point_registration", "setting")
        assertEquals(MainActivity::class.java.name, startUntilAfterSplash().component!!.className)

        // With a passcode stored, the same start opens the passcode screen in its release mode.
        EncryptedPreferenceUtility().savePasscode("1234")
        val passcode = startUntilAfterSplash()
        assertEquals(PasscodeActivity::class.java.name, passcode.component!!.className)
        assertEquals(PasscodeActivity.release, passcode.getStringExtra(PasscodeActivity.openMode))
    }

    /** A user of an older version, whose token and passcode are kept in the plain preferences: the start moves them to the
     *  encrypted store, leaves no plain copy, and the user goes on as before (the start-up sync, then the passcode). */
    @Test
    fun plainTokenAndPasscodeMoveToTheEncryptedStoreAtStart() {
        startUntilAfterSplash()
        PreferenceUtility().putString("city_code", "13101")
        PreferenceUtility().putString("point_registration", "setting")
        val e = EncryptedPreferenceUtility()
        val token = e.getUserToken()!!
        // Copies the token and passcode into the plain preferences and removes them from the
        // encrypted store, which gives the older layout.
        PreferenceUtility().putString("user_token", token)
        PreferenceUtility().putString("input_passcode_value", "1234")
        e.removeKey(EncryptedPreferenceUtility.EnumKey.USER_TOKEN)
        e.removeKey(EncryptedPreferenceUtility.EnumKey.PASSCODE)

        (RuntimeEnvironment.getApplication() as MainApplication).onCreate()
        val plain = PreferenceUtility().appPreference
        assertFalse(plain.contains("user_token"))
        assertFalse(plain.contains("input_passcode_value"))
        assertEquals(token, e.getUserToken())
        assertEquals("1234", e.getPasscode())
        // After the move, the stored passcode still sends the start to the passcode screen.
        assertEquals(PasscodeActivity::class.java.name, startUntilAfterSplash().component!!.className)
    }

    @Test
    fun maintenanceReplyOpensTheMaintenanceScreen() {
        // Puts the stub server into maintenance before the start, so the start ends at the
        // maintenance screen.
        ApiServer.setMaintenance(true)
        val intent = startUntilAfterSplash()
        assertEquals(MaintenanceActivity::class.java.name, intent.component!!.className)
        // the screen shows the server's maintenance notice, which answers while the server is in maintenance
        val screen = AppHost.launch(intent)
        assertTrue(AppHost.page(screen.requireViewById(R.id.webview_main)).first.contains("ただいまサーバーのメンテナンスを行っています"))
    }

    @Test
    fun painRecordPostedIsReturnedByThePeriodQuery() {
        startUntilAfterSplash()
        val user = hashMapOf("user_id" to EncryptedPreferenceUtility().getUserId()!!,
            "user_token" to EncryptedPreferenceUtility().getUserToken()!!)
        // A fixed whole-hour time in epoch seconds: 1,797,300,000 / 3600 is exactly 499,250.
        val hour = 1_797_300_000L
        // The call with 14 stores a record with pain level 3, no drug and a comment for that hour.
        Record.accessRecord(14, HashMap(user + mapOf(KeyInApp.PAIN.get() to "3", KeyInApp.DRUG.get() to "0",
            KeyInApp.COMMENT.get() to "朝から痛い", KeyInApp.HOUR.get() to hour.toString())))

        // The call with 16 returns the records from one hour before to one hour after as a JSON
        // array, and the posted record must be the only one.
        val records = JSONArray(Record.accessRecord(16, HashMap(user + mapOf("from" to (hour - 3600).toString(),
            "to" to (hour + 3600).toString()))))
        assertEquals(1, records.length())
        assertEquals("朝から痛い", records.getJSONObject(0).getString("comment"))
        // With only a from bound one hour after the record, nothing is returned.
        assertEquals(0, JSONArray(Record.accessRecord(16, HashMap(user + mapOf("from" to (hour + 3600).toString())))).length())
    }

    @Test
    fun eachLinkFormTheSplashHandlesOpensTheApp() {
        // the schemes (and host) SplashActivity.startContents reads: zutool-scheme with any host
        for (link in listOf("zutool-scheme://open?project_code=cp1&open_url=https://localhost:18443/column_url",
                "deep.unimedia.co.jp://auth", "zutool://launch")) {
            // Resolves each link as a browsable view intent and requires SplashActivity as its
            // only handler; the link is the assertion message, so a failure names it.
            val found = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(
                Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), 0)
            assertEquals(link, listOf(SplashActivity::class.java.name), found.map { it.activityInfo.name })
        }
    }

    @Test
    fun schemeLinkOpensOnlyTheAppsOwnPageWithTheUserId() {
        // Only the id is needed, for the expected address.
        val (id, _) = AppHost.registeredUser()
        for (page in listOf("https://example.com/cp", "https://localhost:18443/cp_survey_url")) {
            // An outside page and the app's own page are each opened through the scheme link.
            // Afterwards only the app's page may have started, with the user id and project code
            // added. The second nextStarted waits up to 3 s, and listOfNotNull drops its null, so
            // any further start would fail the comparison.
            AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("zutool-scheme://open?project_code=cp1&open_url=$page"),
                RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        }
        // the page opened, then none more
        assertEquals(listOf("https://localhost:18443/cp_survey_url?uid=$id&project_code=cp1"),
            listOfNotNull(AppHost.nextStarted(), AppHost.nextStarted(3_000)).map { it.dataString })
    }
}
