package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/** Drives the app under Robolectric as a user would: starts activities and follows the ones they start. */
object AppHost {

    fun startServer() {
        ApiServer.start()
        ApiServer.reset()
        ApiServer.setMaintenance(false)
    }

    /** Runs the main looper (and lets background work finish) until [done] or the time is up. */
    fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The next activity the app starts, from any context. */
    fun nextStarted(timeoutMs: Long = 15_000): Intent? {
        var intent: Intent? = null
        idleUntil(timeoutMs) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : Activity> launch(cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** Starts the manifest's launcher activity and follows the chain until it rests; gives the screen reached. */
    fun start(timeoutMs: Long = 30_000): Activity {
        var screen: Activity = launch(Class.forName("jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity") as Class<Activity>)
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            val next = nextStarted(5_000) ?: break
            screen = launch(next)
        }
        return screen
    }

    /** A GET on the API server replacement, for checking what the app stored there. */
    fun serverGet(path: String): String {
        val c = URL("https://" + RuntimeEnvironment.getApplication().getString(R.string.server_host) + path)
            .openConnection() as HttpsURLConnection
        return c.inputStream.bufferedReader().readText()
    }
}
