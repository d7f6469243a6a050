/*
 * Starts the app as a user would under Robolectric and prints the class of the screen it settles
 * on, using AppHost's server and activity chain.
 */
package jp.co.bravazo.android.zutsu

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The program's start under its host: `mvn -B test -Dtest=AppStart` (not part of the test run).
 * Starts the API server replacement, launches the manifest's launcher activity, follows the screens
 * the app opens by itself and prints the one it rests on.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        AppHost.startServer()
        val screen = AppHost.start()
        println("Screen reached: " + screen.javaClass.name)
    }
}
