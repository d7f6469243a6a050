package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import jp.co.bravazo.android.zutsu.ui.activity.CommentActivity
import jp.co.bravazo.android.zutsu.ui.activity.CompletedRecordsActivity
import jp.co.bravazo.android.zutsu.ui.activity.SelectDrugActivity
import jp.co.bravazo.android.zutsu.util.DrugItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.WeatherUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordTest {

    private var hour = 0L
    private val id get() = EncryptedPreferenceUtility().getUserId()!!
    private val token get() = EncryptedPreferenceUtility().getUserToken()!!

    /** A registered user (first start) with a place, and the graph's weather data loaded for the last day. */
    @Before
    fun setUp() {
        AppHost.startServer()
        AppHost.start()
        PreferenceUtility().putString("city_code", "13101")
        PreferenceUtility().putString("point_registration", "setting")
        MainApplication.setCurrentMainAndFamilyAccount(id, token) // as the graph does on creation
        hour = System.currentTimeMillis() / 1000 / 3600 * 3600 - 3600
        WeatherUtility.loadWeather(hour - 86400, hour + 3600)
    }

    /** The record screen as the graph's openComment starts it, for the centre hour. */
    private fun openRecord(): CommentActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentActivity::class.java)
            .putExtra("args_date_key", hour).putExtra("args_user_id_key", id).putExtra("args_user_token_key", token)
        val screen = AppHost.launch(intent) as CommentActivity
        AppHost.idleUntil { MainApplication.drugList.isNotEmpty() }
        AppHost.idleUntil(1_000) { false }
        return screen
    }

    private fun writeComment(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.et_comment_real)!!.setText(text)
        screen.findViewById<View>(R.id.tv_edit_confirm)!!.performClick()
    }

    private fun pickDrug(screen: CommentActivity) {
        screen.findViewById<View>(R.id.drug2)!!.performClick()
        val pick = AppHost.nextStarted()!!
        assertEquals(SelectDrugActivity::class.java.name, pick.component!!.className)
        val select = AppHost.launch(pick)
        AppHost.idleUntil(2_000) { false }
        val list = select.findViewById<ListView>(R.id.lv_drug_otc_list)!!
        val pos = (0 until list.adapter.count).first { list.adapter.getItem(it) is DrugItem }
        list.performItemClick(null, pos, 0)
        select.findViewById<View>(R.id.btn_basket_confirm)!!.performClick()
        val result = shadowOf(select)
        shadowOf(screen).receiveResult(pick, result.resultCode, result.resultIntent)
    }

    @Test
    fun recordWithPainCommentAndDrugIsSavedAndCompletedScreenShows() {
        val screen = openRecord()
        screen.findViewById<View>(R.id.face3)!!.performClick()
        writeComment(screen, "朝から頭が重い")
        pickDrug(screen)
        screen.findViewById<View>(R.id.comment_submit_btn)!!.performClick()
        val next = AppHost.nextStarted(20_000)!!
        assertEquals(CompletedRecordsActivity::class.java.name, next.component!!.className)
        val done = AppHost.launch(next)
        assertTrue(!done.isFinishing)
        val records = AppHost.serverGet("/api/record_get_pain?user_id=$id&user_token=$token")
        println("RECORDS " + records)
        assertTrue(records.contains("\"pain\":3") || records.contains("\"pain\":\"3\""))
        assertTrue(records.contains("朝から頭が重い"))
        val history = AppHost.serverGet("/api/record_get_drug_history?user_id=$id&user_token=$token")
        println("HISTORY " + history)
        assertTrue(history.contains("drughistory_id"))
    }

    @Test
    fun commentOverTheLimitIsRefused() {
        val screen = openRecord()
        screen.findViewById<View>(R.id.face4)!!.performClick()
        screen.findViewById<EditText>(R.id.et_comment_real)!!.setText("あ".repeat(141))
        screen.findViewById<View>(R.id.tv_edit_confirm)!!.performClick()
        // the editor refuses to confirm text over 140 characters: the record keeps its empty comment
        assertEquals("", screen.findViewById<android.widget.TextView>(R.id.editText_comment_display)!!.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.now_editing_layout)!!.visibility)
    }
}
