/*
 * Runs Robolectric tests that drive the family-account, data-link and wearable screens end to end
 * against the server started in setUp. Each test checks both the views and the server's own
 * replies, fetched with AppHost.serverGet. Work finishes off the test thread, so each step waits
 * on a condition with AppHost.idleUntil or runUntil instead of asserting at once. Child activities
 * are launched separately from their launcher's shadow, so their results are handed back by hand
 * with receiveResult, innermost screen first. FamilyHost prepares the user each test needs,
 * whether plain, paid, or family-care with one member.
 */
package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import jp.co.bravazo.android.zutsu.ui.fragment.DataConnectFragment
import jp.co.bravazo.android.zutsu.ui.fragment.PetVoiceCoreIdEnterFragmentForOwnerAccount
import jp.co.bravazo.android.zutsu.ui.fragment.PetVoiceCoreIdEnterFragmentForFamilyAccount
import android.os.SystemClock
import android.view.MotionEvent
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.SubAccountIconRecyclerAdapter
import org.json.JSONObject
import java.util.Calendar
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.bravazo.android.zutsu.ui.activity.FitbitBodyInfoActivity
import jp.co.bravazo.android.zutsu.ui.activity.ManageFamilyActivity
import jp.co.bravazo.android.zutsu.ui.adapter.FamilyAccountListAdapter
import jp.co.bravazo.android.zutsu.ui.fragment.AccountListFragment
import jp.co.bravazo.android.zutsu.ui.others.DragToCallback
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.util.connect.User
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class FamilyTest {

    /**
     * Starts the server before each test, so every test registers its own fresh user through
     * FamilyHost.
     */
    @Before
    fun setUp() = AppHost.startServer()

    /**
     * Walks the whole add-member flow. The create icon opens the category screen, its next button
     * opens the profile screen, and that screen is filled with the name, the date picker's default
     * date and female, then submitted. Results are then delivered back up the chain: the category
     * screen is answered before the manage screen, the order a real back stack would deliver them.
     */
    private fun addMember(manage: Activity, name: String) {
        manage.findViewById<View>(R.id.iv_create_account)!!.performClick()
        // nextStarted takes the intent the click just started, and launching it gives a real
        // category activity to click in.
        val category = AppHost.launch(AppHost.nextStarted()!!)
        category.findViewById<View>(R.id.btn_go_next)!!.performClick()
        val profile = AppHost.launch(AppHost.nextStarted()!!)
        profile.findViewById<EditText>(R.id.et_nickname)!!.setText(name)
        profile.findViewById<View>(R.id.edittext_profile_birthday)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        profile.findViewById<View>(R.id.btn_gender_female)!!.performClick()
        profile.findViewById<View>(R.id.prof_submit_btn)!!.performClick()
        // RESULT_OK is set only once the profile has been submitted, so this waits for the save to
        // finish.
        AppHost.idleUntil { shadowOf(profile).resultCode == Activity.RESULT_OK }
        // the profile's result reaches the category screen, whose result reaches the account list
        shadowOf(category).receiveResult(shadowOf(category).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        shadowOf(manage).receiveResult(shadowOf(manage).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // With a condition that never holds, this only lets pending work, such as the list reload,
        // run for the given time.
        AppHost.idleUntil(1_000) { false }
    }

    /**
     * Returns the raw reply text. Callers compare name positions with indexOf, so they rely on the
     * reply listing members in the server's stored order.
     */
    private fun serverFamily(user: Pair<String, String>): String =
        AppHost.serverGet("/api/v3/user_family_list?user_id=${user.first}&user_token=${user.second}")

    /**
     * Measures and lays the list out at 1080x1920 so that view holders are bound. Without a layout
     * pass findViewHolderForAdapterPosition gives null. Every row must fit on that one screen, or
     * the !! throws.
     */
    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.account_name)!!.text.toString()
        }
    }

    /**
     * Adds two members, reorders them by a drag and deletes one, checking the rows, the count
     * label and the server's list after each step.
     */
    @Test
    fun familyCareUserAddsMembersReordersAndDeletesOne() {
        val user = FamilyHost.registeredUser()
        // MainActivity.startManageFamily opens this screen for a family-care user
        val manage = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), ManageFamilyActivity::class.java)) as ManageFamilyActivity
        addMember(manage, "Hanako")
        addMember(manage, "Taro")
        val rv = manage.findViewById<RecyclerView>(R.id.rv_family_account_list)!!
        assertEquals(listOf("Hanako", "Taro"), rows(rv))
        // The label reads members over a fixed maximum: 2/3 after two adds, and 1/3 after the
        // delete further down.
        assertEquals("2/3", manage.findViewById<TextView>(R.id.tv_family_account_count)!!.text.toString())
        // Each call fetches the list afresh, so both positions come from the server's current
        // order.
        assertTrue(serverFamily(user).indexOf("Hanako") < serverFamily(user).indexOf("Taro"))

        // drag Taro above Hanako and let go
        val fragment = manage.supportFragmentManager.fragments.first { it is AccountListFragment } as AccountListFragment
        // The drag callback is driven directly on the list's adapter instead of through a touch
        // gesture. onMove swaps rows 1 and 0, and clearView ends the drag. The test waits for the
        // server's order only after clearView, the drop.
        val drag = DragToCallback(rv.adapter as FamilyAccountListAdapter)
        drag.onMove(rv, rv.findViewHolderForAdapterPosition(1)!!, rv.findViewHolderForAdapterPosition(0)!!)
        drag.clearView(rv, rv.findViewHolderForAdapterPosition(0)!!)
        // Waits until the server lists Taro before Hanako, because the new order reaches the
        // server asynchronously after the drop.
        AppHost.idleUntil { serverFamily(user).indexOf("Taro") < serverFamily(user).indexOf("Hanako") }
        assertEquals(listOf("Taro", "Hanako"), rows(rv))
        assertTrue(serverFamily(user).indexOf("Taro") < serverFamily(user).indexOf("Hanako"))

        // delete Hanako from her row's menu
        rows(rv)
        // After the swap Hanako is at position 1. The rows(rv) call just above lays the list out
        // again so this holder reflects the new order.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_menu_btn)!!.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Invokes the popup's listener with the delete item, exactly as a tap on that menu entry
        // would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete_account))
        // The delete asks for confirmation first. Only the positive button removes the member.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // All three must hold together: the server no longer has Hanako, the fragment's in-memory
        // list has one account, and the label shows 1/3.
        AppHost.idleUntil {
            !serverFamily(user).contains("Hanako") && fragment.accounts.size == 1 &&
                manage.findViewById<TextView>(R.id.tv_family_account_count)!!.text.toString() == "1/3"
        }
        assertEquals(listOf("Taro"), rows(rv))
        assertFalse(serverFamily(user).contains("Hanako"))
        assertEquals("1/3", manage.findViewById<TextView>(R.id.tv_family_account_count)!!.text.toString())
    }

    /**
     * Removes the member only from the app's local account storage, then triggers the list's
     * reload. The list empties even though the server was not told, so the reload reads the local
     * copy.
     */
    @Test
    fun accountListDropsTheLastMemberGoneOnReload() {
        FamilyHost.registeredUser()
        val manage = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), ManageFamilyActivity::class.java)) as ManageFamilyActivity
        addMember(manage, "Hanako")
        val rv = manage.findViewById<RecyclerView>(R.id.rv_family_account_list)!!
        assertEquals(listOf("Hanako"), rows(rv))
        // the member leaves storage while a screen the list opened is up; its result reloads the list
        AccountUtility().removeAccountByUserId(AccountUtility().loadAccountList()[0].userId)
        manage.findViewById<View>(R.id.iv_create_account)!!.performClick()
        // The click starts a child screen, and answering it with RESULT_OK is what makes the list
        // reload.
        shadowOf(manage).receiveResult(shadowOf(manage).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(emptyList<String>(), rows(rv))
        // With no members left, the label drops to 0/3.
        assertEquals("0/3", manage.findViewById<TextView>(R.id.tv_family_account_count)!!.text.toString())
    }

    @Test
    fun familyCareUserSwitchesGraphToMember() {
        val user = FamilyHost.registeredUser()
        // Marks the user as family-care on the server before the app fetches the user.
        ApiServer.setFamilyCare(user.first, true)
        // Replays the app's start-up user fetch, as noted, so the app has read the now family-care
        // user before MainActivity starts.
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to user.first, "user_token" to user.second)) // AsyncCl.getUser
        // The reply carries the new member's own user_id and user_token, which are used below to
        // record data as her.
        val member = JSONObject(AppHost.serverGet("/api/v3/user_register_family?user_id=${user.first}&user_token=${user.second}&name=Hanako&icon_id=2"))
        val memberId = member.getString("user_id")
        // The current time cut down to the hour, in seconds. For example, 10:37:12 becomes
        // 10:00:00 and its epoch seconds, the key the weather data is looked up by.
        val hour = Calendar.getInstance().apply { set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis / 1000
        // Records pain level 3 and a comment for the member only, so the owner's data at this hour
        // has no comment.
        AppHost.serverGet("/api/v2/record_pain?user_id=$memberId&user_token=${member.getString("user_token")}&hour=$hour&pain_level=3&comment=HanakoNote")

        val main = AppHost.launch(MainActivity::class.java)
        val icons = main.findViewById<RecyclerView>(R.id.recycler_view1)!!
        // the graph lays out its views in a delayed post after loading: let the clock run
        assertTrue(AppHost.runUntil(20_000) { icons.adapter != null && icons.childCount > 0 && MainApplication.getWeatherData()[hour] != null })
        assertEquals(user.first, MainApplication.getCurrentAccountUserId())
        // While the owner is shown, the hour has no comment.
        assertEquals(null, MainApplication.getWeatherData()[hour]!![KeyInApp.COMMENT.get()])

        // tap the member's icon in the account strip above the graph
        val adapter = icons.adapter as SubAccountIconRecyclerAdapter
        // The strip holds several icons. The child is picked by mapping its adapter position into
        // mFamilyAccountList and matching the member's userId.
        val child = (0 until icons.childCount).map { icons.getChildAt(it) }
            .first { adapter.mFamilyAccountList!![icons.getChildAdapterPosition(it)].userId == memberId }
        val icon = child.findViewById<View>(R.id.iv_icon)!!
        val t = SystemClock.uptimeMillis()
        // The tap is sent as a raw touch down and up, 50 ms apart at (5, 5) inside the icon,
        // instead of a click.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // Switching reloads the data for the member, so the hour's comment becomes HanakoNote and
        // its pain level 3.
        assertTrue(AppHost.runUntil(15_000) { MainApplication.getWeatherData()[hour]?.get(KeyInApp.COMMENT.get()) == "HanakoNote" })
        assertEquals(memberId, MainApplication.getCurrentAccountUserId())
        assertEquals("3", MainApplication.getWeatherData()[hour]!![KeyInApp.PAIN.get()])
        // the strip brings the member's icon to the centre and names her
        assertTrue(AppHost.runUntil(5_000) { main.findViewById<TextView>(R.id.tv_subaccount_name1)!!.text.toString() == "Hanako" })
    }

    @Test
    fun unpaidUserAskingForFamilyCareGetsPremiumOffer() {
        val main = FamilyHost.mainScreen()
        main.findViewById<View>(R.id.ll_manage_family)!!.performClick()
        // Lets the dialog come up. The condition never holds, so this simply waits for the
        // timeout.
        AppHost.idleUntil(2_000) { false }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog != null && dialog.isShowing)
        (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the dialog's button has started the offer screen for a result.
        AppHost.idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val offer = shadowOf(main).nextStartedActivityForResult
        assertEquals(WebViewActivity::class.java.name, offer.intent.component!!.className)
        assertEquals("manage_family_normal", offer.intent.getStringExtra("args_page_source"))
        // Checks that the family screen was not started as well.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == ManageFamilyActivity::class.java.name)
    }

    /**
     * Returns the first child of the main host fragment, taken here as the page currently shown.
     */
    private fun shownFragment(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!.childFragmentManager.fragments.first()

    @Test
    fun dataLinksOpenWearableAuthAndLinkPetVoiceCoreId() {
        // a family-care user with one member (the pet-voice list shows the owner with the family)
        val user = FamilyHost.registeredUser()
        FamilyHost.withFamilyMember(user)
        // Keeps the controller so the redirect intent can be delivered to this same activity later
        // with newIntent.
        val controller = org.robolectric.Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup()
        val main = controller.get()
        // Lets start-up run for 3 s with a condition that never holds.
        AppHost.runUntil(3_000) { false }
        // Clears the activities started during start-up, so nextStarted below returns the browser
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        main.findViewById<View>(R.id.cl_data)!!.performClick()
        AppHost.idleUntil(5_000) { shownFragment(main) is DataConnectFragment }
        val links = shownFragment(main).requireView() as ViewGroup

        // the wearable link (binding_6) asks the server for its auth URL and opens it
        links.getChildAt(5).performClick()
        val browser = AppHost.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The data string is passed as the failure message, so a failing check shows the URL that
        // was opened.
        assertTrue(browser.dataString!!, browser.dataString!!.contains("/fitbit_authorize?state="))
        assertEquals(View.VISIBLE, links.getChildAt(5).visibility) // not linked yet: connect shown, disconnect hidden
        assertEquals(View.GONE, links.getChildAt(6).visibility)
        // the browser's visit links the account on the server, which sends it back to the app's scheme
        val auth = java.net.URL(browser.dataString).openConnection() as javax.net.ssl.HttpsURLConnection
        auth.instanceFollowRedirects = false
        assertEquals(302, auth.responseCode)
        // The Location becomes a VIEW intent. resolveActivity checks that the manifest routes it
        // to MainActivity.
        val back = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(auth.getHeaderField("Location")))
        assertEquals(MainActivity::class.java.name,
            RuntimeEnvironment.getApplication().packageManager.resolveActivity(back, 0)!!.activityInfo.name)
        controller.newIntent(back) // the system hands the link to the running MainActivity (singleTask)
        // Finds a showing AlertDialog whose message contains the link-completed text. It is a
        // function so each call looks at the dialogs again.
        fun linkedNotice() = ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>()
            .firstOrNull { it.isShowing && shadowOf(it).message?.toString()?.contains("データ連携が完了しました") == true }
        // Once the redirect is handled, the completion notice shows and the connect and disconnect
        // rows swap visibility.
        assertTrue(AppHost.idleUntil { linkedNotice() != null })
        assertEquals(View.VISIBLE, links.getChildAt(6).visibility)
        assertEquals(View.GONE, links.getChildAt(5).visibility) // linked: disconnect shown instead of connect
        // Closes the notice before the next step opens other screens.
        linkedNotice()!!.dismiss()

        // the pet-voice link (binding_10) lists the accounts; the owner's connect (row binding_3) asks for a CORE ID
        links.getChildAt(9).performClick()
        AppHost.idleUntil(5_000) { shownFragment(main).javaClass.simpleName == "PetVoiceAccountListFragment" }
        // The owner's row is the first child of content_layout. Its child 2 is the connect button.
        val owner = shownFragment(main).requireView().findViewById<ViewGroup>(R.id.content_layout)!!.getChildAt(0) as ViewGroup
        owner.getChildAt(2).performClick()
        AppHost.idleUntil(5_000) { shownFragment(main) is PetVoiceCoreIdEnterFragmentForOwnerAccount }
        val enter = shownFragment(main).requireView()
        // A value the screen rejects. The error dialog shows, and the server's link info gains no
        // pet_id.
        enter.findViewById<EditText>(R.id.core_id_input)!!.setText("AB12")
        enter.findViewById<View>(R.id.connect_button)!!.performClick()
        AppHost.idleUntil(5_000) { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        assertEquals("正しいCORE IDを入力してください。", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.toString())
        ShadowDialog.getLatestDialog().dismiss()
        assertFalse(AppHost.serverGet("/api/connect_data_info?user_id=${user.first}&user_token=${user.second}").contains("pet_id"))

        // A value the screen accepts. The completion title shows, and the server now reports a
        // pet_id.
        enter.findViewById<EditText>(R.id.core_id_input)!!.setText("CORE-1234567")
        enter.findViewById<View>(R.id.connect_button)!!.performClick()
        AppHost.idleUntil { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        assertTrue(shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title.toString().contains("データ連携が完了しました"))
        assertTrue(AppHost.serverGet("/api/connect_data_info?user_id=${user.first}&user_token=${user.second}").contains("pet_id"))
    }

    /** A family-care user with one member (Hanako), on the pet-voice link list; gives the screen and the member. */
    private fun petVoiceList(): Pair<org.robolectric.android.controller.ActivityController<MainActivity>, JSONObject> {
        // Builds a new registered user who is family-care with one member, Hanako, before the
        // screen starts.
        val member = FamilyHost.withFamilyMember(FamilyHost.registeredUser())
        val controller = org.robolectric.Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup()
        // Lets start-up run for 3 s before the data tab is opened.
        AppHost.runUntil(3_000) { false }
        controller.get().findViewById<View>(R.id.cl_data)!!.performClick()
        AppHost.idleUntil(5_000) { shownFragment(controller.get()) is DataConnectFragment }
        (shownFragment(controller.get()).requireView() as ViewGroup).getChildAt(9).performClick()
        AppHost.idleUntil(5_000) { shownFragment(controller.get()).javaClass.simpleName == "PetVoiceAccountListFragment" }
        // The controller is returned so callers can recreate the activity. The member's JSON gives
        // her credentials.
        return controller to member
    }

    /** The member's row on the pet-voice list: name, connect (2), disconnect (3). */
    private fun memberRow(main: MainActivity): ViewGroup {
        // Family members are listed in this RecyclerView, apart from the owner's row in
        // content_layout.
        val rv = shownFragment(main).requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        // Waits until the list has bound at least one row.
        AppHost.idleUntil(5_000) { rv.childCount > 0 }
        // Row 0 is taken as the member's, the only family member in these tests.
        return rv.getChildAt(0) as ViewGroup
    }

    @Test
    fun petVoiceDisconnectAsksOnceAfterReturningToTheList() {
        val (controller, member) = petVoiceList()
        val main = controller.get()
        // Links the member's CORE ID on the server directly, without the app.
        AppHost.serverGet("/api/v3/pet_voice_link_for_datasource?user_id=${member.getString("user_id")}&user_token=${member.getString("user_token")}&core_id=CORE-1234567")
        // to the owner's CORE ID page and back: the list is shown again (and reads the member's link)
        (shownFragment(main).requireView().findViewById<ViewGroup>(R.id.content_layout)!!.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        AppHost.idleUntil(5_000) { shownFragment(main) is PetVoiceCoreIdEnterFragmentForOwnerAccount }
        // Back returns to the list, which then reads the member's link again.
        main.onBackPressedDispatcher.onBackPressed()
        AppHost.idleUntil(5_000) { shownFragment(main).javaClass.simpleName == "PetVoiceAccountListFragment" }
        val disconnect = memberRow(main).getChildAt(3)
        // Disconnect becomes visible only after the list has read the link from the server.
        assertTrue(AppHost.idleUntil(5_000) { disconnect.visibility == View.VISIBLE })
        disconnect.performClick()
        // Lets every dialog the tap raises come up before counting them.
        AppHost.idleUntil(2_000) { false }
        // The count must be exactly 1, not merely at least one confirm dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().count { it.isShowing && shadowOf(it).title.contains("解除しますか") })
    }

    @Test
    fun petVoiceMemberConnectOpensItsPageAfterTheScreenIsRecreated() {
        val controller = petVoiceList().first
        // Closes every dialog fragment on the main screen before recreating it.
        controller.get().supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismiss() } // the main screen's notice, closed
        AppHost.idleUntil(500) { false }
        // Recreating destroys and rebuilds the activity and its fragments, so controller.get()
        // afterwards returns the new instance.
        controller.recreate()
        val main = controller.get()
        AppHost.idleUntil(5_000) { shownFragment(main).javaClass.simpleName == "PetVoiceAccountListFragment" }
        // Child 2 of the member's row is connect.
        memberRow(main).getChildAt(2).performClick()
        assertTrue(AppHost.idleUntil(5_000) { shownFragment(main) is PetVoiceCoreIdEnterFragmentForFamilyAccount })
    }

    @Test
    fun linkedWearableShowsDisconnectAndIsUnlinked() {
        // a paid user whose wearable account is already linked (the browser's visit to the auth URL)
        val (id, token) = FamilyHost.registeredUser(premium = true)
        // Fetches the auth URL from the server, as the app does when connect is tapped.
        val auth = JSONObject(AppHost.serverGet("/api/other_get_fitbit_auth_url?user_id=$id&user_token=$token"))
        // Visiting the URL links the account on the server. A 302 shows the visit was accepted.
        val visit = java.net.URL(auth.getJSONObject("records").getString("url")).openConnection() as javax.net.ssl.HttpsURLConnection
        visit.instanceFollowRedirects = false
        assertEquals(302, visit.responseCode)
        val main = AppHost.launch(MainActivity::class.java)
        AppHost.runUntil(3_000) { false }
        main.findViewById<View>(R.id.cl_data)!!.performClick()
        AppHost.idleUntil(5_000) { shownFragment(main) is DataConnectFragment }
        val links = shownFragment(main).requireView() as ViewGroup
        // the page reads the link from the server: disconnect shown, connect hidden
        assertTrue(AppHost.idleUntil(5_000) { links.getChildAt(6).visibility == View.VISIBLE })
        assertEquals(View.GONE, links.getChildAt(5).visibility)
        // disconnect asks first; OK unlinks on the server and the page offers connect again
        links.getChildAt(6).performClick()
        AppHost.idleUntil(5_000) { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.idleUntil(5_000) { links.getChildAt(5).visibility == View.VISIBLE })
        assertEquals(View.GONE, links.getChildAt(6).visibility)
        // The server's user info must report the wearable as no longer linked.
        assertFalse(JSONObject(AppHost.serverGet("/api/other_get_fitbit_user_info?user_id=$id&user_token=$token")).getBoolean("linked_flg"))
    }

    @Test
    fun wearableBodyInfoPageAsksTheServerForTheDayChosen() {
        val user = FamilyHost.registeredUser()
        // the note's wearable page (NoteProfileFragment, native://openFitbitReport?at=...) opens it with the day in seconds
        val page = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), FitbitBodyInfoActivity::class.java).putExtra("date", 1700000000L))
        val web = page.requireViewById<android.webkit.WebView>(R.id.web_view_main)
        assertTrue(AppHost.idleUntil(5_000) { shadowOf(web).lastLoadedUrl != null })
        val url = android.net.Uri.parse(shadowOf(web).lastLoadedUrl)
        // The loaded URL, without its query, must be the host string from resources followed by
        // report_fitbit_info.
        assertEquals(page.getString(R.string.zutool_custom_web_view_host) + "report_fitbit_info", "${url.scheme}://${url.authority}${url.path}")
        assertEquals(user.first, url.getQueryParameter("user_id"))
        assertEquals(user.second, url.getQueryParameter("user_token"))
        assertEquals("1700000000", url.getQueryParameter("date"))
    }

}

