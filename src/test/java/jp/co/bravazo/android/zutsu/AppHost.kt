/*
 * Stands in for the device and the user. startServer resets the API server replacement, the key
 * store and the app's static state, and runs before each test; registeredUser then creates a user
 * through the app's own network calls. idleUntil and runUntil are the waiting primitives the other
 * helpers build on: they pump the main looper until a condition holds or wall-clock time runs out.
 * launch, nextStarted and start follow the activities the app starts, and follow, page and
 * serverGet let tests act on WebViews and read the server back.
 */
package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.connect.Record
import jp.co.bravazo.android.zutsu.util.connect.User
import stubs.server.ApiServer
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/** Drives the app under Robolectric as a user would: starts activities and follows the ones they start. */
object AppHost {

    fun startServer() {
        // view animations run only when drawn: the graph's characters re-start theirs on each end (with a GC), which
        // Robolectric's stepped animations would run for ever inside one idle()
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true)
        // The key store has to be in place before anything opens the app's encrypted preferences.
        HostKeyStore.install()
        ApiServer.start()
        // The server outlives a single test, so each test clears its data and turns maintenance
        // off.
        ApiServer.reset()
        ApiServer.setMaintenance(false)
        // AsyncTask's serial queue of a fresh process: a task an earlier test left waiting can't hold up this one's
        android.os.AsyncTask::class.java.getMethod("setDefaultExecutor", java.util.concurrent.Executor::class.java)
            .invoke(null, java.util.concurrent.Executors.newSingleThreadExecutor { Thread(it, "AsyncTask serial").apply { isDaemon = true } })
        // no account chosen yet, as in a fresh process (the app keeps it in a static field)
        MainApplication.setCurrentMainAndFamilyAccount(jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount())
    }

    /**
     * A user registered by the app's own start-up calls (AsyncCl: registration, then the user's data), with what the
     * tutorial's place choice (SelectAreaActivity) writes; [registerPoint] also sends the place as GpsUtility.registerAmazon
     * does; [premium] has the server hold the user as paid before the user's data is read. Gives id and token.
     */
    fun registeredUser(city: String = "13101", registerPoint: Boolean = false, premium: Boolean = false): Pair<String, String> {
        // Registration stores the new id and token in the encrypted preferences, which the next
        // two lines read back; the !! fails if nothing was stored.
        User.accessUser(1, null) // AsyncCl.registrationUser
        val id = EncryptedPreferenceUtility().userId!!
        val token = EncryptedPreferenceUtility().userToken!!
        // This is set before the user read below, so that read already sees the paid state.
        if (premium) ApiServer.setPremium(id, true)
        User.accessUser(4, hashMapOf("is_launch" to "1", "user_id" to id, "user_token" to token)) // AsyncCl.getUser
        PreferenceUtility().putString("city_code", city)
        PreferenceUtility().putString("point_registration", "setting")
        if (registerPoint) Record.accessRecord(13, hashMapOf("user_id" to id, "user_token" to token)) // GpsUtility.registerAmazon
        return id to token
    }

    /** Runs the main looper (and lets background work finish) until [done] or the time is up. */
    fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        // The deadline is wall-clock time, because idle() does not move the looper's clock.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // The sleep lets worker threads finish and post their results before the next pass; a
            // 1_000 ms timeout allows at most about fifty passes. Callers that pass a condition
            // which is never true use this as a plain wait.
            Thread.sleep(20)
        }
        return false
    }

    /** Like [idleUntil], with the main looper's clock moving on in [stepMs] steps (for what the app posts delayed). */
    fun runUntil(timeoutMs: Long = 30_000, stepMs: Long = 100, done: () -> Boolean) = idleUntil(timeoutMs) {
        // Each pass first moves the looper clock by stepMs and runs whatever became due; with the
        // default of 100 ms, ten passes cover a second of delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMs))
        done()
    }

    /** The next activity the app starts, from any context. */
    fun nextStarted(timeoutMs: Long = 15_000): Intent? {
        var intent: Intent? = null
        idleUntil(timeoutMs) {
            // Reading nextStartedActivity removes the intent from the queue, so the next call sees
            // the following start.
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        // The intent must name its activity class; an implicit intent fails here.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible in one call.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : Activity> launch(cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** Starts the manifest's launcher activity and follows the chain until it rests; gives the screen reached. */
    fun start(timeoutMs: Long = 30_000): Activity {
        var screen: Activity = launch(Class.forName("jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity") as Class<Activity>)
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Waits 5 s for the next start; if none comes, it taps a showing notice and waits up
            // to 20 s more. When nothing starts, or no notice was showing, the chain has come to
            // rest. The deadline is checked only between steps, so a run can overshoot it by these
            // waits.
            val next = nextStarted(5_000) ?: (if (pressNotice()) nextStarted(20_000) else null) ?: break
            screen = launch(next)
        }
        return screen
    }

    /** The screen the splash opens next, tapping the first start's notice when it shows (however long the sync takes). */
    fun afterSplash(timeoutMs: Long = 30_000): Intent {
        var intent: Intent? = null
        idleUntil(timeoutMs) {
            // The notice can appear on any pass, so it is tapped on each pass until a start shows
            // up.
            pressNotice()
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Taps the positive button of the notice on screen (the first start's display-size notice: "続行"). */
    fun pressNotice(): Boolean {
        // the notice among the dialogs shown (a later dialog, e.g. the loading one, may stand over it)
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing } ?: return false
        // Only androidx AlertDialogs are counted here; platform AlertDialogs are not.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return true
    }

    /** A link the page's script follows (or the user taps), as the WebView hands it to the app's client. */
    fun follow(web: android.webkit.WebView, link: String): Boolean =
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : android.webkit.WebResourceRequest {
            // The request looks like a user's tap on a main-frame GET link. The result is the
            // client's answer, which is true when the app handled the link itself.
            override fun getUrl(): android.net.Uri = android.net.Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        })

    /** What a WebView shows: the server's page at the address it last loaded, and the links on that page. */
    fun page(web: android.webkit.WebView): Pair<String, List<String>> {
        // The scheme and server host are stripped, so only the path and query reach serverGet.
        val page = serverGet(shadowOf(web).lastLoadedUrl.removePrefix("https://" + RuntimeEnvironment.getApplication().getString(R.string.server_host)))
        // Entities in href values are undone: href="a?x=1&amp;y=2" gives a?x=1&y=2.
        return page to Regex("href=\"([^\"]*)\"").findAll(page).map { it.groupValues[1].replace("&amp;", "&") }.toList()
    }

    /** A GET on the API server replacement, for checking what the app stored there. */
    fun serverGet(path: String): String {
        val c = URL("https://" + RuntimeEnvironment.getApplication().getString(R.string.server_host) + path)
            .openConnection() as HttpsURLConnection
        // An error status makes inputStream throw, so the test fails at the call.
        return c.inputStream.bufferedReader().readText()
    }
}

/**
 * The device's "AndroidKeyStore" (which the app's EncryptedSharedPreferences keys live in), as the host lacks it:
 * a JCA provider holding AES keys in memory. Also drops the app's cached encrypted prefs of an earlier test.
 */
object HostKeyStore {
    /**
     * The generator and the key store share this map, so a key made by one is found by the other.
     */
    val keys = java.util.concurrent.ConcurrentHashMap<String, java.security.Key>()

    fun install() {
        // Providers are global to the JVM, so this one is added once and kept for later tests.
        if (java.security.Security.getProvider("AndroidKeyStore") == null) {
            java.security.Security.addProvider(object : java.security.Provider("AndroidKeyStore", "1.0", "host key store") {
                init {
                    // JCA creates these classes by name, so they need public no-argument
                    // constructors.
                    put("KeyStore.AndroidKeyStore", Spi::class.java.name)
                    put("KeyGenerator.AES", AesGenerator::class.java.name)
                }
            })
        }
        // Clearing the app's static encryptedPreferences makes its next use build it again against
        // this provider.
        MainApplication::class.java.getDeclaredField("encryptedPreferences").apply { isAccessible = true }.set(null, null)
    }

    class AesGenerator : javax.crypto.KeyGeneratorSpi() {
        private var alias = ""
        private var size = 256
        override fun engineInit(random: java.security.SecureRandom?) {}
        override fun engineInit(keysize: Int, random: java.security.SecureRandom?) { size = keysize }
        override fun engineInit(params: java.security.spec.AlgorithmParameterSpec, random: java.security.SecureRandom?) {
            // The spec is read by reflection for its alias and key size.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            size = params.javaClass.getMethod("getKeySize").invoke(params) as Int
        }
        /**
         * Security.addProvider appends to the list, so this unqualified lookup reaches a JDK
         * provider ahead of this one. The key is stored under the alias, which stays empty when no
         * spec was given.
         */
        override fun engineGenerateKey(): javax.crypto.SecretKey =
            javax.crypto.KeyGenerator.getInstance("AES").apply { init(size) }.generateKey().also { keys[alias] = it }
    }

    class Spi : java.security.KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?) = keys[alias]
        override fun engineGetCertificateChain(alias: String?) = null
        override fun engineGetCertificate(alias: String?) = null
        override fun engineGetCreationDate(alias: String?) = java.util.Date()
        override fun engineSetKeyEntry(alias: String, key: java.security.Key, password: CharArray?, chain: Array<out java.security.cert.Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out java.security.cert.Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: java.security.cert.Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): java.util.Enumeration<String> = java.util.Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: java.security.cert.Certificate?) = null
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        /**
         * Loading and storing do nothing, so loading with a null stream succeeds and keys live
         * only in memory.
         */
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
    }
}
