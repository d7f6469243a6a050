/*
 * Checks the weather forecast tab and the weather map screens against the server that AppHost
 * starts, with a registered user set up before each test. Expected values are never hard-coded.
 * Each test reads the same map data straight from the server with serverGet and the stored
 * credentials, then compares it with what each national cell shows. WeatherMapActivity holds a
 * WeatherMapFragment, which holds the current map fragment (national or regional) and the category
 * selector, and the tests reach both through it. The helpers send real touch events with tap and
 * draw frames with frame, because the map's switch animations advance only when the view is drawn.
 */
package jp.co.bravazo.android.zutsu

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetNationalMapStatusDataSource
import jp.co.bravazo.android.zutsu.graph.fragment.KantoDetailMapFragment
import jp.co.bravazo.android.zutsu.graph.fragment.NationalMapFragment
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureName
import jp.co.bravazo.android.zutsu.ui.activity.LocationInfo
import jp.co.bravazo.android.zutsu.ui.activity.LocationListActivity
import jp.co.bravazo.android.zutsu.ui.activity.LocationType
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.WeatherMapActivity
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherMapFragment
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MapTest {

    @Before
    fun setUp() {
        AppHost.startServer()
        AppHost.registeredUser() // a registered user with a place, as the start-up sync and the tutorial leave it
    }

    @Test
    fun forecastTabLoadsItsPageAndItsLinksOpenTheMapAndThePlaceList() {
        val main = AppHost.launch(MainActivity::class.java)
        AppHost.idleUntil(3_000) { false }
        val app = RuntimeEnvironment.getApplication()
        // Clears any starts left over from launching, so that nextStarted afterwards returns only
        // the screens the links open.
        shadowOf(app).clearNextStartedActivities()
        // Returns the first child fragment of the NavHost, which is the tab currently shown.
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.main_fragment)?.childFragmentManager?.fragments?.firstOrNull()
        main.requireViewById<View>(R.id.iv_bottom_navi_map).performClick()
        // The forecast fragment must also be resumed, since its web view is loaded and read only
        // after that.
        assertTrue(AppHost.idleUntil { shown()?.javaClass?.simpleName == "WeatherForecastFragment" && shown()!!.isResumed })
        val web = shown()!!.requireView().requireViewById<WebView>(R.id.wv_weather_forecast)
        assertEquals(Utility.getCustomWebViewUrl(5), shadowOf(web).lastLoadedUrl)

        assertTrue(AppHost.follow(web, "native://open_national_map"))
        assertEquals(WeatherMapActivity::class.java.name, AppHost.nextStarted()!!.component!!.className)

        assertTrue(AppHost.follow(web, "native://open_regist_weather_point"))
        val list = AppHost.nextStarted()!!
        assertEquals(LocationListActivity::class.java.name, list.component!!.className)
        // The place list is opened for weather points with no place given (null).
        assertEquals(LocationInfo.WV(LocationType.WEATHER, null), list.getSerializableExtra("locationInfo"))
    }

    /**
     * Sends a DOWN and an UP 50 ms apart at the view's centre through dispatchTouchEvent, so the
     * view's own touch handling runs rather than performClick; a view of zero size would be tapped
     * at 0,0.
     */
    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        val y = v.height / 2f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun nationalMapShowsTheServersMapDataAndAnAreaOpensItsRegionalMap() {
        val map = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), WeatherMapActivity::class.java)) as WeatherMapActivity
        val holder = map.supportFragmentManager.findFragmentById(R.id.weather_map_fragment) as WeatherMapFragment
        // Waits until the holder shows the national map and that fragment is resumed.
        assertTrue(AppHost.idleUntil { (holder.getMapFragment() as? NationalMapFragment)?.isResumed == true })

        // today's pressure level of the server's map data, on the 札幌 cell of the national map
        val e = EncryptedPreferenceUtility()
        // Reads the map data straight from the test server with the stored user id and token, so
        // the expected level comes from the same data the screen shows.
        val reply = org.json.JSONObject(AppHost.serverGet("/api/v2/getmapweathers?csid=mmcm&format=json&user_id=${e.getUserId()}&user_token=${e.getUserToken()}"))
        val locations = reply.getJSONArray("locations")
        val sapporo = (0 until locations.length()).map { locations.getJSONObject(it) }.first { it.getString("chitenCode") == "01101" }
        // Index 0 of "forecasts" is today, and the pressure level is read from there.
        val level = sapporo.getJSONArray("forecasts").getJSONObject(0).getJSONObject("pressure").getInt("level")
        val icon = map.requireViewById<View>(R.id.fl_national_map_cel_sapporo_container).requireViewById<android.widget.ImageView>(R.id.img_view_pressure_icon)
        assertEquals(View.VISIBLE, icon.visibility)
        // The expected drawable is named from the level; for example, level 3 gives
        // map_kiatu_icon_lv3, looked up as a drawable in the app package.
        val expected = map.resources.getIdentifier("map_kiatu_icon_lv$level", "drawable", map.packageName)
        // The icon's drawable must come from that exact resource id.
        assertEquals(expected, shadowOf(icon.drawable).createdFromResId)

        val kanto = map.requireViewById<View>(R.id.img_national_map_kanto_hit)
        tap(kanto)
        // Tapping the Kanto hit area swaps the holder's map for the Kanto regional map.
        assertTrue(AppHost.idleUntil { holder.getMapFragment() is KantoDetailMapFragment })
    }

    /** One drawn frame: the host runs view animations (the map's switch animations) only when drawn. */
    private fun frame(a: android.app.Activity) {
        // Moves the main looper clock 16 ms on, as one frame would.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
        val d = a.window.decorView
        // the frame's drawing time, as the view root sets it before it draws
        val info = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(d)
        // View animations take their time from the view's drawing time, so AttachInfo's
        // mDrawingTime is set to now through reflection before the draw.
        info.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(info, SystemClock.uptimeMillis())
        // Draws the decor view onto a bitmap of its own size; a decor view with zero width or
        // height would make createBitmap throw.
        d.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(d.width, d.height, android.graphics.Bitmap.Config.ARGB_8888)))
    }

    /**
     * A swipe back to the day after tomorrow, then tomorrow tapped (the cells slide back a day), then temperature, then
     * wind, picked on the category selector: every national cell shows the server's map data of tomorrow for that category.
     */
    @Test
    fun dayAndCategoryPickedShowTheServersDataOfThatDayAndCategory() {
        val map = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), WeatherMapActivity::class.java)) as WeatherMapActivity
        val holder = map.supportFragmentManager.findFragmentById(R.id.weather_map_fragment) as WeatherMapFragment
        assertTrue(AppHost.idleUntil { (holder.getMapFragment() as? NationalMapFragment)?.isResumed == true })
        val e = EncryptedPreferenceUtility()
        val reply = org.json.JSONObject(AppHost.serverGet("/api/v2/getmapweathers?csid=mmcm&format=json&user_id=${e.getUserId()}&user_token=${e.getUserToken()}"))
        val locations = reply.getJSONArray("locations").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        // These are cell names in lower case; uppercased, each one is a PrefectureName constant
        // whose code matches "chitenCode", so "tokyo" becomes TOKYO.
        val cells = listOf("sapporo", "sendai", "niigata", "kanazawa", "tokyo", "nagoya", "osaka", "hiroshima", "kouchi", "fukuoka", "naha")
        // Index 1 of "forecasts" is tomorrow, and the given category's object is taken from there.
        fun tomorrow(cell: String, category: String) = locations.first { it.getString("chitenCode") == PrefectureName.valueOf(cell.uppercase()).code }
                .getJSONArray("forecasts").getJSONObject(1).getJSONObject(category)
        fun <T : View> shown(cell: String, id: Int): T =
                map.requireViewById<View>(map.resources.getIdentifier("fl_national_map_cel_${cell}_container", "id", map.packageName)).requireViewById(id)
        // For each cell, joins the texts of the given view ids with "/"; a max of 20 and a min of
        // 12 give "20/12", the same form built for temperatures below.
        fun texts(vararg ids: Int) = cells.map { c -> ids.joinToString("/") { shown<android.widget.TextView>(c, it).text } }

        // a finger swipe left to right on the map goes back a day: from today round to the day after tomorrow
        val root = holder.getMapFragment()!!.requireView()
        val t0 = SystemClock.uptimeMillis()
        // DOWN at x=100, MOVE at 300 and UP at 500, 20 ms apart at y=200, make a 400 px
        // left-to-right swipe.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, a ->
            root.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 20L * i, a, 100f + 200f * i, 200f, 0)) }
        // After the swipe, the selector's checked day value is expected to be 12.
        assertEquals(12, holder.getCategorySelectFragment()!!.getCheckDayCategory())
        map.requireViewById<View>(R.id.rdo_fragment_category_select_tomorrow).performClick()
        // then 明日 tapped: the cells slide right, as going back a day
        val slide = map.requireViewById<View>(R.id.fl_national_map_cel_container).animation
        // Two frames start the animation and then move it on, so that its transformation at the
        // current time is meaningful.
        frame(map); frame(map)
        val tf = android.view.animation.Transformation().also { slide.getTransformation(SystemClock.uptimeMillis(), it) }
        // A positive X translation means the cells are moving right.
        assertTrue(FloatArray(9).also { tf.matrix.getValues(it) }[android.graphics.Matrix.MTRANS_X] > 0)
        map.requireViewById<View>(R.id.rdo_fragment_category_select_temperature).performClick()
        val temperatures = cells.map { tomorrow(it, "temperature").let { t -> "${t.getInt("max")}/${t.getInt("min")}" } }
        // Frames are drawn inside the wait because the category switch animation, and the cell
        // updates that follow it, advance only on draw.
        assertTrue(AppHost.idleUntil(5_000) {
            frame(map)
            texts(R.id.txt_view_cel_temperature_max, R.id.txt_view_cel_temperature_min) == temperatures &&
                    cells.all { shown<View>(it, R.id.ll_view_cel_temperature_root_container).visibility == View.VISIBLE }
        })
        // With temperature chosen, every pressure icon is hidden.
        assertTrue(cells.all { shown<View>(it, R.id.img_view_pressure_icon).visibility == View.GONE })

        map.requireViewById<View>(R.id.rdo_fragment_category_select_wind).performClick()
        // Wind speeds are rounded half up with Math.round, so 3.5 shows as "4" and 2.4 as "2".
        val winds = cells.map { Math.round(tomorrow(it, "wind").getDouble("speed")).toString() }
        assertTrue(AppHost.idleUntil(5_000) { frame(map); cells.all { shown<View>(it, R.id.ll_view_cel_wind_root_container).visibility == View.VISIBLE } })
        assertEquals(winds, texts(R.id.txt_view_cel_wind_speed))
        // Choosing wind hides the temperature block of every cell.
        assertTrue(cells.all { shown<View>(it, R.id.ll_view_cel_temperature_root_container).visibility == View.GONE })
    }

    /** The national map's status (GetNationalMapStatusDataSource): today's pressure level of each place of the server's map data. */
    @Test
    fun nationalMapStatusGivesTodaysPressureLevelOfEachMapPlace() {
        val e = EncryptedPreferenceUtility()
        // runBlocking waits for the first value the data source's flow emits.
        val status = kotlinx.coroutines.runBlocking {
            GetNationalMapStatusDataSource().fetchResponseAsFlow(e.getUserId()!!, e.getUserToken()!!).first()
        }
        val reply = org.json.JSONObject(AppHost.serverGet("/api/v2/getmapweathers?csid=mmcm&format=json&user_id=${e.getUserId()}&user_token=${e.getUserToken()}"))
        val locations = reply.getJSONArray("locations")
        // Today's pressure level of every place, as strings in the server's order, is what records
        // must equal.
        val levels = (0 until locations.length()).map {
            locations.getJSONObject(it).getJSONArray("forecasts").getJSONObject(0).getJSONObject("pressure").getInt("level").toString()
        }
        // The status must carry result code 1001.
        assertEquals(1001, status.resultCode)
        assertEquals(levels, status.records)
    }

    /**
     * A map reply carrying an error code (the server no longer knows the account): no map, the dialog the code gives its
     * loading-error notice, and its button lays the reload image over the map instead of closing it.
     */
    @Test
    fun mapReplyWithAnErrorCodeShowsTheErrorAndOffersAReload() {
        // Resetting the server after setUp registered the user makes the map request come back
        // with an error code.
        stubs.server.ApiServer.reset()
        val map = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), WeatherMapActivity::class.java))
        assertTrue(AppHost.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("ページが読み込めませんでした。\n電波が良いところでお試しください。", shadowOf(dialog).message.toString())
        val holder = (map as WeatherMapActivity).supportFragmentManager.findFragmentById(R.id.weather_map_fragment) as WeatherMapFragment
        // No map fragment has been placed in the holder.
        assertEquals(null, holder.getMapFragment())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the button, an image tagged "reload_img" must appear somewhere in the window's
        // views.
        assertTrue(AppHost.idleUntil { map.window.decorView.findViewWithTag<View>("reload_img") != null })
        // The screen stays open.
        assertFalse(map.isFinishing)
    }
}
