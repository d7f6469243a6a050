package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.bravazo.android.zutsu.ui.activity.LocationInfo
import jp.co.bravazo.android.zutsu.ui.activity.LocationListActivity
import jp.co.bravazo.android.zutsu.ui.activity.LocationSettingActivity
import jp.co.bravazo.android.zutsu.ui.activity.SelectAreaActivity
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.connect.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import java.io.Serializable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList

@RunWith(RobolectricTestRunner::class)
class PlacesTest {

    companion object {
        /** Up before the Application starts its city-code load on its IO job. */
        @JvmStatic
        @BeforeClass
        fun serverFirst() { ApiServer.start() }
    }

    @Before
    fun setUp() {
        AppHost.startServer()
        // a registered user, as the start-up sync leaves it: registration, then the user's data
        User.accessUser(1, null)
        val e = EncryptedPreferenceUtility()
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to e.getUserId()!!, "user_token" to e.getUserToken()!!))
    }

    private fun userData(): String {
        val e = EncryptedPreferenceUtility()
        return AppHost.serverGet("/api/v3/user_get_data_url?user_id=${e.getUserId()}&user_token=${e.getUserToken()}&version=2")
    }

    private fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** The place list as the drawer opens it. */
    private fun openList(): LocationListActivity = launch(
        Intent(RuntimeEnvironment.getApplication(), LocationListActivity::class.java)
            .putExtra("locationInfo", LocationInfo.SIDE(null, null) as Serializable)
    )

    private fun rows(a: Activity, listId: Int): List<String> {
        val rv = a.requireViewById<RecyclerView>(listId)
        val out = mutableListOf<String>()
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
        val picker: SelectAreaActivity = launch(shadowOf(list).nextStartedActivityForResult.intent)
        clickRow(picker, R.id.area_list_view, prefecture)
        if (!AppHost.idleUntil { rows(picker, R.id.city_list_view).isNotEmpty() }) {
            println("DBG lm=" + jp.co.bravazo.android.zutsu.util.PreferenceUtility().getLong("last_modified_date") + " file=" + jp.co.bravazo.android.zutsu.util.CityCodeUtility().loadCityCodeAll().take(80))
            println("DBG db=" + kotlinx.coroutines.runBlocking { MainApplication().appDatabase.prefectureAndCityDao().getCitiesByPrefectureSortedByNameKana(16).first() })
            println("DBG title=" + picker.title + " rv=" + picker.requireViewById<RecyclerView>(R.id.city_list_view).adapter?.itemCount)
            throw AssertionError("no cities")
        }
        if (city != null) {
            clickRow(picker, R.id.city_list_view, city)
        } else {
            picker.onBackPressed()
            picker.onBackPressed()
        }
        assertTrue(AppHost.idleUntil { picker.isFinishing })
        return picker
    }

    private fun returnTo(list: LocationListActivity, picker: Activity) {
        val sp = shadowOf(picker)
        shadowOf(list).receiveResult(Intent(list, SelectAreaActivity::class.java), sp.resultCode, sp.resultIntent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun dbg() {
        println("DBG url=" + RuntimeEnvironment.getApplication().getString(R.string.zutool_city_code))
        try {
            val r = kotlinx.coroutines.runBlocking { jp.co.bravazo.android.zutsu.datalayer.datasource.GetCityCodeJsonDataSource().fetchResponseAsFlow().toList() }
            println("DBG r=" + r)
            val r2 = kotlinx.coroutines.runBlocking { jp.co.bravazo.android.zutsu.datalayer.repository.GetCityCodeJsonRepository(jp.co.bravazo.android.zutsu.datalayer.datasource.GetCityCodeJsonDataSource()).setPrefectureTableAndCityTable().toList() }
            println("DBG r2=" + r2)
        } catch (e: Throwable) { e.printStackTrace(System.out) }
    }

    @Test
    fun addsAPlaceByAreaPrefectureAndCitySeesItAndRemovesIt() {
        var list = openList()
        assertTrue(AppHost.idleUntil { rows(list, R.id.city_list_view).size == 1 })
        val picker = pick(list, "東京都", "千代田区")
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(userData().contains("\"13101\""))
        returnTo(list, picker)
        assertTrue(list.isFinishing)

        list = openList()
        assertTrue(AppHost.idleUntil { rows(list, R.id.city_list_view).contains("千代田区") })
        assertEquals("（2 / 5件）", list.requireViewById<TextView>(R.id.num_of_city).text.toString())

        list.requireViewById<View>(R.id.edit_btn).performClick()
        val edit: LocationSettingActivity = launch(shadowOf(list).nextStartedActivity)
        assertTrue(AppHost.idleUntil { rows(edit, R.id.city_list_view) == listOf("千代田区") })
        clickRow(edit, R.id.city_list_view, "千代田区")
        clickRow(edit, R.id.city_list_view, "千代田区", R.id.delete_button)
        assertTrue(rows(edit, R.id.city_list_view).isEmpty())
        edit.requireViewById<View>(R.id.save).performClick()
        assertTrue(AppHost.idleUntil { edit.isFinishing })
        assertFalse(userData().contains("\"13101\""))

        list = openList()
        assertTrue(AppHost.idleUntil { rows(list, R.id.city_list_view).size == 1 })
    }

    @Test
    fun pickingNoCityLeavesTheListAsItWas() {
        val list = openList()
        assertTrue(AppHost.idleUntil { rows(list, R.id.city_list_view).size == 1 })
        val before = userData().substringAfter("extra_city_codes").substringBefore("]")
        val picker = pick(list, "東京都", null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
        returnTo(list, picker)
        assertFalse(list.isFinishing)
        assertEquals(1, rows(list, R.id.city_list_view).size)
        assertEquals(before, userData().substringAfter("extra_city_codes").substringBefore("]"))
    }
}
