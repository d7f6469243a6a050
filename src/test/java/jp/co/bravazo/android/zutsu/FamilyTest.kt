package jp.co.bravazo.android.zutsu

import android.app.Activity
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FamilyTest {

    @Before
    fun setUp() = AppHost.startServer()

    @Test
    fun explore() {
        AppHost.launch(SplashScreenActivity::class.java)
        AppHost.launch(AppHost.nextStarted()!!)
        AppHost.idleUntil(20_000) { EncryptedPreferenceUtility().hasEncryptedKey(EncryptedPreferenceUtility.EnumKey.USER_ID) }
        val manage = AppHost.launch(jp.co.bravazo.android.zutsu.ui.activity.ManageFamilyActivity::class.java)
        manage.findViewById<android.view.View>(R.id.iv_create_account)!!.performClick()
        val cat = AppHost.launch(AppHost.nextStarted()!!)
        cat.findViewById<android.view.View>(R.id.btn_go_next)!!.performClick()
        val prof = AppHost.launch(AppHost.nextStarted()!!)
        println("REACHED " + prof.javaClass.name)
        prof.findViewById<android.widget.EditText>(R.id.et_nickname)!!.setText("Hanako")
        prof.findViewById<android.view.View>(R.id.edittext_profile_birthday)!!.performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        prof.findViewById<android.view.View>(R.id.btn_gender_female)!!.performClick()
        prof.findViewById<android.view.View>(R.id.prof_submit_btn)!!.performClick()
        AppHost.idleUntil(5000) { false }
        println("LATEST " + org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).message + " id " + EncryptedPreferenceUtility().userId + " tok " + EncryptedPreferenceUtility().userToken + " result " + org.robolectric.Shadows.shadowOf(prof).resultCode)
        println(AppHost.serverGet("/api/v3/user_family_list?user_id=" + EncryptedPreferenceUtility().userId + "&user_token=" + EncryptedPreferenceUtility().userToken))
    }
}

/** A registered user on the main screen, reached the way the app gets there. */
object FamilyTestSupport {
    fun mainScreen(beforeRestart: (String) -> Unit = {}): Activity {
        AppHost.launch(SplashScreenActivity::class.java)
        val splash = AppHost.nextStarted()
        println("after SplashScreen: " + splash)
        AppHost.launch(splash!!)
        val tutorial = AppHost.nextStarted(20_000)
        println("after Splash: " + tutorial)
        // what SelectAreaActivity writes when the tutorial's place is chosen
        PreferenceUtility().putString("city_code", "13101")
        PreferenceUtility().putString("point_registration", "setting")
        beforeRestart(EncryptedPreferenceUtility().userId!!)
        AppHost.launch(SplashScreenActivity::class.java)
        AppHost.launch(AppHost.nextStarted()!!)
        val next = AppHost.nextStarted(20_000)!!
        println("second start: " + next)
        return AppHost.launch(next)
    }
}
