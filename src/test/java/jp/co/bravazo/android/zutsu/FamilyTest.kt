package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.bravazo.android.zutsu.ui.activity.ManageFamilyActivity
import jp.co.bravazo.android.zutsu.ui.adapter.FamilyAccountListAdapter
import jp.co.bravazo.android.zutsu.ui.fragment.AccountListFragment
import jp.co.bravazo.android.zutsu.ui.others.DragToCallback
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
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

    @Before
    fun setUp() = AppHost.startServer()

    private fun addMember(manage: Activity, name: String) {
        manage.findViewById<View>(R.id.iv_create_account)!!.performClick()
        val category = AppHost.launch(AppHost.nextStarted()!!)
        category.findViewById<View>(R.id.btn_go_next)!!.performClick()
        val profile = AppHost.launch(AppHost.nextStarted()!!)
        profile.findViewById<EditText>(R.id.et_nickname)!!.setText(name)
        profile.findViewById<View>(R.id.edittext_profile_birthday)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        profile.findViewById<View>(R.id.btn_gender_female)!!.performClick()
        profile.findViewById<View>(R.id.prof_submit_btn)!!.performClick()
        AppHost.idleUntil { shadowOf(profile).resultCode == Activity.RESULT_OK }
        // the profile's result reaches the category screen, whose result reaches the account list
        shadowOf(category).receiveResult(shadowOf(category).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        shadowOf(manage).receiveResult(shadowOf(manage).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        AppHost.idleUntil(1_000) { false }
    }

    private fun serverFamily(user: Pair<String, String>): String =
        AppHost.serverGet("/api/v3/user_family_list?user_id=${user.first}&user_token=${user.second}")

    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.account_name)!!.text.toString()
        }
    }

    @Test
    fun familyCareUserAddsMembersReordersAndDeletesOne() {
        val user = FamilyHost.registeredUser()
        // MainActivity.startManageFamily opens this screen for a family-care user
        val manage = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), ManageFamilyActivity::class.java)) as ManageFamilyActivity
        addMember(manage, "Hanako")
        addMember(manage, "Taro")
        val rv = manage.findViewById<RecyclerView>(R.id.rv_family_account_list)!!
        assertEquals(listOf("Hanako", "Taro"), rows(rv))
        assertEquals("2/3", manage.findViewById<TextView>(R.id.tv_family_account_count)!!.text.toString())
        assertTrue(serverFamily(user).indexOf("Hanako") < serverFamily(user).indexOf("Taro"))

        // drag Taro above Hanako and let go
        val fragment = manage.supportFragmentManager.fragments.first { it is AccountListFragment } as AccountListFragment
        val drag = DragToCallback(rv.adapter as FamilyAccountListAdapter)
        drag.onMove(rv, rv.findViewHolderForAdapterPosition(1)!!, rv.findViewHolderForAdapterPosition(0)!!)
        drag.clearView(rv, rv.findViewHolderForAdapterPosition(0)!!)
        AppHost.idleUntil { serverFamily(user).indexOf("Taro") < serverFamily(user).indexOf("Hanako") }
        assertEquals(listOf("Taro", "Hanako"), rows(rv))
        assertTrue(serverFamily(user).indexOf("Taro") < serverFamily(user).indexOf("Hanako"))

        // delete Hanako from her row's menu
        rows(rv)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_menu_btn)!!.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete_account))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil {
            !serverFamily(user).contains("Hanako") && fragment.accounts.size == 1 &&
                manage.findViewById<TextView>(R.id.tv_family_account_count)!!.text.toString() == "1/3"
        }
        assertEquals(listOf("Taro"), rows(rv))
        assertFalse(serverFamily(user).contains("Hanako"))
        assertEquals("1/3", manage.findViewById<TextView>(R.id.tv_family_account_count)!!.text.toString())
    }

}

/** A registered user on the main screen, prepared with the app's own start-up calls (AsyncCl) and place choice. */
object FamilyHost {
    fun registeredUser(premium: Boolean = false): Pair<String, String> {
        User.accessUser(1, null) // AsyncCl.registrationUser
        val id = EncryptedPreferenceUtility().userId!!
        val token = EncryptedPreferenceUtility().userToken!!
        if (premium) ApiServer.setPremium(id, true)
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to id, "user_token" to token)) // AsyncCl.getUser
        // what SelectAreaActivity writes when the tutorial's place is chosen
        PreferenceUtility().putString("city_code", "13101")
        PreferenceUtility().putString("point_registration", "setting")
        return id to token
    }

    fun mainScreen(premium: Boolean = false): MainActivity {
        registeredUser(premium)
        val main = AppHost.launch(MainActivity::class.java)
        AppHost.idleUntil(3_000) { false }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return main
    }
}
