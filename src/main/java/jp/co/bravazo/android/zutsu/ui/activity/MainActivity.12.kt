package jp.co.bravazo.android.zutsu.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.Html
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.ui.fragment.DataConnectFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment
import kotlinx.coroutines.launch

class MainActivity : ExtensionActivity(), MessageDialogFragment.OnMessageDialogFragmentListener,
    GpsClient.OnGpsEventListener, LocationProvidersChangeReceiver.OnLocationProvidersChangedListener,
    MainMovieAdProvider.Listener,
    ConfirmFinishAppDialogFragment.Listener, LoadingRectangle.Listener,
    LocationChangeInterface {

    private var lpContentsType: String? = null
    /**
     * -1 means no pending billing source.
     */
    private var billingFrom = -1

    /**
     * Result launchers are registered as property initializers so registration happens before the
     * activity reaches STARTED, as the Activity Result API requires.
     */
    private val mShowWelcomeToActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            startManageFamily()
        }
    }

    /**
     * Refreshes only when the main graph fragment is the current fragment. Otherwise the result is
     * dropped.
     */
    private val mShowWelcomeToRefreshFamilyAccountView = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (currentFragment != null && currentFragment is MainGraphFragment) {
                (currentFragment as MainGraphFragment).refreshFamilyAccountView()
            }
        }
    }

    var mActivity: MainActivity? = null
    /**
     * Set just before this activity opens another screen or the browser.
     */
    private var isStartIntent = false
    private var isFinishLoadAd = false
    private var isFinishLoadData = false
    private var mDateLong: Long = 0
    private var mPremiumIntroFrom = -1

    private fun initSns() {
        findViewById<ImageView>(R.id.iv_tiktok).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            val url = getString(R.string.zutool_official_tiktok)
            isStartIntent = true
            AndroidUtility.startWebBrowser(this, url)
        }
        findViewById<ImageView>(R.id.iv_instagram).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            val url = getString(R.string.zutool_official_instagram)
            isStartIntent = true
            AndroidUtility.startWebBrowser(this, url)
        }
        findViewById<ImageView>(R.id.iv_x).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            val url = getString(R.string.zutool_official_x)
            isStartIntent = true
            AndroidUtility.startWebBrowser(this, url)
        }
        findViewById<ImageView>(R.id.iv_youtube).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            val url = getString(R.string.zutool_official_youtube)
            isStartIntent = true
            AndroidUtility.startWebBrowser(this, url)
        }
    }

    /**
     * Fetches only when both a stored user ID and token exist. Otherwise nothing is requested.
     */
    private fun launchNews() {
        val userId = EncryptedPreferenceUtility().getUserId()
        val userToken = EncryptedPreferenceUtility().getUserToken()
        if (userId != null && userToken != null) {
            mHamburgerMenuViewModel.fetchNumbersForLaunch()
        }
    }

    /**
     * Collection is cancelled below STARTED and restarted on each return to STARTED.
     */
    private fun setBannerRecordsObserver() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectBannerRecords(this@MainActivity)
            }
        }
    }

    private fun setObserveGpsSetting() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectGpsSetting(this@MainActivity)
            }
        }
    }

    private fun setObserverGpsStatus() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectGpsStatus(this@MainActivity)
            }
        }
    }

    /**
     * Numbers are collected only while RESUMED, so collection stops as soon as the activity is
     * paused.
     */
    private fun setObserverNumbers() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectNumbers(this@MainActivity)
            }
        }
    }

    /**
     * Collected from CREATED, so launch news keeps arriving while the activity is stopped but not
     * destroyed.
     */
    private fun setObserveLaunchNews() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                collectLaunchNews(this@MainActivity)
            }
        }
    }

    private fun setObserveTimeSettingStatus() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectTimeSettingStatus(this@MainActivity)
            }
        }
    }

    /**
     * Does nothing while mActivity is null. The comment screen gets the selected date plus the
     * current account's ID and token.
     */
    private fun openCommentActivity() {
        if (mActivity != null) {
            val intent = Intent(mActivity, CommentActivity::class.java)
            intent.putExtra("args_date_key", mDateLong)
            intent.putExtra(
                "args_user_id_key",
                MainApplication.currentAccountUserId
            )
            intent.putExtra(
                "args_user_token_key",
                MainApplication.currentAccountUserToken
            )
            isStartIntent = true
            // The result comes back to onActivityResult under request code 12.
            mActivity?.startActivityForResult(intent, 12)
        }
    }

    fun openManageFamilyAccount() {
        startManageFamily()
    }

    /**
     * Shows the family-care welcome screen once, then acts directly on later calls. 7 ends in
     * opening family management and 8 ends in refreshing the family account view on the main
     * graph.
     */
    private fun openWelcomeToFamilyCare(billingFrom: Int) {
        val isShowWelcome = PreferenceUtility()
            .getBoolean("is_show_welcome_to_family_care_info", false)
        // The flag is written before the launch, so the welcome screen never shows twice, even if
        // it is cancelled. Cancelling (a result other than RESULT_OK) skips the follow-up action.
        if (!isShowWelcome) {
            PreferenceUtility()
                .putBoolean("is_show_welcome_to_family_care_info", true)
            val intent = Intent(mActivity, WelcomeToActivity::class.java)
            intent.putExtra("page_key", 1)
            when (billingFrom) {
                7 -> {
                    mShowWelcomeToActivityLauncher.launch(intent)
                }
                8 -> {
                    mShowWelcomeToRefreshFamilyAccountView.launch(intent)
                }
            }
        } else {
            when (billingFrom) {
                7 -> {
                    startManageFamily()
                }
                8 -> {
                    if (currentFragment != null && currentFragment is MainGraphFragment) {
                        (currentFragment as MainGraphFragment).refreshFamilyAccountView()
                    }
                }
            }
        }
    }

    internal fun showDialogWhenFitbitConnectFailure() {
        AlertDialog.Builder(this)
            .setTitle(Html.fromHtml("<b><b>Fitbitアプリとの</b><br><b>データ連携に失敗しました</b>", Html.FROM_HTML_MODE_COMPACT))
            .setMessage(Html.fromHtml("<p>時間をおいてから再度お試しください。</p>", Html.FROM_HTML_MODE_COMPACT))
            .setPositiveButton("OK") { di, _ -> di.dismiss() }
            .show()
    }

    internal fun showDialogWhenFitbitConnectSuccess() {
        AlertDialog.Builder(this)
            .setMessage(Html.fromHtml("<b>Fitbitアプリとの</b><br><b>データ連携が完了しました</b>", Html.FROM_HTML_MODE_COMPACT))
            .setPositiveButton("OK") { di, _ ->
                Utility.trackFirebaseEvent("fitbit", "fitbit_connect", "", 1)
                di.dismiss()
                // Fitbit body info opens only if the data-connect fragment is still current when
                // OK is tapped. The event is tracked either way.
                if (currentFragment is DataConnectFragment) {
                    val intent = Intent(this@MainActivity, FitbitBodyInfoActivity::class.java)
                    startActivity(intent)
                }
            }
            .show()
    }

    fun setPremiumIntroFrom(premiumIntroFrom: Int) {
        mPremiumIntroFrom = premiumIntroFrom
    }

    fun setLpContentsType(lpContentsType: String?) {
        this.lpContentsType = lpContentsType
    }

    /**
     * Only billing sources 7 and 8 lead to the family-care welcome flow. Any other value skips it.
     */
    fun finishedReview() {
        when (billingFrom) {
            7, 8 -> {
                openWelcomeToFamilyCare(billingFrom)
            }
        }
        // Reset to -1 so a later call does not replay the same welcome flow.
        billingFrom = -1
    }

    override fun onFinishAd() {
        isFinishLoadAd = true
    }

    override fun onClickAd() {}

    /**
     * Sets the same flag as onFinishAd, so either callback marks the ad as finished.
     */
    override fun isFinishLoadAd() {
        isFinishLoadAd = true
    }

    override fun isFinishLoadWeatherData() {
        isFinishLoadData = true
    }

    override fun setGps(gps: ImageButton?) {}

    override fun isSetStartIntent(isStartIntent: Boolean) {
        this.isStartIntent = isStartIntent
    }

    override fun onConfirmFinishAppNegativeClicked() {
    }

    companion object
}
