/*
 * Tests the note tab of the main screen. Each test opens MainActivity, taps the bottom bar's note
 * button, and reads pages of NoteParentFragment's ViewPager by the tag FragmentPagerAdapter gives
 * them. Records are saved with the same call the record screen uses, so the profile page's AI
 * report has data to show. Profile edits run in a ProfileActivity launched from the intent the
 * note page started, and its result is handed back to the paused main screen by hand. setUp turns
 * on real spinner selection and registers a user, and tearDown turns that setting off again.
 */
package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.ProfileActivity
import jp.co.bravazo.android.zutsu.ui.activity.SelectAccountCategoryActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.ui.fragment.NoteListFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NotePremiumBaseFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NotePremiumFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteProfileFragment
import jp.co.bravazo.android.zutsu.util.BreedListParser
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin.ImageEnum
import jp.co.bravazo.android.zutsu.util.connect.Record
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NoteTest {

    /**
     * The property has to be set before any activity builds a spinner.
     */
    @Before
    fun setUp() {
        // spinners select as on a device (on layout), not at once with no view (which loops the breed spinner)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // Every test starts with its own server and a registered user, whose credentials NoteHost
        // reads.
        AppHost.startServer(); AppHost.registeredUser()
    }

    /**
     * Clears the property so it does not carry into other tests run in the same process.
     */
    @After
    fun tearDown() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    /**
     * Set by openNote. Tests that pause, restart or recreate the main screen use it only after
     * openNote.
     */
    private lateinit var screen: ActivityController<MainActivity>

    /** The main screen, with the note tab opened from the bottom bar; gives its note fragment. */
    private fun openNote(): Pair<MainActivity, NoteParentFragment> {
        // setup runs the activity through create, start and resume.
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        AppHost.idleUntil(3_000) { false }
        main.findViewById<View>(R.id.iv_bottom_navi_note)!!.performClick()
        val host = main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!
        // Waits until the host's first child is the note fragment the button shows.
        AppHost.idleUntil { host.childFragmentManager.fragments.firstOrNull() is NoteParentFragment }
        val note = host.childFragmentManager.fragments[0] as NoteParentFragment
        // Gives the pager time to create its first pages.
        AppHost.idleUntil(2_000) { false }
        return main to note
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". A page not yet
     * created gives null.
     */
    private fun page(note: NoteParentFragment, i: Int): Fragment? =
        note.childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":" + i)

    @Test
    fun noteTabListsTheUsersRecords() {
        val (_, note) = openNote()
        // Page 1 is the list page. Setting currentItem makes the pager create it if needed.
        note.requireView().findViewById<ViewPager>(R.id.my_data_pager)!!.currentItem = 1
        AppHost.idleUntil { page(note, 1)?.view != null }
        val list = page(note, 1) as NoteListFragment
        val url = shadowOf(list.requireView().findViewById<WebView>(R.id.wv_note_list)!!).lastLoadedUrl
        // The list's web view loads the note list with the registered user's id and token in the
        // query.
        assertTrue(url, url.contains("note_list?user_id=" + NoteHost.userId() + "&user_token=" + NoteHost.userToken()))
    }

    @Test
    fun premiumPageShowsAnUnpaidUserTheOffer() {
        val (main, note) = openNote()
        val pager = note.requireView().findViewById<ViewPager>(R.id.my_data_pager)!!
        for ((i, title) in listOf(2 to R.string.no_billing_detail_title_calendar, 3 to R.string.no_billing_detail_title_report)) {
            pager.currentItem = i
            AppHost.idleUntil { page(note, i)?.view != null }
            val v = page(note, i)!!.requireView()
            assertTrue(page(note, i) is NotePremiumFragment)
            assertEquals(View.VISIBLE, v.findViewById<View>(R.id.no_billing_layout)!!.visibility)
            assertEquals(main.getString(title), v.findViewById<TextView>(R.id.tv_no_billing_detail_title)!!.text.toString())
            assertEquals(null, shadowOf(v.findViewById<WebView>(R.id.wv_note_premium)!!).lastLoadedUrl)
        }
        // the offer opens the premium page (purchase LP)
        page(note, 3)!!.requireView().findViewById<View>(R.id.premium_service_submit_parent)!!.performClick()
        val lp = shadowOf(main).nextStartedActivityForResult
        assertEquals(WebViewActivity::class.java.name, lp.intent.component!!.className)
        assertEquals(9, lp.intent.getIntExtra("args_page_code", 0))
        assertEquals("report", lp.intent.getStringExtra("args_page_source"))
    }

    /**
     * For a family-care user the pager returns the Base page variants. After recreation, page 2
     * must come back as the calendar Base page with a view.
     */
    @Test
    fun familyNotePagesComeBackWhenTheScreenIsRecreated() {
        // a family-care user with one member: the note pages switch between the accounts
        FamilyHost.withFamilyMember(NoteHost.userId() to NoteHost.userToken())
        val (_, note) = openNote()
        note.requireView().findViewById<ViewPager>(R.id.my_data_pager)!!.currentItem = 2
        AppHost.idleUntil { page(note, 2)?.view != null }
        // a configuration change: the system rebuilds the screen and its fragments
        screen.recreate()
        AppHost.idleUntil(2_000) { false }
        val host = screen.get().supportFragmentManager.findFragmentById(R.id.main_fragment)!!
        val again = host.childFragmentManager.fragments[0] as NoteParentFragment
        assertTrue(page(again, 2) is NotePremiumBaseFragment)
        assertTrue(page(again, 2)!!.view != null)
    }

    /** Saves a record for each pain level, an hour apart back from now, as the record screen saves them. */
    private fun saveRecords(pains: List<String>) {
        // Each record is stamped at a whole hour in seconds. For example, a current time of
        // 1700003725 floors to 1700002800, and entry k is stamped (k + 1) hours earlier than that.
        // So the first entry is the most recent and all entries fall before the current hour.
        val id = NoteHost.userId(); val token = NoteHost.userToken()
        val hour = System.currentTimeMillis() / 1000 / 3600 * 3600
        pains.forEachIndexed { k, pain ->
            Record.accessRecord(14, hashMapOf("user_id" to id, "user_token" to token, "hour" to (hour - (k + 1) * 3600).toString(),
                "pain" to pain, "drug" to "0", "comment" to "", "medicines" to "[]"))
        }
    }

    @Test
    fun profilePageShowsProfileAndPainTypeAndEditsAreSaved() {
        // ten records of pain level 3 (as the record screen saves them): the server's AI report gives pain type 2
        saveRecords(List(10) { "3" })
        val id = NoteHost.userId(); val token = NoteHost.userToken()
        val (main, note) = openNote()
        val profile = page(note, 0) as NoteProfileFragment
        val v = profile.requireView()
        // The AI report is filled in asynchronously, so the test waits for the type text.
        AppHost.idleUntil { v.findViewById<TextView>(R.id.tv_note_profile_ai_report_type_for_30)!!.text.isNotEmpty() }
        assertEquals(main.getString(R.string.pain_type_2), v.findViewById<TextView>(R.id.tv_note_profile_ai_report_type_for_30)!!.text.toString())
        assertEquals("10", v.findViewById<TextView>(R.id.tv_note_profile_ai_report_count_for_30)!!.text.toString())

        // edit the profile from the page
        v.findViewById<View>(R.id.tv_note_profile_edit)!!.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        // Pauses and stops the main screen, as when another screen comes on top of it.
        screen.pause().stop()
        val edit = AppHost.launch(started.intent) as ProfileActivity
        val name = edit.findViewById<EditText>(R.id.et_nickname)!!
        // A 29-character name is refused, and the dialog names 28 as the limit.
        name.setText("あ".repeat(29))
        edit.findViewById<View>(R.id.prof_submit_btn)!!.performClick()
        val refused = ShadowDialog.getLatestDialog() as AlertDialog
        AppHost.idleUntil(1_000) { false }
        assertEquals(edit.getString(R.string.nickname_length_over_text, 28), refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        name.setText("はなこ")
        edit.findViewById<View>(R.id.iv_prof_setting_icon)!!.performClick()
        val grid = edit.findViewById<GridView>(R.id.gv_prof_icon_list)!!
        // Selects grid position 3 and confirms it. That position's icon id is what the server must
        // hold at the end.
        grid.adapter.getView(3, null, grid).performClick()
        edit.findViewById<View>(R.id.btn_select_prof_icon_confirm)!!.performClick()
        // a pick closed without confirming is dropped: confirming on the next visit keeps the confirmed icon
        edit.findViewById<View>(R.id.iv_prof_setting_icon)!!.performClick()
        grid.adapter.getView(5, null, grid).performClick()
        edit.findViewById<View>(R.id.iv_select_prof_icon_close)!!.performClick()
        edit.findViewById<View>(R.id.iv_prof_setting_icon)!!.performClick()
        edit.findViewById<View>(R.id.btn_select_prof_icon_confirm)!!.performClick()
        edit.findViewById<View>(R.id.edittext_profile_birthday)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        edit.findViewById<View>(R.id.btn_gender_female)!!.performClick()
        edit.findViewById<View>(R.id.prof_submit_btn)!!.performClick()
        AppHost.idleUntil { shadowOf(edit).resultCode == Activity.RESULT_OK }
        val user = AppHost.serverGet("/api/v3/user_get_data_url?user_id=$id&user_token=$token")
        // The picker's default date is saved as 19900101, and the female button as sex 2, next to
        // position 3's icon id.
        assertTrue(user, user.contains("\"name\":\"はなこ\",\"birthday\":\"19900101\",\"sex\":\"2\",\"icon_id\":" + ImageEnum.getIdByPosition(3) + ","))
        // button1 is the saved notice's positive button, and closing it finishes the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1)!!.performClick() // the saved notice's OK closes it
        AppHost.idleUntil { edit.isFinishing }
        assertTrue(edit.isFinishing)
        // Brings the main screen back, delivers the edit's result, and only then resumes it, in
        // the order a return from the edit screen would.
        screen.restart().start()
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        screen.resume()
        // The profile page shows the new name once the result has made it reload.
        AppHost.idleUntil { v.findViewById<TextView>(R.id.tv_note_profile_nickname)!!.text.toString() == "はなこ" }
        assertEquals("はなこ", v.findViewById<TextView>(R.id.tv_note_profile_nickname)!!.text.toString())
    }

    @Test
    fun typeChangeAtTheThirtyFirstRecordIsNoticed() {
        // fifteen records of pain level 2, then sixteen of level 3: the 31st turns the AI report's pain type
        saveRecords(List(15) { "2" } + List(16) { "3" })
        val v = (page(openNote().second, 0) as NoteProfileFragment).requireView()
        val count = v.findViewById<TextView>(R.id.tv_note_profile_ai_report_count_for_31_plus)!!
        assertTrue(AppHost.idleUntil { count.text.toString() == "31" })
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_ai_report_type_change_notification)!!.visibility)
    }

    @Test
    fun aNewIconAloneIsOfferedForSavingOnBack() {
        val (main, note) = openNote()
        (page(note, 0) as NoteProfileFragment).requireView().findViewById<View>(R.id.tv_note_profile_edit)!!.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        screen.pause().stop()
        // a saved profile
        val first = AppHost.launch(started.intent) as ProfileActivity
        // The first visit saves a full profile, so the second visit starts from saved values and
        // changes only the icon.
        first.findViewById<EditText>(R.id.et_nickname)!!.setText("はなこ")
        first.findViewById<View>(R.id.edittext_profile_birthday)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        first.findViewById<View>(R.id.btn_gender_female)!!.performClick()
        first.findViewById<View>(R.id.prof_submit_btn)!!.performClick()
        AppHost.idleUntil { shadowOf(first).resultCode == Activity.RESULT_OK }
        // opened again, only a new icon is confirmed: back asks whether to save it
        val edit = AppHost.launch(started.intent) as ProfileActivity
        edit.findViewById<View>(R.id.iv_prof_setting_icon)!!.performClick()
        val grid = edit.findViewById<GridView>(R.id.gv_prof_icon_list)!!
        grid.adapter.getView(3, null, grid).performClick()
        edit.findViewById<View>(R.id.btn_select_prof_icon_confirm)!!.performClick()
        // The Up button is sent as a menu item click on android.R.id.home.
        shadowOf(edit).clickMenuItem(android.R.id.home)
        AppHost.idleUntil(1_000) { false }
        assertFalse(edit.isFinishing)
        assertTrue(edit.supportFragmentManager.fragments.any { it is jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment })
    }

    /**
     * A pet member chosen as a dog with the breed at spinner position 2 is saved with that type
     * and breed.
     */
    @Test
    fun petMemberIsSavedWithItsBreed() {
        // the family screen's category choice: pet
        val category = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), SelectAccountCategoryActivity::class.java))
        category.findViewById<View>(R.id.btn_type_pet)!!.performClick()
        category.findViewById<View>(R.id.btn_go_next)!!.performClick()
        val pet = AppHost.launch(AppHost.nextStarted()!!) as ProfileActivity
        pet.findViewById<EditText>(R.id.et_nickname)!!.setText("ポチ")
        pet.findViewById<View>(R.id.btn_type_dog)!!.performClick()
        val breeds = pet.findViewById<Spinner>(R.id.sp_breed)!!
        // Position 2 must exist, so the breed list needs more than two entries.
        assertTrue(breeds.adapter.count > 2)
        breeds.setSelection(2)
        // With real spinner selection, the choice is applied on layout, so this gives it time to
        // be applied.
        AppHost.idleUntil(1_000) { false }
        pet.findViewById<View>(R.id.edittext_profile_birthday)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pet.findViewById<View>(R.id.btn_gender_male)!!.performClick()
        pet.findViewById<View>(R.id.prof_submit_btn)!!.performClick()
        AppHost.idleUntil { shadowOf(pet).resultCode == Activity.RESULT_OK }
        val family = AppHost.serverGet("/api/v3/user_family_list?user_id=${NoteHost.userId()}&user_token=${NoteHost.userToken()}")
        // Takes the first user_id and user_token pair in the family list, which belongs to the
        // only member added.
        val member = Regex("\"user_id\":\"(\\w+)\",\"user_token\":\"(\\w+)\"").find(family)!!.groupValues
        val saved = AppHost.serverGet("/api/v3/user_get_data_url?user_id=${member[1]}&user_token=${member[2]}")
        assertTrue(saved, saved.contains("\"name\":\"ポチ\""))
        assertTrue(saved, saved.contains("\"type\":2,")) // dog
        // The breed id must match spinner item 2 and be followed by "}", the end of its object in
        // the reply.
        assertTrue(saved, saved.contains("\"breed_id\":" + (breeds.adapter.getItem(2) as BreedListParser.Breed).id + "}"))
    }

}

/** The registered user's credentials. */
object NoteHost {
    /**
     * The !! throws if no user has been registered. setUp registers one before every test.
     */
    fun userId() = EncryptedPreferenceUtility().userId!!
    fun userToken() = EncryptedPreferenceUtility().userToken!!
}
