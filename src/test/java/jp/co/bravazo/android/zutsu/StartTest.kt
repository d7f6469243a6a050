package jp.co.bravazo.android.zutsu

import android.content.Context
import jp.co.bravazo.android.zutsu.ui.activity.MaintenanceActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.co.bravazo.android.zutsu.ui.activity.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() { org.robolectric.shadows.ShadowLog.stream = System.out; AppHost.startServer() }

    private fun startUntilAfterSplash(): String {
        AppHost.launch(SplashScreenActivity::class.java)
        val splash = AppHost.nextStarted()!!
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        AppHost.launch(splash)
        AppHost.idleUntil(8000) { false }
        println("DLG " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
        val d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(); if (d != null) println("MSG " + org.robolectric.Shadows.shadowOf(d).message)
        for (n in listOf("zutsu_pref", "SplashActivity")) println("PREF " + n + " " + RuntimeEnvironment.getApplication().getSharedPreferences(n, Context.MODE_PRIVATE).all)
        return AppHost.nextStarted(20_000)!!.component!!.className
    }

    @Test
    fun firstStartRegistersTheUserAndOpensTheTutorial() {
        assertEquals(TutorialActivity::class.java.name, startUntilAfterSplash())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
        val id = prefs.getString("user_id", null)
        val token = prefs.getString("user_token", null)
        assertTrue(AppHost.serverGet("/api/v3/user_get_data_url?user_id=$id&user_token=$token&version=2")
            .contains("\"result_code\":1001"))
    }

    @Test
    fun maintenanceReplyOpensTheMaintenanceScreen() {
        ApiServer.setMaintenance(true)
        assertEquals(MaintenanceActivity::class.java.name, startUntilAfterSplash())
    }
}
