package jp.co.bravazo.android.zutsu.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AdgWipeAd
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.datalayer.datasource.IsBillingUserDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.Campaign
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.ui.fragment.ColumnFragment
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherForecastFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherMapFragment
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainActivity :
    ExtensionActivity(),
    MessageDialogFragment.OnMessageDialogFragmentListener,
    GpsClient.OnGpsEventListener,
    LocationProvidersChangeReceiver.OnLocationProvidersChangedListener,
    MainMovieAdProvider.Listener,
    ConfirmFinishAppDialogFragment.Listener,
    LoadingRectangle.Listener,
    LocationChangeInterface {

    private var isFutureMovieReward = false
    private var isStartIntent = false
    private var isShowWipeAdNotice = false

    private lateinit var mainMovieAdProvider: MainMovieAdProvider
    var mActivity: MainActivity? = null
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private lateinit var openManageFamilyAccountListener: ActivityResultLauncher<Intent>
    private var navController: NavController? = null
    private var navHostFragment: NavHostFragment? = null

    private var adgWipeAd: AdgWipeAd? = null

    @SuppressLint("InlinedApi")
    private fun checkNotificationStatus(): Boolean {
        if (!Utility.enabledNotificationPermission()) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), which is why
            // the lint check is suppressed on this method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The rationale flag picks the explanation screen; when it is false, the settings
                // dialog is shown instead.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    val intent =
                        Intent(application, NotificationPermissionActivity::class.java).apply {
                            putExtra(
                                NotificationPermissionActivity.CALLER_PAGE,
                                NotificationPermissionActivity.MAIN_GRAPH_PAGE
                            )
                        }
                    resultLauncher.launch(intent)
                } else {
                    showCheckNotificationSetting()
                }
            }
            // Returns false whenever the permission is off, even below API 33, where no screen or
            // dialog is shown at all.
            return false
        }
        return true
    }

    private fun startManageFamily() {
        isStartIntent = true
        // This assigns the Activity's own intent, so later reads of intent in this activity return
        // the ManageFamilyActivity intent.
        intent = Intent(mActivity, ManageFamilyActivity::class.java)
        openManageFamilyAccountListener.launch(intent)
    }

    /*
     * 通知設定
    */
    private fun openMyNotificationDialog() {
        val dialogItem = DialogItem().apply {
            mode = 15
            positiveText = "ON"
            negativeText = "OFF"
            neutralText = DialogItem.NO_TEXT
            customLayoutId = -1
            allowStateLoss = false
        }
        val dialogFragment = DialogFragment.newInstance(
            dialogItem,
            mActivity as DialogFragment.OnDialogFragmentListener
        )
        val fragmentManager = supportFragmentManager
        dialogFragment.show(fragmentManager, null)
    }

    /*
    * 今のページの再取得
    */
    private fun restartPage() {
        // When there is no current fragment or its type is not listed, nothing is reloaded; the
        // graph page is refreshed by the activity's updateGraph.
        val our = getCurrentFragment()
        if (our != null) {
            if (our is NoteParentFragment) {
                our.restartPage()
            } else if (our is MainGraphFragment) {
                updateGraph()
            } else if (our is WeatherForecastFragment) {
                our.reloadPage()
            } else if (our is WeatherMapFragment) {
                our.updateWeatherResult()
            } else if (our is ColumnFragment) {
                our.reloadPage()
            }
        }
    }

    fun startFutureMovieReward() {
        if (MainApplication.isPremiumUser()) {
            return
        }
        // The loading dialog is shown only for non-premium users, because premium users return
        // above before reaching it.
        showLoadingDialog(null)
        isFutureMovieReward = true
        mainMovieAdProvider.enableFutureMovieAd()
        mainMovieAdProvider.init(this, this)
        // Anything other than true counts as not prepared, so the ad is loaded instead of played.
        if (true == mainMovieAdProvider.isPrepared) {
            mainMovieAdProvider.play()
        } else {
            // This flag is set before load() is called, so it is already in place while the ad
            // loads.
            mainMovieAdProvider.hasMovieReward = true
            mainMovieAdProvider.load()
        }
    }

    private fun isLaunchedFromValneRioNotification(intent: Intent): Boolean {
        if (intent.extras != null) {
            val bundle = intent.extras
            val beaconId = bundle?.get("BB_BeaconID")
            val content = bundle?.get("BB_Content")
            // Both extras must be present; openPush is skipped when the provider is null, yet this
            // still returns true.
            if (beaconId != null && content != null) {
                MainApplication.getValneRioProvider()?.openPush(intent)
                return true
            }
        }
        return false
    }

    internal suspend fun getPromoInfo(): Campaign {
        return withContext(Dispatchers.IO) {
            // loadPromoInfo runs on the IO dispatcher.
            loadPromoInfo()
        }
    }

    internal suspend fun showPremiumOpenDialog(campaign: Campaign?) {
        withContext(Dispatchers.Main) {
            // The dialog is built on the main thread because it touches views.
            showPremiumOpenDialogBlock(campaign, this@MainActivity)
        }
    }

    suspend fun getBillingCode() {
        withContext(Dispatchers.IO) {
            val userId = EncryptedPreferenceUtility().userId
            val userToken = EncryptedPreferenceUtility().userToken
            // With either value null or empty, nothing is fetched and the collector never runs.
            if (!StringUtility.isNullOrEmpty(userId) &&
                !StringUtility.isNullOrEmpty(userToken)
            ) {
                // collect suspends until the flow completes, so getBillingCode returns only after
                // every emission has been handled on the IO dispatcher.
                IsBillingUserDataSource().fetchResponseAsFlow(userId!!, userToken!!)
                    .collect(billingCodeCollector(this@MainActivity))
            }
        }
    }

    fun createCustomAlertDialog(
        title: String? = null,
        message: String? = null,
        imageView: ImageView? = null,
        isNegativeSet: Boolean = false,
        positiveText: String?,
        negativeText: String? = null,
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeListener: DialogInterface.OnClickListener? = null
    ) {
        // Not cancelable, so back presses and outside taps do not close it; only the buttons do.
        val dialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .create()

        title?.let { dialog.setTitle(it) }
        message?.let { dialog.setMessage(it) }
        imageView?.let { dialog.setView(it) }

        // With a null listener, the button still dismisses the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener)

        if (isNegativeSet) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener)
        }

        dialog.show()

        // The button views exist only after show()
        if (isNegativeSet) {
            // button2 is the negative button and button1 is the positive one; each lookup is
            // skipped if the view is absent.
            dialog.window?.findViewById<TextView>(android.R.id.button2)?.let {
                it.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
            }
        }

        dialog.window?.findViewById<TextView>(R.id.alertTitle)?.let {
            it.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        }

        dialog.window?.findViewById<TextView>(android.R.id.message)?.let {
            it.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        }

        dialog.window?.findViewById<TextView>(android.R.id.button1)?.let {
            it.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        }
    }

    // Turns an "open_column" link into the web column page URL
    private fun makeColumnPageUrl(url: String): String? {
        // For example, a link with host "open_column" and path "/abc" gives "<web
        // host>/app-column/abc". With no path it gives ".../app-column/all", and any other host
        // gives null. Only the first path segment is used.
        val parsed = Uri.parse(url)
        return when (parsed.host) {
            "open_column" -> {
                var colUrl = MainApplication.getAppContext().getString(
                    R.string.zutool_web_host
                ) + "/app-column/"
                colUrl =
                    if (parsed.pathSegments.size > 0) {
                        colUrl + parsed.pathSegments[0]
                    } else {
                        colUrl + "all"
                    }
                colUrl
            }

            else -> {
                null
            }
        }
    }

    private fun onLocationListActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val locationInfo: LocationInfo?
            locationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data?.getSerializableExtra(
                    "locationInfo",
                    LocationInfo::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                result.data?.getSerializableExtra(
                    "locationInfo"
                ) as LocationInfo?
            }

            if (locationInfo != null) {
                // For the graph side, the forecast page reloads the saved city code ("" if none is
                // stored) and switches to page 4, while the graph page re-checks its place.
                if (locationInfo == LocationInfo.SIDE(
                        LocationType.GRAPH,
                        LocationTool.GPS
                    ) ||
                    locationInfo == LocationInfo.SIDE(LocationType.GRAPH, LocationTool.LIST)
                ) {
                    if (getCurrentFragment() is WeatherForecastFragment) {
                        mMainActivityViewModel.cityCode.value =
                            PreferenceUtility().getString("city_code", "")
                        mMainActivityViewModel.canCookieUpdate = true
                        showPage(4)
                    } else if (getCurrentFragment() is MainGraphFragment) {
                        (getCurrentFragment() as MainGraphFragment?)?.checkChangedPlace()
                    }
                } else if (locationInfo == LocationInfo.SIDE(
                        LocationType.WEATHER,
                        LocationTool.GPS
                    ) ||
                    locationInfo == LocationInfo.SIDE(LocationType.WEATHER, LocationTool.LIST)
                ) {
                    // For the weather side without a cityCode extra, nothing happens.
                    val cityCode =
                        result.data?.getStringExtra("cityCode")
                    if (cityCode != null) {
                        mMainActivityViewModel.cityCode.value = cityCode
                        mMainActivityViewModel.canCookieUpdate = true
                        showPage(4)
                    }
                } else {
                    // Any other LocationInfo, or none at all, only makes the graph page re-check
                    // its place.
                    if (getCurrentFragment() is MainGraphFragment) {
                        (getCurrentFragment() as MainGraphFragment?)?.checkChangedPlace()
                    }
                }
            } else {
                if (getCurrentFragment() is MainGraphFragment) {
                    (getCurrentFragment() as MainGraphFragment?)?.checkChangedPlace()
                }
            }
        }
    }

    private fun showWipeAd() {
        // Premium users skip this entirely, and the "adg_is_show" flag is left unchanged.
        if (!MainApplication.isPremiumUser()) {
            val isShowWipeAd = PreferenceUtility().getBoolean(
                "adg_is_show",
                false
            )
            if (isShowWipeAd) {
                footprint(
                    "FLOG#isShowWipeAd = true",
                    LogPriority.VERBOSE
                )
                val adgWipeAdCode = getString(R.string.adg_wipead_id)
                adgWipeAd = AdgWipeAd()
                val theme = mActivity?.theme
                val typedArray =
                    theme!!.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
                // getDimension returns pixels, with 0 if the attribute is missing.
                val actionBarHeight = typedArray.getDimension(0, 0f).toInt()
                // The TypedArray must be recycled after its value is read.
                typedArray.recycle()
                // For example, if getDpFromPx returns 56, the banner height is 126.
                val bannerHeight: Int = Utility.getDpFromPx(actionBarHeight) + 70
                adgWipeAd?.loadAd(this, adgWipeAdCode, bannerHeight)

                isShowWipeAdNotice = true
                // The flag is cleared once the load starts, so a later call takes the false branch
                // until something sets it again.
                PreferenceUtility().putBoolean("adg_is_show", false)
            } else {
                footprint(
                    "FLOG#isShowWipeAd = false",
                    LogPriority.VERBOSE
                )
            }
        }
    }

    private fun initPasscode() {
        findViewById<LinearLayout>(R.id.ll_passcode).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            navHostFragment?.navController?.navigate(R.id.passcodeSettingFragment)
            // getCurrentFragment() is read after navigate(), and changeFragment runs only if it
            // still reports MainGraphFragment for a family-care user.
            if (getCurrentFragment() is MainGraphFragment && MainApplication.isFamilyCare()) {
                val mainGraphFragment = getCurrentFragment() as MainGraphFragment?
                mainGraphFragment?.changeFragment()
            }
        }
    }

    private fun initFamily() {
        findViewById<LinearLayout>(R.id.ll_manage_family).setOnClickListener {
            // Family-care users open the manage screen directly; everyone else gets the premium
            // intro dialog.
            if (MainApplication.isFamilyCare()) {
                startManageFamily()
            } else {
                if (MainApplication.isPremium()) {
                    findViewById<DrawerLayout>(R.id.drawer_layout).close()
                    isStartIntent = true
                    val positive = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        // The content type and intro source are set before openPremiumPage is
                        // called.
                        setLpContentsType("hamburger_manage_family")
                        setPremiumIntroFrom(7)
                        // The two branches differ only in this page key: "manage_family_premium"
                        // here and "manage_family_normal" below.
                        openPremiumPage("manage_family_premium")
                    }
                    val negative = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
                    Utility.getPremiumIntroDialogBuilder(this, positive, negative)
                } else {
                    findViewById<DrawerLayout>(R.id.drawer_layout).close()
                    isStartIntent = true
                    val positive = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        setLpContentsType("hamburger_manage_family")
                        setPremiumIntroFrom(7)
                        openPremiumPage("manage_family_normal")
                    }

                    val negative = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
                    Utility.getPremiumIntroDialogBuilder(this, positive, negative)
                }
            }
        }
    }

}
