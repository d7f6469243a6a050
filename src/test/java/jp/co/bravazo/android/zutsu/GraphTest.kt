/*
 * Robolectric tests that run the graph tab of MainActivity against the local server started by
 * AppHost and compare what the screen shows with what that server holds for the same place and
 * hour. Each test registers a user for GraphHost.CITY and launches MainActivity. It then waits
 * until the graph fragment has finished updating and the pressure header starts with a digit, and
 * only then asserts. GraphHost.serverHour reads the hour's record straight from the server, so the
 * expected values come from the same source as the screen's. GraphHost.rows and clickRow measure
 * and lay out a list by hand so its view holders exist before any row is read or clicked.
 */
package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ImageView
import android.webkit.WebView
import com.google.android.gms.ads.admanager.AdManagerAdView
import jp.co.bravazo.android.zutsu.adprovider.gam.GamUtility
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowWebView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import jp.co.bravazo.android.zutsu.ui.activity.LocationInfo
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.SelectAreaActivity
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.connect.Record
import jp.co.bravazo.android.zutsu.views.GraphLineView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GraphTest {

    @Before
    fun setUp() {
        // The server starts before the city-code tables load, and runBlocking makes that load
        // finish before any test body runs.
        AppHost.startServer()
        // the city-code tables, as MainApplication fills them at start
        runBlocking(Dispatchers.IO) { CityCodeLoadBlock()(this) }
    }

    /**
     * Takes the first child fragment of the main container and casts it. This throws if the
     * container is missing or another fragment comes first.
     */
    private fun graphOf(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!.childFragmentManager.fragments[0] as MainGraphFragment

    private fun header(main: MainActivity, id: Int) = main.requireViewById<TextView>(id).text.toString()

    /** The hour the header shows: the current one or the one before (the graph's centre). */
    private fun shownHour(main: MainActivity): Long {
        // Epoch seconds cut down to the whole hour, e.g. 7_205_000 ms gives 7205 s, then 2 hours,
        // then 7200.
        val now = System.currentTimeMillis() / 1000 / 3600 * 3600
        // Keeps the digits before the hour suffix, so a header of 14 followed by the suffix yields
        // 14.
        val h = header(main, R.id.tv_graph_header_time).substringBefore("時").toInt()
        // Picks whichever of this hour or the one before has the header's local hour. first throws
        // if neither matches.
        return listOf(now, now - 3600).first { java.time.Instant.ofEpochSecond(it).atZone(java.time.ZoneId.systemDefault()).hour == h }
    }

    /** Opens the graph tab for a registered user and waits until its first load is shown. */
    private fun openGraph(): MainActivity {
        // The user is registered before the launch, so the activity starts with stored credentials
        // and a place.
        GraphHost.registeredUser()
        val main = AppHost.launch(MainActivity::class.java)
        assertTrue(AppHost.runUntil { !graphOf(main).isUpdate() && header(main, R.id.tv_graph_header_press).first().isDigit() })
        return main
    }

    @Test
    fun graphShowsTheForecastOfThePlaceForNow() {
        val main = openGraph()
        // The server record for the hour the header shows, so an hour boundary passing mid-test
        // does not shift the comparison.
        val now = GraphHost.serverHour(shownHour(main))
        // Pressure is formatted to one decimal (e.g. 1013.25 gives 1013.3), and temperature is
        // rounded to a whole number (e.g. 21.5 gives 22).
        assertEquals(String.format("%.1f", now.getDouble("pressure")), header(main, R.id.tv_graph_header_press))
        assertEquals(Math.round(now.getDouble("temperature")).toString(), header(main, R.id.tv_graph_header_temp))
        // The subtitle must be the name of the place behind GraphHost.CITY.
        assertEquals("大阪市中央区", main.requireViewById<Toolbar>(R.id.header_toolbar).subtitle)
        // the curve, level stripe and scale are drawn over the day cells
        val root = graphOf(main).requireView()
        // Each overlay container must hold exactly one drawn view, and the day list must have at
        // least one item.
        assertTrue(root.requireViewById<ViewGroup>(R.id.graph_line_view).getChildAt(0) is GraphLineView)
        assertEquals(1, root.requireViewById<ViewGroup>(R.id.graph_horizontal_view).childCount)
        assertEquals(1, root.requireViewById<ViewGroup>(R.id.graph_scale_view).childCount)
        assertTrue(root.requireViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount > 0)
    }

    @Test
    fun toolbarTitleOpensTheAreaPickerAndTheChosenPlaceShows() {
        val main = openGraph()
        // One full trip: toolbar tap, area, city, the result handed back, then the graph reloaded
        // for the new place.
        fun pick(area: String, city: String, code: String) {
            main.requireViewById<Toolbar>(R.id.header_toolbar).performClick()
            // The request for a result is captured here. Its intent builds the picker, so the
            // picker sees the same extras.
            val started = shadowOf(main).nextStartedActivityForResult
            assertEquals(SelectAreaActivity::class.java.name, started.intent.component!!.className)
            assertTrue(started.intent.getSerializableExtra("locationInfo") is LocationInfo.TOOLBAR)
            val picker = Robolectric.buildActivity(SelectAreaActivity::class.java, started.intent).setup().get()
            GraphHost.clickRow(picker, R.id.area_list_view, area)
            // The city list fills only after the area click has been handled, so the test waits
            // for rows.
            assertTrue(AppHost.idleUntil { GraphHost.rows(picker, R.id.city_list_view).isNotEmpty() })
            GraphHost.clickRow(picker, R.id.city_list_view, city)
            assertTrue(AppHost.idleUntil { picker.isFinishing })
            // The picker is built on its own, so its result code and intent are delivered to main
            // by hand.
            shadowOf(main).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            // A changed subtitle is the sign that main has taken the new place.
            assertTrue(AppHost.runUntil { main.requireViewById<Toolbar>(R.id.header_toolbar).subtitle == city })
            val now = GraphHost.serverHour(shownHour(main))
            // The server's record now carries the picked city code, so the choice reached the
            // server as well.
            assertEquals(code, now.getString("city_code"))
            assertEquals(String.format("%.1f", now.getDouble("pressure")), header(main, R.id.tv_graph_header_press))
        }
        pick("東京都", "千代田区", "13101")
        // Going back to CITY checks that a second switch also reloads the graph.
        pick("大阪府", "大阪市中央区", GraphHost.CITY) // and back to the first place: the graph follows again
    }

    @Test
    fun graphBannerAndRewardVideoHaveNoFillAndTheGraphGoesOn() {
        val main = openGraph()
        val slot = main.requireViewById<ViewGroup>(R.id.ad_container)
        // The banner is added asynchronously, so the test waits up to 5 seconds for the slot to
        // get a child.
        assertTrue(AppHost.runUntil(5_000) { slot.childCount > 0 })
        assertEquals(GamUtility.UNIT_ID.GRAPH, (slot.getChildAt(0) as AdManagerAdView).adUnitId)
        // the premium-future page's video link, tapped: its web view hands it over
        val wv = graphOf(main).requireView().requireViewById<WebView>(R.id.wv_future_premium_notice)
        // The hit-test result makes the tap look like an anchor. Then follow hands the native link
        // to the web view's client.
        shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "native://open_movie_ad_from_future"))
        AppHost.follow(wv, "native://open_movie_ad_from_future")
        // With no video fill, the expected outcome is the loading-error dialog, awaited for up to
        // 10 seconds.
        assertTrue(AppHost.runUntil(10_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals(main.getString(R.string.movie_ad_loading_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The failure must leave the graph resumed and the activity running.
        assertTrue(graphOf(main).isResumed && !main.isFinishing)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone-sized screen to capture
    fun shareOfTheGraphStartsAnImageShare() {
        val main = openGraph()
        // an app that takes shared images
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("image/jpeg"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share.app"; name = "share.app.Send" } })
        // Drains every activity started during launch, so the next one read below is the share.
        while (shadowOf(main).nextStartedActivity != null) Unit // what the start asked for
        // Maro's balloon, then its share item
        val graph = graphOf(main).requireView()
        graph.requireViewById<View>(R.id.footer_maro_menu).performClick()
        val menu = graph.requireViewById<ViewGroup>(R.id.path_maro_menu_parent)
        (0 until menu.childCount).map { menu.getChildAt(it) }.single { it.visibility == View.VISIBLE }.performClick()
        var sent: Intent? = null
        // sent is captured inside the lambda so it can be checked after the wait.
        assertTrue(AppHost.runUntil(10_000) { sent = shadowOf(main).nextStartedActivity; sent != null })
        assertEquals(Intent.ACTION_CHOOSER, sent!!.action)
        // The chooser wraps the real send intent in EXTRA_INTENT.
        val send = sent!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("#気圧グラフ"))
        // the screen above the banner, less the 50 dp header, as a picture
        val root = main.requireViewById<View>(R.id.drawer_layout)
        val stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!! // the provider's file (its stream can't be closed in this JVM)
        // The image is looked up by the Uri's last path segment in the app's external files
        // directory.
        val image = BitmapFactory.decodeFile(java.io.File(main.getExternalFilesDir(null), stream.lastPathSegment!!).path)
        assertEquals(root.width, image.width)
        // The height is subtracted in pixels. For example, a root 1800 tall with a 150-tall ad
        // parent expects 1800 - 150 - 50 = 1600.
        assertEquals(root.height - main.requireViewById<View>(R.id.ad_container_parent).height - 50, image.height)
    }

    @Test
    fun swipingTheDayListMovesToYesterdayAndShowsItsPainRecord() {
        val (id, token) = GraphHost.registeredUser()
        // Yesterday at this hour, e.g. 90_061 s gives 90_000, then 90_000 - 86_400 = 3_600.
        val hour = Utility.getNowSec() / 3600 * 3600 - 86400 // this hour, yesterday
        // The pain-level-3 record for that hour is stored before launch, so the first load already
        // includes it.
        Record.accessRecord(14, hashMapOf("user_id" to id, "user_token" to token, "hour" to hour.toString(),
            "pain" to "3", "drug" to "0", "comment" to "", "medicines" to "[]"))
        val main = AppHost.launch(MainActivity::class.java)
        // The same wait as openGraph, written out because this test needs the id and token that
        // registeredUser returns.
        assertTrue(AppHost.runUntil { !graphOf(main).isUpdate() && header(main, R.id.tv_graph_header_press).first().isDigit() })
        val root = graphOf(main).requireView()
        val painIcon = root.requireViewById<ImageView>(R.id.comment_pain_img)
        val rv = root.requireViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(View.INVISIBLE, painIcon.visibility) // nothing recorded now
        // the finger drags the day list right by the hours back to the record (past the touch slop), holds and lifts
        val start = SystemClock.uptimeMillis()
        var t = start
        // Hours back times the per-hour width, plus the touch slop so the drag counts as a scroll.
        // E.g. 24 hours at 40 gives 960, plus a slop of 8 gives 968.
        val distance = (shownHour(main) - hour) / 3600 * MainApplication.getTimeLength() + ViewConfiguration.get(main).scaledTouchSlop
        // Every event shares the down time start and uses the current t. Each event is recycled
        // after dispatch.
        fun touch(action: Int, x: Float) = MotionEvent.obtain(start, t, action, x, rv.height / 2f, 0).let { rv.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 5f)
        // Ten moves 16 ms apart cover the distance in equal steps.
        for (i in 1..10) { t += 16; touch(MotionEvent.ACTION_MOVE, 5f + distance * i / 10f) }
        // Holding still for 500 ms leaves the lift with little speed, so the list stops near the
        // target rather than flinging on.
        t += 500; touch(MotionEvent.ACTION_MOVE, 5f + distance)
        t += 10; touch(MotionEvent.ACTION_UP, 5f + distance)
        val day = java.util.Calendar.getInstance().apply { timeInMillis = hour * 1000 }
        // Calendar.MONTH counts from zero, hence the +1 when building the month/day prefix.
        assertTrue(AppHost.runUntil(10_000) { header(main, R.id.tv_graph_header_day_and_month).startsWith("${day.get(java.util.Calendar.MONTH) + 1}/${day.get(java.util.Calendar.DAY_OF_MONTH)}") })
        assertEquals(day.get(java.util.Calendar.HOUR_OF_DAY), header(main, R.id.tv_graph_header_time).substringBefore("時").toInt())
        // yesterday's record of this hour: its pain level's icon shows over the graph
        assertEquals(View.VISIBLE, painIcon.visibility)
        // Checks which drawable resource the icon was created from, here the one for pain level 3.
        assertEquals(R.drawable.inp_icon_pain3_1, shadowOf(painIcon.drawable).createdFromResId)
    }
}

/** A user registered by the app's own start-up calls (AsyncCl), with the place chosen as SelectAreaActivity does. */
object GraphHost {
    /**
     * The city code that registeredUser uses and that the area test picks again last.
     */
    const val CITY = "27128"

    fun registeredUser() = AppHost.registeredUser(CITY, registerPoint = true)

    /** The server's weather record of the user's place for one hour. */
    fun serverHour(hour: Long): JSONObject {
        val e = EncryptedPreferenceUtility()
        // from and to are the same hour, so the reply holds that hour only. getJSONObject(0)
        // throws if records is empty.
        val reply = JSONObject(AppHost.serverGet("/api/v2/other_get_weather_url?user_id=${e.userId}&user_token=${e.userToken}&from=$hour&to=$hour"))
        return reply.getJSONArray("records").getJSONObject(0)
    }

    /**
     * Visits each position by scrolling to it, idling the main looper and laying the list out at
     * 1080×1920 so a view holder exists. Positions still without a holder are skipped. A row's
     * text comes from gps_location when the item has one, else from text1.
     */
    fun rows(a: Activity, listId: Int): List<String> {
        val rv = a.requireViewById<RecyclerView>(listId)
        val out = mutableListOf<String>()
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            val h = rv.findViewHolderForAdapterPosition(i) ?: continue
            out.add((h.itemView.findViewById<TextView?>(R.id.gps_location) ?: h.itemView.requireViewById<TextView>(android.R.id.text1)).text.toString())
        }
        return out
    }

    fun clickRow(a: Activity, listId: Int, text: String) {
        val rv = a.requireViewById<RecyclerView>(listId)
        // The row's index comes from rows, and the message names the missing text.
        val i = rows(a, listId).indexOf(text)
        assertTrue("no row $text", i >= 0)
        rv.scrollToPosition(i)
        // Laid out again after the scroll so the holder at i exists before the click. The idle
        // afterwards runs the work the click posted.
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
