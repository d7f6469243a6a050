/*
 * Robolectric tests drive the place list, the area picker, the place editor, the
 * automatic-location switch and the city lookup against the stub API server that AppHost starts,
 * then check both the screens and the user data the server returns. setUp runs before each test,
 * so every test starts from a fresh registered user with the city-code tables loaded. Helpers
 * launch activities from the intents the screens record, read RecyclerView rows by laying out one
 * position at a time, click rows by their text and feed a finished picker's result back to the
 * list. Much of the work settles off the main thread, so assertions poll with AppHost.idleUntil
 * instead of checking once.
 */
package jp.co.bravazo.android.zutsu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.bravazo.android.zutsu.ui.activity.LocationInfo
import jp.co.bravazo.android.zutsu.ui.activity.LocationListActivity
import jp.co.bravazo.android.zutsu.ui.activity.LocationSettingActivity
import jp.co.bravazo.android.zutsu.ui.activity.SelectAreaActivity
import androidx.appcompat.widget.SwitchCompat
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.gps.utility.LocationReassign
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import android.location.Location
import jp.co.bravazo.android.zutsu.gps.activity.LocationActivity
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.thread.GetCityCodeThread
import stubs.server.ApiServer
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.fragment.GpsSettingFragment
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.connect.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class PlacesTest {

    @Before
    fun setUp() {
        // The server must be up before the table load and the user calls below, because both go
        // through it.
        AppHost.startServer()
        // the city-code tables, as MainApplication fills them at start (its own load raced the server's restart)
        runBlocking(Dispatchers.IO) { CityCodeLoadBlock()(this) }
        // a registered user, as the start-up sync leaves it: registration, then the user's data
        User.accessUser(1, null)
        // The second call sends the id and token the registration stored in encrypted preferences;
        // `!!` makes setUp fail at once if either is missing.
        val e = EncryptedPreferenceUtility()
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to e.getUserId()!!, "user_token" to e.getUserToken()!!))
    }

    /**
     * Returns the raw response body, and tests search it with contains instead of parsing it, so
     * checks such as "\"13104\"" depend on how the server quotes its JSON values.
     */
    private fun userData(): String {
        val e = EncryptedPreferenceUtility()
        return AppHost.serverGet("/api/v3/user_get_data_url?user_id=${e.getUserId()}&user_token=${e.getUserToken()}&version=2")
    }

    /**
     * The activity class comes from the intent's component name, so the intent must be explicit;
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** The place list as the drawer opens it. */
    private fun openList(): LocationListActivity = launch(
        Intent(RuntimeEnvironment.getApplication(), LocationListActivity::class.java)
            .putExtra("locationInfo", LocationInfo.SIDE(null, null) as Serializable)
    )

    /**
     * A RecyclerView binds holders only for laid-out positions, so each position is scrolled to,
     * the looper idled, and the view measured and laid out at 1080x1920 before its holder is
     * looked up. Positions that still have no holder are skipped, so the result can be shorter
     * than itemCount. A row's text comes from R.id.gps_location if the row has that view,
     * otherwise from android.R.id.text1.
     */
    private fun rows(a: Activity, listId: Int): List<String> {
        val rv = a.requireViewById<RecyclerView>(listId)
        val out = mutableListOf<String>()
        // With no adapter the count is 0 and an empty list is returned.
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(i)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            val h = rv.findViewHolderForAdapterPosition(i) ?: continue
            out.add((h.itemView.findViewById<TextView?>(R.id.gps_location) ?: h.itemView.requireViewById<TextView>(android.R.id.text1)).text.toString())
        }
        return out
    }

    /**
     * The row is found by its exact text. It is scrolled to and laid out again so that its holder
     * exists. With child 0 the whole row is clicked, otherwise the view with that id inside the
     * row. The looper is idled afterwards so that work posted by the click handler runs.
     */
    private fun clickRow(a: Activity, listId: Int, text: String, child: Int = 0) {
        val rv = a.requireViewById<RecyclerView>(listId)
        val i = rows(a, listId).indexOf(text)
        assertTrue("no row $text", i >= 0)
        rv.scrollToPosition(i)
        rv.layout(0, 0, 1080, 1920)
        val item = rv.findViewHolderForAdapterPosition(i)!!.itemView
        (if (child == 0) item else item.requireViewById<View>(child)).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Picks prefecture then city in the picker the list opened; gives the picker. */
    private fun pick(list: LocationListActivity, prefecture: String, city: String?): SelectAreaActivity {
        list.requireViewById<View>(R.id.add_city_btn).performClick()
        // Robolectric only records the intent the list started for a result, so the picker is
        // launched here from that intent.
        val picker: SelectAreaActivity = launch(shadowOf(list).nextStartedActivityForResult.intent)
        clickRow(picker, R.id.area_list_view, prefecture)
        // The city list fills only after the prefecture click has been handled, so it is polled.
        assertTrue(AppHost.idleUntil { rows(picker, R.id.city_list_view).isNotEmpty() })
        if (city != null) {
            clickRow(picker, R.id.city_list_view, city)
        } else {
            // Without a city the picker gets two back presses, and the caller expects it to end
            // with RESULT_CANCELED.
            picker.onBackPressed()
            picker.onBackPressed()
        }
        assertTrue(AppHost.idleUntil { picker.isFinishing })
        return picker
    }

    /**
     * Robolectric does not deliver results by itself. receiveResult finds the request code by
     * matching this intent against the one the list started, so it names the same
     * SelectAreaActivity component.
     */
    private fun returnTo(list: LocationListActivity, picker: Activity) {
        val sp = shadowOf(picker)
        shadowOf(list).receiveResult(Intent(list, SelectAreaActivity::class.java), sp.resultCode, sp.resultIntent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The user's current place is the server's default (千代田区); another city of the same prefecture is added. */
    @Test
    fun addsAPlaceByAreaPrefectureAndCitySeesItAndRemovesIt() {
        var list = openList()
        assertTrue(AppHost.idleUntil { rows(list, R.id.city_list_view).size == 1 })
        // The server already holds the new code before the list hears the result, so registration
        // happens in the picker, not in the list.
        val picker = pick(list, "東京都", "新宿区")
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(userData().contains("\"13104\""))
        returnTo(list, picker)
        // An OK result finishes the list, which is why it is opened again to see the new place.
        assertTrue(list.isFinishing)

        list = openList()
        assertTrue(AppHost.idleUntil { rows(list, R.id.city_list_view).contains("新宿区") })
        // The count 2 is the default place plus the added city.
        assertEquals("（2 / 5件）", list.requireViewById<TextView>(R.id.num_of_city).text.toString())

        list.requireViewById<View>(R.id.edit_btn).performClick()
        // The editor lists only the added city and not the default place.
        val edit: LocationSettingActivity = launch(shadowOf(list).nextStartedActivity)
        assertTrue(AppHost.idleUntil { rows(edit, R.id.city_list_view) == listOf("新宿区") })
        // The row is clicked first, then the delete button inside it.
        clickRow(edit, R.id.city_list_view, "新宿区")
        clickRow(edit, R.id.city_list_view, "新宿区", R.id.delete_button)
        assertTrue(AppHost.idleUntil { rows(edit, R.id.city_list_view).isEmpty() }) // the list diffs off the main thread
        edit.requireViewById<View>(R.id.save).performClick()
        assertTrue(AppHost.idleUntil { edit.isFinishing })
        // Saving the editor removes the code from the server's user data, and the reopened list is
        // back to its single row.
        assertFalse(userData().contains("\"13104\""))

        list = openList()
        assertTrue(AppHost.idleUntil { rows(list, R.id.city_list_view).size == 1 })
    }

    /** Automatic location from the drawer: on stores status 1 (gathering), off stores 2; the drawer row and switch follow. */
    @Test
    fun automaticLocationIsSwitchedOnAndOff() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PreferenceUtility().putString("city_code", "13101") // the tutorial's place choice
        PreferenceUtility().putString("point_registration", "setting")
        GpsUtility.setGpsStatus(2) // automatic location off, as the tutorial's "later" leaves it
        val main = AppHost.launch(MainActivity::class.java)
        // The condition is never met, so this only lets the looper run until the timeout.
        AppHost.idleUntil(3_000) { false }
        // Returns the first child fragment shown inside main_fragment, or null if any step along
        // the way is absent.
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.main_fragment)?.childFragmentManager?.fragments?.firstOrNull()
        val drawerLabel = main.requireViewById<TextView>(R.id.tv_gps_status)
        // With status 2 the drawer shows 未取得.
        assertEquals("未取得", drawerLabel.text.toString())
        main.requireViewById<View>(R.id.cl_gps).performClick()
        assertTrue(AppHost.idleUntil { (shown() as? GpsSettingFragment)?.isResumed == true })
        val sw = shown()!!.requireView().requireViewById<SwitchCompat>(R.id.sw_gps_setting)
        assertFalse(sw.isChecked)

        sw.performClick()
        assertTrue(AppHost.idleUntil { GpsUtility.getGpsStatus() == 1 })
        // Another second lets the switch and the drawer label catch up with the stored status.
        AppHost.idleUntil(1_000) { false }
        assertTrue(sw.isChecked)
        assertEquals("取得中", drawerLabel.text.toString())

        sw.performClick()
        assertTrue(AppHost.idleUntil { GpsUtility.getGpsStatus() == 2 })
        AppHost.idleUntil(1_000) { false }
        assertFalse(sw.isChecked)
        assertEquals("未取得", drawerLabel.text.toString())
    }

    @Test
    fun pickingNoCityLeavesTheListAsItWas() {
        val list = openList()
        assertTrue(AppHost.idleUntil { rows(list, R.id.city_list_view).size == 1 })
        // Takes the text from "extra_city_codes" up to the next "]" as a snapshot. If the key were
        // absent, substringAfter would return the whole body and the comparison would still run.
        val before = userData().substringAfter("extra_city_codes").substringBefore("]")
        val picker = pick(list, "東京都", null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
        returnTo(list, picker)
        // Unlike an OK result, a cancelled pick leaves the list open and unchanged.
        assertFalse(list.isFinishing)
        assertEquals(1, rows(list, R.id.city_list_view).size)
        assertEquals(before, userData().substringAfter("extra_city_codes").substringBefore("]"))
    }

    /** Automatic location: a fix reaches the callback MainActivity's LocationReassign registers with the fused client (absent in the host);
     *  the worker asks the server's lat/lng lookup, stores the city, registers it as the user's point, and the place list shows it. */
    @Test
    fun currentPlaceIsFoundFromTheDeviceLocation() {
        RuntimeEnvironment.getApplication().applicationInfo.processName = "jp.co.bravazo.android.zutsu" // as a device names the default process (WorkManager runs work only there)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PreferenceUtility().putString("city_code", "13101")
        PreferenceUtility().putString("point_registration", "setting")
        GpsUtility.setGpsStatus(1)
        val main = AppHost.launch(MainActivity::class.java)
        AppHost.idleUntil(3_000) { false }

        // A new LocationReassign is built with main as both arguments only to read its private
        // mLocationCallback by reflection. The test then calls that callback directly with a
        // single fix.
        val callback = LocationReassign::class.java.getDeclaredField("mLocationCallback").apply { isAccessible = true }
            .get(LocationReassign(main, main)) as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = 35.6935; longitude = 139.7040 }))) // by 新宿区
        // The stored city code moves from the 13101 set above to 13104 once the worker has run.
        assertTrue(AppHost.idleUntil { PreferenceUtility().getString("city_code", "") == "13104" })
        assertTrue(AppHost.idleUntil { userData().contains("\"city_code\":\"13104\"") })
        val list = openList()
        // The place list's gps_location view then shows the city name.
        assertTrue(AppHost.idleUntil { list.requireViewById<TextView>(R.id.gps_location).text.toString() == "新宿区" })
    }

    /** The location page: the city lookup for a fix fails (the server answers an error); the page hears of it and offers a retry. */
    @Test
    fun aFailedCityLookupOffersARetry() {
        val page: LocationActivity = launch(Intent(RuntimeEnvironment.getApplication(), LocationActivity::class.java)
            .putExtra("locationInfo", LocationInfo.SIDE(null, null) as Serializable))
        // The page's own GpsClient is read by reflection so that the thread reports back to the
        // client this page listens to.
        val client = LocationActivity::class.java.getDeclaredField("mGpsManager").apply { isAccessible = true }.get(page) as GpsClient
        // Maintenance mode makes the server answer the lookup with an error.
        ApiServer.setMaintenance(true)
        GetCityCodeThread(35.6935, 139.7040, client, page).start() // as GpsClient.onLocationChanged does with the fix
        assertTrue(AppHost.idleUntil { page.supportFragmentManager.findFragmentByTag("DIALOG_TAG_GPS_RETRY") != null })
    }
}
