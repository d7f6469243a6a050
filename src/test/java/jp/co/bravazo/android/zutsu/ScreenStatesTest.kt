/*
 * Drives real screens under Robolectric against a stub API server and checks which views each
 * screen shows in a given state. Each test first prepares a user and stored preferences through
 * AppHost. It then launches an activity or walks the main screen's fragment tree, clicks views,
 * and waits with AppHost.idleUntil for asynchronous work to land. Finally it asserts isShown on
 * the views that belong to that state. recordAndComplete chains the record screen to the completed
 * screen it opens, so one test can count records up to the ninth and tenth; openOwnProfile reaches
 * the note tab's profile page and captures the intent its edit link sends.
 */
package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import jp.co.bravazo.android.zutsu.ui.activity.CommentActivity
import jp.co.bravazo.android.zutsu.ui.activity.CompletedRecordsActivity
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.NotificationSettingsActivity
import jp.co.bravazo.android.zutsu.ui.activity.PasscodeActivity
import jp.co.bravazo.android.zutsu.ui.activity.ProfileActivity
import jp.co.bravazo.android.zutsu.ui.activity.SelectAccountCategoryActivity
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.ui.fragment.PasscodeFragment
import jp.co.bravazo.android.zutsu.ui.fragment.PasscodeSettingFragment
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.WeatherUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog

/** Each screen shows, for each state its code sets, only what belongs to that state. */
@RunWith(RobolectricTestRunner::class)
class ScreenStatesTest {

    @Before
    fun setUp() {
        // The property is JVM-wide, so tearDown clears it again and tests run later in the same
        // process start without it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true") // as NoteTest: spinners select on layout
        // The server is started before every test, because each test talks to it from its first
        // step.
        AppHost.startServer()
    }

    @After
    fun tearDown() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    /**
     * Both getters read the stored credentials afresh on each use, so they see what
     * AppHost.registeredUser or AppHost.start wrote; the !! fails the test if no user was stored
     * yet.
     */
    private val id get() = EncryptedPreferenceUtility().userId!!
    private val token get() = EncryptedPreferenceUtility().userToken!!

    /**
     * isShown is true only when the view and every ancestor are visible and attached, so a view
     * inside a hidden parent counts as not shown.
     */
    private fun shown(a: Activity, viewId: Int) = a.requireViewById<View>(viewId).isShown

