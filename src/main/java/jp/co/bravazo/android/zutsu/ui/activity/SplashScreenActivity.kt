/*
 * Acts as the launch entry point, showing the system splash screen. When the launch intent carries
 * both beacon extras, the intent is handed to the push provider instead of the normal flow.
 * Otherwise it keeps the splash visible, starts SplashActivity and finishes itself.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R

class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // installSplashScreen and setTheme run before super.onCreate so the splash and app theme
        // apply to this activity.
        val splashScreen = installSplashScreen()

        setTheme(R.style.AppTheme)

        super.onCreate(savedInstanceState)

        // Launched from a beacon push: hand the intent over instead of opening the splash
        intent?.extras?.let { extras ->
            val beaconId = extras["BB_BeaconID"]
            val content = extras["BB_Content"]
            if (beaconId != null && content != null) {
                // This path returns without finish, so the activity stays in the back stack.
                MainApplication.valneRioProvider?.openPush(intent)
                return
            }
        }
        // Always true, so the splash is never dismissed before this activity finishes.
        splashScreen.setKeepOnScreenCondition{true}
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }
}
