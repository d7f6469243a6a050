/*
 * Tests ad slots and pushes that carry beacon extras, under Robolectric against the API server
 * replacement that is started before each test. The first test goes from the main screen's loading
 * overlay to the note tab, checking which ad unit each slot asks for and that the screens carry on
 * when nothing is filled. The other two give a push intent with BB_BeaconID and BB_Content to the
 * splash and to the main screen, and read BbManager's log to confirm it was handed on.
 */
package jp.co.bravazo.android.zutsu

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.admanager.AdManagerAdView
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteProfileFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.valnerio.manager.BbManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Before
    fun setUp() = AppHost.startServer()

    @Test
    fun loadingAndNoteSlotsAskTheirAdAndWithNoFillTheScreensGoOn() {
        runBlocking(Dispatchers.IO) { CityCodeLoadBlock()(this) } // the city-code tables, as MainApplication fills them
        AppHost.registeredUser("27128", registerPoint = true)
        val main = AppHost.launch(MainActivity::class.java)
        val drawer = main.requireViewById<ViewGroup>(R.id.drawer_layout)
        // the first load's overlay asks for the loading rectangle
        var ad: AdManagerAdView? = null
        assertTrue(AppHost.idleUntil(5_000) {
            // The ad view is the first child of the overlay's ad parent, and the overlay is found
            // by its "loading" tag; polling continues until the app has created the view.
            ad = drawer.findViewWithTag<View>("loading")?.findViewById<ViewGroup>(R.id.ll_loading_ad_parent)?.getChildAt(0) as? AdManagerAdView
            ad != null
        })
        // The unit id is passed as the message, so a failing run prints it.
        assertTrue(ad!!.adUnitId, ad!!.adUnitId.endsWith("_rectangle_loadingpage"))
        // no fill is reported: the overlay goes away once the graph's data is in, before the rectangle's 5 s wait ends
        val asked = SystemClock.uptimeMillis()
        // runUntil moves the looper clock forward, so the overlay's delayed steps run.
        assertTrue(AppHost.runUntil(stepMs = 20) { drawer.findViewWithTag<View>("loading") == null })
        assertTrue(SystemClock.uptimeMillis() - asked < 5_000)
        // No ad content was ever added to the view.
        assertEquals(0, ad!!.childCount)
        val host = main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!
        assertTrue(host.childFragmentManager.fragments[0] is MainGraphFragment)

        // the note tab asks for its banner; with no fill its pages work
        main.requireViewById<View>(R.id.iv_bottom_navi_note).performClick()
        // The tab switch replaces the host's first child fragment.
        assertTrue(AppHost.idleUntil { host.childFragmentManager.fragments.firstOrNull() is NoteParentFragment })
        val note = host.childFragmentManager.fragments[0] as NoteParentFragment
        val slot = note.requireView().requireViewById<ViewGroup>(R.id.adg_area)
        // The banner is added after a delay, so the clock has to move on.
        assertTrue(AppHost.runUntil(5_000) { slot.childCount > 0 })
        val banner = slot.getChildAt(0) as AdManagerAdView
        assertTrue(banner.adUnitId, banner.adUnitId.endsWith("_adaptivebanner_painnote"))
        // The condition is never true: this lets about a second pass with the clock stepping, so a
        // late fill would have time to show.
        AppHost.runUntil(1_000) { false }
        assertEquals(0, banner.childCount) // nothing shown in it
        // The pager tags its pages "android:switcher:<pager id>:<position>", so position 0 is the
        // profile page.
        assertTrue(AppHost.runUntil { note.childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":0") is NoteProfileFragment })
        assertTrue(note.isResumed && !main.isFinishing)
    }

    @Test
    fun beaconSdkStartsAtLaunchAndAnOpenedBeaconPushGoesToIt() {
        val app = RuntimeEnvironment.getApplication()
        // A delegate that is already set shows that BbManager was set up when the application
        // started, before any screen.
        assertNotNull(BbManager.getInstance(app).delegate)
        val push = Intent(app, SplashScreenActivity::class.java).putExtra("BB_BeaconID", "42").putExtra("BB_Content", "sale")
        Robolectric.buildActivity(SplashScreenActivity::class.java, push).setup()
        // The condition is never true; this only runs the looper for a second.
        AppHost.idleUntil(1_000) { false }
        // handed to the beacon SDK instead of opening the splash
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertTrue(ShadowLog.getLogsForTag("BbManager").any { it.msg.contains("BB_BeaconID=42") })
    }

    @Test
    fun aBeaconPushOpeningTheMainScreenGoesToItAndTheScreenCloses() {
        AppHost.registeredUser()
        val app = RuntimeEnvironment.getApplication()
        val push = Intent(app, MainActivity::class.java).putExtra("BB_BeaconID", "43").putExtra("BB_Content", "sale")
        // Only create() runs, so the check sees what onCreate alone does with the push.
        val screen = Robolectric.buildActivity(MainActivity::class.java, push).create()
        assertTrue(ShadowLog.getLogsForTag("BbManager").any { it.msg.contains("BB_BeaconID=43") })
        // handed to the beacon SDK, the main screen closes instead of going on with none of its views
        assertTrue(screen.get().isFinishing)
        // Destroys the half-started activity so it does not outlive the test.
        screen.destroy()
    }
}
