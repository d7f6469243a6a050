/*
 * Robolectric tests cover the pain record screen (CommentActivity), the drug selection, the
 * completed-records screen and the menstrual settings against the stub server, checking screens
 * and the server's stored records. setUp registers a user with a place, sets the main account and
 * loads weather around `hour`, the start of the previous whole hour in epoch seconds. openRecord
 * launches the record screen for an hour and waits for the global drug list. The drug helpers
 * launch SelectDrugActivity from the intent the screen recorded and hand its result back through
 * receiveResult, because Robolectric does not deliver results. Server checks search raw response
 * strings.
 */
package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ListView
import jp.co.bravazo.android.zutsu.ui.activity.CommentActivity
import jp.co.bravazo.android.zutsu.ui.activity.CompletedRecordsActivity
import jp.co.bravazo.android.zutsu.ui.activity.MenstrualPeriodRecordSettingActivity
import jp.co.bravazo.android.zutsu.ui.activity.SelectDrugActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.util.AccountUtility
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RecordTest {

    /**
     * Epoch seconds, set in setUp. Records and weather are keyed by this value.
     */
    private var hour = 0L
    /**
     * Both getters re-read encrypted preferences on each use, and `!!` throws if the registration
     * stored nothing.
     */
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
        // Integer division floors the time to a whole hour, and 3600 more moves it back one hour;
        // for example 10,000 s gives 10000/3600 = 2, then 7,200, then 3,600.
        hour = System.currentTimeMillis() / 1000 / 3600 * 3600 - 3600
        // Loads weather from 24 hours before `hour` to one hour after it.
        WeatherUtility.loadWeather(hour - 86400, hour + 3600)
    }

    /** The record screen as the graph's openComment starts it, for the centre hour. */
    private fun openRecord(at: Long = hour): CommentActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentActivity::class.java)
            .putExtra("args_date_key", at).putExtra("args_user_id_key", id).putExtra("args_user_token_key", token)
        val screen = AppHost.launch(intent) as CommentActivity
        // The drug list is global in MainApplication, and the drug picker needs it filled. The
        // extra second lets the rest of the screen settle.
        AppHost.idleUntil { MainApplication.drugList.isNotEmpty() }
        AppHost.idleUntil(1_000) { false }
        return screen
    }

    /**
     * Sets the editor's text and confirms it without opening the editor by a touch.
     */
    private fun writeComment(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.et_comment_real)!!.setText(text)
        screen.findViewById<View>(R.id.tv_edit_confirm)!!.performClick()
    }

    /**
     * The launching intent is returned with the screen so that pickDrug can pass it to
     * receiveResult as the request.
     */
    private fun openDrugSelection(screen: CommentActivity): Pair<Intent, Activity> {
        screen.findViewById<View>(R.id.drug2)!!.performClick()
        val pick = AppHost.nextStarted()!!
        assertEquals(SelectDrugActivity::class.java.name, pick.component!!.className)
        val select = AppHost.launch(pick)
        AppHost.idleUntil(2_000) { false }
        return Pair(pick, select)
    }

    private fun pickDrug(screen: CommentActivity) {
        val (pick, select) = openDrugSelection(screen)
        val list = select.findViewById<ListView>(R.id.lv_drug_otc_list)!!
        // The list can hold items other than DrugItem, so the first DrugItem is used; first throws
        // if there is none.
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
        // Saving goes to the server before the completed screen starts, so this waits up to 20
        // seconds.
        val next = AppHost.nextStarted(20_000)!!
        assertEquals(CompletedRecordsActivity::class.java.name, next.component!!.className)
        val done = AppHost.launch(next)
        assertTrue(!done.isFinishing)
        val records = AppHost.serverGet("/api/record_get_pain?user_id=$id&user_token=$token")
        println("RECORDS " + records)
        // The pain level 3 from face3 is accepted either as a number or as a string.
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
        // a tap on the comment opens its editor
        screen.findViewById<View>(R.id.editText_comment_display)!!.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // 141 characters is one more than the 140 the editor accepts.
        screen.findViewById<EditText>(R.id.et_comment_real)!!.setText("あ".repeat(141))
        screen.findViewById<View>(R.id.tv_edit_confirm)!!.performClick()
        // the editor refuses to confirm text over 140 characters: the record keeps its empty comment
        assertEquals("", screen.findViewById<android.widget.TextView>(R.id.editText_comment_display)!!.text.toString())
        // The editor stays open after the refused confirm.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.now_editing_layout)!!.visibility)
    }

    @Test
    fun cancelledCommentEditLeavesTheGraphsCommentAsSaved() {
        // The first visit saves "A". The second visit changes it to "AB" and then cancels, so the
        // graph data and the server must both still hold "A".
        val first = openRecord()
        writeComment(first, "A")
        saveRecord(first, R.id.face2)
        MainApplication.weatherData!![hour]!!["comment"] = "A" // as the graph's reload of the records gives it
        val screen = openRecord()
        writeComment(screen, "AB")
        // a tap on the comment again, then the record is left with cancel
        screen.findViewById<View>(R.id.editText_comment_display)!!.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        screen.findViewById<View>(R.id.comment_cancel_btn)!!.performClick()
        assertEquals("A", MainApplication.weatherData!![hour]!!["comment"])
        assertTrue(painHours().contains("\"comment\":\"A\""))
    }

    private fun painHours(): String = AppHost.serverGet("/api/record_get_pain?user_id=$id&user_token=$token")

    /**
     * Returns the CompletedRecordsActivity intent so that callers can launch it or read its
     * extras.
     */
    private fun saveRecord(screen: CommentActivity, face: Int): Intent {
        screen.findViewById<View>(face)!!.performClick()
        screen.findViewById<View>(R.id.comment_submit_btn)!!.performClick()
        val next = AppHost.nextStarted(20_000)!!
        assertEquals(CompletedRecordsActivity::class.java.name, next.component!!.className)
        return next
    }

    @Test
    fun savedRecordIsDeletedFromTheRecordScreen() {
        saveRecord(openRecord(), R.id.face2)
        assertTrue(painHours().contains("\"hour\""))
        val screen = openRecord() // the same hour again, now holding the record
        // Clearing asks for confirmation in an AlertDialog, which is waited for and then
        // confirmed.
        screen.findViewById<View>(R.id.comment_clear_btn)!!.performClick()
        AppHost.idleUntil(2_000) { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val next = AppHost.nextStarted(20_000)!!
        assertEquals(CompletedRecordsActivity::class.java.name, next.component!!.className)
        // The default -1 makes a missing extra fail instead of passing. After the deletion the
        // count is 0.
        assertEquals(0, next.getIntExtra(CompletedRecordsActivity.ARGS_KEY_AFTER_PAIN_NUM, -1))
        val records = painHours()
        println("AFTER DELETE " + records)
        assertTrue(!records.contains("\"hour\""))
    }

    @Test
    fun drugSearchShowsMatchesAndEarlierDrugsAreOffered() {
        val first = openRecord()
        pickDrug(first)
        saveRecord(first, R.id.face3)
        // The selection is opened for another hour, so the earlier saved record supplies the
        // history row.
        val (_, select) = openDrugSelection(openRecord(hour - 3600))
        // the drugs of the earlier record are offered as history
        val history = select.findViewById<LinearLayout>(R.id.ll_drug_history_view)!!
        AppHost.idleUntil(5_000) { history.childCount > 0 }
        assertEquals(1, history.childCount)
        val taken = history.getChildAt(0).findViewById<TextView>(R.id.tv_history_drug_name)!!.text.toString()
        // This is the drug pickDrug chose, the first DrugItem in the OTC list.
        assertEquals("アセトアミノフェン錠", taken)
        // a search narrows the drug list to the matching drugs
        select.findViewById<EditText>(R.id.ed_search_window)!!.setText("プロフェン")
        AppHost.idleUntil(1_000) { false }
        val list = select.findViewById<ListView>(R.id.lv_drug_otc_list)!!
        val names = (0 until list.adapter.count).mapNotNull { (list.adapter.getItem(it) as? DrugItem)?.drugName }
        assertTrue(names.containsAll(listOf("イブプロフェン錠", "ロキソプロフェン錠")))
        // The search for プロフェン keeps names containing it and drops the others.
        assertTrue(!names.contains("アセトアミノフェン錠") && !names.contains("五苓散"))
        // picking the history puts its drugs in the basket
        history.getChildAt(0).performClick()
        val basket = select.findViewById<LinearLayout>(R.id.ll_basket_list_view)!!
        assertEquals(1, basket.childCount)
        assertEquals(taken, basket.getChildAt(0).findViewById<TextView>(R.id.tv_drug_item_name)!!.text.toString())
    }

    @Test
    fun drugListComesBackWhenTheSelectionIsRecreated() {
        openRecord().findViewById<View>(R.id.drug2)!!.performClick()
        // An ActivityController is kept instead of the activity so that recreate() can be called
        // on it.
        val select = org.robolectric.Robolectric.buildActivity(SelectDrugActivity::class.java, AppHost.nextStarted()!!).setup()
        AppHost.idleUntil(2_000) { false }
        select.recreate() // a configuration change: the system rebuilds the screen and its drug list pages
        AppHost.idleUntil(2_000) { false }
        val list = select.get().findViewById<ListView>(R.id.lv_drug_otc_list)!!
        // After recreation the list must hold DrugItems again, not only other items.
        assertTrue((0 until list.adapter.count).any { list.adapter.getItem(it) is DrugItem })
    }

    @Test
    fun sideIndexOfThePageFirstShownWithSearchResultsIsThereBackAtTheTop() {
        val (_, select) = openDrugSelection(openRecord())
        select.findViewById<EditText>(R.id.ed_search_window)!!.setText("プロフェン")
        // the prescription drugs' page is first shown while the search results are shown
        select.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.select_drug_pager)!!.setCurrentItem(1, false)
        AppHost.idleUntil(2_000) { select.findViewById<View>(R.id.lv_drug_pre_list) != null }
        select.findViewById<View>(R.id.tv_search_text_clear)!!.performClick() // back to the top
        val index = select.findViewById<LinearLayout>(R.id.ll_drug_pre_side_index)!!
        assertEquals(View.VISIBLE, index.visibility)
        assertTrue(index.childCount > 0)
    }

    @Test
    fun clearedRecentSearchesStayCleared() {
        val (_, select) = openDrugSelection(openRecord())
        val box = select.findViewById<EditText>(R.id.ed_search_window)!!
        box.setText("プロフェン")
        // Sending the search action is what records the term in the recent searches.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        box.setText("") // back to the recent searches
        AppHost.idleUntil(1_000) { false }
        fun recent(): String = select.findViewById<ListView>(R.id.lv_recently_search)!!.adapter.getItem(0).toString()
        assertEquals("プロフェン", recent())
        select.findViewById<View>(R.id.tv_clear_history)!!.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil(1_000) { false }
        // After clearing, the first row holds the placeholder text instead of a search term.
        assertEquals("最近の検索履歴はありません", recent())
    }

    @Test
    fun basketIsSavedAsDrugSetOfferedAgainAndRemoved() {
        val (_, select) = openDrugSelection(openRecord())
        val list = select.findViewById<ListView>(R.id.lv_drug_otc_list)!!
        // One DrugItem is clicked so that the basket is not empty before it is saved as a set.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) is DrugItem }, 0)
        // the favourite mark saves the basket as a set under a free name and marks the basket as saved
        val favourite = select.findViewById<View>(R.id.iv_basket_favorite_icon)!!
        favourite.performClick()
        val sets = select.findViewById<LinearLayout>(R.id.ll_drug_set_view)!!
        AppHost.idleUntil(5_000) { sets.childCount > 0 }
        // The set gets the free name セット1 automatically, with no name typed.
        assertEquals("セット1", sets.getChildAt(0).findViewById<TextView>(R.id.tv_history_drug_name)!!.text.toString())
        assertTrue(favourite.isSelected)
        fun serverSets() = AppHost.serverGet("/api/record_get_drug_set?user_id=$id&user_token=$token")
        assertTrue(serverSets().contains("セット1"))
        // the next drug selection offers the set; picking it fills the basket, a long press removes it
        val (_, again) = openDrugSelection(openRecord(hour - 3600))
        val offered = again.findViewById<LinearLayout>(R.id.ll_drug_set_view)!!
        AppHost.idleUntil(5_000) { offered.childCount > 0 }
        offered.getChildAt(0).performClick()
        assertEquals(1, again.findViewById<LinearLayout>(R.id.ll_basket_list_view)!!.childCount)
        assertTrue(again.findViewById<View>(R.id.iv_basket_favorite_icon)!!.isSelected)
        // A long press asks for confirmation. After confirming, the row disappears and the server
        // no longer lists the set.
        offered.getChildAt(0).performLongClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.idleUntil(5_000) { offered.childCount == 0 })
        assertTrue(!serverSets().contains("セット1"))
    }

    @Test
    fun tenthRecordShowsItsCountAndOpensTheAiReport() {
        // Stores nine pain records at hour − 86400 + h·3600 for h from 1 to 9, for example hour −
        // 82800 for h = 1, so the record saved below is the tenth.
        for (h in 1..9) AppHost.serverGet("/api/v3/record_pain?user_id=$id&user_token=$token&hour=${hour - 86400 + h * 3600}&pain_level=2")
        val done = org.robolectric.Robolectric.buildActivity(CompletedRecordsActivity::class.java, saveRecord(openRecord(), R.id.face3))
            .setup().windowFocusChanged(true).get() // the gauge and its count start once the window has focus
        // One second of looper time lets the gauge and count started by window focus run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val pop = done.findViewById<ImageView>(R.id.iv_check_records_pop)!!
        // The balloon image must be the one for ten records.
        assertEquals(R.drawable.balloon_number10, shadowOf(pop.drawable).createdFromResId)
        val report = done.findViewById<View>(R.id.iv_show_ai_report_result)!!
        assertEquals(View.VISIBLE, report.visibility)
        report.performClick()
        val page = AppHost.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(WebViewActivity.PAGE_AI_REPORT_RESULT, page.getIntExtra("args_page_code", -1))
        val web = AppHost.launch(page)
        AppHost.idleUntil(3_000) { false }
        val url = shadowOf(web.findViewById<WebView>(R.id.webview_main)).lastLoadedUrl
        println("AI REPORT " + url)
        // The loaded URL must be the AI report result page for this user.
        assertTrue(url!!.contains("ai_report_result") && url.contains("user_id=$id"))
    }

    @Test
    fun menstrualSettingsAreSavedToPrefsAndServer() {
        // a female profile with a birthday, as the profile screen saves it
        AccountUtility().saveMainAccount(AccountUtility().loadMainAccount().copy(gender = 2, birthday = "19900101"))
        val screen = AppHost.launch(MenstrualPeriodRecordSettingActivity::class.java)
        // Spinner index 6 is 7 days and index 29 is 30 days, so the lists start at 1.
        screen.findViewById<Spinner>(R.id.sp_menstrual_length_value)!!.setSelection(6) // 7日
        screen.findViewById<Spinner>(R.id.sp_cycle_length_value)!!.setSelection(29) // 30日
        AppHost.idleUntil(500) { false }
        // the layout's save button (android:onClick="saveMenstrualSetting")
        val root = screen.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        // Collects plain Buttons recursively and skips CompoundButtons such as switches, so
        // single() fails unless the layout has exactly one save button.
        fun buttons(v: View): List<View> = if (v is android.widget.Button && v !is android.widget.CompoundButton) listOf(v)
            else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) } else emptyList()
        buttons(root).single().performClick()
        assertTrue(AppHost.idleUntil { screen.isFinishing })
        // The values are saved locally and the setting is marked active.
        assertEquals(7, PreferenceUtility().getInt("menstrual_period_record_setting_length", 0))
        assertEquals(30, PreferenceUtility().getInt("menstrual_period_record_setting_cycle", 0))
        assertEquals(true, PreferenceUtility().getBoolean("menstrual_period_record_setting_is_active", false))
        val user = AppHost.serverGet("/api/v3/user_get_data_url?user_id=$id&user_token=$token")
        println("USER " + user)
        // The server returns term, interval and enabled as quoted strings.
        assertTrue(user.contains("\"term\":\"7\""))
        assertTrue(user.contains("\"interval\":\"30\""))
        assertTrue(user.contains("\"enabled\":\"1\""))
    }
}