    /** The record screen saves a pain record at [hour]; gives the completed screen it opens, with its window focused. */
    private fun recordAndComplete(hour: Long): Activity {
        // The hour goes in as epoch seconds under "args_date_key", together with the current
        // user's credentials.
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentActivity::class.java)
            .putExtra("args_date_key", hour).putExtra("args_user_id_key", id).putExtra("args_user_token_key", token)
        val screen = AppHost.launch(intent)
        // Taps wait until the application's drug list is filled. They then wait one more second,
        // with a predicate that never holds, so queued work settles first.
        AppHost.idleUntil { MainApplication.drugList.isNotEmpty() }
        AppHost.idleUntil(1_000) { false }
        // face2 is the pain face chosen for every record made here; the submit tap then saves it.
        screen.requireViewById<View>(R.id.face2).performClick()
        screen.requireViewById<View>(R.id.comment_submit_btn).performClick()
        // The completed screen is reached through the intent the record screen starts, waited for
        // up to 20 s; the class check fails early if another screen opened instead.
        val next = AppHost.nextStarted(20_000)!!
        assertEquals(CompletedRecordsActivity::class.java.name, next.component!!.className)
        // Building from that very intent hands its extras to the completed screen.
        // windowFocusChanged(true) runs any code the screen defers until it gains focus.
        return Robolectric.buildActivity(CompletedRecordsActivity::class.java, next).setup().windowFocusChanged(true).get()
    }

    @Test
    fun completedScreenOffersItsLinksAtTheNinthRecordAndTheResultAtTheTenth() {
        // AppHost.start runs the app's start chain first, so the stored user and main account
        // exist before the preferences below are written.
        AppHost.start()
        PreferenceUtility().putString("city_code", "13101")
        PreferenceUtility().putString("point_registration", "setting")
        MainApplication.setCurrentMainAndFamilyAccount(id, token)
        // The time is truncated to whole hours in epoch seconds, then one hour is taken off. For
        // example, at 10:42 this gives 09:00, so the record hour is always in the past.
        val hour = System.currentTimeMillis() / 1000 / 3600 * 3600 - 3600
        // Weather is loaded from 24 h before the record hour to one hour after it, covering every
        // hour recorded below.
        WeatherUtility.loadWeather(hour - 86400, hour + 3600)
        // Eight records are posted straight to the server at hour − 86400 + h·3600 for h = 1..8,
        // the eight hours following the same time yesterday. This makes the UI's next record the
        // ninth.
        for (h in 1..8) AppHost.serverGet("/api/v3/record_pain?user_id=$id&user_token=$token&hour=${hour - 86400 + h * 3600}&pain_level=2")

        val ninth = recordAndComplete(hour)
        // At the ninth record both links to the graph and the note show, while the result view and
        // the previous-record link do not.
        assertTrue(shown(ninth, R.id.tv_complete_records_to_graph) && shown(ninth, R.id.tv_complete_records_to_note))
        assertFalse(shown(ninth, R.id.iv_show_ai_report_result) || shown(ninth, R.id.tv_show_previous_record))
        ninth.requireViewById<View>(R.id.tv_complete_records_to_note).performClick()
        // The note link finishes with a result carrying move_to = "note", which the caller reads
        // to switch tabs.
        assertEquals("note", shadowOf(ninth).resultIntent.getStringExtra("move_to"))

        // hour − 3600 differs from all earlier record hours (the latest server one is hour −
        // 57600), so this is a new, tenth record rather than an edit.
        val tenth = recordAndComplete(hour - 3600)
        // At ten records the two links give way to the result view; the previous-record link still
        // stays hidden.
        assertFalse(shown(tenth, R.id.tv_complete_records_to_graph) || shown(tenth, R.id.tv_complete_records_to_note))
        assertTrue(shown(tenth, R.id.iv_show_ai_report_result))
        assertFalse(shown(tenth, R.id.tv_show_previous_record))
    }

    /** The note tab's profile page of a registered user with no records yet, and the profile screen its edit link opens. */
    private fun openOwnProfile(): Pair<View, Intent> {
        // The user is registered with no records, which is what makes the page show its
        // not-enough-data state.
        AppHost.registeredUser()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A fixed three-second wait lets the main screen's start-up loading finish before the tab
        // is tapped.
        AppHost.idleUntil(3_000) { false }
        main.requireViewById<View>(R.id.iv_bottom_navi_note).performClick()
        val host = main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!
        // The note tab's fragment is added asynchronously under the main_fragment host, so the
        // test waits for it to appear as that host's first child.
        AppHost.idleUntil { host.childFragmentManager.fragments.firstOrNull() is NoteParentFragment }
        val note = host.childFragmentManager.fragments[0] as NoteParentFragment
        // "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives its first page.
        // The wait lasts until that page exists and has a view.
        AppHost.idleUntil { note.childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":0")?.view != null }
        val page = note.childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":0")!!.requireView()
        AppHost.idleUntil(3_000) { false }
        page.requireViewById<View>(R.id.tv_note_profile_edit).performClick()
        // The pair holds the profile page and the intent MainActivity started for a result when
        // the edit link was tapped.
        return page to shadowOf(main).nextStartedActivityForResult.intent
    }

    @Test
    fun noteProfileWithTooLittleDataAndAPersonsProfileWhoseDiseasesAreSavedAndShownAgain() {
        val (page, edit) = openOwnProfile()
        // With no records, the not-enough-data label is shown in place of the 30-day report type.
        assertTrue(page.requireViewById<View>(R.id.tv_note_profile_ai_report_type_data_not_enough).isShown)
        assertFalse(page.requireViewById<View>(R.id.tv_note_profile_ai_report_type_for_30).isShown)

        val opened = Robolectric.buildActivity(ProfileActivity::class.java, edit).setup()
        val person = opened.get()
        // A person's profile hides the pet type row and the breed spinner, and shows the migraine
        // and disease choices instead.
        assertFalse(shown(person, R.id.btn_type_dog) || shown(person, R.id.sp_breed) || shown(person, R.id.input_params_type_title))
        assertTrue(shown(person, R.id.btn_migraine_yes) && shown(person, R.id.btn_disease_zutsu))
        // The form is filled in the order a user would: nickname, birthday accepted at the
        // picker's default, gender, then two diseases.
        person.requireViewById<EditText>(R.id.et_nickname).setText("はなこ")
        person.requireViewById<View>(R.id.edittext_profile_birthday).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        person.requireViewById<View>(R.id.btn_gender_female).performClick()
        person.requireViewById<View>(R.id.btn_disease_zutsu).performClick()
        person.requireViewById<View>(R.id.tv_disease_utsubyo).performClick()
        person.requireViewById<View>(R.id.prof_submit_btn).performClick()
        // Submitting saves through the server, and only afterwards does the screen set RESULT_OK,
        // so waiting for it means the save has finished.
        AppHost.idleUntil { shadowOf(person).resultCode == Activity.RESULT_OK }
        val user = AppHost.serverGet("/api/v3/user_get_data_url?user_id=$id&user_token=$token")
        // The server's user record must list exactly the two diseases chosen; the response body is
        // the failure message, so a mismatch shows what was stored.
        assertTrue(user, user.contains("\"disease\":[\"1\",\"8\"]"))
        // The first screen is torn down before the second opens from the same intent, so the
        // second must load its choices from saved data.
        opened.pause().stop().destroy()
        val reopened = Robolectric.buildActivity(ProfileActivity::class.java, edit).setup()
        val again = reopened.get()
        // Both diseases chosen before are selected again, and one that was never chosen is not.
        assertTrue(again.requireViewById<View>(R.id.btn_disease_zutsu).isSelected && again.requireViewById<View>(R.id.tv_disease_utsubyo).isSelected)
        assertFalse(again.requireViewById<View>(R.id.btn_disease_zensoku).isSelected)
        reopened.pause().stop().destroy() // its disease choice is held on the enum until the screen goes
    }

    @Test
    fun petsProfileShowsTheTypeRowAndTheBreedOnlyForADog() {
        AppHost.registeredUser()
        // Choosing the pet category and going on starts the profile screen, launched here from the
        // intent that was started; the cast fails if another screen came up.
        val category = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), SelectAccountCategoryActivity::class.java))
        category.requireViewById<View>(R.id.btn_type_pet).performClick()
        category.requireViewById<View>(R.id.btn_go_next).performClick()
        val pet = AppHost.launch(AppHost.nextStarted()!!) as ProfileActivity
        // A pet profile starts with the type row and a dog button, but no breed, no free-text type
        // and no disease choices.
        assertTrue(shown(pet, R.id.input_params_type_title) && shown(pet, R.id.btn_type_dog))
        assertFalse(shown(pet, R.id.sp_breed) || shown(pet, R.id.et_other_type) || shown(pet, R.id.btn_disease_zutsu))
        // Choosing dog shows the breed spinner; choosing other then swaps it for the free-text
        // type field.
        pet.requireViewById<View>(R.id.btn_type_dog).performClick()
        assertTrue(shown(pet, R.id.sp_breed))
        pet.requireViewById<View>(R.id.btn_type_other).performClick()
        assertTrue(shown(pet, R.id.et_other_type) && !shown(pet, R.id.sp_breed))
    }

    @Test
    fun passcodeErrorShowsOnlyAfterAMistakenConfirmation() {
        AppHost.registeredUser()
        PreferenceUtility().putBoolean("is_renewal_ver241", true) // as the first start's tutorial leaves it
        val main = AppHost.launch(MainActivity::class.java)
        // A fixed three-second wait lets the main screen's start-up work end before the drawer row
        // is tapped.
        AppHost.idleUntil(3_000) { false }
        // The helper returns the first child fragment of the main_fragment host, and null if the
        // host or its children are not there yet.
        fun shownFragment() = main.supportFragmentManager.findFragmentById(R.id.main_fragment)?.childFragmentManager?.fragments?.firstOrNull()
        main.requireViewById<View>(R.id.ll_passcode).performClick()
        AppHost.idleUntil { shownFragment() is PasscodeSettingFragment }
        // Switching the passcode on moves to the entry fragment, where the code is typed twice.
        shownFragment()!!.requireView().requireViewById<SwitchCompat>(R.id.sw_passcode_setting).performClick()
        AppHost.idleUntil { shownFragment() is PasscodeFragment }
        val entry = shownFragment()!!.requireView()
        val error = entry.requireViewById<View>(R.id.tv_passcode_error)
        val field = entry.requireViewById<EditText>(R.id.et_passcode_dummy_area)
        // No error shows before typing, nor after the first four digits, which only ask for
        // confirmation.
        assertFalse(error.isShown)
        field.setText("1234")
        assertFalse(error.isShown)
        // A confirmation that differs from the first code is the only case that shows the error.
        field.setText("5678")
        assertTrue(error.isShown)

        // Clearing the field and entering the first code again completes the setting and returns
        // to the setting fragment.
        field.setText(""); field.setText("1234")
        AppHost.idleUntil { shownFragment() is PasscodeSettingFragment }

        // the lock screen, as the next start opens it, shows no error before a code is typed
        val lock = AppHost.launch(Intent(main, PasscodeActivity::class.java).putExtra(PasscodeActivity.openMode, PasscodeActivity.release))
        assertFalse(shown(lock, R.id.tv_passcode_error))
        lock.requireViewById<EditText>(R.id.et_passcode_dummy_area).setText("9999")
        assertTrue(shown(lock, R.id.tv_passcode_error))
    }

    @Test
    fun hideAdsButtonIsReachableWhileNoRewardRuns() {
        // The city tables are filled on an IO thread and blocked on, so they are ready before the
        // graph screen reads them.
        runBlocking(Dispatchers.IO) { CityCodeLoadBlock()(this) }
        GraphHost.registeredUser()
        val main = AppHost.launch(MainActivity::class.java)
        val graph = main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!.childFragmentManager.fragments[0] as MainGraphFragment
        // The graph must stop updating within runUntil's limit, otherwise assertTrue fails instead
        // of the test going on with a half-loaded screen.
        assertTrue(AppHost.runUntil { !graph.isUpdate() })
        val root = graph.requireView()
        // With no reward running, the hide-ads button shows and the reward area does not.
        assertTrue(root.requireViewById<View>(R.id.iv_ad_off).isShown)
        assertFalse(root.requireViewById<View>(R.id.fl_ad_reward).isShown)
        root.requireViewById<View>(R.id.iv_ad_off).performClick()
        // Tapping it opens a dialog whose close button shows; idleUntil's result is asserted, so a
        // timeout fails the test.
        assertTrue(AppHost.idleUntil { main.findViewById<View>(R.id.iv_close_dialog)?.isShown == true })
    }

    @Test
    fun notificationSettingsLinkToTheKindsHasRoomToBeTapped() {
        AppHost.registeredUser()
        val a = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivity::class.java)
            .putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)) // as the drawer's push-setting row opens it
        // The link must be laid out with a height above zero within three seconds, meaning it
        // takes up room that can be tapped.
        assertTrue(AppHost.idleUntil(3_000) { (a.findViewById<View>(R.id.notification_link)?.height ?: 0) > 0 })
    }
}
