package jp.co.bravazo.android.zutsu

import android.content.Intent
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.valnerio.manager.BbManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Before
    fun setUp() = AppHost.startServer()

    @Test
    fun beaconSdkStartsAtLaunchAndAnOpenedBeaconPushGoesToIt() {
        val app = RuntimeEnvironment.getApplication()
        assertNotNull(BbManager.getInstance(app).delegate)
        val push = Intent(app, SplashScreenActivity::class.java).putExtra("BB_BeaconID", "42").putExtra("BB_Content", "sale")
        Robolectric.buildActivity(SplashScreenActivity::class.java, push).setup()
        AppHost.idleUntil(1_000) { false }
        // handed to the beacon SDK instead of opening the splash
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertTrue(ShadowLog.getLogsForTag("BbManager").any { it.msg.contains("BB_BeaconID=42") })
    }
}
