/*
 * Runs a paged tutorial for the NEW_USER or UPDATE_USER pattern, then asks for location access and
 * sends the user on to the next screen. onCreate builds the pager and a row of indicator dots, and
 * changeMark keeps the dots in step with the selected page. showGpsInfo lays an explanation panel
 * over the pager. Its button calls requestGps, which starts LocationActivity through a result
 * launcher, and onLocationActivityResult then writes preference flags and picks the next activity.
 * When isPlayStore() is true on Android 10 or later, it asks for background location permission
 * instead and leaves the routing to onRequestPermissionsResult.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager.widget.ViewPager
import java.io.Serializable
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.gps.activity.LocationActivity
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.util.CustomPagerAdapter
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility

/**
 * requestGps, openMain and showGpsInfo are public; inside this class only the overlay button calls
 * one of them (requestGps).
 */
class TutorialActivity : ExtensionActivity() {

    companion object {
        /**
         * Intent extra key read in onCreate; when the extra is missing, the pattern defaults to
         * NEW_USER.
         */
        const val ARGS_KEY_PATTERN = "args_key_pattern"
        const val NEW_USER = 1
        const val UPDATE_USER = 2
    }

    /**
     * Holds the raw value from the intent, not the normalized pager pattern. A value such as 5
     * shows the NEW_USER pages but matches neither case in the RESULT_CANCELED branch of
     * onLocationActivityResult.
     */
    private var pattern = 0

    /**
     * One indicator per adapter page, filled in onCreate; changeMark dereferences each slot with
     * !!, so every slot must be set before it runs.
     */
    private lateinit var mPagerImage: Array<ImageView?>

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the result API requires. Only the result code is passed on; the result data is dropped.
     */
    private val mLocationActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onLocationActivityResult(result.resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before the content view is set, so this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_launch)

        pattern = intent.getIntExtra(ARGS_KEY_PATTERN, NEW_USER)

