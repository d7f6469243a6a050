package jp.co.bravazo.android.zutsu.ui.activity

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity

import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.LogPriority
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AdgWipeAd
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.GraphBanner
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.adprovider.gam.MapBanner
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.client.GpsResult
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.gps.utility.LocationReassign
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.util.AnimationType
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment

class MainActivity : ExtensionActivity(), MessageDialogFragment.OnMessageDialogFragmentListener, GpsClient.OnGpsEventListener, LocationProvidersChangeReceiver.OnLocationProvidersChangedListener, MainMovieAdProvider.Listener, ConfirmFinishAppDialogFragment.Listener, LoadingRectangle.Listener, LocationChangeInterface {
    internal var mActivity: MainActivity? = null
    private lateinit var mToolbar: Toolbar
    private lateinit var adContainer: LinearLayout
    private lateinit var loadingAdLayout: LinearLayout
    private var mDateLong: Long = 0
    private var isFinishLoadAd = false
    private var isFinishLoadData = false
    private var mHandler: Handler? = null
    private var gamGraphAd: GraphBanner= GraphBanner()
    private var gamMapAd: MapBanner= MapBanner()
    private var isShowWipeAdNotice = false
    private var adgWipeAd: AdgWipeAd? = null
    private var timeActivityEnd: Long = 0
    private var weatherMapDayCategory = 10
    private var weatherMapForecastCategory = 1
    private var mMainParentDrawerLayout: DrawerLayout? = null
    private var canCallLocationSetUp = false
    override fun loadingAnimation() {
        if(!isFinishLoadAd && !isFinishLoadData) {
            if (mActivity == null){
                mActivity = this
            }
            // Nothing is shown when mHandler is null.
            mHandler?.post {
                val loading_params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                val loading_inflater = this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val loadingLayout =  loading_inflater.inflate(R.layout.layout_now_loading, null) as FrameLayout
                // Consumes every touch so the views under the overlay cannot be used while it is
                // shown.
                loadingLayout.setOnTouchListener { _, _ -> true }
                loadingAdLayout = loadingLayout.findViewById(R.id.ll_loading_ad_parent)
                val loading_info_parent = loadingLayout.findViewById<LinearLayout>(R.id.ll_loading_info_parent)
                val tips_text = loadingLayout.findViewById<TextView>(R.id.tv_tips_text)
                val loading_ad_parent = loadingLayout.findViewById<FrameLayout>(R.id.fl_loading_ad_parent)
                // Set before the branches so that a repeat call fails the guard above and no
                // second overlay is added. Only the loading-ad path below clears it again.
                isFinishLoadAd = true

                val nowLoadingBackground = loadingLayout.findViewById<View>(R.id.now_loading_dialog_bg) as ImageView
                val rotate = Utility.createAnimation(nowLoadingBackground, AnimationType.RELOAD)
                rotate.start()

                // 特例：メインのレイアウトでないものを追加する場合DrawerLayoutを越してViewを追加する
                loadingLayout.layoutParams = loading_params
                addTargetLayout(mMainParentDrawerLayout as ViewGroup?,  loadingLayout, "loading")
                // This defaults to true, so only the first run ever takes this branch. The flag is
                // set to false at the end of the branch.
                if(PreferenceUtility().getBoolean("is_first_loading", true)) {
                    loading_ad_parent.visibility = VISIBLE
                    loadingAdLayout.visibility = VISIBLE
                    if (isSugotoku()) {
                        loading_info_parent.visibility = GONE
                    } else {
                        val tips = MainApplication.tips
                        tips_text.text = tips
                        footprint("[firstLoading] Tips=$tips", LogPriority.DEBUG)
                    }
                    // ロード中だけ表示する広告　初回限定　premiumでないのであれば
                    if(!MainApplication.isPremiumUser) {
                        if(!hasExpireDate()) {
                            isFinishLoadAd = false
                            val loadingAd = LoadingRectangle()
                            loadingAd.init(this as Activity, this as LoadingRectangle.Listener)
                            loadingAd.loadAd(MainApplication.getAppContext(), loadingAdLayout, false)
                        } else {
                            isShowWipeAdNotice = false
                            adgWipeAd?.stopWipeAd()
                        }
                    } else {
                        loading_ad_parent.visibility = GONE
                        loadingAdLayout.visibility = GONE
                    }
                    if(isPlayStore()){
                        // Both branches show the same notice. It appears when either flag is still
                        // unset, since each defaults to false.
                        if(!PreferenceUtility().getBoolean("is_show_gps_info_v260",false)){
                            showUpdateTerm()
                        }else if(!PreferenceUtility().getBoolean("is_show_fitbit_info_v250",false)){
                            showUpdateTerm()
                        }
                    }
                    PreferenceUtility().putBoolean("is_first_loading", false)
                } else {
                    loading_ad_parent.visibility = GONE
                    loadingAdLayout.visibility = GONE
                    if (isSugotoku()) {
                        loading_info_parent.visibility = GONE
                    } else {
                        val tips = MainApplication.tips
                        tips_text.text = tips
                        footprint("[NOT firstLoading] Tips=$tips", LogPriority.DEBUG)
                    }
                }
                if (mHandler != null) {
                    // Schedules closeLoading 1 * 1000 = 1000 ms after the overlay is added.
                    mHandler?.postDelayed(closeLoading, (1 * 1000).toLong())
                }
            }
        }
    }