/** A registered user on the main screen, prepared with the app's own start-up calls (AsyncCl) and place choice. */
object FamilyHost {
    /**
     * Returns the user as a pair of user id and token. Callers read them as first and second.
     */
    fun registeredUser(premium: Boolean = false) = AppHost.registeredUser(premium = premium)

    /** Makes the user a family-care user with one member, Hanako, and gives the server's reply for the member. */
    fun withFamilyMember(user: Pair<String, String>): JSONObject {
        // The server's flag is set before the member is registered and before the user is fetched
        // again.
        ApiServer.setFamilyCare(user.first, true)
        val member = JSONObject(AppHost.serverGet("/api/v3/user_register_family?user_id=${user.first}&user_token=${user.second}&name=Hanako&icon_id=2"))
        // Replays the start-up user fetch after the member exists, so the app's saved user
        // reflects family care.
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to user.first, "user_token" to user.second)) // AsyncCl.getUser
        return member
    }

    /**
     * Registers a user, opens the main screen, and waits 3 s for start-up to settle.
     */
    fun mainScreen(premium: Boolean = false): MainActivity {
        registeredUser(premium)
        val main = AppHost.launch(MainActivity::class.java)
        AppHost.idleUntil(3_000) { false }
        // Clears activities started during start-up, so a test sees only the intents its own
        // actions start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return main
    }
}
