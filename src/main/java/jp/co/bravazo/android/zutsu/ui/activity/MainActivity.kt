package jp.co.bravazo.android.zutsu.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AdgWipeAd
import jp.co.bravazo.android.zutsu.adprovider.AppLinksViewModel
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.GraphBanner
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.adprovider.gam.MapBanner
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.ui.fragment.ColumnFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.HamburgerMenuViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainActivityViewModel
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment

class MainActivity : ExtensionActivity(),
    MessageDialogFragment.OnMessageDialogFragmentListener,
    GpsClient.OnGpsEventListener,
    LocationProvidersChangeReceiver.OnLocationProvidersChangedListener,
    MainMovieAdProvider.Listener,
    ConfirmFinishAppDialogFragment.Listener,
    LoadingRectangle.Listener,
        LocationChangeInterface
  {
    private var mMainParentDrawerLayout: DrawerLayout? = null
     private var adContainer: LinearLayout? = null
     private var adgWipeAd: AdgWipeAd? = null
      internal var mActivity: MainActivity? = null
    private var navHostFragment: NavHostFragment? = null
    private var navController: NavController? = null
    private var mToolbar: Toolbar? = null
    private var gamGraphAd = GraphBanner()
    private var gamMapAd = MapBanner()
    private var mHandler: Handler? = null
    private var mGpsManager: GpsClient? = null
    private var mLocationProvidersChangeReceiver: LocationProvidersChangeReceiver? = null
    private var canCallLocationSetUp = true
    private var mainMovieAdProvider = MainMovieAdProvider()
    private var timeStart: Long = 0
    private var timeEnd: Long = 0
    private var timeActivityStart: Long = 0
    private var timeActivityEnd: Long = 0
    private var isFinishLoadData = false
    private var isFinishLoadAd = false
    private var billingFrom: Int = -1

    private var weatherMapDayCategory = 10
    private var weatherMapForecastCategory = 1
    private var isColumnArticle = false
    private var isShowWipeAdNotice = false
    private var isCommentUpdate = false
    private var isFutureMovieReward = false

    private var mPremiumIntroFrom: Int = -1

    private var appLinksViewModel: AppLinksViewModel? = null
    private var loadingAdLayout: LinearLayout? = null
    private var isShowRecommend: Boolean = false
    private var newBitmap: Bitmap? = null

    // These three arrays run in parallel. Index i in each refers to the same tab, in the order
    // note, graph, map, column, so all three must be reordered together.
    private val bottomNaviIconList = intArrayOf(R.id.iv_bottom_navi_note, R.id.iv_bottom_navi_graph, R.id.iv_bottom_navi_map, R.id.iv_bottom_navi_column)
    private val bottomNaviIconDefaultImgList = intArrayOf(R.drawable.bottom_icon_note_off, R.drawable.bottom_icon_graph_off, R.drawable.bottom_icon_map_off, R.drawable.bottom_icon_hint_off)
    private val bottomNaviIconOnImgList = intArrayOf(R.drawable.bottom_icon_note_on, R.drawable.bottom_icon_graph_on, R.drawable.bottom_icon_map_on, R.drawable.bottom_icon_hint_on)

    private var mFooterGrayLayout: FrameLayout? = null
    private var mHeaderGrayLayout: FrameLayout? = null
    // The graph page is the selected page until another page is chosen.
    private var mNowSelectedPage = "graph"

    private var isStartIntent = false

    private var lpContentsType: String? = null
    private var columnPageUrl: String = ""
    private var mDateLong: Long = 0

    // The result is ignored, so the comment screen opens whatever result code the profile screen
    // returns.
    private val profileActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { openCommentActivity() }

    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: androidx.activity.result.ActivityResult ->
        val intent: Intent? = result.data
        // Returns when no data Intent came back, which is what makes the intent!! below non-null.
        result.data ?: return@registerForActivityResult
        // NOTE: 権限が許可された場合に通知設定ダイアログを開く
        if (intent!!.getBooleanExtra("is_granted", false)) openMyNotificationDialog()
    }

    private val mFitbitDataConnectActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            startActivity(Intent(this, FitbitBodyInfoActivity::class.java))
        }
    }

    private var isTappedNotification = false
    private var openPageNameFromNotification: String? = null
    private var openPageUrlFromNotification: String? = null

    // ----------------------------------------------------------------------------
    //
    //     ----     static
    //
    // ----------------------------------------------------------------------------
    companion object {
        const val ARGS_CENTER_DATE_KEY: String = "args_center_date_key"

        const val ARGS_KEY_COLUMN_PAGE = "column_page"
        const val INTRO_FROM_PREMIUM_SERVICE: Int = 3
        const val INTRO_FROM_GRAPH: Int = 5
        const val INTRO_FROM_MAP: Int = 4

        // Premiumサービスの起動元
        private const val INTRO_FROM_MY_NOTIFICATION: Int = 2       // 通知設定

        private const val INTRO_FROM_MANAGE_FAMILY = 7         // 家族アカウント・ファミリー管理
        private const val INTRO_FROM_RISE_WARNING = 6          // 急上昇警報の案内


        // ハンバーガーメニューのバナー画像がタップされた場合
        private const val INTRO_FROM_HAMBURGER_BANNER = 8

        const val REQUEST_CODE_COMMENT = 12
        private const val REQUEST_CODE_NOTE = 11
        private const val REQUEST_CODE_SELECT = 10
        private const val REQUEST_CODE_PRIVACY = 13
        private const val REQUEST_CODE_INITIAL_PREMIUM = 20

        //Bluetoothパーミッション関連
        private const val REQUEST_BLUETOOTH_PERMISSIONS = 1001
        /**
         * 広告IDの代わりにセットするダミーの値
         */
        private const val DUMMY_VALUE_FOR_ANDROID_AD_ID = "00000000-0000-0000-0000-000000000000"
    }

    // ----------------------------------------------------------------------------
    //
    //     ----     EventIstener
    //
    // ----------------------------------------------------------------------------

    private val mShowWelcomeToActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                // Both OK and cancel lead on to family management. Any other result code does
                // nothing.
                startManageFamily()
            }
        }

    private val mShowWelcomeToRefreshFamilyAccountView =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                if(getCurrentFragment() is MainGraphFragment) (getCurrentFragment() as MainGraphFragment).refreshFamilyAccountView()
            }
        }

    private val openManageFamilyAccountListener =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                footprint("FLOG#openManageFamilyAccountListener RESULT_OK", LogPriority.VERBOSE)

                // Only the graph and note screens react. On any other screen the result is
                // ignored.
                if (getCurrentFragment() is MainGraphFragment) {
                    (getCurrentFragment() as MainGraphFragment).refreshFamilyAccountView()
                } else if (getCurrentFragment() is NoteParentFragment) {
                    // ノート画面を開き直す
                    navController?.let {
                        // Pops back to the graph's start destination (kept, not inclusive) and
                        // pushes the note screen again. This rebuilds the note screen rather than
                        // stacking a second copy on top.
                        navController?.navigate(
                            R.id.noteParentFragment,
                            null,
                            NavOptions.Builder().setPopUpTo(it.graph.startDestinationId, false).build()
                        )
                    }
                }
            }
        }

    // ----------------------------------------------------------------------------
    //
    //     ----     ViewModel
    //
    // ----------------------------------------------------------------------------
    private val mMainActivityViewModel by viewModels<MainActivityViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val mHamburgerMenuViewModel by viewModels<HamburgerMenuViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val mDataConnectViewModel by viewModels<DataConnectViewModel> { ViewModelProvider.NewInstanceFactory() }

    // ----------------------------------------------------------------------------
    //
    //     ----     OnClickListener
    //
    // ----------------------------------------------------------------------------

    private val mRiseWarningSwitchOnClickListener = View.OnClickListener {
        // Sends the opposite of the stored setting. An unset "rise_warning_flg" counts as on, so
        // the first tap sends "0" (off).
        val newMode = if (PreferenceUtility().getBoolean(
                "rise_warning_flg",
                true
            )
        ) "0" else "1"
        registrationRiseWarningFlg(newMode)
    }

    private val mLocationListActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onLocationListActivityResult(result)
        }

    // データとローディング広告の読み込みが終わるまで1秒ごとに確認し、終わればローディングを閉じる
    private val closeLoading: Runnable = object : Runnable {
        override fun run() {
            // Polls once a second and closes the loading screen only when both the data and the
            // loading ad have finished. If either flag never becomes true, it keeps re-posting
            // itself for as long as mHandler is set.
            if (isFinishLoadData && isFinishLoadAd) {
                // Drops any copy of this runnable still queued, so a duplicate post cannot call
                // closeLoadingAnimation a second time.
                mHandler?.removeCallbacks(this)
                closeLoadingAnimation()
            } else {
                mHandler?.postDelayed(this, 1000L)
            }
        }
    }

    private val mPasscodeOnClickListener = View.OnClickListener {
        var passcode: String? = ""
        // passcode keeps its initial "" when this exception is caught, so a failed read is handled
        // as no passcode being set. Any other exception is not caught here.
        try {
            passcode = EncryptedPreferenceUtility().passcode
        } catch (e: EnumConstantNotPresentException) {
            footprint("パスコード情報の取得に失敗しました。", LogPriority.ERROR)
        }
        val intent: Intent = Intent(mActivity, PasscodeActivity::class.java).run {
            putExtra(PasscodeActivity.activityFrom, PasscodeActivity.main)

            // パスコードが設定されていない場合、openModeにeditをセットし、設定処理を行う
            // パスコードが設定されていた場合、openModeにreleaseをセットし、解除処理を行う
            if (StringUtility.isNullOrEmpty(passcode)) {
                putExtra(PasscodeActivity.openMode, PasscodeActivity.edit)
            } else {
                putExtra(PasscodeActivity.openMode, PasscodeActivity.release)
            }
            this
        }

        isStartIntent = true
        startActivity(intent)
    }

    // ----------------------------------------------------------------------------
    //
    //     ----     OptionalMenu
    //
    // ----------------------------------------------------------------------------
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.btn_privacy -> {
                if (getCurrentFragment() is MainGraphFragment)
                    (getCurrentFragment() as MainGraphFragment).changePrivacy()
            }

            // コラムのシェアボタン押下
            R.id.btn_column_share -> {
                if(getCurrentFragment() is ColumnFragment) {
                    (getCurrentFragment() as ColumnFragment).sharePage()
                }
            }

        }
        // Handled items still go to the superclass, and its return value is passed on unchanged.
        return super.onOptionsItemSelected(item)
    }
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The privacy icon is only updated while the graph screen is current. On other screens it
        // keeps whatever icon it already had.
        if (getCurrentFragment() is MainGraphFragment) {
            val privacyButton = menu.findItem(R.id.btn_privacy)
            // An unset "privacy_setting_is_show" counts as shown, so the show icon is used by
            // default.
            val privacySw = PreferenceUtility().getBoolean(
                "privacy_setting_is_show",
                true
            )
            // 表示アイコンのセット
            if (privacySw) privacyButton.setIcon(R.drawable.privacy_show)
            else privacyButton.setIcon(R.drawable.privacy_hide)
        }
        // Always true, so the menu is displayed whichever screen is current.
        return true
    }
}