    private val closeLoading = Runnable {
    }

    override fun showReward() {
        timeActivityEnd = System.currentTimeMillis()
        checkReward()
    }

    override fun hideBanner() {
        findViewById<FrameLayout>(R.id.ad_container_parent).setBackgroundColor(Color.WHITE)
        adContainer.visibility = GONE
        adContainer.removeAllViews()
        gamGraphAd?.onDestroyAd()
        gamMapAd?.onDestroyAd()
    }


    override fun hideWipeAd() {
        isShowWipeAdNotice = false
        adgWipeAd?.stopWipeAd()
    }

    override fun moveTo(args: Bundle?) {
        if (args != null && !args.containsKey("page_id")) {
            footprint("[引数がnullかページIdがない]", LogPriority.WARN)
            return
        }
        val pageId = args?.getInt("page_id", -1)
        // A null args gets past the first check and is rejected here, because pageId is then null.
        // A page_id not in this list is rejected too, as is the default -1.
        if(pageId == null || pageId != 2 && pageId != 14 && pageId != 5 && pageId != 7 && pageId != 4) {
            footprint("想定外のページIDです。 pageId[$pageId]", LogPriority.WARN)
            return
        }
        if(pageId == 2 ||pageId == 14){
            // The !! cannot throw here, because pageId is non-null only when args is non-null.
            mDateLong = args!!.getLong("args_center_date_key")
        }else if(pageId == 4){
            // The fallbacks 10 and 1 match the initial values of these fields.
            weatherMapDayCategory = args?.getInt("day_category", 10) ?: 10
            weatherMapForecastCategory = args?.getInt("kind_category", 1) ?: 1
        }
        showPage(pageId)
    }

    override fun updateToolbar(pageId: Int, title: String?, subTitle: String?) {
        mToolbar.title = title
        mToolbar.subtitle = subTitle
    }

    override fun onGpsError() {
        GpsUtility.showGpsErrorDialog(this as FragmentActivity, 2002, "DIALOG_TAG_GPS_ERROR", this as MessageDialogFragment.OnMessageDialogFragmentListener)
    }
    /**
     *  GPSの設定が完了した。
     */
    override fun onGpsSetupFinish() {
        canCallLocationSetUp = true
        enableGps()
    }

    override fun onGpsResult(bean: GpsResult, fragmentActivity: FragmentActivity) {
        // 何もせず再ロードする
        initToolBarAndHamburgerMenu()
    }

    override fun onLocationProvidersTurnOff() {
        // In the background only the GPS status and location updates change, and no UI is touched.
        // disableGps runs only in the foreground.
        if (MainApplication.isBackground) {
            GpsUtility.setGpsStatus(3)
            LocationReassign(this, this).stopLocationUpdates()
        } else {
            disableGps()
        }
    }

    override fun onLocationProvidersTurnOn() {
        // A provider turned on while the app is in the background is not acted on here.
        if (!MainApplication.isBackground) {
            enableGps()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                // An empty result array means the request was interrupted. It is treated like a
                // denial, and the shown flag is not written.
                if (grantResults.isNotEmpty()) {
                    val pre = PreferenceUtility()
                    pre.putBoolean("key_show_bluetooth_permissiion", true)
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Monitoring starts only in Play Store builds, but a denial stops it in
                        // every build.
                        if (isPlayStore()){
                            startBBMonitoring()
                        }
                    } else {
                        // 波とり無効
                        MainApplication.stopValneRioMonitoring()
                    }
                } else {
                    MainApplication.stopValneRioMonitoring()
                }
            }
            10000 -> {
                // Any other result count, including an empty result from an interrupted request,
                // is ignored and leaves GPS untouched.
                if (grantResults.size == 2) {
                    // フォークラウント
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        GpsUtility.showGpsErrorDialog(this as FragmentActivity, 2002, "DIALOG_TAG_GPS_ERROR", this as MessageDialogFragment.OnMessageDialogFragmentListener)
                    } else {
                        canCallLocationSetUp = true
                        // 波取りの開始
                        if (isPlayStore()) {
                            startBBMonitoring()
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (GpsUtility.isBackgroundLocationPermissionGranted(this)) {
                                enableGps()
                            } else {
                                // From Android Q on, background location is a separate grant, and
                                // its answer comes back as request 10002 below.
                                GpsUtility.requestBackGroundPermissions(this as Activity, 10002)
                            }
                        } else {
                            enableGps()
                        }
                    }
                }
            }
            10002 -> {
                if (grantResults.size == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // フォーグラウンドもバックグラウンドも動く
                        enableGps()
                    } else if (GpsUtility.isForegroundLocationPermissionGranted(this)) {
                        enableGps()
                    } else {
                        disableGps()
                    }
                }
            }
        }
    }

}
