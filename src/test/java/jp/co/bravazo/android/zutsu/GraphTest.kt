package jp.co.bravazo.android.zutsu

import android.content.Context
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GraphTest {

    @Before
    fun setUp() { org.robolectric.shadows.ShadowLog.stream = System.out; AppHost.startServer() }

    private fun openGraph(): MainActivity {
        AppHost.launch(SplashScreenActivity::class.java)
        AppHost.launch(AppHost.nextStarted()!!)
        if (AppHost.nextStarted(20_000) == null) { Thread.getAllStackTraces().forEach { (t, st) -> println("THREAD " + t.name + "\n  " + st.take(25).joinToString("\n  ")) }; error("stuck") }
        PreferenceUtility().putString("city_code", "27128")
        PreferenceUtility().putString("point_registration", "setting")
        GpsUtility.registerAmazon()
        AppHost.launch(SplashScreenActivity::class.java)
        AppHost.launch(AppHost.nextStarted()!!)
        val next = AppHost.nextStarted(20_000)!!
        println("NEXT " + next)
        val main = AppHost.launch(next) as MainActivity
        AppHost.idleUntil(20_000) { false }
        return main
    }

    @Test
    fun graphShowsToday() {
        val main = openGraph()
        println("FRAGS " + main.supportFragmentManager.fragments)
    }
}
