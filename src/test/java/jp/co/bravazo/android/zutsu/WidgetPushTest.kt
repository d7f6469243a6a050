/*
 * Robolectric tests of what reaches the app from outside its screens: home-screen widgets, push
 * messages, new FCM tokens, and the beacon and geo SDKs. Each test starts the server first and
 * registers a user through FamilyHost. The widget tests also store city 27128 and send the record
 * call 13 that the app's place choice makes. Widget views are read through Robolectric's
 * AppWidgetManager shadow and polled with AppHost.idleUntil until they show the expected text.
 * Started activities and posted notifications are read from the application's and the
 * NotificationManager's shadows. serverSetting reads a user's settings straight out of the running
 * server by reflection.
 */
package jp.co.bravazo.android.zutsu

import android.Manifest
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.evvetro.ppsdk.core.PPSDKManager
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.connect.Record
import jp.co.bravazo.android.zutsu.util.fcm.FCMMessagingService
import jp.co.bravazo.android.zutsu.widget.ZutsuAppMediumWidget
import jp.co.bravazo.android.zutsu.widget.ZutsuAppWidget
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WidgetPushTest {

    /**
     * This is a getter, so each use reads the current application; Robolectric builds a new one
     * for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The widgets are expected to show CityCodeUtility's name for this code.
     */
    private val city = "27128"

    @Before
    fun setUp() = AppHost.startServer()

    /** A registered user whose place (registered as the app's place choice does) is [city]. */
    private fun userWithPlace(premium: Boolean = false): Pair<String, String> {
        // The pair holds the user's id (first) and token (second); the medium widget test asks for
        // a premium user.
        val user = FamilyHost.registeredUser(premium)
        PreferenceUtility().putString("city_code", city)
        Record.accessRecord(13, hashMapOf("user_id" to user.first, "user_token" to user.second)) // GpsUtility.registerAmazon
        return user
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call gives the next started
     * activity, or null once none is left.
     */
    private fun startedActivity(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun smallWidgetShowsPressureOfUsersPlaceAndTapStartsApp() {
        val user = userWithPlace()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(ZutsuAppWidget::class.java, R.layout.zutsu_app_widget)
        // This is the current hour in seconds: minute, second and millisecond are zeroed and the
        // milliseconds are divided by 1000, so 10:42:17.500 becomes 10:00:00.000.
        val hour = Calendar.getInstance().apply { set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
            .timeInMillis / 1000
        // The server's weather for exactly this hour (from and to are equal) gives the value the
        // widget must show.
        val record = JSONObject(AppHost.serverGet("/api/v2/other_get_weather_url?user_id=${user.first}&user_token=${user.second}&from=$hour&to=$hour"))
            .getJSONArray("records").getJSONObject(0)
        // The widget is expected to floor the pressure to a whole number and add " hPa"; for
        // example, 1013.7 gives "1013 hPa".
        val pressure = Math.floor(record.getDouble("pressure")).toInt().toString() + " hPa"
        // idleUntil returns whether the condition came true, so the assertion fails if the widget
        // never shows this pressure.
        assertTrue(AppHost.idleUntil {
            widgets.getViewFor(id).findViewById<TextView>(R.id.tv_widget_pressure)!!.text.toString() == pressure
        })
        val view = widgets.getViewFor(id)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.fl_small_widget_main_contents)!!.visibility)
        assertEquals(CityCodeUtility().getCityName(city), view.findViewById<TextView>(R.id.tv_widget_place)!!.text.toString())

        // a tap on the widget broadcasts CLICK_WIDGET, which starts the app
        shadowOf(app).clearNextStartedActivities()
        // Earlier starts were cleared just above, so the intent read after this tap is one the tap
        // caused.
        view.findViewById<View>(R.id.rl_widget_parent_layout)!!.performClick()
        var started: Intent? = null
        // Each poll takes, and so removes, the next intent and keeps it in started. The wait's
        // result is not checked; a missing start leaves null, and the assertion below fails on it.
        AppHost.idleUntil { startedActivity()?.also { started = it } != null }
        assertEquals(SplashScreenActivity::class.java.name, started?.component?.className)
    }

    @Test
    fun mediumWidgetRefreshesOnItsActionForPremiumUser() {
        userWithPlace(premium = true)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(ZutsuAppMediumWidget::class.java, R.layout.zutsu_app_widget_medium)
        // The condition is never true, so this only lets pending work run for the whole wait given
        // as 5_000 before the place text is cleared.
        AppHost.idleUntil(5_000) { false }
        // With the place name blanked, the name seen later can only come from the redraw the tap
        // starts.
        widgets.getViewFor(id).findViewById<TextView>(R.id.tv_place_name_for_widget)!!.text = ""
        shadowOf(app).clearNextStartedActivities()

        // the widget's tap sends UPDATE_MEDIUM_WIDGET: the graph is drawn again and the app opens
        widgets.getViewFor(id).findViewById<View>(R.id.rl_medium_widget_parent_layout)!!.performClick()
        assertTrue(AppHost.idleUntil {
            widgets.getViewFor(id).findViewById<TextView>(R.id.tv_place_name_for_widget)!!.text.toString() == CityCodeUtility().getCityName(city)
        })
        val view = widgets.getViewFor(id)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_main_contents_area)!!.visibility)
        // The graph's image view must hold a drawable once the graph is drawn.
        assertNotNull(view.findViewById<ImageView>(R.id.iv_parent)!!.drawable)
        // The same tap also opened the app; the starts were cleared before it, so this is the
        // first start after the tap.
        assertEquals(SplashScreenActivity::class.java.name, startedActivity()?.component?.className)
    }

    @Test
    fun pushPostsNotificationOpeningItsPageAndNewTokenReachesServer() {
        val user = FamilyHost.registeredUser()
        // The test expects exactly one notification, posted with this permission granted first.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // setup() takes MainActivity through create, start and resume to visible; the wait after
        // it has a false condition, so it only lets pending work run for the whole time given.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        AppHost.idleUntil(3_000) { false }

        val service = Robolectric.buildService(FCMMessagingService::class.java).create().get()
        // The page to open goes under "page" and the text under "default"; "platform" is native.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("platform", "native")
            .addData("page", "weather").addData("default", "気圧が下がります").build())
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // single() throws unless exactly one notification was posted, so a duplicate or a missing
        // notification fails here.
        val notification = manager.allNotifications.single()
        assertEquals("気圧が下がります", notification.extras.getString("android.text"))
        assertEquals(app.getString(R.string.app_name), notification.extras.getString("android.title"))

        // tapping it brings the main screen to the page it names
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The PendingIntent's shadow gives the Intent it wraps, and that Intent is delivered to
        // the running activity below.
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // Pause, new intent, resume is the order in which Android hands an intent to an activity
        // that is already running.
        main.pause().newIntent(tap).resume()
        // The wait's result is not checked; the assertion after it fails if the page never became
        // WeatherForecastFragment.
        AppHost.idleUntil(5_000) {
            // The page shown is the first child fragment of the main_fragment host, compared by
            // its simple class name.
            val host = main.get().supportFragmentManager.findFragmentById(R.id.main_fragment)!!
            host.childFragmentManager.fragments.firstOrNull()?.javaClass?.simpleName == "WeatherForecastFragment"
        }
        val host = main.get().supportFragmentManager.findFragmentById(R.id.main_fragment)!!
        assertEquals("WeatherForecastFragment", host.childFragmentManager.fragments.first().javaClass.simpleName)

        // a new token is sent to the server
        service.onNewToken("fcm-token-1")
        // Right after onNewToken returns, the server must hold the token under device_token; the
        // second token must replace it, not sit beside it.
        assertEquals("fcm-token-1", serverSetting(user.first, "device_token"))
        // and so is the next one, replacing it
        service.onNewToken("fcm-token-2")
        assertEquals("fcm-token-2", serverSetting(user.first, "device_token"))
    }

    /** Monitoring, once allowed, is stored as on: the next process start (Application.onCreate) starts the beacon SDK again. */
    @Test
    fun beaconMonitoringStoredAsOnStartsAgainWhenTheAppStarts() {
        val beacons = MainApplication.valneRioProvider!!.bbManager!!
        beacons.stopMonitoring() // a new process: the SDK watches nothing yet
        // With the stored flag on, running onCreate again must start monitoring on the stopped
        // manager.
        PreferenceUtility().putBoolean("is_enabled_bbmanager_monitoring", true)
        (app as MainApplication).onCreate()
        assertTrue(beacons.isMonitoring)
    }

    @Test
    fun beaconAndGeoSdksStartAndBeaconPushGoesToTheSdk() {
        FamilyHost.registeredUser()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        AppHost.idleUntil(3_000) { false }
        // the launch asks for the bluetooth scan the beacon SDK needs; granting it starts monitoring
        val asked = shadowOf(main).lastRequestedPermission
        // The launch must ask, with request code 1001, for BLUETOOTH_SCAN alone.
        assertEquals(1001, asked.requestCode)
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN), asked.requestedPermissions.toList())
        // The grant makes the app's permission state agree with the result delivered below.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        // Robolectric shows no permission dialog and answers no request, so the result is handed
        // to the activity directly, with the same request code and permissions.
        main.onRequestPermissionsResult(1001, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        val beacons = MainApplication.valneRioProvider!!.bbManager!!
        assertTrue(beacons.isMonitoring)
        // Monitoring is also stored as on, and the previous test shows that the next process start
        // reads this flag.
        assertTrue(PreferenceUtility().getBoolean("is_enabled_bbmanager_monitoring", false))

        // the geo SDK starts when the user turns location on (drawer -> GPS setting switch)
        GpsUtility.setGpsStatus(2)
        // The GPS status is set to 2 beforehand, so the later check that it is 1 shows the switch
        // changed it.
        val geo = PPSDKManager.sharedManager(app)
        // The geo service is stopped first, so its two flags can only be true if the switch
        // started it again.
        geo.serviceStop()
        main.findViewById<View>(R.id.cl_gps)!!.performClick()
        // sw_gps_setting is waited for because it may appear only after the click on cl_gps has
        // been handled.
        AppHost.idleUntil(3_000) { main.findViewById<View>(R.id.sw_gps_setting) != null }
        main.findViewById<View>(R.id.sw_gps_setting)!!.performClick()
        assertTrue(AppHost.idleUntil(5_000) { geo.serviceFlag && geo.geoServiceFlag })
        assertEquals(1, GpsUtility.getGpsStatus())

        // a beacon push is left to the beacon SDK: the app posts nothing of its own
        val service = Robolectric.buildService(FCMMessagingService::class.java).create().get()
        // The push carries only the beacon keys BB_BeaconID and BB_Content.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("BB_BeaconID", "77").addData("BB_Content", "coupon").build())
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(manager.allNotifications.isEmpty())
        // The flag reads false when unset, so false here means nothing stored it as true.
        assertFalse(PreferenceUtility().getBoolean("ni_notification_for_launch", false))

        // opening the beacon notification hands its extras to the SDK and builds no main screen
        org.robolectric.shadows.ShadowLog.clear()
        // The log was cleared just before, so only this launch's lines are searched. Only onCreate
        // runs here, and BB_BeaconID goes in as a Long, while the push carried it as a string.
        val opened = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("BB_BeaconID", 77L).putExtra("BB_Content", "coupon")).create().get()
        assertNull(opened.findViewById<View>(R.id.main_fragment))
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("BbManager").any { it.msg.contains("BB_Content") })
    }

    /** A setting the server replacement stored for a user (it has no call that gives it back). */
    private fun serverSetting(userId: String, key: String): String? {
        // The server class is loaded through the system class loader and read by reflection, going
        // from its static running field to api, then the users map, then one user's settings map.
        val server = ClassLoader.getSystemClassLoader().loadClass("stubs.server.ApiServer")
        // getDeclaredField sees only fields declared on the object's own class, not on its
        // superclasses; each field is made accessible before it is read.
        fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
        // If no server is running, the value is null and !! throws.
        val running = server.getDeclaredField("running").apply { isAccessible = true }.get(null)!!
        val users = field(field(running, "api")!!, "users") as Map<*, *>
        // An unknown user makes !! throw; a setting never stored gives null.
        return (field(users[userId]!!, "settings") as Map<*, *>)[key] as String?
    }
}
