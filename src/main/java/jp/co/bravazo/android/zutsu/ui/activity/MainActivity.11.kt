package jp.co.bravazo.android.zutsu.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import java.io.Serializable
import jp.co.bravazo.android.zutsu.ActivityLocator
import jp.co.bravazo.android.zutsu.BuildConfig
import jp.co.bravazo.android.zutsu.DefaultActivityLocator
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.SystemConfig
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment
import kotlinx.coroutines.launch

/**
 * Hosts the navigation graph and the hamburger drawer; each init method wires one drawer item to
 * its screen, page or dialog.
 */
class MainActivity : ExtensionActivity(), MessageDialogFragment.OnMessageDialogFragmentListener,
        GpsClient.OnGpsEventListener, LocationProvidersChangeReceiver.OnLocationProvidersChangedListener,
        MainMovieAdProvider.Listener, ConfirmFinishAppDialogFragment.Listener, LoadingRectangle.Listener,
        LocationChangeInterface {

    var mActivity: MainActivity? = null
    private var isStartIntent = false

    /**
     * Launchers are registered as property initializers so registration happens during
     * construction, before the activity reaches STARTED, which registerForActivityResult requires.
     */
    private val openManageFamilyAccountListener: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            refreshFamilyCare()
        }
    }
    private val mLocationListActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        //to location setting
        refreshLocationInfo()
    }

    private var navHostFragment: NavHostFragment? = null
    private var navController: NavController? = null

    private fun initGps() {
        findViewById<ConstraintLayout>(R.id.cl_gps).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            // Set before each navigation away from the main content, so isStartIntent is already
            // true when the next screen or destination opens.
            isStartIntent = true
            navHostFragment?.navController?.navigate(R.id.gpsSettingFragment)
            // The fragment switch runs after navigate() and only when the current fragment is a
            // MainGraphFragment and family care is active.
            currentFragment?.let {
                if (it is MainGraphFragment) {
                    if (MainApplication.isFamilyCare()) {
                        it.changeFragment()
                    }
                }
            }
        }
    }

    private fun initRiseWarning() {
        findViewById<LinearLayout>(R.id.ll_rise_warning_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            navHostFragment?.navController?.navigate(R.id.riseWarningSettingFragment)
            currentFragment?.let {
                if (it is MainGraphFragment) {
                    if (MainApplication.isFamilyCare()) {
                        it.changeFragment()
                    }
                }
            }
        }
    }

    private fun initProfile() {
        findViewById<LinearLayout>(R.id.ll_profile).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            showPage(7)
        }
    }

    private fun initLocationSetting() {
        findViewById<LinearLayout>(R.id.ll_location_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            // setIntent replaces the intent this activity reports, so each drawer item that uses
            // it leaves getIntent() returning the last launched screen's intent rather than the
            // one that started MainActivity.
            setIntent(Intent(mActivity, LocationListActivity::class.java))
            intent.putExtra(
                "locationInfo",
                LocationInfo.SIDE(null, null) as Serializable
            )
            mLocationListActivityLauncher.launch(intent)
        }
    }

    private fun initMenstrualPeriod() {
        findViewById<LinearLayout>(R.id.ll_menstruation_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, MenstrualPeriodRecordSettingActivity::class.java))
            startActivity(intent)
        }
    }

    private fun initPrivacy() {
        findViewById<LinearLayout>(R.id.ll_privacy_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, PrivacySettingActivity::class.java))
            // Request code 13 delivers this result to onActivityResult, not to the launchers
            // declared above.
            startActivityForResult(intent, 13)
        }
    }

    private fun initPushReceiveSetting() {

        findViewById<LinearLayout>(R.id.ll_push_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            trackEvent("push_notification", "tap", "", 1)
            val locator: ActivityLocator = DefaultActivityLocator()
            setIntent(Intent(mActivity, locator.getPushSettingActivity()))
            // The fully qualified class name is passed so the opened screen can tell which
            // activity launched it.
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            startActivity(intent)
        }
    }

    private fun initTimeSetting() {

        findViewById<ConstraintLayout>(R.id.cl_time_setting).setOnClickListener {
            trackEvent("my_push_notification", "tap", "", 1)
            // Non-premium users get the premium intro dialog and return early; the drawer is
            // closed only on this path.
            if (!MainApplication.isPremiumUser()) {
                findViewById<DrawerLayout>(R.id.drawer_layout).close()
                isStartIntent = true
                Utility.getPremiumIntroDialogBuilder(
                        this as FragmentActivity,
                        { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            setLpContentsType("hamburger_my_notification")
                            setPremiumIntroFrom(2)
                            openPremiumPage("edit_my_push_notification")
                        },
                        { dialog: DialogInterface, which: Int -> dialog.dismiss() })
                return@setOnClickListener
            }

            val isNotificationPermitted: Boolean = checkNotificationStatus()
            // Premium users see the dialog only when checkNotificationStatus() returns true;
            // otherwise the tap does nothing further here.
            if (isNotificationPermitted)
                openMyNotificationDialog()
        }
    }

    private fun initFaq() {
        findViewById<LinearLayout>(R.id.ll_faq).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra("args_page_code", 3)
            startActivity(intent)
        }
    }

    private fun initContact() {
        findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            var version: String?
            var userId: String? = ""
            var userAgent: String?
            trackEvent("contact", "tap", "", 1)
            try {
                // Only EnumConstantNotPresentException is caught; userId then stays "" and the
                // mail still goes out, while any other exception escapes the click handler.
                userId = EncryptedPreferenceUtility().getUserId()
            } catch (ex: EnumConstantNotPresentException) {
                footprint("ユーザー情報の取得に失敗しました。", LogPriority.ERROR)
            }
            // When mActivity is null no WebView is built and userAgent stays null; the
            // concatenation below then writes the text "null" as the first line of the body.
            userAgent = if (mActivity != null) {
                WebView(mActivity!!).settings.userAgentString
            } else {
                null
            }
            // The body is four lines and a blank line before the prompt: user agent, "version :
            // <versionName>", "userId : <id>", "dpi : <densityDpi>", e.g. "dpi : 440".
            version = userAgent + "\n" + "version : " + SystemConfig.getPackageInfo().versionName
            version += "\n" + "userId : " + userId
            version += ("\n" + "dpi : " + resources.displayMetrics.densityDpi + "\n\n")
            version += ("■上記は消さないでください\n----------\n【以下にお問い合わせ内容をご記入ください】\n")
            setIntent(Intent())
            //メール送信
            intent.action = Intent.ACTION_SEND
            // The message/rfc822 type narrows the ACTION_SEND chooser towards mail apps.
            intent.type = "message/rfc822"
            intent.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf("support@app.example")
            )
            intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "【頭痛ーる　Android】　お問い合わせ"
            )
            intent.putExtra(Intent.EXTRA_TEXT, version)
            startActivity(intent)
        }
    }

    private fun initDataConnect() {
        findViewById<ConstraintLayout>(R.id.cl_data).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            navHostFragment?.navController?.navigate(R.id.dataConnectFragment)
            currentFragment?.let {
                if (it is MainGraphFragment) {
                    if (MainApplication.isFamilyCare()) {
                        it.changeFragment()
                    }
                }
            }
            // This item logs through Utility.trackFirebaseEvent instead of trackEvent.
            Utility.trackFirebaseEvent(
                    "fitbit",
                    "tap",
                    "",
                    1
            )
        }
    }

    private fun initDeviceChange() {
        findViewById<LinearLayout>(R.id.ll_change).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, KisyuhenActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            startActivity(intent)
        }
    }

    private fun initTerm() {
        findViewById<LinearLayout>(R.id.ll_term).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            trackEvent(
                    "terms_condition",
                    "tap",
                    "",
                    1
            )
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra("args_page_code", 4)
            startActivity(intent)
        }
    }

    private fun initDataPrivacy() {
        findViewById<LinearLayout>(R.id.ll_data_privacy).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            trackEvent(
                    "data_about",
                    "tap",
                    "",
                    1
            )
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra("args_page_code", 5)
            startActivity(intent)
        }
    }

    private fun initPersonalData() {
        findViewById<LinearLayout>(R.id.ll_personal_data).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            trackEvent(
                    "terms_condition",
                    "tap",
                    "",
                    1
            )
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra(
                    "args_page_code",
                    23
            )
            startActivity(intent)
        }
    }

    private fun initLicence() {
        findViewById<LinearLayout>(R.id.ll_licence).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, LicenseActivity::class.java))
            startActivity(intent)
        }
    }

    private fun initCharacter() {
        findViewById<LinearLayout>(R.id.ll_character).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra(
                    "args_page_code",
                    1
            )
            startActivity(intent)
        }
    }

    /**
     * 課金LPバナー
     */
    private fun initBillingLp() {
        val imageView = findViewById<ImageView>(R.id.iv_billing_lp)

        // Visibility is set in both branches, so calling this again after the status changes shows
        // or hides the banner correctly.
        if (MainApplication.isPremium()) {
            imageView.visibility = View.VISIBLE
            // This banner does not set isStartIntent, unlike the other drawer items.
            imageView.setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).close()
                setPremiumIntroFrom(8)
                openPremiumPage("hamburger_banner")
            }
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun initNews() {
        findViewById<LinearLayout>(R.id.ll_notification).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            // A local val shadows the activity's intent here, so getIntent() keeps whatever it
            // held before this tap.
            val intent = Intent(mActivity, WebViewActivity::class.java)
            intent.putExtra("args_page_code", 17)
            startActivity(intent)
        }
    }

    private fun initForecast() {
        findViewById<LinearLayout>(R.id.ll_forecast).setOnClickListener {
            // The coroutine is tied to lifecycleScope and is cancelled if the activity is
            // destroyed; it is not awaited, so the column screen opens without waiting for the
            // forecast load.
            lifecycleScope.launch {
                val gpsAlertPresenter: GPSAlertInterface = MainGPSAlertPresenter(this@MainActivity)
                gpsAlertPresenter.loadForecast()
            }
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            val intent = Intent(mActivity, WebColumnActivity::class.java)
            intent.putExtra(
                    "args_url",
                    getString(R.string.zutool_web_host) + "/app-column/forecast"
            )
            startActivity(intent)
        }
    }

    private fun initDebug() {
        // In release builds the debug section is hidden and its click listeners are never
        // attached.
        if (BuildConfig.DEBUG) {
            findViewById<LinearLayout>(R.id.layout_hamburger_debug).visibility = View.VISIBLE
            // 親子アカウント連携画面へ
            findViewById<LinearLayout>(R.id.layout_debug_manage_family).setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).close()
                isStartIntent = true
                setIntent(Intent(mActivity, ManageFamilyActivity::class.java))
                openManageFamilyAccountListener.launch(intent)
            }
            // デバッグ用WebView画面へ
            findViewById<LinearLayout>(R.id.layout_debug_web_view).setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).close()
                isStartIntent = true
                setIntent(Intent(mActivity, WebViewActivity::class.java))
                intent.putExtra("args_page_code", 101)
                // Request code 2000 keeps this debug result apart from code 13 in
                // onActivityResult.
                startActivityForResult(intent, 2000)
            }
        } else {
            findViewById<LinearLayout>(R.id.layout_hamburger_debug).visibility = View.GONE
        }
    }

}
