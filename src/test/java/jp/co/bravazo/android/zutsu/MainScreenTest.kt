/*
 * Drives the app's main-screen flows under Robolectric against the server that AppHost starts
 * before each test. The flows are a new user's path from the splash screen to the graph tab, the
 * notification page's allowed path, bottom-bar tab switching with the drawer, and the drawer's
 * banners. No system starts activities here. Each test reads the intent a screen started from its
 * shadow, builds that activity itself with launch, and then idles the main looper so posted work
 * runs. The helpers find the shown tab through the NavHost's primary navigation fragment and force
 * a RecyclerView layout so that its rows exist.
 */
package jp.co.bravazo.android.zutsu

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import jp.co.bravazo.android.zutsu.gps.activity.LocationActivity
import jp.co.bravazo.android.zutsu.ui.activity.IntroductionActivity
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.NotificationPermissionActivity
import jp.co.bravazo.android.zutsu.ui.activity.SelectAreaActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.co.bravazo.android.zutsu.ui.activity.TutorialActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.ui.fragment.ColumnFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() = AppHost.startServer()

    /**
     * Runs every task already queued on the main looper; it is called after clicks and results so
     * that posted UI work has landed before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds the activity class named in the intent's component and takes it through create, start
     * and resume with setup(); an intent without an explicit component fails at the !!, and since
     * T is unchecked a wrong expected type fails only when the caller assigns the result.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> launch(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    private fun openMain(): MainActivity {
        AppHost.registeredUser(registerPoint = true)
        val main = AppHost.launch(MainActivity::class.java)
        // The predicate is never true, so only the time limit ends this wait, giving the main
        // screen's start-up loading up to 5 s.
        AppHost.idleUntil(5_000) { false }
        return main
    }

    /** The tab the NavHost shows. */
    private fun tab(main: MainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!.childFragmentManager.primaryNavigationFragment

    /**
     * Nothing lays out a RecyclerView in this host, so it is measured at exactly 1080 wide and at
     * most 1920 tall and then laid out to bind its holders; if position i is not bound after that,
     * the !! throws.
     */
    private fun rowAt(rv: RecyclerView, i: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun newUserGoesThroughTheTutorialToTheGraph() {
        // runBlocking holds the test until the block is done, so the area picker further on finds
        // the tables already filled.
        runBlocking(Dispatchers.IO) { CityCodeLoadBlock()(this) } // the city tables, as MainApplication fills them at start
        AppHost.launch(SplashScreenActivity::class.java)
        // The splash screen's next start must name SplashActivity; the also block checks this
        // before that intent is launched.
        AppHost.launch(AppHost.nextStarted()!!.also { assertEquals(SplashActivity::class.java.name, it.component!!.className) })
        val next = AppHost.afterSplash()
        // The intent handed on after the splash is expected to open the tutorial, since launch
        // casts it to TutorialActivity.
        val tutorial: TutorialActivity = launch(next)

        // the pages: two pictures, then the location terms with their start button
        val pager = tutorial.requireViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 2
        idle()
        // The page is found by its "page_num" argument, not by its place in the fragment list,
        // because the pager can also hold neighbouring pages.
        val terms = tutorial.supportFragmentManager.fragments.first { it.arguments?.getInt("page_num") == 2 }.requireView()
        terms.requireViewById<View>(R.id.btn_gps_start).performClick()
        // The start button brings up an info panel, and its OK button is what starts
        // LocationActivity for a result.
        tutorial.requireViewById<View>(R.id.btn_tutorial_gps_info_ok).performClick()
        val locationIntent = shadowOf(tutorial).nextStartedActivityForResult.intent
        assertEquals(LocationActivity::class.java.name, locationIntent.component!!.className)

        // the location page asks first; refusing returns to the tutorial without a place
        val location: LocationActivity = launch(locationIntent)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(location.isFinishing)
        // The location screen's result code and intent are passed back to the tutorial, as the
        // system does on finish, so that the tutorial moves on to its next step.
        shadowOf(tutorial).receiveResult(locationIntent, shadowOf(location).resultCode, shadowOf(location).resultIntent)
        idle()

        // so the user picks the place by hand, passes the notification page, and the main screen opens on the graph
        val intro: IntroductionActivity = launch(shadowOf(tutorial).nextStartedActivity)
        intro.requireViewById<View>(R.id.toProfile_btn).performClick()
        val picker: SelectAreaActivity = launch(shadowOf(intro).nextStartedActivity)
        pickRow(picker, R.id.area_list_view, "東京都")
        // The city list fills only after the prefecture pick, so the test waits until it has rows
        // before picking one.
        assertTrue(AppHost.idleUntil { picker.findViewById<RecyclerView>(R.id.city_list_view)?.adapter?.itemCount ?: 0 > 0 })
        pickRow(picker, R.id.city_list_view, "千代田区")
        // The choice is stored in preferences under "city_code"; this ward is expected to store
        // "13101".
        assertEquals("13101", PreferenceUtility().getString("city_code", ""))
        val page: NotificationPermissionActivity = launch(shadowOf(picker).nextStartedActivity)
        page.requireViewById<View>(R.id.btn_notification_permission_next).performClick()
        val asked = shadowOf(page).lastRequestedPermission
        // The shadow only records the request, so the test answers it directly with DENIED; the
        // flow must still go on to the main screen.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val main: MainActivity = launch(shadowOf(page).nextStartedActivity)
        AppHost.idleUntil(5_000) { false }
        assertTrue(tab(main) is MainGraphFragment)
    }

    @Test
    fun notificationPageAfterTheLocationStepRecordsTheAnswerAndOpensTheMainScreen() {
        AppHost.registeredUser(registerPoint = true)
        // The page is opened as if called from the GPS step, with the GPS status extra set to
        // true.
        val page: NotificationPermissionActivity = launch(Intent(RuntimeEnvironment.getApplication(), NotificationPermissionActivity::class.java)
            .putExtra(NotificationPermissionActivity.CALLER_PAGE, NotificationPermissionActivity.ENABLE_GPS_PAGE)
            .putExtra(NotificationPermissionActivity.GPS_STATUS, true))
        page.requireViewById<View>(R.id.btn_notification_permission_next).performClick()
        val asked = shadowOf(page).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // An accepted notification answer is stored as true under "c2dm_enable".
        assertTrue(PreferenceUtility().getBoolean("c2dm_enable", false))
        val main = shadowOf(page).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The GPS status the page received is passed on to the main screen as "is_gps".
        assertTrue(main.getBooleanExtra("is_gps", false))
        assertTrue(page.isFinishing)
    }

    /**
     * Walks the list position by position, scrolling and laying out each row, and reads its label
     * from gps_location when the row has one, else from text1; it clicks the first exact match and
     * throws AssertionError when no row matches.
     */
    private fun pickRow(a: Activity, listId: Int, text: String) {
        val rv = a.requireViewById<RecyclerView>(listId)
        for (i in 0 until rv.adapter!!.itemCount) {
            rv.scrollToPosition(i)
            idle()
            val row = rowAt(rv, i)
            val label = row.findViewById<TextView?>(R.id.gps_location) ?: row.requireViewById<TextView>(android.R.id.text1)
            if (label.text.toString() == text) {
                row.performClick()
                idle()
                return
            }
        }
        throw AssertionError("no row $text")
    }

    @Test
    fun bottomBarSwitchesTabsAndHamburgerOpensDrawer() {
        val main = openMain()
        assertTrue(tab(main) is MainGraphFragment)
        // Each bottom-bar button is paired with the simple class name of the tab it should show;
        // the forecast tab is given as a name string.
        val expected = listOf(R.id.iv_bottom_navi_map to "WeatherForecastFragment",
            R.id.iv_bottom_navi_note to NoteParentFragment::class.java.simpleName,
            R.id.ll_bottom_navi_column1 to ColumnFragment::class.java.simpleName,
            R.id.iv_bottom_navi_graph to MainGraphFragment::class.java.simpleName)
        for ((button, fragment) in expected) {
            main.requireViewById<View>(button).performClick()
            // Each tab gets up to 5 s, and a failure message names the fragment that was expected.
            assertTrue(fragment, AppHost.idleUntil(5_000) { tab(main)?.javaClass?.simpleName == fragment })
        }

        val drawer = main.requireViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = main.requireViewById<Toolbar>(R.id.header_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // the host draws no frames: step the drawer's slide as frames would
        assertTrue(AppHost.idleUntil(3_000) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            drawer.computeScroll()
            drawer.isDrawerOpen(GravityCompat.START)
        })
    }

    @Test
    fun drawerListsTheServersBannersForAndroid() {
        val main = openMain()
        val top = main.requireViewById<RecyclerView>(R.id.rv_top_hamburger_menu)
        val bottom = main.requireViewById<RecyclerView>(R.id.rv_bottom_hamburger_menu)
        // Both menus are filled from the server's reply, and each is expected to hold exactly one
        // banner.
        assertTrue(AppHost.idleUntil { top.adapter?.itemCount == 1 && bottom.adapter?.itemCount == 1 })
        // the new premium banner carries its badge; tapping it opens the premium page
        val premium = rowAt(top, 0)
        assertEquals(View.VISIBLE, premium.requireViewById<View>(R.id.iv_badge_n).visibility)
        // The bottom banner is not new, so its badge is hidden.
        assertEquals(View.GONE, rowAt(bottom, 0).requireViewById<View>(R.id.iv_badge_n).visibility)
        premium.requireViewById<View>(R.id.iv_hamburger_menu_item).performClick()
        // Tapping the premium banner's image starts WebViewActivity.
        assertEquals(WebViewActivity::class.java.name, AppHost.nextStarted()!!.component!!.className)
    }
}
