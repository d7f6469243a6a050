package jp.co.bravazo.android.zutsu

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import jp.co.bravazo.android.zutsu.ui.activity.KisyuhenActivity
import jp.co.bravazo.android.zutsu.ui.activity.LicenseActivity
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.util.connect.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class InfoTest {
    companion object {
        @JvmStatic @BeforeClass fun serverFirst() { ApiServer.start() }
    }

    @Before
    fun setUp() { AppHost.startServer(); SettingsHost.registered() }

    /** The device-change screen as the drawer's row opens it. */
    private fun openKisyuhen(): KisyuhenActivity = AppHost.launch(
        Intent(RuntimeEnvironment.getApplication(), KisyuhenActivity::class.java)
            .putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)) as KisyuhenActivity

    private fun shown(a: KisyuhenActivity, id: Int): View? {
        AppHost.idleUntil { a.findViewById<View>(id)?.isShown == true }
        return a.findViewById(id)
    }

    /** On a fresh install (the app's prefs gone, the server kept), a new user is registered as the first start does. */
    private fun freshInstall() {
        val app = RuntimeEnvironment.getApplication()
        for (name in listOf("zutsu_pref", "encrypted_zutsu_pref")) app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
        HostKeyStore.install()
        User.accessUser(1, null)
    }

    private fun enterCode(customerId: String, code: String): KisyuhenActivity {
        val b = openKisyuhen()
        shown(b, R.id.another_kisyuhen)!!.performClick()
        shown(b, R.id.kisyuhen_recovery)
        b.requireViewById<EditText>(R.id.kisyuhen_another_customer_id).setText(customerId)
        b.requireViewById<EditText>(R.id.kisyuhen_another_code).setText(code)
        b.requireViewById<View>(R.id.kisyuhen_recovery).performClick()
        return b
    }

    @Test
    fun theLicenceListShowsAndALicenceOpens() {
        val a = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), LicenseActivity::class.java)) as LicenseActivity
        AppHost.idleUntil { a.findViewById<ListView>(R.id.license_list_view)?.adapter != null }
        val list = a.requireViewById<ListView>(R.id.license_list_view)
        val name = list.adapter.getItem(0) as String
        val file = a.assets.list("license")!!.first()
        assertEquals(a.assets.open("license/$file").bufferedReader().readLine(), name)
        shadowOf(list).performItemClick(0)
        assertTrue(AppHost.idleUntil { a.findViewById<TextView>(R.id.license_body_text)?.text?.isNotEmpty() == true })
        assertTrue(a.assets.open("license/$file").bufferedReader().readText().contains(a.requireViewById<TextView>(R.id.license_body_text).text.lines().first()))
    }

    @Test
    fun aWrongTransferCodeIsRefused() {
        val customerId = RuntimeEnvironment.getApplication().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE).getString("customer_id", "")!!
        User.accessUser(5, hashMapOf("user_id" to SettingsHost.userId(), "user_token" to SettingsHost.userToken()))
        freshInstall()
        val b = enterCode(customerId, "00000000")
        assertTrue(AppHost.idleUntil { b.requireViewById<View>(R.id.auth_error_message).visibility == View.VISIBLE })
    }
}