        // Only UPDATE_USER keeps its value; anything else, including the default, becomes NEW_USER
        // for the adapter.
        val pagerPattern = when (pattern) {
            UPDATE_USER -> {
                UPDATE_USER
            }
            else -> {
                NEW_USER
            }
        }
        val pagerAdapter = CustomPagerAdapter(supportFragmentManager, pagerPattern)
        val viewPager = findViewById<ViewPager>(R.id.pager)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                changeMark(position)
            }
        })
        // Sized from the adapter count, so there is exactly one dot per page.
        mPagerImage = arrayOfNulls(pagerAdapter.count)

        // マーク設置
        val linearLayout = findViewById<LinearLayout>(R.id.pager_mark)
        // マーカーのLayoutParams(idの指定はしない)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        run {
            var i = 0
            val len = mPagerImage.size
            while (i < len) {
                // Size is converted from 8dp, but the margins below are raw pixels; the same
                // LayoutParams instance is given to every dot.
                layoutParams.height = Utility.getPxFromDp(8)
                layoutParams.width = Utility.getPxFromDp(8)
                layoutParams.setMargins(10, 10, 10, 10) // 各マージン(left, top, right, bottom)
                mPagerImage[i] = ImageView(applicationContext)
                mPagerImage[i]!!.adjustViewBounds = true
                mPagerImage[i]!!.layoutParams = layoutParams
                linearLayout.addView(mPagerImage[i])
                i++
            }
        }
        // Highlights page 0 so the dots are correct before any swipe happens.
        changeMark(0)
    }

    /**
     * Sets the active drawable on the dot at pos and the normal one on every other dot; a pos
     * outside the array leaves all dots normal.
     */
    private fun changeMark(pos: Int) {
        for (i in mPagerImage.indices) {
            if (i == pos) {
                mPagerImage[i]!!.setImageResource(R.drawable.pctriconnormal_active)
            } else {
                mPagerImage[i]!!.setImageResource(R.drawable.pctriconnormal)
            }
        }
    }

    fun requestGps() {
        // LocationActivity receives a Serializable LocationInfo.TUTORIAL built with GRAPH and GPS
        // under the key locationInfo.
        val intent = Intent(applicationContext, LocationActivity::class.java)
        intent.putExtra(
            "locationInfo",
            LocationInfo.TUTORIAL(
                LocationType.GRAPH,
                LocationTool.GPS
            ) as Serializable
        )
        mLocationActivityLauncher.launch(intent)

        // Called right after the launch so the switch to LocationActivity has no animation.
        overridePendingTransition(0, 0) // 画面遷移アニメーションを無効
    }

    private fun onLocationActivityResult(resultCode: Int) {
        val preferenceUtility = PreferenceUtility()
        // Written before the result code is checked, so it is set for OK, CANCELED and any other
        // code alike.
        preferenceUtility.putBoolean("is_update_gps_free", true) // NG設定押した人用のフラグ

        // OK leads to MainActivity or NotificationPermissionActivity. CANCELED leads to
        // IntroductionActivity for NEW_USER, or to MainActivity after the renewal flags for
        // UPDATE_USER.
        val intent: Intent? = when (resultCode) {
            Activity.RESULT_OK -> {
                // UPDATE_USER only: sets the same seven renewal flags as the cancel branch does.
                if (pattern == UPDATE_USER) {
                    preferenceUtility.putBoolean("is_renewal_ver21", true)
                    preferenceUtility.putBoolean("is_renewal_ver2129", true)
                    preferenceUtility.putBoolean("is_renewal_ver220", true)
                    preferenceUtility.putBoolean("is_renewal_ver2218", true)
                    preferenceUtility.putBoolean("is_renewal_ver2220", true)
                    preferenceUtility.putBoolean("is_renewal_ver240", true)
                    preferenceUtility.putBoolean("is_renewal_ver241", true)
                }
                // プレイストアからの配布の場合
                if (isPlayStore() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 次の画面に飛ばず、関数内で遷移完了させるので return する
                    GpsUtility.requestBackGroundPermissions(
                        this,
                        GpsClient.REQUEST_CODE_PERMISSIONS_BACKGROUND_LOCATION
                    )
                    // Returns before startActivity and finish, so the activity stays open to
                    // receive onRequestPermissionsResult.
                    return
                } else {
                    // GPS保持フラグは、権限取れた時に true
                    GpsUtility.setGpsStatus(1)
                    val mainIntent = Intent(this, MainActivity::class.java)
                    // With notifications disabled, goes through NotificationPermissionActivity and
                    // tells it the caller page and that GPS is on; otherwise goes straight to
                    // MainActivity.
                    when (!Utility.enabledNotificationPermission()) { // 通知権限が無効時
                        true -> {
                            Intent(
                                application,
                                NotificationPermissionActivity::class.java
                            ).apply {
                                putExtra(
                                    NotificationPermissionActivity.CALLER_PAGE,
                                    NotificationPermissionActivity.ENABLE_GPS_PAGE
                                )
                                putExtra(
                                    NotificationPermissionActivity.GPS_STATUS,
                                    true
                                )
                            }
                        }
                        else -> {
                            mainIntent
                        }
                    }
                }
            }
            // CANCELEDのものを扱う
            Activity.RESULT_CANCELED -> {
                // A cancel still moves on: new users go to the introduction, and update users get
                // their flags and go to the main screen.
                when (pattern) {
                    NEW_USER -> {
                        Intent(applicationContext, IntroductionActivity::class.java)
                    }
                    UPDATE_USER -> {
                        preferenceUtility.putBoolean("is_renewal_ver21", true)
                        preferenceUtility.putBoolean("is_renewal_ver2129", true)
                        preferenceUtility.putBoolean("is_renewal_ver220", true)
                        preferenceUtility.putBoolean("is_renewal_ver2218", true)
                        preferenceUtility.putBoolean("is_renewal_ver2220", true)
                        preferenceUtility.putBoolean("is_renewal_ver240", true)
                        preferenceUtility.putBoolean("is_renewal_ver241", true)

                        Intent(this, MainActivity::class.java)
                    }
                    else -> null
                }
            }
            else -> null
        }

        // Finishing right after starting the next screen removes the tutorial from the back stack.
        startActivity(intent!!)
        finish() // TutorialActivity終了
    }

    /**
     * Writes five of the renewal flags (ver21 and ver2129 are not among them) and goes to
     * MainActivity without the location step.
     */
    fun openMain() {
        val preferenceUtility = PreferenceUtility()
        preferenceUtility.putBoolean("is_renewal_ver220", true)
        preferenceUtility.putBoolean("is_renewal_ver2218", true)
        preferenceUtility.putBoolean("is_renewal_ver2220", true)
        preferenceUtility.putBoolean("is_renewal_ver240", true)
        preferenceUtility.putBoolean("is_renewal_ver241", true)
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish() // TutorialActivity終了
    }

    fun showGpsInfo() {
        // Does nothing when the current layout has no such parent.
        val pagerParent = findViewById<RelativeLayout>(R.id.rl_update_pager_parent) ?: return

        val systemService =
            MainApplication.getAppContext().getSystemService(LAYOUT_INFLATER_SERVICE)
        val inflater = systemService as LayoutInflater

        val layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        // Inflated with a null root, so its layout params are set explicitly before it is added.
        val tutorialGpsInfoLayout =
            inflater.inflate(R.layout.layout_tutorial_gps_info, null) as LinearLayout

        val button = tutorialGpsInfoLayout.findViewById<View>(R.id.btn_tutorial_gps_info_ok)
        button.setOnClickListener {
            // 個別許諾を見せる判定フラグペタ
            PreferenceUtility().putBoolean("is_show_individual_consent", true)
            // Found by the tag that is given to the panel when it is added below.
            val removeView = pagerParent.findViewWithTag<View?>("welcome_record")
            if (removeView != null) {
                pagerParent.removeView(removeView)
            }
            requestGps()
        }

        val webView = tutorialGpsInfoLayout.findViewById<WebView>(R.id.wb_tutorial_gps_info)
        // A page loaded with loadUrl does not go through shouldOverrideUrlLoading; only later
        // navigations inside the WebView do.
        webView.loadUrl("https://www.app-info.example/app_ichi.htm")
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Every link followed inside the panel is handed to startImplicitIntent, and
                // returning true stops the WebView from loading it itself.
                AndroidUtility.startImplicitIntent(this@TutorialActivity, request.url.toString())
                return true
            }
        }

        tutorialGpsInfoLayout.layoutParams = layoutParams
        tutorialGpsInfoLayout.tag = "welcome_record"
        pagerParent.addView(tutorialGpsInfoLayout)
    }

    // 権限承認後処理
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the background-location request code is handled; any other code is ignored.
        when (requestCode) {
            GpsClient.REQUEST_CODE_PERMISSIONS_BACKGROUND_LOCATION -> {
                // GPS保持フラグは、権限取れた時に true
                GpsUtility.setGpsStatus(1)
                val mainIntent = Intent(application, MainActivity::class.java)
                val intent = when (!Utility.enabledNotificationPermission()) { // 通知権限が無効時
                    true -> {
                        Intent(
                            application,
                            NotificationPermissionActivity::class.java
                        ).apply {
                            putExtra(
                                NotificationPermissionActivity.CALLER_PAGE,
                                NotificationPermissionActivity.ENABLE_GPS_PAGE
                            )
                        }
                    }
                    else -> {
                        mainIntent
                    }
                }
                // GPSフラグ承諾済みを送る
                intent.apply {
                    putExtra(
                        NotificationPermissionActivity.GPS_STATUS,
                        true
                    )
                }
                startActivity(intent)
                // Closes the tutorial that stayed open when onLocationActivityResult returned
                // early.
                finish()
            }
            else -> {
            }
        }
    }
}
