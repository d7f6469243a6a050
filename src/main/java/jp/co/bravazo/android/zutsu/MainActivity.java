/*
 * Hosts the app's main screen. It swaps the graph, note, map and column fragments into
 * R.id.main_fragment from the bottom navigation, drawer and toolbar, and stacks full-screen
 * overlays (loading, notices, consent and promotion pages) onto the drawer layout, finding each
 * one again by its view tag. It also runs the automatic-location mode and keeps four things in
 * step: mGpsStatus (1 automatic, 2 manual place, 3 device location off), the stored mode flag, the
 * location broadcast receivers with the foreground update service, and the GpsClient. Child
 * screens report back through onActivityResult by request code, and a completed purchase goes
 * through onSuccess, which acts on the entry point saved in mPremiumIntroFrom. Server calls run on
 * plain threads and post their UI follow-up through mHandler.
 */
package jp.co.bravazo.android.zutsu;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import jp.co.bravazo.android.zutsu.adprovider.AdFrameSize;
import jp.co.bravazo.android.zutsu.adprovider.AdgProvider;
import jp.co.bravazo.android.zutsu.adprovider.AdgWipeAd;
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager;
import jp.co.bravazo.android.zutsu.adprovider.AudienceNetworkInitializeHelper;
import jp.co.bravazo.android.zutsu.adprovider.LoadingAdProvider;
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider;
import jp.co.bravazo.android.zutsu.adprovider.PPSDKAdProvider;
import jp.co.bravazo.android.zutsu.fragment.ColumnFragment;
import jp.co.bravazo.android.zutsu.fragment.DialogFragment;
import jp.co.bravazo.android.zutsu.fragment.MainGraphFragment;
import jp.co.bravazo.android.zutsu.fragment.NavigationDrawerFragment;
import jp.co.bravazo.android.zutsu.fragment.NoteParentFragment;
import jp.co.bravazo.android.zutsu.fragment.WeatherMapFragment;
import jp.co.bravazo.android.zutsu.gps.client.GpsClient;
import jp.co.bravazo.android.zutsu.gps.client.GpsResult;
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver;
import jp.co.bravazo.android.zutsu.gps.receiver.UpdateLocationBroadcastReceiver;
import jp.co.bravazo.android.zutsu.gps.service.UpdateLocationService;
import jp.co.bravazo.android.zutsu.gps.utility.CheckServiceUtility;
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility;
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment;
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.graph.utility.ViewUtility;
import jp.co.bravazo.android.zutsu.receiver.UpdateGpsStatusReceiver;
import jp.co.bravazo.android.zutsu.store.DefaultDrawerItemClickHandler;
import jp.co.bravazo.android.zutsu.store.StoreKt;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.NavigationDrawerItem;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.SystemConfig;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;
import jp.co.bravazo.android.zutsu.util.connect.Other;
import jp.co.bravazo.android.zutsu.util.connect.User;
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment;
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppForReDownloadImageDialogFragment;

/**
 * The activity implements every listener interface itself, so dialogs, the GPS client, the
 * broadcast receivers, the drawer, the ad providers and the confirm dialogs all call straight back
 * into it. Most of these callbacks end with invalidateDrawerList and invalidateOptionsMenu, which
 * bring the drawer rows and the toolbar menu up to date with the changed state.
 */
public class MainActivity extends ExtensionActivity implements
        MessageDialogFragment.OnMessageDialogFragmentListener,
        GpsClient.OnGpsEventListener,
        UpdateLocationBroadcastReceiver.onUpdateLocationListener,
        UpdateGpsStatusReceiver.onUpdateGpsStatusListener,
        LocationProvidersChangeReceiver.OnLocationPrevidersChangedListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        MainMovieAdProvider.Listener,
        ConfirmFinishAppForReDownloadImageDialogFragment.Listener,
        ConfirmFinishAppDialogFragment.Listener,
        AdgProvider.Listener,
        AdgWipeAd.Listener {
    private static final String TAG = "MainActivity";

    /**
     * Request codes for startActivityForResult that onActivityResult routes on. The premium page
     * (2000), the location setting result (10001) and the runtime permission request codes (10000,
     * 10002) appear as literal numbers elsewhere in this class, not as constants.
     */
    public static final int REQUEST_CODE_NOTE = 11;
    public static final int REQUEST_CODE_COMMENT = 12;
    public static final int REQUEST_CODE_PRIVACY = 13;
    private static final int REQUEST_CODE_INITIAL_PREMIUM = 20;

    // onActivityResultリクエストコード
    private static final int REQUEST_CODE_TO_LOCATION = 100;
    /**
     * Used when SelectStateActivity is opened, from both the drawer's submit_point item and a
     * toolbar tap. The result may carry an is_gps extra that switches automatic location on.
     */
    private static final int REQUEST_CODE_SELECT = 10;

    // プレミアム案内の遷移元一覧
    public final static int INTRO_FROM_GPS = 1;
    /**
     * Entry points stored in mPremiumIntroFrom just before the premium page opens. onSuccess runs
     * a follow-up for GPS, MYNOTIFICATION, MAP, GRAPH and RISE_WARNING. For the other values it
     * only runs the common refresh steps.
     */
    public final static int INTRO_FROM_MYNOTIFICATION = 2;
    public final static int INTRO_FROM_PREMIUMSERVICE = 3;
    public final static int INTRO_FROM_MAP = 4;
    public final static int INTRO_FROM_GRAPH = 5;
    public final static int INTRO_FROM_RISE_WARNING = 6;
    public final static int INTRO_FROM_48_LIMITED = 7;
    public final static int INTRO_FROM_MENSTRUAL_RECORD = 8;


    // ダイアログID
    private static final int DIALOG_ID_GPS_ERROR = 200;
    /**
     * Id passed to the permission-rationale dialog. onMessageDialogButtonClick acts only on this
     * id, so button presses in the GPS error dialog trigger nothing there.
     */
    private static final int DIALOG_ID_REQUEST_PERMISSION_RATIONELE = 202;


    private static final int REQUEST_PREMIUM_DIALOG = 1000;

    /**
     * Created anew each time registerLocationProvidersReceiver runs in onResume, and set back to
     * null when onPause unregisters it. This keeps registration paired with the foreground period.
     */
    private LocationProvidersChangeReceiver locationProvidersChangeReceiver;
    private DrawerLayout mMainParentDrawerLayout;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Null while no GPS connection attempt is active. connectGpsClient replaces it, and
     * disConnectGpsManager disconnects it and sets it back to null.
     */
    private GpsClient mGpsManager;
    /**
     * Map filters for the next WeatherMapFragment. moveTo for page 3 overwrites them, and
     * showPage(3) reads them; the defaults 10 and 1 match the defaults moveTo uses when its bundle
     * lacks the keys.
     */
    private int mWeatherMapDayCategory = 10;
    private int mWeatherMapForecastCategory = 1;
    /**
     * Comment text and date handed over through moveTo for page 13. They start empty.
     */
    private String mCommentForJson = "";
    private String mCommentForDate = "";
    /**
     * Always this activity; anonymous listeners use it as their Context when building intents.
     */
    private MainActivity mActivity;
    private UpdateLocationBroadcastReceiver mReceiver;
    private ImageButton mGps = null;
    private boolean isGpsActive = false;
    private boolean isShowGraph = true;
    private int mNowGpsStatusIcon = 0;
    private FrameLayout mHeaderGrayLayout = null;
    private FrameLayout mFooterGrayLayout = null;
    /**
     * One of "graph", "map", "note" or "column", set by showPage. invalidateDrawerList passes it
     * to the drawer together with the GPS status.
     */
    private String mNowSelectedPage = "graph";
    /**
     * 1 = automatic location on, 2 = manual place, 3 = device location services off. enableGps,
     * disableGps and setGps are the writers, and onLocationProvidersChanged and onGpsButtonClick
     * branch on it.
     */
    private int mGpsStatus = 2;
    /**
     * -1 means no purchase flow is pending. onSuccess, onFailure and the canceled branches of
     * onActivityResult all reset it to -1, so each INTRO_FROM_* value is acted on at most once.
     */
    private int mPremiumIntroFrom = -1;
    private boolean isShowRecommend = false;
    private String mPainCheckResult = null;
    private int mAfterPainNum = 1;
    private int mBeforePainNum = 0;
    private Toolbar mToolbar;
    private boolean updateRiseWarning = false;

    /**
     * Registered by showPage only when the graph page is built, and by onResume in automatic mode.
     * Every showPage call unregisters it first.
     */
    private UpdateGpsStatusReceiver mGpsStatusReceiver;

    long timeStart = 0;
    long timeEnd = 0;
    long timeActivityStart = 0;
    long timeActivityEnd = 0;

    /**
     * Set by updateComment just before goBack so later code can tell that the user returned from
     * comment input.
     */
    boolean isCommentUpdate = false; // コメント入力画面から帰ってきたか
    /**
     * Passed to ColumnFragment as args_url when showPage builds page 8. setColumnPageUrl changes
     * it before that.
     */
    private String columnPageUrl = "";

    /**
     * Created only in onCreate, when the one-shot adg_is_show preference is set for a non-premium
     * user on API 21 or later. isShowWipeAdNotice lets onCloseWipe show the follow-up notice, and
     * onStop and onDestroy clear it.
     */
    private AdgWipeAd adgWipeAd = null;
    private boolean isShowWipeAdNotice = false;

    private String afEventName = "";

    private boolean isShowAuspDiscountLP = false;

    /**
     * Capture buffer shared between shareDisplay's delayed task and the PixelCopy callback. Every
     * path recycles it and sets it to null once a share attempt ends.
     */
    Bitmap newBitmap = null;

    /**
     * Turns true when the first 5-second loading interval ends, so the interval timer in
     * loadingAnimation is posted at most until then.
     */
    private boolean isFinishLoadingInterval = false;
    /**
     * True until the first loading overlay is hidden. Only that first overlay gets the loading ad,
     * the tips and the update-terms check.
     */
    private boolean firstLoading = true; // 初回のロード表示かどうか
    /**
     * Ad container inside the most recently inflated loading overlay. loadingAnimation(true)
     * reassigns it, and showLoadindAd fills it.
     */
    private LinearLayout loadingAdLayout = null;
    /**
     * Start time in milliseconds of the loading overlay. loadingAnimation(false) on the graph page
     * ignores hide requests that arrive less than 5000 ms after it.
     */
    private long timeCheck = 0;

    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the UI
     * thread. Background threads use it to close dialogs and refresh views.
     */
    private Handler mHandler;

    // アドジェネ
    AdgProvider adgProvider = new AdgProvider();

    /**
     * Started from enableGps whenever the stored automatic-location mode is on.
     */
    PPSDKAdProvider ppsdkAdProvider = new PPSDKAdProvider();

    /**
     * Initialised in onCreate only for non-premium users. Lifecycle calls reach it through
     * movieRewardController.
     */
    MainMovieAdProvider mainMovieAdProvider = new MainMovieAdProvider();

    private String lpContentsType = null;

    /**
     * Ad shown inside the loading overlay. loadingAnimation tears it down each time an overlay is
     * added or removed.
     */
    LoadingAdProvider loadingAdProvider = new LoadingAdProvider();

    /**
     * Four parallel arrays indexed by tab position: 0 note, 1 graph, 2 map, 3 column.
     * initBottomNavi and selectBottomNavi read the same index from each, so their orders must stay
     * aligned.
     */
    private int[] bottomNaviIconList = {
            R.id.iv_bottom_navi_note,
            R.id.iv_bottom_navi_graph,
            R.id.iv_bottom_navi_map,
            R.id.iv_bottom_navi_column,
    };
    private int[] bottomNaviTextList = {
            R.id.tv_bottom_navi_note,
            R.id.tv_bottom_navi_graph,
            R.id.tv_bottom_navi_map,
            R.id.tv_bottom_navi_column,
    };
    private int[] bottomNaviIconDefaultImgList = {
            R.drawable.bottom_icon_note_off,
            R.drawable.bottom_icon_graph_off,
            R.drawable.bottom_icon_map_off,
            R.drawable.bottom_icon_column_off,
    };
    private int[] bottomNaviIconOnImgList = {
            R.drawable.bottom_icon_note_on,
            R.drawable.bottom_icon_graph_on,
            R.drawable.bottom_icon_map_on,
            R.drawable.bottom_icon_column_on,
    };

    /**
     * When the column page is shown, onCreateOptionsMenu inflates the share menu only while this
     * is true. The column fragment sets it through updateColumnToolbar.
     */
    private boolean isColumnArticle = false;

    /**
     * Static holder for the banner container. initAdg assigns it, and hideBanner empties it when
     * it is non-null.
     */
    public static LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the screen in a fixed order: ads and billing observer, drawer and gray layers,
        // the handler, the overlays, the GPS extra, the first page, the toolbar, the
        // recommendation date, the update promotion, the wipe ad, and finally the notification
        // launch check.
        super.onCreate(savedInstanceState);

        // タイトルバーを隠す
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before content is set, so the no-title request above
        // has to come before setContentView.
        setContentView(R.layout.activity_main);

        AudienceNetworkInitializeHelper.Companion.initializeFromMainActivity(MainActivity.this);

        timeActivityStart = System.currentTimeMillis();
        mActivity = this;
        // 静的参照を削除
        MainApplication.clearReferenceObject(this);

        // Attaches the billing observer to this activity's lifecycle so billing work follows its
        // start and stop.
        getLifecycle().addObserver(MainApplication.getBillingDataRepository().getBillingLifecycleObserver());

        timeStart = System.currentTimeMillis();
        // 動画広告
        if (!MainApplication.isPremiumUser()) {
            // Free users only; premium users never create the movie ad, and movieRewardController
            // then forwards calls to an uninitialised provider.
            mainMovieAdProvider.init(MainActivity.this, this);
        }
        timeEnd = System.currentTimeMillis();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The drawer fragment is declared in the layout, so it is looked up by id and bound to the
        // drawer layout here. invalidateDrawerList later depends on it being non-null.
        mNavigationDrawerFragment = (NavigationDrawerFragment) fragmentManager.findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        mMainParentDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mHeaderGrayLayout = (FrameLayout) findViewById(R.id.toolbar_gray);
        // On the platform, setting a click listener, even null, makes the view clickable. While
        // visible, these gray layers therefore absorb taps instead of passing them to the views
        // underneath.
        mHeaderGrayLayout.setOnClickListener(null);
        mFooterGrayLayout = (FrameLayout) findViewById(R.id.fl_footer_gray);
        mFooterGrayLayout.setOnClickListener(null);

        // Must exist before showPage and loadingAnimation run, since both post onto it.
        mHandler = new Handler();

        // フリー版の場合リッチ表示
        if (SystemConfig.isShowRich()) {
            // showRich stacks a full-screen layer tagged "rich" on the drawer layout; dismissRich
            // removes it by that tag.
            showRich();
        } else {
            dismissRich();
        }

        timeStart = System.currentTimeMillis();
        // お知らせを表示する
        if (Utility.hasNotice()) {
            // Adds the "notice_layout" overlay listing each pending notice; its OK button marks
            // them all read.
            showNotice();
        }
        timeEnd = System.currentTimeMillis();


        Intent intent = getIntent();
        // GPSフラグ処理
        if (intent.hasExtra("is_gps")) {
            if (intent.getBooleanExtra("is_gps", false)) {
                // 自動位置情報モードでない場合のみ有効にする
                if (!getAutoLocationMode()) {
                    enableGps();
                }
            } else {
                disableGps(false);
            }
        }

        // showPage posts its transaction to mHandler, so the graph fragment is added after
        // onCreate finishes. The toolbar and the other steps below are therefore ready before it
        // runs.
        showPage(2);

        initToolBar();

        // On the first launch there is no recommend_date, so it is set to today plus the
        // configured day count (default "10") in yyyyMMdd form. With the default, the first
        // recommendation becomes due ten days later. On later launches checkRecommend compares the
        // stored date with today. A non-numeric setting would make Integer.parseInt throw here.
        if (jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(PreferenceUtility.getString("recommend_date", ""))) {
            // 最初のお勧め表示判定のため、設定日数を加算した日付をセット
            String dayVal = PreferenceUtility.getString(Define.mSettingValues[1], "10");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, Integer.parseInt(dayVal));
            PreferenceUtility.putString("recommend_date", Utility.createDateFormat("yyyyMMdd").format(calendar.getTime()));
        } else {
            checkRecommend();
        }

        // プレミアムユーザーでなく、過去バージョンよりも新しいバージョン
        if(!MainApplication.isPremiumUser() && Utility.isNewerVersion()) {
            // The version marker is stored before deciding. The update promotion opens only for
            // users who already saw the initial premium page, which showRich's tap handler records
            // in is_show_initial_premium.
            PreferenceUtility.putString("zutsu_app_version_info", "2.2.12");
            if(PreferenceUtility.getBoolean("is_show_initial_premium", false) == true)
                // 既にデータがある場合更新後LP表示
                showUpdatePremiumLP();
        }

        // バージョン判定し、API21未満の場合広告を読み込まない
        if (!MainApplication.isPremiumUser()) {
            if (Build.VERSION.SDK_INT >= 21) {
                // adg_is_show acts as a one-shot flag: it is cleared right after the wipe ad is
                // requested, so the ad loads once per setting of the flag.
                if (PreferenceUtility.getBoolean("adg_is_show", false)) {
                    String wipeadId = getString(R.string.adg_wipead_id);
                    adgWipeAd = new AdgWipeAd();
                    adgWipeAd.loadAd(MainActivity.this, wipeadId, this);
                    isShowWipeAdNotice = true;
                    PreferenceUtility.putBoolean("adg_is_show", false);
                }
            }
        }

        // Runs last so any page opened from the notification starts on top of the setup above.
        checkLaunchFromNotification();
    }

    @Override
    protected void onPause() {
        // Ad and movie providers are paused, and the provider-change receiver is unregistered, to
        // match the registration that onResume performs.
        super.onPause();

        // アドジェネ
        adgProvider.pause();
        loadingAdProvider.pause();

        // 動画広告
        movieRewardController("pause");

        unregisterLocationProvidersReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Brings ads, movie ad and receivers back for the foreground period, then re-checks
        // automatic location.
        DebugLogger.d("[onResume]");

        if (mNavigationDrawerFragment != null) {
            // Rebuilds the drawer rows, since premium state or settings may have changed while
            // another screen was open.
            mNavigationDrawerFragment.refreshAdapter();
        }
        // アドジェネ
        adgProvider.start();
        loadingAdProvider.start();

        // 動画広告
        movieRewardController("resume");

        // 位置情報の設定変更を受け取るレシーバ登録
        try {
            // If registration throws, the receiver is unregistered and registered once more. A
            // second failure is not caught and propagates out of onResume.
            registerLocationProvidersReceiver();
        } catch (Exception e) {
            DebugLogger.ex(e, "GPSのレシーバ登録時にエラー");
            unregisterLocationProvidersReceiver();
            registerLocationProvidersReceiver();
        }

        // GPS系のレシーバー登録・サービス開始。
        boolean isAutoLocationMode = GpsUtility.isAutoLocationMode(getApplicationContext());
        // Automatic mode with permission registers both GPS receivers and starts the service.
        // Automatic mode without permission instead shows the rationale dialog, whose buttons come
        // back through onMessageDialogButtonClick with DIALOG_ID_REQUEST_PERMISSION_RATIONELE.
        boolean checkPermission = GpsUtility.checkPermission(getApplicationContext());

        // プレミアムユーザの場合、広告を消す
        if (MainApplication.isPremiumUser()) {
            // Premium state can change while another screen is open, so the banner is cleared here
            // as well as when a page is built.
            hideBanner();
        }

        if (isAutoLocationMode) {
            if (checkPermission) {
                registerUpdateGpsStatusReceiver();
                registerUpdateLocationReceiver();
                startLocationService();
            } else {
                GpsUtility.showRequestPermissionRationaleDialog(this, DIALOG_ID_REQUEST_PERMISSION_RATIONELE, "REQUEST_PERMISSION_RATIONALE", false, this);
            }
        }
        invalidateDrawerList();
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        // Destroys both ad views and drops their references. The wipe ad is stopped under the same
        // conditions it was created in onCreate, and the movie provider is destroyed last.
        super.onDestroy();

        // アドジェネ
        adgProvider.destroyAdView();
        adgProvider.setAdgNull();
        loadingAdProvider.destroyAdView();
        loadingAdProvider.setAdgNull();

        // ワイプ広告
        if (MainApplication.isPremiumUser() == false) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (adgWipeAd != null) {
                    isShowWipeAdNotice = false;
                    adgWipeAd.stopWipeAd();
                }
            }
        }

        // 動画広告
        movieRewardController("destroy");
    }

    @Override
    public void onStop() {
        // Stops the banner and loading ads. The wipe ad and its notice flag are cleared here too,
        // so a closed wipe ad will not pop its follow-up notice after the activity is no longer
        // visible.
        super.onStop();

        // アドジェネ
        adgProvider.stop();
        loadingAdProvider.stop();

        // ワイプ広告
        if (MainApplication.isPremiumUser() == false) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (adgWipeAd != null) {
                    isShowWipeAdNotice = false;
                    adgWipeAd.stopWipeAd();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each branch handles one request code. Codes not listed, such as 10002, fall through with
        // no action.
        super.onActivityResult(requestCode, resultCode, intent);

        // 位置情報をタップした時に呼ばれる。(i.e. 都道府県設定)
        if (requestCode == REQUEST_CODE_TO_LOCATION) {
            // Only a confirmed location change reloads the graph, and updateGraph does nothing
            // unless the graph page is current.
            if (resultCode == RESULT_OK) {
                // 位置情報を変更し元画面に戻って来た時の処理
                updateGraph();
            }
        } else if (requestCode == 10001) {
            // For 10001 the current GpsClient is always disconnected first. RESULT_OK then turns
            // automatic location on; any other result turns it off and clears the stored mode.
            disConnectGpsManager();
            if (resultCode == RESULT_OK) {
                enableGps();
                invalidateDrawerList();
                invalidateOptionsMenu();
            } else {
                disableGps(false);
                invalidateDrawerList();
                invalidateOptionsMenu();
            }
        } else if (requestCode == REQUEST_CODE_SELECT) {
            // グラフ画面が表示されている場合
            if (getCurrentFragment() instanceof MainGraphFragment) {
                // A null intent, as when the place screen is left without a result, skips the mode
                // change but still asks the graph to check whether the place changed. is_gps=false
                // only turns automatic mode off when it is currently on (status 1).
                if (intent != null) {
                    // 自動設置への設定変更
                    if (intent.getBooleanExtra("is_gps", false)) {
                        enableGps();
                        invalidateDrawerList();
                        invalidateOptionsMenu();
                        updateGraph();
                    } else if (mGpsStatus == 1) {
                        disableGps(false);
                        invalidateDrawerList();
                        invalidateOptionsMenu();
                    }
                }
                ((MainGraphFragment) getCurrentFragment()).checkChangedPlace();
            }
        } else if (requestCode == REQUEST_CODE_NOTE) {
            if (intent != null) {
                // select_date is in seconds, in Utility.getNowSec form. A missing extra yields 0,
                // which updateGraphFromDate ignores.
                long graphTargetDateInSeconds = intent.getLongExtra("select_date", 0);
                updateGraphFromDate(graphTargetDateInSeconds);
            } else {
                // Without a result intent, the graph fragment, found under tag "2", re-checks the
                // comment at its centre position.
                MainGraphFragment fragment = (MainGraphFragment) getFragmentByTag(2);
                if (fragment != null) {
                    fragment.checkCenterPosComment(false);
                }
            }
        } else if (requestCode == 2000) {
            // Premium page result. Only RESULT_OK with a usable intent counts as a purchase; every
            // other outcome clears the entry point and the billing guide.
            if (resultCode == RESULT_OK) {
                Fragment currentFragment = getCurrentFragment();
                // ノートフラグメントの場合はこっちの処理
                if (currentFragment instanceof NoteParentFragment) {
                    // On the note page a purchase only refreshes the note list. It requires both
                    // classname and fromclass, so a result missing either changes nothing and
                    // leaves mPremiumIntroFrom set.
                    if (intent == null) {
                        return;
                    }
                    String className = intent.getStringExtra("classname");
                    String fromClass = intent.getStringExtra("fromclass");
                    if (className == null) {
                        return;
                    }
                    if (fromClass == null) {
                        return;
                    }
                    ((NoteParentFragment) currentFragment).updateAdapter();
                } else {
                    // On other pages a null intent or a missing fromclass is treated like a
                    // cancel. Otherwise onSuccess runs the purchase follow-up for the stored entry
                    // point.
                    if (intent == null) {
                        setPremiumIntroFrom(-1);
                        dismissBillingGuide();
                        return;
                    }
                    String className = intent.getStringExtra("classname");
                    String fromClass = intent.getStringExtra("fromclass");

                    if (fromClass == null) {
                        DebugLogger.w("[想定外の購入リクエスト]");
                        setPremiumIntroFrom(-1);
                        dismissBillingGuide();
                        return;
                    }
                    onSuccess();
                }
            } else {
                setPremiumIntroFrom(-1);
                dismissBillingGuide();
            }
        } else if (requestCode == REQUEST_CODE_COMMENT) {
            // After comment input, move_to="note" switches to the note page. showPage is posted,
            // so the graph fragment is still found under tag "2" right after and refreshes its
            // centre comment.
            DebugLogger.i("from comment activity log start");
            if (intent != null) {
                String targetPage = intent.getStringExtra("move_to");
                if ("note".equals(targetPage)) {
                    showPage(7);
                }
            }
            MainGraphFragment fragment = (MainGraphFragment) getFragmentByTag(2);
            if (fragment != null) {
                fragment.checkCenterPosComment(true);
            }
        } else if (requestCode == REQUEST_CODE_PRIVACY) {

            // Privacy settings may have changed, so the graph re-applies its privacy mode if
            // present.
            MainGraphFragment fragment = (MainGraphFragment) getFragmentByTag(2);
            if (fragment != null) {
                fragment.updatePrivacyMode();
            }
        } else if (requestCode == REQUEST_CODE_INITIAL_PREMIUM) {
            // Initial premium page result. RESULT_OK counts as a purchase, but the follow-up check
            // below runs whatever the result.
            if (resultCode == RESULT_OK) {
                onSuccess();
            }

            // ausp_update_intro_popup is a one-shot flag. It is cleared before showAuspRecommend
            // so the recommendation is considered once per setting, and only on Play Store builds
            // for non-premium users.
            if(PreferenceUtility.getBoolean("ausp_update_intro_popup", false)) {
                PreferenceUtility.putBoolean("ausp_update_intro_popup", false);
                if(StoreKt.isPlayStore() && !MainApplication.isPremiumUser()) {
                    showAuspRecommend();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key, checking in order: the sugotoku build, the update-premium
        // popup, key repeats, an open drawer, the map's child back stack, the column page's own
        // history, then an exit confirmation.
        DebugLogger.d("start");
        DebugLogger.d("keyCode = ", keyCode, " keyEvent = ", event);
        // Any key other than back goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            DebugLogger.d("end");
            return super.onKeyDown(keyCode, event);
        }

        // On the sugotoku build, back always asks to close the app, ahead of every other check.
        if(StoreKt.isSugotoku()) {
            showConfirmFinishAppDialog();
            return false;
        }

        // プレミアムおすすめ表示の場合の処理
        if (mMainParentDrawerLayout != null && mMainParentDrawerLayout.findViewWithTag("update_premium_pop") != null) {
            // An open update-premium popup is closed by back before anything else.
            deleteTargetLayout(mMainParentDrawerLayout, "update_premium_pop");
            return false;
        }

        // Auto-repeat events from a held key are consumed, so holding back does not open several
        // dialogs.
        if (event.getRepeatCount() != 0) {
            return true;
        }

        // ドロワーが開いている場合の処理
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            // An open drawer is closed instead of leaving the page.
            mNavigationDrawerFragment.closeDrawerFragment();
            return true;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            // The map keeps its own child back stack; back pops one entry from it before any exit
            // prompt.
            if (currentFragment instanceof WeatherMapFragment) {
                FragmentManager childFragmentManager = currentFragment.getChildFragmentManager();
                if (childFragmentManager.getBackStackEntryCount() != 0) {
                    DebugLogger.d("start pop backStack()");
                    childFragmentManager.popBackStack();
                    DebugLogger.d("end");
                    return false;
                }
            }
            // コラム画面の場合
            if (currentFragment instanceof ColumnFragment) {
                // onKeyDownBack returning true means the column page handled back itself (such as
                // navigating its own history). False falls back to the exit prompt.
                if ( ((ColumnFragment)currentFragment).onKeyDownBack() ) {
                    return false;
                } else {
                    showConfirmFinishAppDialog();
                    return false;
                }
            }
        }

        // グラフフラグメントの場合
        if (currentFragment instanceof MainGraphFragment) {
            // The graph, map and note tabs are top-level pages, so back on any of them asks to
            // close the app rather than popping the fragment back stack.
            showConfirmFinishAppDialog();
            return false;
        }

        // 天気マップフラグメントの場合
        if (currentFragment instanceof WeatherMapFragment) {
            showConfirmFinishAppDialog();
            return false;
        }

        // ノートフラグメントの場合
        if (currentFragment instanceof NoteParentFragment) {
            showConfirmFinishAppDialog();
            return false;
        }

        // Reached only when no recognised fragment is current. With more than one back stack
        // entry, back is swallowed without action.
        if (fm.getBackStackEntryCount() > 1) {
            DebugLogger.d("end");
            return false;
        }

        // Remaining case: ask to close the app.
        showConfirmFinishAppDialog();
        return false;
    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // ---------
        // ナビゲーションドローアーアイテム選択時の処理
        // ---------
        if (mNavigationDrawerFragment == null) {
            // The drawer can call back before or after its fragment is bound; with no fragment
            // there is nothing to look up.
            DebugLogger.w("NavigationDrawerFragment is null");
            return;
        }

        // position indexes the drawer's own item array, so it must match the list the drawer is
        // showing.
        NavigationDrawerItem item = mNavigationDrawerFragment.getNavigationDrawerItems()[position];
        DebugLogger.d("item = ", item);
        // A banner row flagged new is marked read by appending its object id to the stored list.
        // The contains check keeps the id from being added twice, and the row's new flag is
        // cleared.
        if (item.getHamburgerBannerObjectId() != null && item.getNewFlag() == 1) {
            ArrayList<String> idList = PreferenceUtility.loadListFromPreference("read_hamburger_menu_ids");
            if (!idList.contains(item.getHamburgerBannerObjectId())) {
                // 未読のものだった場合、既読とする
                idList.add(item.getHamburgerBannerObjectId());
                PreferenceUtility.saveListToPreference("read_hamburger_menu_ids", idList);
                mNavigationDrawerFragment.updateNewFlag(position, false);
            }
        }

        // オブジェクトIDがある場合のみアナリティクス送信
        if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(item.getHamburgerBannerObjectId())) {
            // Analytics are sent only for rows that carry a banner object id.
            DebugLogger.d("[オブジェクトidあり]");
            trackEvent("hamburger_banner", "tap", item.getHamburgerBannerObjectId(), 1);
        } else {
            DebugLogger.d("[オブジェクトidなし]");
        }
        String tag = item.getTag();
        // Each tag maps to one action. Tags with no case here are passed to
        // DefaultDrawerItemClickHandler.
        switch (tag) {
            case "sugotoku": // すごトクURL
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("args_page_code", 12);
                intent.putExtra("url_params", item.getLinkUrl());
                startActivity(intent);
                break;
            // The toggle itself is handled by mRiseWarningSwitchOnClickListener passed in
            // invalidateDrawerList, so the row tap does nothing here.
            case "rise_warning": // 上昇アラート設定
                // ここで何もしないことで、トグルボタンOFF→ONや、ON→OFF変更のアニメーションが行われる
                break;
            // Handled by mPasscodeOnClickListener, which opens the passcode screen in edit or
            // release mode.
            case "pass_code": // パスコード設定
                // パスコードボタン側のリスナーで処理する
                break;
            case "edit_profile": // プロフィール編集
                Intent intentEditProfile = new Intent(mActivity, ProfileActivity.class);
                intentEditProfile.putExtra("key_from", "from_setting");
                startActivity(intentEditProfile);
                break;
            case "column": // 新着コラム
                if(StoreKt.isSugotoku()) {
                    Intent intentColumn = new Intent(mActivity, WebViewActivity.class);
                    intentColumn.putExtra("args_page_code", 13);
                    startActivity(intentColumn);
                } else {
                    Intent intentColumn = new Intent(mActivity, WebColumnActivity.class);
                    startActivity(intentColumn);
                }
              break;
            // Asks for confirmation; the positive answer resets a stored resource version and
            // closes every activity of the task.
            case "reloag_img": // 表示画像の再ダウンロード
                ConfirmFinishAppForReDownloadImageDialogFragment.Companion.newInstance()
                        .show(getSupportFragmentManager(), "ConfirmFinishAppForReDownloadImageDialogFragment");

                break;
            case "knowhow":
                // A row without a link URL is logged and skipped. Otherwise the sugotoku build
                // opens the link in WebViewActivity, and other builds append it to the column base
                // path in WebColumnActivity.
                if(jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(item.getLinkUrl())) {
                    DebugLogger.w("リンクURLが設定されていません");
                    break;
                }
                Intent intentKnowHow = new Intent(mActivity, WebColumnActivity.class);
                if(StoreKt.isSugotoku()) {
                    // すごトクの場合
                    Intent intentSugotoku = new Intent(mActivity, WebViewActivity.class);
                    intentSugotoku.putExtra("args_page_code", 13);
                    intentSugotoku.putExtra("url_params", item.getLinkUrl());
                    startActivity(intentSugotoku);
                } else {
                    intentKnowHow.putExtra("args_url", "https://app-site.example/app-column/" + item.getLinkUrl());
                    startActivity(intentKnowHow);
                }
                break;
            case "how_to_premium": // プレミアムサービス
                // The entry point is saved before the page opens, so a later purchase result can
                // be traced back to the premium service row.
                AppsflyerManager.INSTANCE.showLP(MainApplication.getAppContext(), "hamburger_banner");
                Intent introP = new Intent(mActivity, WebViewActivity.class);
                introP.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                introP.putExtra("args_page_code", 9);
                introP.putExtra("args_page_source", "navigation_premium");
                introP.putExtra("classname", getClass().getName());
                introP.putExtra("from", "hamburger_banner");

                setPremiumIntroFrom(INTRO_FROM_PREMIUMSERVICE);
                startActivityForResult(introP, 2000);
                break;
            case "submit_point": // 地点設定
                // Same place-selection screen as a toolbar tap; the current GPS status is passed
                // along, and the result returns under REQUEST_CODE_SELECT.
                Intent introMyNoti = new Intent(mActivity, SelectStateActivity.class);
                introMyNoti.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                introMyNoti.putExtra("key_from", "from_navi");
                introMyNoti.putExtra("key_gps_status", mGpsStatus);
                startActivityForResult(introMyNoti, REQUEST_CODE_SELECT);
                break;
            case "submit_gps": // 自動設置
                // Toggles automatic location the same way as the drawer GPS button: status 1 turns
                // it off, status 2 or 3 starts a new GpsClient connection.
                trackEvent("gps_select", "tap", "", 1);
                onGpsButtonClick();
                break;
            case "character": // キャラクター
                Intent introC = new Intent(mActivity, WebViewActivity.class);
                introC.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                introC.putExtra("args_page_code", 1);
                startActivity(introC);
                break;
            case "model_change": // 機種変更
                Intent kisyuhenIntent = new Intent(mActivity, KisyuhenActivity.class);
                kisyuhenIntent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                // FLAG_ACTIVITY_NO_HISTORY keeps the started screen out of the history, so leaving
                // it does not return to it.
                kisyuhenIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(kisyuhenIntent);
                break;
            case "privacy": // プライバシー設定
                startActivityForResult(new Intent(mActivity, PrivacySettingActivity.class), REQUEST_CODE_PRIVACY);
                break;
            case "user_data": // お客様データ
                trackEvent("data_about", "tap", "", 1);
                Intent introUserD = new Intent(mActivity, WebViewActivity.class);
                introUserD.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                introUserD.putExtra("args_page_code", 5);
                startActivity(introUserD);
                break;
            case "tou": // 利用規約
                trackEvent("terms_condition", "tap", "", 1);
                Intent introUtili = new Intent(mActivity, WebViewActivity.class);
                introUtili.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                introUtili.putExtra("args_page_code", 4);
                startActivity(introUtili);
                break;
            case "license": // ライセンス
                Intent intentLicense = new Intent(mActivity, LicenseActivity.class);
                startActivity(intentLicense);
                break;
            case "contact_us": // お問い合わせ
                // Builds a support mail whose body starts with the default WebView user agent, the
                // app version, the stored user id and the screen dpi. A throwaway WebView is
                // created only to read that user agent. The message/rfc822 type limits the chooser
                // to mail apps.
                trackEvent("contact", "tap", "", 1);
                // ユーザーエージェント + version + userId + dpiを記載する
                SharedPreferences prefs = getSharedPreferences("zutsu_pref", MODE_PRIVATE);
                WebView mContactWebView = new WebView(mActivity);
                String userAgent = mContactWebView.getSettings().getUserAgentString();
                userAgent += "\nversion : " + SystemConfig.getPackageInfo().versionName;
                userAgent += "\nuserId : " + prefs.getString("user_id", "");
                userAgent += "\ndpi : " + getResources().getDisplayMetrics().densityDpi + "\n\n";
                userAgent += "■上記は消さないでください\n----------\n【以下にお問い合わせ内容をご記入ください】\n";

                Intent contactIntent = new Intent();
                contactIntent.setAction(Intent.ACTION_SEND);
                contactIntent.setType("message/rfc822");
                contactIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-site.example"});
                contactIntent.putExtra(Intent.EXTRA_SUBJECT, "【頭痛ーる　Android】　お問い合わせ");
                contactIntent.putExtra(Intent.EXTRA_TEXT, userAgent);
                startActivity(contactIntent);
                break;
            case "faq": // FAQ & サポート
                Intent intentFaq = new Intent(mActivity, WebViewActivity.class);
                intentFaq.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                intentFaq.putExtra("args_page_code", 3);
                startActivity(intentFaq);
                break;
            case "edit_my_notification": // マイ通知の設定
                trackEvent("my_push_notification", "tap", "", 1);
                // Premium users get the ON/OFF dialog (mode 15), answered in onDialogButtonClick.
                // Free users get the premium page with INTRO_FROM_MYNOTIFICATION saved, so
                // onSuccess reopens the same dialog after a purchase.
                if (MainApplication.isPremiumUser()) {
                    DialogItem mnItem = new DialogItem();
                    mnItem.setMode(15);
                    mnItem.setPositiveText("ON");
                    mnItem.setNegativeText("OFF");
                    mnItem.setNeutralText(DialogItem.NO_TEXT);
                    mnItem.setCustomLayoutId(-1);
                    mnItem.setAllowStateLoss(false);
                    DialogFragment dialog = DialogFragment.newInstance(mnItem, mActivity);
                    dialog.show(getSupportFragmentManager(), null);
                } else {
                    // 未購入(プレミアムでない場合)
                    setLpContentsType("hamburger_my_notification");
                    setPremiumIntroFrom(INTRO_FROM_MYNOTIFICATION);
                    openPremiumPage("edit_my_push_notification");
                    mNavigationDrawerFragment.closeDrawerFragment();
                }
            break;
            case "edit_notification": // プッシュ通知の設定へ移動

                trackEvent("push_notification", "tap", "", 1);
                // ActivityLocator supplies the push-settings activity class instead of naming it
                // here.
                ActivityLocator al = new DefaultActivityLocator();
                Intent i2 = new Intent(mActivity, al.getPushSettingActivity());
                i2.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                startActivity(i2);
                break;
            case "menstrual_period_record": // 生理記録
                startActivity(new Intent(mActivity, MenstrualPeriodRecordSettingActivity.class));
                break;
            case "link":
                if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(item.getLinkUrl())) {
                    AndroidUtility.startWebBrowser(this, item.getLinkUrl());
                } else {
                    DebugLogger.w("リンクURLが設定されていません");
                }
                break;
            case "auid_login":
                // Free users see the login variant of the notice. Premium users see the logout
                // variant only when is_ausp_auth_user is set; premium users without it get no
                // action.
                if (!MainApplication.isPremiumUser()) {
                    showAuspLoginNotice(true);
                } else if (PreferenceUtility.getBoolean("is_ausp_auth_user", false)) {
                    showAuspLoginNotice(false);
                }
                break;
            case "reward":
                // Premium users only get an informational alert. Free users get the movie-reward
                // page with type 2, which sets no next-show date.
                if(MainApplication.isPremiumUser()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getmActivity());
                    dialogBuilder.setTitle("確認");
                    dialogBuilder.setMessage("プレミアムサービスに登録済みです。"); // セットするメッセージ
                    dialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() { //決定ボタンの設置
                        @Override public void onClick(DialogInterface dialog, int whichButton) { // 決定ボタンクリック処理、なにもしない.
                        }
                    });
                    dialogBuilder.create().show();
                } else {
                     showMovieRewardDialog(2);
                }
                break;
            default:
                // Tags this switch does not know are delegated to the default handler after a
                // warning log.
                DebugLogger.w("不明なtag = ", item.getTag()); // その他ナビゲーションアイテム
                new DefaultDrawerItemClickHandler().onClickDrawerItem(item, this);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both buttons act only when the matching page is current; the event is still passed to
        // the parent class afterwards.
        switch (item.getItemId()) {
            case R.id.btn_column_share:
                Fragment currentFragment = getCurrentFragment();
                if(currentFragment instanceof ColumnFragment) {
                    ((ColumnFragment)currentFragment).sharePage();
                }
                break;
            case R.id.btn_privacy:
                Fragment currentFragment2 = getCurrentFragment();
                if(currentFragment2 instanceof MainGraphFragment) {
                    ((MainGraphFragment) currentFragment2).changePrivacy();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the privacy icon always matches the stored
        // privacy_setting_is_show value (default shown). Returning true keeps the menu visible.
        if(getCurrentFragment() instanceof MainGraphFragment) {
            MenuItem item = menu.findItem(R.id.btn_privacy);
            if (PreferenceUtility.getBoolean("privacy_setting_is_show", true)){
                item.setIcon(R.drawable.privacy_show);
            } else {
                item.setIcon(R.drawable.privacy_hide);
            }
        }
        return true;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int mode) {
        // ---------------------
        // アラートダイアログのボタンクリック時の処理
        // ---------------------
        SharedPreferences prefs = getSharedPreferences("zutsu_pref", MODE_PRIVATE);
        switch (mode) {
            // Acts only for premium users. Either button makes sure c2dm_enable is on, positive
            // picks the morning slot and negative the evening slot, then the setting is sent to
            // the server. Any other button still registers, with the stored time zone unchanged.
            case 15:  //　マイ通知確認ダイアログ
                // プレミアムユーザの場合
                if (MainApplication.isPremiumUser()) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (prefs.getBoolean("c2dm_enable", false)) { // c2dm_enableがonの場合
                            // そのまま
                        } else {
                            // c2dm_enableがoffの場合、Onにする
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("c2dm_enable", true);
                            editor.apply();
                        }

                        // 通知時間帯を朝に設定
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("key_my_notification_time_zone", "morning");
                        editor.apply();

                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        if (prefs.getBoolean("c2dm_enable", false)) { // c2dm_enableがonの場合
                            // そのまま
                        } else {
                            // c2dm_enableがoffの場合、Onにする
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("c2dm_enable", true);
                            editor.apply();
                        }

                        // 通知時間帯を夕方に設定
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("key_my_notification_time_zone", "evening");
                        editor.apply();

                    }

                    // マイ通知登録処理
                    registerMyNotification(new HashMap<String, String>());

                    invalidateDrawerList();
                    invalidateOptionsMenu();
                }
                break;
            // Positive turns notifications on, negative turns them off. Premium users with a
            // chosen time zone are then re-registered, and an empty stored time zone means none
            // was ever chosen.
            case 2: // 通知設定ダイアログ
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // c2dm_enableをonにする
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("c2dm_enable", true);
                    editor.apply();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // c2dm_enableをoffにする
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("c2dm_enable", false);
                    editor.apply();
                }
                if (MainApplication.isPremiumUser()) {
                    // マイ通知の時間帯が登録済みの場合のみ登録処理を行う
                    if (!prefs.getString("key_my_notification_time_zone", "").equals("")) {
                        registerMyNotification(new HashMap<String, String>());
                    }
                }
                invalidateDrawerList();
                invalidateOptionsMenu();
                break;
            // nowPrice holds the day interval from the same setting onCreate uses. Positive
            // postpones the next check by that many days and opens the premium page; negative
            // stores the never-show flag; neutral only postpones. With "10", "はい" or "いいえ" both
            // move recommend_date ten days ahead.
            case 21: // プレミアムおすすめダイアログ

                String nowPrice = PreferenceUtility.getString(Define.mSettingValues[1], "10");
                if (which == DialogInterface.BUTTON_POSITIVE) { // はい
                    // 次回表示日を設定
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.add(Calendar.DATE, Integer.parseInt(nowPrice));
                    PreferenceUtility.putString("recommend_date", Utility.createDateFormat("yyyyMMdd").format(calendar2.getTime()));

                    AppsflyerManager.INSTANCE.showLP(MainApplication.getAppContext(), "launch_popup");
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("args_page_code", 9);
                    intent.putExtra("args_page_source", "recommend");
                    intent.putExtra("classname",getClass().getName());
                    intent.putExtra("from", "launch_popup");
                    startActivityForResult(intent, 2000);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) { // 二度と表示しないチェックを保存。

                    PreferenceUtility.putBoolean("premium_recommend_never", true);
                } else if( which == DialogInterface.BUTTON_NEUTRAL) { // いいえの場合（購入はしない。次回もあり）
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.add(Calendar.DATE, Integer.parseInt(nowPrice));
                    PreferenceUtility.putString("recommend_date", Utility.createDateFormat("yyyyMMdd").format(calendar2.getTime()));
                }
                break;
            case 6:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The stored package name is cleared before the store page opens, so each
                    // stored package is offered only once. An empty value means nothing to open.
                    String get_key = prefs.getString("share_app_package", "");
                    if (!get_key.equals("")) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("share_app_package", "");
                        edit.apply();

                        Intent marketIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + get_key));
                        startActivity(marketIntent2);
                    }
                }
                break;
            // Only the positive button logs out; see auidLogout for the server sequence.
            case 42:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // ログアウト
                    auidLogout();
                }
                break;
        }
    }

    @Override
    public void onMessageDialogButtonClick(DialogInterface dialog, int which, int dialogId) {
        // Positive requests the location permission with code 10000, whose answer arrives in
        // onRequestPermissionsResult. Negative turns automatic location off only if it is
        // currently stored as on.
        if (dialogId == DIALOG_ID_REQUEST_PERMISSION_RATIONELE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 位置情報の権限を要求する
                GpsUtility.requestPermissions(this, 10000);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (GpsUtility.isAutoLocationMode(getApplicationContext())) {
                    disableGps(false);
                }
            }
        }
    }

    private void initToolBar() {
        // Also makes the whole toolbar a shortcut to place selection while the graph page is
        // current, matching the drawer's submit_point action.
        mToolbar = findViewById(R.id.header_toolbar);
        mToolbar.setTitle("頭痛ーる");
        mToolbar.setSubtitle("");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getCurrentFragment() instanceof MainGraphFragment) {
                    Intent introMyNoti = new Intent(mActivity, SelectStateActivity.class);
                    introMyNoti.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                    introMyNoti.putExtra("key_from", "from_navi");
                    introMyNoti.putExtra("key_gps_status", mGpsStatus);
                    startActivityForResult(introMyNoti, REQUEST_CODE_SELECT);
                }
            }
        });
    }

    @Override
    public void updateGraphFromDate(long targetDateInSeconds) {

        // 0 is the default callers get when no date extra is present, so it is treated as "no
        // date".
        if (targetDateInSeconds == 0) {
            // 日付情報を取得できない場合は何もしない
            DebugLogger.w("[日付なし]");
            return;
        }

        // グラフ画面がある場合のみ、データ更新を行う
        MainGraphFragment fragment = (MainGraphFragment) getFragmentByTag(2);
        if (fragment != null) {
            fragment.updateGraph(targetDateInSeconds, false);
        }
    }

    @Override
    public void updateComment() {
        // The flag is set before goBack so later code can see that comment input ended with an
        // update.
        isCommentUpdate = true;
        goBack(); // 戻る処理
    }

    /**
     * 表示中の画面をキャプチャしてシェアする
     * @param page シェアするページ
     */
    @Override
    public void shareDisplay(final int page) {

        // When ViewUtility.isClickEvent() returns false the request is dropped before any loading
        // dialog appears.
        if (!ViewUtility.isClickEvent()) return;

        DebugLogger.d("page = ", page);

        showLoadingDialog("画像取得中・・・");
        // Tag "3" is the map page. If present it gets beforeScreenShot before the capture.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(3));

        DebugLogger.d(fragment);

        // 表示していたページがマップだった場合はキャプチャ前の処理を呼ぶ
        if (fragment != null && fragment instanceof WeatherMapFragment) {
            ((WeatherMapFragment) fragment).beforeScreenShot();

        }

        // The capture runs 1000 ms later on the main thread, giving the map and loading dialog
        // time to settle before pixels are read.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                View v = findViewById(R.id.drawer_layout);

                View adContainerParend = v.findViewById(R.id.ad_container_parent);

                // The height of the ad area stays 0 when it is absent.
                int actualHeight = 0;
                if (adContainerParend != null) {
                    actualHeight = adContainerParend.getMeasuredHeight();
                }
                int deleteHeight = Utility.getPxFromDp(70);

                // The capture excludes the ad area and a fixed 70 dp strip at the bottom. For
                // example, a 1920 px tall layout with a 150 px ad area at density 3 (70 dp = 210
                // px) gives 1920 - 150 - 210 = 1560 px. A result of 0 or less would make
                // Bitmap.createBitmap throw.
                int captureHeight = v.getHeight() - actualHeight - deleteHeight;

                // From API 26 PixelCopy copies what the window actually shows in the given
                // rectangle. Older versions draw the view tree into a Canvas instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int[] location = new int[2];
                    newBitmap = Bitmap.createBitmap(v.getWidth(), captureHeight, Bitmap.Config.ARGB_8888);
                    v.getLocationInWindow(location);
                    // getLocationInWindow gives the view's top-left in window coordinates, so the
                    // rectangle covers the layout's width and the computed height from there.
                    PixelCopy.request(getWindow(), new Rect(location[0], location[1], location[0] + v.getMeasuredWidth(), location[1] + captureHeight),
                            newBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                                @Override
                                public void onPixelCopyFinished(int copyResult) {
                                    // コピーに成功した場合のみシェアする
                                    if (copyResult == PixelCopy.SUCCESS) {
                                        // Only a successful copy is saved and shared. The finally
                                        // block recycles the bitmap and closes the dialog even
                                        // when saving or sharing throws.
                                        try {
                                            Utility.saveShareScreen(page, newBitmap, getmActivity());
                                            Utility.showShareDialog(getmActivity(), page);
                                        } catch (Exception e) {
                                            DebugLogger.ex(e, "シェア時にエラー");

                                        } finally {
                                            newBitmap.recycle();
                                            newBitmap = null;
                                            closeLoadingDialog();
                                        }
                                    } else {
                                        // A failed copy skips sharing but still frees the bitmap
                                        // and closes the loading dialog.
                                        newBitmap.recycle();
                                        newBitmap = null;
                                        closeLoadingDialog();
                                    }
                                }
                            }, new Handler());
                } else {
                    // Pre-O path: draw fills the top captureHeight pixels of the bitmap, then the
                    // same save, share and cleanup as the success path runs.
                    newBitmap = Bitmap.createBitmap(v.getWidth(), captureHeight, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(newBitmap);
                    v.draw(c);

                    try {
                        Utility.saveShareScreen(page, newBitmap, getmActivity());
                        Utility.showShareDialog(getmActivity(), page);
                    } catch (Exception e) {
                        DebugLogger.ex(e, "シェア時にエラー");

                    } finally {
                        newBitmap.recycle();
                        newBitmap = null;
                        closeLoadingDialog();
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void loadingAnimation(final boolean isStart) {
        // Posted so that any thread can call it; all view work runs on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // true adds a loading overlay tagged "loading" above everything; false removes it,
                // subject to the 5-second minimum on the graph page.
                if (isStart) {

                    FrameLayout.LayoutParams paramsRich = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);

                    LayoutInflater inflaterRich = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The overlay is inflated fresh on each start, and loadingAdLayout is
                    // repointed to its ad container.
                    FrameLayout layoutRich = (FrameLayout) inflaterRich.inflate(R.layout.layout_now_loading, null);
                    layoutRich.setClickable(false);
                    loadingAdLayout = layoutRich.findViewById(R.id.ll_loading_ad_parent);
                    LinearLayout loadingInfoLayout = layoutRich.findViewById(R.id.ll_loading_info_parent);
                    TextView tipsTextView = layoutRich.findViewById(R.id.tv_tips_text);
                    FrameLayout loadingAdFrameLayout = layoutRich.findViewById(R.id.fl_loading_ad_parent);

                    // アドジェネ
                    loadingAdProvider.stop();
                    // Any loading ad from an earlier overlay is stopped and released before a new
                    // one is created.
                    loadingAdProvider.destroyAdView();
                    loadingAdProvider.setAdgNull();

                    // Runs the frame animation from Define.loadingAnimList at 50 ms per frame; the
                    // false argument is passed through unchanged.
                    Utility.createAnimation(
                            (ImageView) layoutRich.findViewById(R.id.now_loading_dialog_bg)
                            , Define.loadingAnimList, 50, false).start();

                    layoutRich.setLayoutParams(paramsRich);

                    // Added last to the drawer layout, so it covers the page, toolbar and bottom
                    // navigation.
                    addTargetLayout(mMainParentDrawerLayout, layoutRich, "loading");

                    // Only the first overlay shows the ad area and the update-terms check.
                    if(firstLoading) {
                        loadingAdFrameLayout.setVisibility(View.VISIBLE);
                        loadingAdLayout.setVisibility(View.VISIBLE);

                        // Tips show unless this is the sugotoku build or the user is an
                        // authenticated is_ausp_auth_user; in those cases the whole info block is
                        // hidden.
                        if(!StoreKt.isSugotoku() && !PreferenceUtility.getBoolean("is_ausp_auth_user", false)) {
                            String text = MainApplication.getTips();
                            tipsTextView.setText(text);
                            DebugLogger.d("[firstLoading] Tips="+text);
                        } else {
                            // 既に認証済みユーザの場合非表示
                            loadingInfoLayout.setVisibility(View.GONE);
                        }

                        // Records when this overlay started. The 5-second check in the hide path
                        // measures from here.
                        timeCheck = System.currentTimeMillis();
                        // 起動時のデータロード中の広告枠
                        if (!MainApplication.isPremiumUser()) {
                            // 広告表示
                            if (!hasExpireDate()) {
                                // The user_attribute_code value chooses which of two loading ad
                                // ids is requested.
                                String code = PreferenceUtility.getString("user_attribute_code", "");

                                // During the ad-free period (hasExpireDate true) no ad is loaded,
                                // and the overlay schedules its own hide after 5000 ms.
                                loadingAdLayout.setVisibility(View.VISIBLE);
                                if ("bell".equals(code)) {
                                    showLoadindAd("107749");
                                } else {
                                    showLoadindAd("107745");
                                }

                            } else {
                                // 広告消す
                                loadingAdFrameLayout.setVisibility(View.GONE);
                                loadingAdLayout.setVisibility(View.GONE);
                                // The scheduled hide lets the overlay close by itself when no ad
                                // is shown.
                                mHandler.postDelayed(() -> {
                                    loadingAnimation(false);
                                }, 5000);
                            }
                        } else {
                            // プレミアムユーザは非表示
                            loadingAdFrameLayout.setVisibility(View.GONE);
                            loadingAdLayout.setVisibility(View.GONE);
                            mHandler.postDelayed(() -> {
                                loadingAnimation(false);
                            }, 5000);
                        }

                        // Posted only while the first interval has not finished. When it fires it
                        // marks the interval done and asks to hide the overlay.
                        if(!isFinishLoadingInterval){
                            timeCheck = System.currentTimeMillis();
                            mHandler.postDelayed(() -> {
                                    isFinishLoadingInterval = true;
                                    loadingAnimation(false);
                            }, 5000);
                        }

                        // On Play Store builds, the GPS update-terms page is shown once, until its
                        // OK button stores is_show_gps_info_v2151.
                        if(StoreKt.isPlayStore() && !PreferenceUtility.getBoolean("is_show_gps_info_v2151", false)) {
                            showUpdateTerm();
                        }
                    } else {
                        // Later overlays never show the loading ad. The tips follow the same rule
                        // as the first overlay.
                        loadingAdFrameLayout.setVisibility(View.GONE);
                        loadingAdLayout.setVisibility(View.GONE);
                        if(!StoreKt.isSugotoku() && !PreferenceUtility.getBoolean("is_ausp_auth_user", false)) {
                            String text = MainApplication.getTips();
                            tipsTextView.setText(text);
                            DebugLogger.d("[NOT firstLoading] Tips="+text);
                        } else {
                            // 既に認証済みユーザの場合非表示
                            loadingInfoLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On the graph page the overlay is removed only after the graph reports its
                    // data loaded and at least 5000 ms have passed since timeCheck. For example,
                    // data done 2000 ms after start is ignored, and the timer posted at start
                    // retries at 5000 ms. Later overlays do not reset timeCheck, so they compare
                    // against the first start.
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof MainGraphFragment) {
                        if (((MainGraphFragment) fragment).isFinishDataLoading()) {

                            // 前回開始からの経過時間で処理分岐.
                            long checkTime = System.currentTimeMillis();
                            // Too early: the overlay stays and the call ends without removal or
                            // recommendation.
                            if (checkTime - timeCheck < 5000) return;

                            if (firstLoading) {
                                firstLoading = false;
                            }

                            // アドジェネ
                            loadingAdProvider.stop();
                            // The loading ad is released together with the overlay.
                            loadingAdProvider.destroyAdView();
                            loadingAdProvider.setAdgNull();

                            // Removes the first view found with the "loading" tag.
                            deleteTargetLayout(mMainParentDrawerLayout, "loading");

                            ((MainGraphFragment) fragment).startShowTalk();
                            // Premium users return here, so on the graph page they never reach the
                            // recommendation below.
                            if (MainApplication.isPremiumUser()) {
                                return;
                            }
                        }
                    } else {
                        // On any other page the overlay is removed at once, with no data or time
                        // check.
                        if (firstLoading) {
                            firstLoading = false;
                        }
                        // アドジェネ
                        loadingAdProvider.stop();
                        loadingAdProvider.destroyAdView();
                        loadingAdProvider.setAdgNull();

                        deleteTargetLayout(mMainParentDrawerLayout, "loading");
                    }

                    // 表示回数に応じておすすめを表示
                    if(PreferenceUtility.getInt( "ausp_update_intro_popup_count") > 1) {
                        if(StoreKt.isPlayStore() && !MainApplication.isPremiumUser()) {
                            showAuspRecommend();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showReward() {
        // Records the time, then runs checkReward.
        timeActivityEnd = System.currentTimeMillis();

        checkReward();
    }

    @Override
    public void hideBanner() {

        // The ad area background is reset to white, the banner is stopped and destroyed, and the
        // shared container is emptied so no stale view remains.
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.ad_container_parent);
        adLayout.setBackgroundColor(Color.WHITE);

        // アドジェネ
        adgProvider.stop();
        adgProvider.destroyAdView();
        adgProvider.setAdgNull();

        if (adContainer != null) {
            adContainer.removeAllViews();
        }

    }

    @Override
    public void moveTo(Bundle bundle) {
        // Requires a page_id. Only ids 2, 3, 5, 7, 13 and 14 pass the switch; any other id is
        // logged and ignored.
        if (bundle == null || !bundle.containsKey("page_id")) {
            DebugLogger.w("[引数がnullかページIdがない]");
            return;
        }

        int pageId = bundle.getInt("page_id", -1);
        switch (pageId) {
            // Page 13 needs a non-empty comment_date. It stores the date and text for handover
            // and, having no break, falls through to the break of case 5.
            case 13:
                String dateString = bundle.getString("comment_date", "");
                if (dateString.equals("")) {
                    DebugLogger.w("日付が設定されていません。 date[" + dateString + "]");
                    return;
                }
                String comment = bundle.getString("comment_text", "");
                setCommentForDate(dateString); // 引き継ぎ用
                setCommentForJson(comment); // 引き継ぎ用
            case 5:
                break;
            case 3:
                // The map filters are stored before showPage(3) reads them. Missing keys fall back
                // to 10 and 1.
                setWeatherMapDayCategory(bundle.getInt("day_category", 10));
                setWeatherMapForecastCategory(bundle.getInt("kind_category", 1));

                break;
            case 2:
                break;
            case 7:
                break;
            case 14:
                break;
            default:
                DebugLogger.w("想定外のページIDです。 pageId[" + pageId + "]");
                return;
        }

        // Reached only for accepted ids; showPage ignores any id for which it builds no fragment.
        showPage(pageId);

    }

    @Override
    public void setGps(ImageButton gps) {
        // The argument is not used. The status is derived again: device location off gives 3,
        // stored automatic mode gives 1, anything else gives 2, and the drawer and menu are
        // refreshed.
        if (!Utility.isLocationEnabled(getApplicationContext())) {
            mGpsStatus = 3;
            isGpsActive = false;
        } else if (getAutoLocationMode()) {
            mGpsStatus = 1;
            isGpsActive = true;
        } else {
            mGpsStatus = 2;
            isGpsActive = false;
        }
        invalidateDrawerList();
        invalidateOptionsMenu();
    }

    @Override
    public void updateToolbar(int pageId, String title, String subTitle) {
        // Title and subtitle come from the page. For page 2 the GPS status is also re-derived so
        // the drawer matches the device state.
        mToolbar.setTitle(title);
        mToolbar.setSubtitle(subTitle);
        if (pageId == 2) {
            setGps(null);
        }
    }

    @Override
    public void onGpsError(int errorCode) {
        // GPS初期設置時のエラー処理
        disableGps(false);
        // A failed GPS setup turns automatic mode off and clears the stored flag before showing
        // the error dialog.
        GpsUtility.showGpsErrorDialog(this, DIALOG_ID_GPS_ERROR, "DIALOG_TAG_GPS_ERROR", this);
    }

    @Override
    public void onGpsSetupFinish() {
        // GPS設置完了時の処理
        enableGps(); // GPSを設置する
        // Redundant with enableGps, which already sets status 1; kept next to the redraw calls.
        mGpsStatus = 1;
        invalidateDrawerList();
        invalidateOptionsMenu();
    }

    @Override
    public void onUpdateLocation(String placeCode) {
        // A new place code from the location service only matters on the graph page, which gets
        // the code and reloads at the current time.
        Fragment currentFragment = getCurrentFragment();
        if (!(currentFragment instanceof MainGraphFragment))
            return;
        ((MainGraphFragment) currentFragment).setNowPlaceCode(placeCode);
        updateGraphFromDate(Utility.getNowSec());
    }

    @Override
    public void onUpdateGpsStatus(boolean isGpsOn) {
        // Only premium users track the service's GPS state in isGpsActive; for others the
        // broadcast has no effect.
        if (MainApplication.isPremiumUser()) {
            this.isGpsActive = isGpsOn;
        }
    }

    @Override
    public void onLocationProvidersChanged() {
        // 位置情報の設定が切り替わった場合

        boolean locationIsAvailableEachAppLevel = Utility.isLocationEnabled(getApplicationContext());
        // 現在の状態
        int currentState = mGpsStatus;
        // With device location on, a premium user in stored automatic mode not yet at status 1
        // reconnects the GpsClient; otherwise any status other than 2 is turned off and the stored
        // mode cleared. With device location off, the status becomes 3 but the stored mode is
        // kept. Example: a free user at status 3 turning location on ends at status 2.
        boolean isPremiumUser = MainApplication.isPremiumUser();
        if (locationIsAvailableEachAppLevel) {
            boolean isAutoLocationMode = getAutoLocationMode();

            if (isPremiumUser && isAutoLocationMode && currentState != 1) {
                // GPSクライアントコネクト処理
                connectGpsClient();
            } else if (currentState != 2) {
                // 手動設置にする
                disableGps(false);
            }
        } else {
            if (currentState != 3) {
                // 端末の位置情報が無効な場合
                disableGps(true);
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 10000 (from the rationale dialog) is handled. A grant of the single requested
        // permission resumes the existing GpsClient connection.
        if (requestCode == 10000) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mGpsManager.connect();
            } else {
                // 許可されていない場合
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 権限が必要な理由を説明する
                    GpsUtility.showRequestPermissionRationaleDialog(this, DIALOG_ID_REQUEST_PERMISSION_RATIONELE, "REQUEST_PERMISSION_RATIONALE", false, this);

                } else {
                    // A denial where the rationale may no longer be shown (such as "don't ask
                    // again") gets the GPS error dialog instead.
                    GpsUtility.showGpsErrorDialog(this, DIALOG_ID_GPS_ERROR, "DIALOG_TAG_GPS_ERROR", this);
                }
            }
        }

    }

    @Override
    public void onGpsResult(GpsResult result) {

    }


    // ---------------
    // Private関数系
    // ---------------
    private void registerMyNotification(final HashMap<String, String> args) {
        // Shows a loading dialog, sends record request 20 on a background thread, and always
        // closes the dialog through mHandler, even when the call throws; a failure is only logged.
        showLoadingDialog("登録中・・・");
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Other.accessRecord(20, args);
                } catch (Exception e) {
                    DebugLogger.ex(e, "マイ通知登録時にエラー");
                } finally {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * 自動位置情報モードの有効/無効を保存する
     *
     * @param enable 有効にする場合true
     */
    private void setAutoLocationMode(boolean enable) {
        // Stored under key_auto_location_mode, the key getAutoLocationMode reads.
        PreferenceUtility.putBoolean("key_auto_location_mode", enable);
    }

    /**
     * 位置情報更新サービスをスタートします
     */
    private void startLocationService() {
        // Started as a foreground service through ContextCompat, which picks the right start call
        // for the API level. The check schedule then lets CheckServiceUtility restart it if it
        // stops.
        Intent intent = new Intent(getApplicationContext(), UpdateLocationService.class);
        // GPSサービスをフォアグラウンドサービスとして開始します
        ContextCompat.startForegroundService(getApplicationContext(), intent);
        // サービスが停止している場合は再開始するようにチェックを設定します。
        CheckServiceUtility.setCheckSchedule(getApplicationContext());
    }

    /**
     * 位置情報更新サービスをストップします
     */
    private void stopLocationService() {
        // Stopping also cancels the restart check, so the service stays off until enableGps or
        // onResume starts it again.
        Intent serviceIntent = new Intent(getApplicationContext(), UpdateLocationService.class);
        stopService(serviceIntent);

        // チェックのスケジュールをストップします。
        CheckServiceUtility.cancelCheckSchedule(getApplicationContext());
    }


    /**
     * GPSの状態変化を検知するレシーバを登録します。
     * <p/>
     * 実行される状況 <br>
     * ・システムの位置情報が切り替わった場合 <br>
     * <p/>
     * 処理概要 <br>
     * ・レシーバを登録する <br>
     * ・ActionをAndroid.Location.PROVIDERS_CHANGEDに設定する <br>
     */
    private void registerLocationProvidersReceiver() {
        // A new receiver replaces the field each time, which is why onResume's retry path
        // unregisters first.
        locationProvidersChangeReceiver = new LocationProvidersChangeReceiver();
        locationProvidersChangeReceiver.setOnLocationPrevidersChangedListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.location.PROVIDERS_CHANGED");
        registerReceiver(locationProvidersChangeReceiver, filter);
    }

    /**
     * GPSの状態変化を検知するレシーバの登録を解除します
     */
    private void unregisterLocationProvidersReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored. Nulling the field makes further calls no-ops.
        if (locationProvidersChangeReceiver != null) {
            try {
                unregisterReceiver(locationProvidersChangeReceiver);
            } catch (IllegalArgumentException e) {
                // 未登録の場合は何もしない
            }
            locationProvidersChangeReceiver = null;
        }
    }

    /**
     * 位置情報地域コード更新通知を受け取るBroadCastReceiverを登録
     */
    private void registerUpdateLocationReceiver() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app process. Each call
        // creates and registers a new receiver and replaces the field.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.UPDATE_LOCATION");
        mReceiver = new UpdateLocationBroadcastReceiver(this);
        LocalBroadcastManager manager = LocalBroadcastManager
                .getInstance(this);
        manager.registerReceiver(mReceiver, filter);
    }

    /**
     * 位置情報地域コード更新通知を受け取るBroadCastReceiverの登録を解除します。
     */
    private void unRegisterUpdateLocationReceiver() {
        // Only the receiver in the field is unregistered, and the field is then nulled.
        if (mReceiver != null) {
            LocalBroadcastManager manager = LocalBroadcastManager
                    .getInstance(this);
            manager.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * GPSサービスからのGPS状態通知を受け取るBroadCastReceiverを登録します
     */
    private void registerUpdateGpsStatusReceiver() {
        // Same in-process registration pattern for the service's GPS status broadcasts, delivered
        // to onUpdateGpsStatus.
        IntentFilter filter = new IntentFilter(
                "android.intent.action.UPDATE_GPS_STATUS");
        mGpsStatusReceiver = new UpdateGpsStatusReceiver(this);
        LocalBroadcastManager manager = LocalBroadcastManager
                .getInstance(this);
        manager.registerReceiver(mGpsStatusReceiver, filter);
    }

    /**
     * GPS状態通知を受け取るBroadCastReceiverの登録を解除します。
     */
    private void unRegisterUpdateGpsStatusReceiver() {
        // showPage calls this on every page switch, so the receiver is active only after the graph
        // page or onResume registers it again.
        if (mGpsStatusReceiver != null) {
            LocalBroadcastManager manager = LocalBroadcastManager
                    .getInstance(this);
            manager.unregisterReceiver(mGpsStatusReceiver);
            mGpsStatusReceiver = null;
        }
    }

    /**
     * GPSの接続処理を行います
     */
    private void connectGpsClient() {
        // GPSクライアントが初期化されていた場合は一旦切断します。
        if (mGpsManager != null) {
            // An existing client is disconnected first, so at most one GpsClient is active.
            disConnectGpsManager();
        }
        // GPSクライアント設置。
        mGpsManager = new GpsClient(this);
        // The listener must be attached before setup, because setup reports through
        // onGpsSetupFinish or onGpsError.
        mGpsManager.setOnGpsEventListener(this); // OnGps処理に必須
        // The three setup arguments are passed to GpsClient unchanged.
        mGpsManager.setup(3000, 500, 104);
    }

    /**
     * 接続されていたGoogleApiClientの接続を切ります
     */
    private void disConnectGpsManager() {
        if (mGpsManager != null) {
            // The reference is cleared after disconnecting, which lets connectGpsClient and
            // onActivityResult call this freely.
            mGpsManager.disConnectGoogleApiClient();
            mGpsManager = null;
        }
    }

    /**
     * 自動位置情報モードかどうかを返します。
     *
     * @return 自動位置情報モードならtrue
     */
    private boolean getAutoLocationMode() {

        // Reads the flag from the "zutsu_pref" file; an absent key means automatic mode is off.
        SharedPreferences prefs = getSharedPreferences("zutsu_pref", MODE_PRIVATE);
        boolean ret = prefs.getBoolean("key_auto_location_mode", false);
        return ret;
    }

    /**
     * 現在設置している場所のデータに更新します
     */
    private void updateGraph() {
        // Reloads the graph at the current time, and only when the graph page is current.
        Fragment currentFragment = getCurrentFragment();
        if (!(currentFragment instanceof MainGraphFragment)) {
            // グラフ画面以外ではグラフの更新を行わない
            return;
        }

        updateGraphFromDate(Utility.getNowSec());
    }

    /**
     * 指定されたページを表示します。
     *
     * @param pageId 表示したいページID
     */
    private void showPage(int pageId) {
        // Shortcut with no target date.
        showPage(pageId, null);
    }

    /**
     * 指定されたページを表示します。
     *
     * @param graphTargetDateInSeconds タップした日付(Utility.getNowSec()形式の時刻)
     */
    private void showPage(final int pageId, final Long graphTargetDateInSeconds) {
        // Posted to mHandler so the transaction runs after the current UI work, such as the rest
        // of onCreate. The GPS status receiver is unregistered on every switch and re-registered
        // only for the graph page.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction trans = fm.beginTransaction();
                Fragment fragment = null;
                Bundle args = new Bundle();
                String method = "add";

                unRegisterUpdateGpsStatusReceiver();

                switch (pageId) {
                    // Graph: a new fragment is added, optionally focused on the given date, the
                    // drawer and menu are redrawn, the banner is created for page 2, and tab 1 is
                    // highlighted.
                    case 2:
                        hideBanner();
                        registerUpdateGpsStatusReceiver();
                        fragment = new MainGraphFragment();

                        if (graphTargetDateInSeconds != null) {
                            MainGraphFragment currentFragment = (MainGraphFragment) fragment;
                            currentFragment.setTargetDateInSeconds(graphTargetDateInSeconds);
                        }

                        // 現在選択されているページを保存
                        mNowSelectedPage = "graph";
                        // ナビゲーションをリロード.
                        invalidateDrawerList();
                        invalidateOptionsMenu();
                        // バナー広告表示
                        createAdgAdd(pageId);
                        initBottomNavi();
                        selectBottomNavi(1);
                        break;
                    // Map: always a replace, so the map fragment does not stack on other pages.
                    // Its filters come from the stored categories, and tab 2 is highlighted.
                    case 3:
                        hideBanner();
                        // マップ画面は常にリプレースとする
                        int dayCategory = getWeatherMapDayCategory();
                        int forecastCategory = getWeatherMapForecastCategory();

                        fragment = WeatherMapFragment.newInstance(forecastCategory, dayCategory);

                        // 現在選択されているページを保存
                        mNowSelectedPage = "map";
                        // ナビゲーションをリロード.
                        invalidateDrawerList();
                        invalidateOptionsMenu();
                        hideBanner();
                        initBottomNavi();
                        selectBottomNavi(2);
                        method = "replace";
                        break;
                    // Page 14 builds no fragment; it only shows the welcome overlay, and the null
                    // check below then returns before any transaction.
                    case 14:
                        // Welcome画面を表示する.
                        showWelcomeRecord();
                        break;
                    // Note: added on top with tab 0 highlighted. Unlike the graph and map, the
                    // drawer and menu are not redrawn here.
                    case 7:
                        hideBanner();
                        fragment = new NoteParentFragment();
                        // 現在選択されているページを保存
                        mNowSelectedPage = "note";
                        initBottomNavi();
                        selectBottomNavi(0);
                        break;
                    // Column: replaced, with the stored column URL passed as args_url, and tab 3
                    // highlighted.
                    case 8:
                        hideBanner();
                        fragment = new ColumnFragment();
                        // 現在選択されているページを保存
                        mNowSelectedPage = "column";
                        args.putString("args_url", getColumnPageUrl());
                        // ナビゲーションをリロード.
                        invalidateDrawerList();
                        invalidateOptionsMenu();

                        initBottomNavi();
                        method = "replace";
                        selectBottomNavi(3);
                        break;
                }
                // Ids without a case, and page 14, end here without touching the fragment manager.
                if (fragment == null) {
                    return;
                }

                // The map fragment's arguments are left as newInstance prepared them.
                if (pageId != 3) {
                    fragment.setArguments(args);
                }

                // 追加、置き換え処理
                if (method.equals("add")) {
                    // The tag is the page id as text, which getFragmentByTag and
                    // updateGraphFromDate rely on. Add leaves the earlier fragment in the
                    // container beneath, and every transaction is put on the back stack.
                    trans.add(R.id.main_fragment, fragment, Integer.toString(pageId));
                } else if (method.equals("replace")) {
                    trans.replace(R.id.main_fragment, fragment, Integer.toString(pageId));
                }

                // 戻るキーを押した際の処理
                trans.addToBackStack(null);

                // コミット
                trans.commit();
            }
        });
    }

    /**
     * グラフ画面を表示し、指定した日付に焦点を合わせる。
     *
     * @param targetDateInSeconds 焦点を合わせたい日付 (getNowSec()形式で入れてください)
     */
    @Override
    public void showGraphTab(long targetDateInSeconds) {
        // Same as a graph tab switch, but the new graph fragment is focused on the given date in
        // seconds.
        showPage(2, targetDateInSeconds);
    }

    /**
     * アドジェネ広告　生成処理.
     * @param pageid ページID
     */
    public void createAdgAdd(int pageid) {
        // Page 2: free users get a banner unless they are in the ad-free period, and premium users
        // get one only when user_attribute_code is "bell". Page 3: free users get one with the map
        // background, premium "bell" users one without it, other premium users one with it. Other
        // page ids create no banner.
        if (pageid == 2) {
            if (MainApplication.isPremiumUser() == false) {
                // 無料ユーザの場合

                if (hasExpireDate()) {
                    // 広告非表示期間中はバナーを消す
                    hideBanner();
                } else {
                    // 通常の広告表示.
                    initAdg("51047", false);
                }
            } else {
                String code = PreferenceUtility.getString("user_attribute_code", "");
                if ("bell".equals(code)) {
                    // 広告表示
                    initAdg("88209", false);
                } else {
                    // プレミアムユーザに広告を表示しない
                    hideBanner();
                }
            }
        } else if (pageid == 3) {
            if (MainApplication.isPremiumUser() == false) {
                initAdg("38069", true); // 第2のフラグをtrueに（背景画像を有効化）
            } else {
                String code = PreferenceUtility.getString("user_attribute_code", "");
                if ("bell".equals(code)) {
                    initAdg("88211", false);
                } else {
                    initAdg("45200", true);
                }
            }
        }
    }

    /**
     * アドジェネにて広告を表示する
     *
     */
    private void initAdg(String id, boolean isBackground) {
        // Places the banner with the given id into the ad container and sets the area behind it.
        DebugLogger.d("adId[" + id + "]");

        FrameLayout adLayout = (FrameLayout) findViewById(R.id.ad_container_parent);

        // The container is kept in the static field so hideBanner can empty it later.
        adContainer = findViewById(R.id.ad_container);
        // リスナー設置
        adgProvider.setListener(MainActivity.this);
        adgProvider.showAd(this, id, AdFrameSize.Banner, adContainer);
        // true uses the map footer image behind the banner; false a plain white background.
        if (isBackground == true) {
            adLayout.setBackgroundResource(R.drawable.map_bg_footer);
        } else {
            adLayout.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 広告クリック時の処理
     */
    @Override
    public void onClickAd(AdgProvider adgProvider) {
        // Counts banner taps separately for the map and graph pages; taps on other pages are not
        // tracked.
        Fragment currentFragment = getCurrentFragment();
        if(currentFragment instanceof WeatherMapFragment) {
            trackEvent("AD_banner", "map", "", 1);
        } else if(currentFragment instanceof MainGraphFragment) {
            trackEvent("AD_banner", "graph", "", 1);
        }

    }

    /**
     * With add transactions, this returns the most recently added fragment in R.id.main_fragment,
     * which is the one the user sees.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /**
     * layoutにlayoutを重ねる処理
     * @param rootLayout
     * @param addLayout
     * @param tag
     */
    private void addTargetLayout(ViewGroup rootLayout, ViewGroup addLayout, String tag) {
        // The tag is how deleteTargetLayout finds the overlay again. Added as the last child, it
        // draws above earlier children.
        addLayout.setTag(tag);
        rootLayout.addView(addLayout);
    }

    /**
     * 重ねたlayoutを削除する
     * @param rootLayout
     * @param tag
     */
    private void deleteTargetLayout(ViewGroup rootLayout, String tag) {
        // Removes the first view found with the tag; if none exists, nothing happens.
        View targetView = rootLayout.findViewWithTag(tag);
        if (targetView != null) {
            rootLayout.removeView(targetView);
        }
    }
    /**
     * フリーの場合に表示するリッチ表示
     */
    private void showRich() {

        // Full-screen layer tagged "rich". A tap anywhere on it removes it.
        RelativeLayout.LayoutParams paramsRich = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        LayoutInflater inflaterRich = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layoutRich = (RelativeLayout) inflaterRich.inflate(R.layout.layout_rich, null);
        layoutRich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // タップすると非表示
                dismissRich();
                // 初回のみプレミアムLPを表示
                if(StoreKt.isPlayStore() && PreferenceUtility.getBoolean("is_show_initial_premium", false) == false) {
                    // 抑制フラグを変更し表示
                    PreferenceUtility.putBoolean("is_show_initial_premium", true);
                    // Only the first tap on Play Store builds opens the initial premium page. The
                    // flag is stored before opening so this happens once.
                    showInitialPremiumLP(false);
                }
            }
        });
        layoutRich.setLayoutParams(paramsRich);

        addTargetLayout(mMainParentDrawerLayout, layoutRich, "rich");
    }

    /**
     * リッチ表示を非表示にする
     */
    @Override
    public void dismissRich() {
        // Removes the "rich" layer if present.
        deleteTargetLayout(mMainParentDrawerLayout,"rich");

        MainApplication.isPremiumUser();
    }

    /**
     * 初回のプレミアムLPを表示する
     */
    public void showInitialPremiumLP(boolean fromFirstLaunch) {
        // From the first launch the page is opened without expecting a result: page 17 for
        // authenticated is_ausp_auth_user users, page 16 otherwise. Otherwise page 15 opens for a
        // result under REQUEST_CODE_INITIAL_PREMIUM. The event name differs only for the
        // authenticated case and is reported and stored either way.
        Intent intent2 = new Intent(mActivity, WebViewActivity.class);

        String af_event = "initial_premium_popup_purchase";
        if(fromFirstLaunch) {
            // 認証済みユーザかどうかで表示するLPを切り替える
            if (PreferenceUtility.getBoolean("is_ausp_auth_user", false) ) {
                af_event = "af_ausp_close_firstlaunch_LP";
                intent2.putExtra("args_page_code", 17);
                intent2.putExtra("from", af_event);
                startActivity(intent2);
            } else {
                intent2.putExtra("args_page_code", 16);
                intent2.putExtra("from", "initial_premium_popup_purchase");
                startActivity(intent2);
            }
        } else {
            // 結果を受け取る形で表示
            intent2.putExtra("args_page_code", 15);
            intent2.putExtra("from", "initial_premium_popup_purchase");
            startActivityForResult(intent2, REQUEST_CODE_INITIAL_PREMIUM);
        }
        AppsflyerManager.INSTANCE.showLP(MainApplication.getAppContext(), af_event);
        setAfEventName(af_event);

        // アナリティクス
        trackScreenView("initial_premium_popup_view");
    }

    /**
     * プレミアム購入ページに遷移する
     * @param from
     */
    public void openPremiumPage(String from) {
        // Callers set lpContentsType first with setLpContentsType, since it becomes the page's
        // from value and the analytics event. The result returns under 2000, and the current
        // fragment's class name is sent as classname.
        trackEvent("premium_dialog_pay", "tap", "", 1);
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("args_page_code", 9);
        intent.putExtra("args_page_source", from);
        intent.putExtra("classname",getCurrentFragment().getClass().getName());
        intent.putExtra("from", lpContentsType);
        startActivityForResult(intent, 2000);
        AppsflyerManager.INSTANCE.showLP(this, lpContentsType);
    }

    /**
     * お知らせを表示する
     */
    private void showNotice() {
        // Overlay tagged "notice_layout". Its OK button marks every listed notice read by id,
        // empties the shared list, and removes the overlay.
        LayoutInflater inflaterRich = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layoutRich = (RelativeLayout) inflaterRich.inflate(R.layout.layout_notice, null);
        // お知らせ既読ボタンの処理
        layoutRich.findViewById(R.id.notice_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // リスト全てを既読とする。
                List<TreeMap<String, String>> noticeList = SystemConfig.getNoticeList();

                for (int i = 0; i < noticeList.size(); i++) {
                    // 既読フラグを保存
                    String id = noticeList.get(i).get("id");
                    PreferenceUtility.putBoolean("key_notice_read_flag_" + id, true);
                }
                noticeList.clear();

                // リストを存在しない状態とする
                SystemConfig.setNoticeList(noticeList);

                // 削除処理
                deleteTargetLayout(mMainParentDrawerLayout,"notice_layout");
            }
        });

        // お知らせレイアウト
        List<TreeMap<String, String>> noticeList = SystemConfig.getNoticeList();

        // ここからお知らせタイトルをレイアウトに次々に挿入する

        LinearLayout linearLayout = (LinearLayout) layoutRich.findViewById(R.id.notice_body);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Utility.getPxFromDp(10);
        layoutParams.rightMargin = Utility.getPxFromDp(10);
        layoutParams.bottomMargin = Utility.getPxFromDp(10);

        // Each notice adds a title and a body TextView, with the two fonts telling them apart.
        // Both share one LayoutParams object with 10 dp margins on the left, right and bottom.
        for (int i = 0; i < noticeList.size(); i++) {
            // お知らせタイトル表示
            TextView titleTxt = new TextView(this);
            titleTxt.setText(noticeList.get(i).get("title"));
            titleTxt.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
            titleTxt.setLayoutParams(layoutParams);
            // レイアウトに追加
            linearLayout.addView(titleTxt);

            // お知らせ本文表示
            TextView bodyTxt = new TextView(this);
            bodyTxt.setText(noticeList.get(i).get("body"));
            bodyTxt.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
            bodyTxt.setLayoutParams(layoutParams);
            // レイアウトに追加
            linearLayout.addView(bodyTxt);
        }
        addTargetLayout(mMainParentDrawerLayout, layoutRich, "notice_layout");
    }

    /**
     * ドロワーGPSボタンタップ時の処理 */
    private void onGpsButtonClick() {
        // Status 1 turns automatic location off. Status 2 or 3 starts a new GpsClient connection,
        // and enableGps runs later from onGpsSetupFinish.
        if (mGpsStatus == 1) {
            // OFFにする．
            disableGps(false);
        } else if (mGpsStatus == 2 ||
                mGpsStatus == 3) {
            connectGpsClient();
        }
        invalidateDrawerList();
        invalidateOptionsMenu();
    }


    /**
     * GPSを有効にする.
     */
    private void enableGps() {
        // 設定をONにして機能をスタートさせる.
        setAutoLocationMode(true);
        // レシーバー登録とサービス開始.
        registerUpdateLocationReceiver();
        // The stored mode is set and the location receiver registered before the service starts,
        // so the first location broadcast has a listener.
        startLocationService();
        isGpsActive = true;
        mGpsStatus = 1;
        Toast.makeText(getApplicationContext(), "GPSが有効になりました。", Toast.LENGTH_LONG).show();
        // Reads the mode back and starts ppsdkAdProvider when it is on.
        boolean autoLocationMode = getAutoLocationMode();
        if(autoLocationMode == true) {
            ppsdkAdProvider.start(this);
        }
        // The background location permission (code 10002) is requested only after the consent
        // screen was accepted, on Play Store builds, from API 29 (Q).
        boolean isConsent = PreferenceUtility.getBoolean("is_show_individual_consent", false);
        if(isConsent && StoreKt.isPlayStore() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GpsUtility.requestBackGroundPermissions(this,
                    10002);
        }

    }

    /**
     * GPSを無効にする.
     *
     * @param isLowGpsLevel trueの場合は端末の位置情報が無効な状態とし、自動位置情報モードの設定は変更しない
     */
    private void disableGps(boolean isLowGpsLevel) {
        // Always disconnects the client, unregisters the location receiver and stops the service.
        // true means device location is off: status 3 and the stored mode is kept. false means the
        // user turned it off: status 2 and the stored mode cleared.
        disConnectGpsManager();
        unRegisterUpdateLocationReceiver();
        stopLocationService();
        if (isLowGpsLevel) {
            mGpsStatus = 3;
        } else {
            mGpsStatus = 2;
            setAutoLocationMode(false);
        }

        Toast.makeText(getApplicationContext(), "GPSが無効になりました。", Toast.LENGTH_LONG).show();
        isGpsActive = false;
    }

    public void invalidateDrawerList() {
        // The map badge shows unless show_map_badge_date holds a time not yet reached. For
        // example, a stored time one day ahead hides the badge until then. An absent key always
        // shows it.
        String EXPIRE_DATE_KEY = "show_map_badge_date";
        boolean hasKey = PreferenceUtility.hasKey(EXPIRE_DATE_KEY);
        boolean showMapBadge = true;
        if (hasKey) {
            long currentDate = Calendar.getInstance().getTimeInMillis();
            long expireDate = PreferenceUtility.getLong(EXPIRE_DATE_KEY, currentDate);


            if (currentDate <= expireDate) {
                // 期限内はバッジを表示しない
                showMapBadge = false;
            } else {
                // 既に失効していたらバッジを付ける
                showMapBadge = true;
            }
        }

        // The drawer gets the GPS status, the selected page, the badge decision, and the two row
        // listeners defined below.
        mNavigationDrawerFragment.invalidateDrawer(mGpsStatus, mNowSelectedPage, showMapBadge,
                mRiseWarningSwitchOnClickListener, mPasscodeOnClickListener);
    }

    private View.OnClickListener mRiseWarningSwitchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the opposite of the stored flag, which defaults to on: on sends "0", off sends
            // "1". registrationRiseWarningFlg updates the stored flag only after the server call
            // succeeds.
            String risewarningFlg = PreferenceUtility.getBoolean("rise_warning_flg", true) ? "0" : "1";
            registrationRiseWarningFlg(risewarningFlg);
        }
    };

    private View.OnClickListener mPasscodeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty stored passcode opens the passcode screen in edit mode; an existing one
            // opens it in release mode.
            String setting = PreferenceUtility.getString("input_passcode_value","");

            Intent reSetting = new Intent(mActivity, PasscodeActivity.class);
            reSetting.putExtra(PasscodeActivity.Companion.getActivityFrom(),PasscodeActivity.Companion.getMain());

            if (StringUtility.isNullOrEmpty(setting)) {
                reSetting.putExtra(PasscodeActivity.Companion.getOpenMode(),PasscodeActivity.Companion.getEdit());
            } else {
                reSetting.putExtra(PasscodeActivity.Companion.getOpenMode(),PasscodeActivity.Companion.getRelease());
            }
            startActivity(reSetting);
        }
    };

    /**
     * マップの日付カテゴリを取得する処理.
     *
     * @return
     */
    private int getWeatherMapDayCategory() {
        return mWeatherMapDayCategory;
    }

    /**
     * マップの日付カテゴリを設定する処理.
     */
    private void setWeatherMapDayCategory(int category) {
        mWeatherMapDayCategory = category;
    }

    /**
     * マップの天気形式を取得。.
     *
     * @return
     */
    private int getWeatherMapForecastCategory() {
        return mWeatherMapForecastCategory;
    }

    /**
     * マップの天気形式を設定。.
     */
    private void setWeatherMapForecastCategory(int category) {
        mWeatherMapForecastCategory = category;
    }

    /**
     * 引き継ぎ用のコメント
     *
     * @return
     */
    private String getCommentForJson() {
        return mCommentForJson;
    }

    /**
     * 引き継ぎ用のコメント
     */
    private void setCommentForJson(String json) {
        mCommentForJson = json;
    }

    /**
     * 引き継ぎ用のコメント日付
     *
     * @return
     */
    private String getCommentForDate() {
        return mCommentForDate;
    }

    /**
     * 引き継ぎ用のコメント日付
     */
    private void setCommentForDate(String date) {
        mCommentForDate = date;

    }

    public String getColumnPageUrl() {
        return columnPageUrl;
    }

    public void setColumnPageUrl(String columnPageUrl) {
        // Read the next time showPage builds the column page.
        this.columnPageUrl = columnPageUrl;
    }

    /**
     * ヘッダ・フッター部のグレー背景を表示します。
     */
    public void setHeaderGrayEnable() {
        // Shows both gray layers; null checks allow calls before onCreate has found them.
        if (mHeaderGrayLayout != null) {
            mHeaderGrayLayout.setVisibility(View.VISIBLE);
        }
        if (mFooterGrayLayout != null) {
            mFooterGrayLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * ヘッダ・フッター部のグレー背景を非表示にします。
     */
    public void setHeaderGrayDisable() {
        if (mHeaderGrayLayout != null) {
            mHeaderGrayLayout.setVisibility(View.GONE);
        }
        if (mFooterGrayLayout != null) {
            mFooterGrayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * タグからFragmentを取得します。
     *
     * @param position タグID
     * @return
     */
    private Fragment getFragmentByTag(int position) {
        // Page fragments are tagged with their page id as decimal text, so 2 finds "2".
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(Integer.toString(position));
    }

    public void setPremiumIntroFrom(int premiumIntroFrom) {
        this.mPremiumIntroFrom = premiumIntroFrom;
    }

    /**
     * 購入成功時のコールバック処理メソッド .
     */
    @Override
    public void onSuccess() {

        // Posted so it can be called from any thread. It closes the web notice, refreshes the
        // drawer and graph timer, runs the follow-up for the stored entry point, clears the entry
        // point, updates the current page for premium state, reloads the graph, redraws the drawer
        // and menu, and considers a review prompt.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissWebNotice();

                if (mNavigationDrawerFragment != null) mNavigationDrawerFragment.refreshAdapter();
                if (getCurrentFragment() instanceof MainGraphFragment) {
                    ((MainGraphFragment) getCurrentFragment()).startPainNowTimer();
                }
                // GPS entry re-runs the GPS toggle. MYNOTIFICATION reopens the time-zone dialog
                // (mode 15). MAP and GRAPH refresh their page if it is still current. RISE_WARNING
                // turns the alert on.
                if (mPremiumIntroFrom == INTRO_FROM_GPS) {
                    // 設置ボタンからの移動
                    onGpsButtonClick();
                } else if (mPremiumIntroFrom == INTRO_FROM_MYNOTIFICATION) {
                    // マイ通知ダイアログを表示.
                    DialogItem mnItem = new DialogItem();
                    mnItem.setMode(15);
                    mnItem.setPositiveText("ON");
                    mnItem.setNegativeText("OFF");
                    mnItem.setNeutralText(DialogItem.NO_TEXT);
                    mnItem.setCustomLayoutId(-1);
                    mnItem.setAllowStateLoss(false);
                    DialogFragment dialog = DialogFragment.newInstance(mnItem, mActivity);
                    dialog.show(getSupportFragmentManager(), null);
                } else if (mPremiumIntroFrom == INTRO_FROM_MAP) {
                    // マップ画面
                    if (getCurrentFragment() instanceof WeatherMapFragment) {
                        ((WeatherMapFragment) getCurrentFragment()).updateWeatherResult();
                    } else {
                        DebugLogger.e("[不明なFragment]:" + getCurrentFragment());
                    }
                } else if (mPremiumIntroFrom == INTRO_FROM_GRAPH) {
                    // グラフ画面
                    if (getCurrentFragment() instanceof MainGraphFragment) {
                        ((MainGraphFragment) getCurrentFragment()).loadPremiumFuture();
                    } else {
                        DebugLogger.e("[不明なFragment]:" + getCurrentFragment());
                    }
                } else if (mPremiumIntroFrom == INTRO_FROM_RISE_WARNING) {
                    // 上昇アラート設定をONにする
                    registrationRiseWarningFlg("1");
                }

                // The guide closes and the entry point is reset before the page updates below, so
                // a repeated callback does not repeat the follow-up.
                dismissBillingGuide();

                int from = mPremiumIntroFrom;
                setPremiumIntroFrom(-1);


                // On the graph page the ad-hiding timer is closed, the banner removed and the
                // premium layout refreshed. On the map page the weather result reloads.
                if (getCurrentFragment() instanceof MainGraphFragment) {
                    ((MainGraphFragment)getCurrentFragment()).closeHideBannerTime();
                    hideBanner();
                    ((MainGraphFragment)getCurrentFragment()).setPremiumRecommendTrialLayout();
                } else if (getCurrentFragment() instanceof WeatherMapFragment) {
                    ((WeatherMapFragment)getCurrentFragment()).updateWeatherResult();
                }


                // Reloads the graph at the current time, and does nothing when no graph fragment
                // exists.
                updateGraphFromDate(Utility.getNowSec());

                invalidateDrawerList();
                invalidateOptionsMenu();

                // See checkReview for the conditions.
                checkReview();
            }
        });

    }

    /**
     * 購入失敗時のコールバック.
     */
    @Override
    public void onFailure(final String pMessage) {
        // Posted to the UI thread. The entry point is cleared and the failure message is shown in
        // a one-button alert.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPremiumIntroFrom(-1);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getmActivity());
                dialogBuilder.setTitle("確認");
                dialogBuilder.setMessage(pMessage); // セットするメッセージ
                // 決定ボタンを設定する.
                dialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() { //決定ボタンの設置
                    @Override public void onClick(DialogInterface dialog, int whichButton) { // 決定ボタンクリック処理、なにもしない.
                    }
                });
                dialogBuilder.create().show();
            }
        });
    }


    /**
     * プレミアムおすすめダイアログを表示するか判定
     */
    private void checkRecommend() {
        // Premium users and users who chose "never" skip the check. Otherwise the stored date and
        // today are both parsed from yyyyMMdd and compared.
        if (!MainApplication.isPremiumUser()) {
            // 「二度と表示しない」を選択済みの場合、処理は行わない
            boolean never = PreferenceUtility.getBoolean("premium_recommend_never", false);
            if (never) {
                return;
            }
            // 現在日付に登録された日付が等しいもしくは過ぎていた場合は表示する.
            try {
                String nDateString = Utility.createDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
                String rDateString = PreferenceUtility.getString("recommend_date", nDateString);

                Date nowDate = Utility.createDateFormat("yyyyMMdd").parse(nDateString);
                Date recomDate = Utility.createDateFormat("yyyyMMdd").parse(rDateString);
                int compare = recomDate.compareTo(nowDate);

                // compareTo of 0 or less means the stored date is today or earlier, so the dialog
                // (mode 21) shows. The dialog does not move the date itself; its buttons in
                // onDialogButtonClick do. A parse error is only logged.
                if (compare <= 0) {
                    DialogItem item = new DialogItem();
                    item.setMode(21);
                    item.setPositiveText("はい");
                    item.setNeutralText("いいえ");
                    item.setNegativeText("二度と表示しない");
                    item.setAllowStateLoss(true);
                    DialogFragment dialog = DialogFragment.newInstance(item, null);
                    dialog.show(getSupportFragmentManager(), null);
                    isShowRecommend = true;
                }
            } catch (Exception e) {
                DebugLogger.ex(e, "プレミアムおすすめ時にエラー");
            }
        }
    }


    /**
     * アップデート後のプレミアムLPを表示する
     */
    private void showUpdatePremiumLP() {
        // Always opens the first-launch variant of the initial premium page.
        showInitialPremiumLP(true);
    }

    /**
     * 広告ダイアログの表示判定
     */
    public void checkReward(){

        // Returns early while the rich layer setting is on, and for premium users.
        if (SystemConfig.isShowRich()) {
            return;
        }

        if (MainApplication.isPremiumUser()) {
            // プレミアムはなにもしない
            DebugLogger.w("[プレミアム]");
            return;
        }
        DebugLogger.w("[フリー]");
        DebugLogger.d("[広告ダイアログ表示判定]");

        hasExpireDate();
    }

    /**
     * 動画広告
     */

    private void movieRewardController(String mode){

        // Maps lifecycle names to movie ad calls; any other string is ignored.
        switch (mode){
            case "resume":
                mainMovieAdProvider.resume();
                break;
            case "pause":
                mainMovieAdProvider.pause();
                break;
            case "destroy":
                mainMovieAdProvider.destroy();
                break;
            default: break;
        }
    }

    /**
     * 動画広告案内のLPを表示する
     * @param type 表示のきっかけ
     */

    public void showMovieRewardDialog(int type){
        // 広告ダイアログの場合は次回表示日を設定する
        if (type == 1) {

            // 次回表示日をこの時点でセット
            String mDayVal = PreferenceUtility.getString(Define.mSettingValues[0],"2" );
            // 現在時刻のミリ秒を取得
            long mnowTime = Calendar.getInstance().getTimeInMillis();

            // 設定日分ずらす
            Calendar calendar = Calendar.getInstance();
            // Type 1 stores the next show date as now plus the configured days (default "2") in
            // show_reward_date, which checkDayLimit compares with the current time. Example: with
            // "2", the dialog is allowed again two days later.
            calendar.setTimeInMillis(mnowTime);
            calendar.add(Calendar.DATE, Integer.parseInt(mDayVal) );

            PreferenceUtility.putLong("show_reward_date", calendar.getTimeInMillis());
            Utility.calendarLog(Calendar.getInstance());
            Utility.calendarLog(calendar);
        }
        // 動画広告の登録処理。
        registrationMovieRewardAction(type);
        // LP表示
        String tempUrl = (type ==3) ? Utility.getLpUrl(Define.LpEnum.TURN_OFF_AD) : Utility.getLpUrl(Define.LpEnum.TURN_OFF_AD_ON_HAMBURGER);
        // Records the trigger type with the server, then shows the reward page in the web notice
        // overlay under the analytics id movie_popup. Type 3 uses the TURN_OFF_AD page and other
        // types the hamburger variant; the page's native links reach checkParseUri.
        showWebNoticeView(tempUrl, "movie_popup");
    }

    public void startMovieReward() {
        // The loading dialog opened here is closed by onStartPlaying, onFailedPlaying or
        // onFinishPlaying. A prepared ad plays at once. Otherwise hasMovieReward is set before
        // load.
        PreferenceUtility.putBoolean("is_show_reward", true);

        showLoadingDialog(null);
        // 動画広告が準備ができている場合
        if(mainMovieAdProvider.isPrepared()) {
            // 再生
            mainMovieAdProvider.play();
        } else {
            mainMovieAdProvider.hasMovieReward = true;
            // 準備ができていない場合
            mainMovieAdProvider.load();

        }
    }

    /**
     * 動画広告閲覧管理送信
     * @param type
     */
    public void registrationMovieRewardAction(final int type){
        // Sends the action code to record request 34 on a background thread. For type 7, sent from
        // onFinishPlaying, the server's "hour" value pushes show_next_reward_date forward from the
        // later of the stored time and now. Example: a past deadline with hour 24 gives now + 24
        // h; a deadline 3 h ahead gives 27 h from now.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> arg = new HashMap<String, String>();
                    arg.put("action_code", Integer.toString(type));
                    String res = Other.accessRecord(34, arg);

                    // 動画広告視聴完了の場合のみ次回表示日時を更新
                    if(type == 7) {
                        LinkedHashMap<String,String> dataMap = Utility.jsonString2HashMap(res);
                        if (dataMap.containsKey("hour")) {
                            Utility.calendarLog(Calendar.getInstance());
                            // 再度時刻取得
                            long mnowTime =0;
                            if(PreferenceUtility.hasKey("show_next_reward_date")){
                                mnowTime = PreferenceUtility.getLong("show_next_reward_date", Calendar.getInstance().getTimeInMillis());
                            } else {
                                mnowTime = Calendar.getInstance().getTimeInMillis();
                            }

                            // すでに時間を過ぎている場合は現在時刻を設定する.
                            if (mnowTime < Calendar.getInstance().getTimeInMillis()) {
                                mnowTime = Calendar.getInstance().getTimeInMillis();
                            }

                            // 時間分ずらす
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(mnowTime);
                            calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(dataMap.get("hour")));

                            // 設定時間分ずらした結果を保存
                            PreferenceUtility.putLong("show_next_reward_date", calendar.getTimeInMillis());

                            Utility.calendarLog(Calendar.getInstance());
                            Utility.calendarLog(calendar);
                        }
                    }

                } catch (ZutsuServerException e) {
                    // Server and I/O errors are only logged; the next show time then stays
                    // unchanged.
                    DebugLogger.ex(e,"動画リワード送信時にサーバーエラー");
                } catch (IOException e) {
                    DebugLogger.ex(e,"動画リワード送信時にエラー");
                }
            }
        });
        thread.start();

    }

    /**
     * 広告非表示期間中かどうかを判定する
     *
     */

    public boolean hasExpireDate() {
        // True while show_next_reward_date lies in the future; that is the ad-free period that
        // hides the banner and loading ad. An absent key means false.
        return PreferenceUtility.hasKey("show_next_reward_date")
                && PreferenceUtility.getLong("show_next_reward_date", -1) > Calendar.getInstance().getTimeInMillis();
    }
    /**
     * An absent show_reward_date leaves the limit at -1, so the result is true. Otherwise it is
     * true once the current time is past the stored limit.
     */
    public boolean checkDayLimit(){
        boolean result = false;
        long mLimitTotalDay = -1;

        // キーが登録されていない場合は表示可能とする
        if(PreferenceUtility.hasKey("show_reward_date")){
         mLimitTotalDay  = PreferenceUtility.getLong("show_reward_date", mLimitTotalDay);
        }
        long mnowTime = Calendar.getInstance().getTimeInMillis();

        if (mnowTime > mLimitTotalDay) {
            result = true;
        }
        else {
            result= false;
        }

        return result;
    }

    /**
     * プレミアムLP遷移時のアナリティクス用のタグを設定
     * @param contentsType
     */

    public void setLpContentsType(String contentsType){
        // Read by openPremiumPage as the from value and analytics event.
        lpContentsType = contentsType;
    }

    /**
     * ローディング時の広告表示
     * @param adId
     */
    private void showLoadindAd(String adId) {
        // Puts the loading ad with the given id into the current overlay's container.
        loadingAdProvider.showLoadingAd(this, adId, loadingAdLayout);
    }

    private void initBottomNavi() {
        // Resets all four tabs to the off icon, black text and 20% opacity. Missing views are
        // skipped.
        for(int i=0; i<bottomNaviIconList.length; i++) {
            ImageView naviIcon = (ImageView)findViewById(bottomNaviIconList[i]);
            if(naviIcon != null) {
                naviIcon.setImageResource(bottomNaviIconDefaultImgList[i]);
                naviIcon.setAlpha(0.2f);
            }
        }
        for(int i=0; i<bottomNaviTextList.length; i++) {
            TextView naviText = (TextView)findViewById(bottomNaviTextList[i]);
            if(naviText != null) {
                naviText.setTextColor(Color.BLACK);
                naviText.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
                naviText.setAlpha(0.2f);
            }
        }
    }

    private void selectBottomNavi(int pos) {
        // Positions past the array end are ignored. Otherwise the tab at pos gets its on icon,
        // white medium-font text and full opacity, so initBottomNavi must run first to clear the
        // previous selection.
        if(pos >= bottomNaviIconList.length) return;
        int iconId = bottomNaviIconList[pos];
        int selectedIconImg = bottomNaviIconOnImgList[pos];
        int textId = bottomNaviTextList[pos];
        ImageView naviIcon = (ImageView)findViewById(iconId);
        naviIcon.setImageResource(selectedIconImg);
        naviIcon.setAlpha(1.0f);
        TextView naviText = (TextView)findViewById(textId);
        naviText.setTextColor(Color.WHITE);
        naviText.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
        naviText.setAlpha(1.0f);
    }

    public void showNoteFragment(View view) {
        Fragment currentFragment = getCurrentFragment();
        // A tap on the tab already shown is ignored so the same page is not added again.
        if (currentFragment instanceof NoteParentFragment) return;
        showPage(7);
    }

    public void showGraphFragment(View view) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof MainGraphFragment) return;
        showPage(2);
    }

    public void showMapFragment(View view) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof WeatherMapFragment) return;
        showPage(3);
    }

    public void showColumnFragment(View view) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof ColumnFragment) return;
        // Entering the column tab starts outside an article, so the share menu stays hidden until
        // the fragment reports one through updateColumnToolbar.
        isColumnArticle = false;
        showPage(8);
    }

    public void updateColumnToolbar(boolean isArticle) {
        // Redrawing the menu lets onCreateOptionsMenu show or hide the share button.
        isColumnArticle = isArticle;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on every invalidateOptionsMenu. On the column page
        // outside an article it returns false, so no menu shows, and the sugotoku build never gets
        // the share button.
        menu.clear();
        Fragment currentFragment = getCurrentFragment();
        if(currentFragment instanceof ColumnFragment) {
            if(!isColumnArticle) return false;
            if(!StoreKt.isSugotoku()) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_column_article, menu);
            }
        } else if(currentFragment instanceof MainGraphFragment) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_press_graph, menu);

            // The graph menu's privacy icon follows the stored setting. The first time privacy
            // mode is seen hidden, a one-off explanation alert shows, and the first-notice flag is
            // cleared before showing it.
            MenuItem menuItem = menu.findItem(R.id.btn_privacy);
            if (menuItem != null) {
                if (PreferenceUtility.getBoolean("privacy_setting_is_show", true)){
                    menuItem.setIcon(R.drawable.privacy_show);
                } else {
                    menuItem.setIcon(R.drawable.privacy_hide);
                    boolean isFirstNotice = PreferenceUtility.getBoolean("privacy_setting_is_show_first_notice", true);
                    if(isFirstNotice) {
                        PreferenceUtility.putBoolean("privacy_setting_is_show_first_notice", false);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle("確認");
                        dialogBuilder.setMessage("プライバシーモードに変更しました。\nプライバシーモードの時に非表示にする項目はメニュー＞プライバシー設定から選択することができます。"); // セットするメッセージ
                        dialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() { //決定ボタンの設置
                            @Override public void onClick(DialogInterface dialog, int whichButton) { // 決定ボタンクリック処理、なにもしない.
                            }
                        });
                        dialogBuilder.create().show();
                    }
                }
            }
        }

        return true;
    }


    @Override
    public void onFailedPlaying(MainMovieAdProvider mainMovieAdProvider) {
        // The three playback callbacks close the loading dialog that startMovieReward opened.
        DebugLogger.d("動画広告失敗");
        closeLoadingDialog();
    }

    @Override
    public void onStartPlaying(MainMovieAdProvider mainMovieAdProvider) {
        DebugLogger.d("動画広告開始");
        closeLoadingDialog();
    }

    @Override
    public void onFinishPlaying(MainMovieAdProvider mainMovieAdProvider) {
        DebugLogger.d("動画広告終了");
        closeLoadingDialog();
        // A finished video reports action 7, which extends the ad-free period. The reward page is
        // then closed, and the next video is preloaded in a posted runnable that also hides the
        // graph page's ad.
        registrationMovieRewardAction(7);

        dismissWebNotice();

        // 終了時に次の動画広告をキャッシュ
        Handler handler = new Handler();
        handler.post(() -> {
            mainMovieAdProvider.load();
            if (getCurrentFragment() instanceof MainGraphFragment) {
                ((MainGraphFragment)getCurrentFragment()).hideAd();
            }
        });
    }

    @Override
    public void onCloseWipe(AdgWipeAd adgWipeAd) {
        // The follow-up page appears only while the flag from onCreate is still set; onStop and
        // onDestroy clear it.
        if(isShowWipeAdNotice) {
            showWebNoticeView(Utility.getLpUrl(Define.LpEnum.AFTER_WIPE_AD), "wipe_ad");
        }
    }

    @Override
    public void onConfirmFinishAppForReDownloadImagePositiveClicked() {
        SharedPreferences prefs = getSharedPreferences("zutsu_pref", MODE_PRIVATE);
        // commit writes synchronously, so the reset is saved before finishAffinity closes every
        // activity of this task.
        prefs.edit().putString("key_get_resources_other_version", "0").commit();

        finishAffinity();
    }

    @Override
    public void onConfirmFinishAppForReDownloadImageNegativeClicked() {
    }

    void showConfirmFinishAppDialog() {
        // Every exit path from onKeyDown uses this confirmation. Its positive answer finishes only
        // this activity.
        ConfirmFinishAppDialogFragment.Companion.newInstance()
                .show(getSupportFragmentManager(), "ConfirmFinishAppDialogFragment");
    }

    @Override
    public void onConfirmFinishAppPositiveClicked() {
        finish();
    }

    @Override
    public void onConfirmFinishAppNegativeClicked() {
    }

    /**
     * 上昇アラート設定
     */
    public void setUpdateRiseWarning(boolean update) {
        updateRiseWarning = update;
    }

    // 上昇アラート設定登録処理
    public void registrationRiseWarningFlg(final String flg){

        // The local flag changes only after User.accessUser succeeds, so a failed call leaves the
        // stored state as it was. The dialog is always closed, and the drawer and graph are
        // refreshed on the UI thread.
        showLoadingDialog("登録中・・・");
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("rise_warning_flg", flg);
                    User.accessUser(42, params);

                    if("1".equals(flg)) {
                        PreferenceUtility.putBoolean("rise_warning_flg", true);
                    } else {
                        PreferenceUtility.putBoolean("rise_warning_flg", false);
                    }
                } catch (Exception e) {
                    DebugLogger.ex(e,"上昇アラート変更時にエラー");
                } finally {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();
                            invalidateDrawerList();
                            updateGraph();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    // レビュー訴求の表示判定
    public void checkReview() {

        // すごトク版は処理なし
        if(StoreKt.isSugotoku()) {
            return;
        }

        // レビュー訴求を表示しない設定なら何もしない
        if(PreferenceUtility.getBoolean("review_appeal_setting_is_show", true)==false) {
            // A stored false for review_appeal_setting_is_show stops all review prompts.
            return;
        }

        // 初課金を判定(初回のみ)
        if(PreferenceUtility.getBoolean("review_appeal_setting_is_show_first_billing", true)) {
            // The prompt appears while the first-billing flag is still at its default true. This
            // method does not clear it.
            createReviewAppeal(mActivity);
        }

    }

    /**
     * Welcomeノートを表示する
     */
    private void showWelcomeRecord() {
        // Overlay tagged "welcome_record". Its own click listener swallows taps on the mask so the
        // page beneath cannot be used. The start button closes it and opens the profile screen in
        // tutorial mode with is_first_comment set.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_welcome_record, null);
        // mask部分は外部から操作無効
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // なにもしない
            }
        });
        // バツボタン
        layout.findViewById(R.id.iv_welcome_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWelcomeRecord();
            }
        });
        // 記録をはじめる
        layout.findViewById(R.id.iv_welcome_start_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 削除処理
                dismissWelcomeRecord();
                //遷移処理
                if (mActivity ==null || mActivity.isFinishing()) {
                    return;
                }
                PreferenceUtility.putBoolean("is_first_comment", true);
                Intent intent = new Intent(mActivity, ProfileActivity.class);
                intent.putExtra("key_from", "from_tutorial");
                mActivity.startActivity(intent);
            }
        });
        layout.setLayoutParams(params);
        addTargetLayout(mMainParentDrawerLayout, layout, "welcome_record");
    }

    private void dismissWelcomeRecord(){
        deleteTargetLayout(mMainParentDrawerLayout, "welcome_record");
    }

    /**
     * GPSの注意事項追加として利用規約画面を表示する
     */
    private void showUpdateTerm() {
        // Overlay tagged "update_terms" showing the terms page. OK stores is_show_gps_info_v2151,
        // which stops loadingAnimation from showing it again, and opens the consent screen if
        // consent was not yet given.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_update_term, null);
        // mask部分は外部から操作無効
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // なにもしない
            }
        });
        // Web表示
        WebView webView = (WebView)layout.findViewById(R.id.wb_update_terms);
        webView.loadUrl("https://www.weather-site.example/app_android_tos.htm");

        // OKボタン
        layout.findViewById(R.id.btn_update_terms_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissUpdateTerm();
                //注意事項表示済みフラグを立てる
                PreferenceUtility.putBoolean("is_show_gps_info_v2151", true);

                // 位置情報利用の同意画面
                boolean consent = PreferenceUtility.getBoolean("is_show_individual_consent", false);
                if(consent == false) {
                   showIndividualConsent();
                }
            }
        });

        layout.setLayoutParams(params);
        addTargetLayout(mMainParentDrawerLayout, layout, "update_terms");
    }

    /**
     * 注意事項を非表示にします。
     */
    private void dismissUpdateTerm() {
        deleteTargetLayout(mMainParentDrawerLayout, "update_terms");
    }

    /**
     * 位置情報利用の同意画面を表示する
     */
    private void showIndividualConsent() {
        // Overlay tagged "individual_consent". Links in the page open outside through an implicit
        // intent. Both overrides are needed because older WebView versions call the String form
        // and newer ones the WebResourceRequest form.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_tutorial_gps_info, null);
        // mask部分は外部から操作無効
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // なにもしない
            }
        });
        // Web表示
        WebView webView = (WebView)layout.findViewById(R.id.wb_tutorial_gps_info);
        webView.loadUrl("https://www.weather-site.example/app_ichi.htm");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                Uri uri = request.getUrl();
                AndroidUtility.startImplicitIntent(MainActivity.this, uri.toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AndroidUtility.startImplicitIntent(MainActivity.this, url);
                return true;
            }
        });
        // OKボタン
        layout.findViewById(R.id.btn_tutorial_gps_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Consent is stored first. In automatic mode on Play Store builds from API 29, the
                // background location permission is then requested with code 10002.
                PreferenceUtility.putBoolean("is_show_individual_consent", true);
                // 削除処理
                dismissIndividualConsent();
                // バックグラウンドでの位置情報取得の権限を要求
                if(getAutoLocationMode() && StoreKt.isPlayStore() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    GpsUtility.requestBackGroundPermissions(MainActivity.this,
                            10002);
                }
            }
        });

        layout.setLayoutParams(params);
        addTargetLayout(mMainParentDrawerLayout, layout, "individual_consent");
    }

    /**
     * 位置情報利用の同意画面を非表示にする
     */
    private void dismissIndividualConsent() {
        deleteTargetLayout(mMainParentDrawerLayout, "individual_consent");
    }
    /**
     * auスマートパスのおすすめを表示する
     */
    private void showAuspRecommend() {
        // 同じ月に既に表示している場合は何もしない
        final String RECOMMEND_KEY = "ausp_recommend_date";
        // Compares only the month field of the stored time with the current month; a match returns
        // without showing anything.
        Calendar calendar = Calendar.getInstance();
        long recommendDate = PreferenceUtility.getLong(RECOMMEND_KEY, 0);
        calendar.setTimeInMillis(recommendDate);
        int lastMonth = calendar.get(Calendar.MONTH);

        Calendar today = Calendar.getInstance();
        int thisMonth = today.get(Calendar.MONTH);

        if (lastMonth == thisMonth) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.layout_ausp_recommend, null);
        // mask部分は外部から操作無効
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // なにもしない
            }
        });
        // Web表示
        WebView webView = (WebView)layout.findViewById(R.id.wb_ausp_recommend);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://app-site.example/app/fixedservice/smartpass_login_android.html");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                String url = request.getUrl().toString();
                if(url.startsWith("native")) {
                    String host = url.replace("native://", "");
                    if("dismiss".equals(host)) {
                        // 現在時刻を保存し非表示
                        PreferenceUtility.putLong(RECOMMEND_KEY, Calendar.getInstance().getTimeInMillis());
                        dismissAuspRecommend();
                    }
                    return true;
                }

                // 表示
                PreferenceUtility.putLong(RECOMMEND_KEY, Calendar.getInstance().getTimeInMillis());
                if(!PreferenceUtility.getBoolean("is_ausp_auth_user", false)) {
                    showAuspLoginNotice(true);
                }

                dismissAuspRecommend();
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("native")) {
                    String host = url.replace("native://", "");
                    if("dismiss".equals(host)) {
                        // 現在時刻を保存し非表示
                        PreferenceUtility.putLong(RECOMMEND_KEY, Calendar.getInstance().getTimeInMillis());
                        dismissAuspRecommend();
                    }
                    return true;
                }

                // 表示
                PreferenceUtility.putLong(RECOMMEND_KEY, Calendar.getInstance().getTimeInMillis());
                if(!PreferenceUtility.getBoolean("is_ausp_auth_user", false)) {
                    showAuspLoginNotice(true);
                }
                dismissAuspRecommend();
                return true;
            }
        });
        layout.setLayoutParams(params);

        addTargetLayout(mMainParentDrawerLayout, layout, "ausp_recommend");
    }

    /**
     * auspレコメンドを非表示にする
     */
    private void dismissAuspRecommend() {
        deleteTargetLayout(mMainParentDrawerLayout, "ausp_recommend");
    }

    /**
     * ログイン通知のダイアログを表示する
     * @param isLoginAuth
     */
    public void showAuspLoginNotice(boolean isLoginAuth) {

        // Overlay tagged "ausplogin_notice". true shows the login button, which opens the
        // authentication view. false shows the status text and a logout button, which opens the
        // mode 42 dialog handled by onDialogButtonClick.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.layout_ausplogin_notice, null);
        // 本文の外をクリックしても閉じない
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // なにもしない
            }
        });
        // 閉じるボタン
        layout.findViewById(R.id.iv_auidlogin_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 非表示にする
                dismissAusploginNotice();
            }
        });
        // お知らせボタン
        layout.findViewById(R.id.btn_auid_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAusploginNotice();

                Intent intent = new Intent(getApplicationContext(), AuspEndNotificationActivity.class);
                startActivity(intent);
            }
        });

        if (isLoginAuth) {
            layout.findViewById(R.id.tv_auid_login_status).setVisibility(View.GONE);
            layout.findViewById(R.id.btn_do_auid_logout).setVisibility(View.GONE);
            layout.findViewById(R.id.btn_do_auid_login).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.btn_do_auid_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAuspAuthenticationView();
                }
            });
        } else {
            layout.findViewById(R.id.tv_auid_login_status).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.btn_do_auid_login).setVisibility(View.GONE);
            layout.findViewById(R.id.btn_do_auid_logout).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.btn_do_auid_logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogItem item = new DialogItem();
                    item.setMode(42);
                    item.setPositiveText("ログアウト");
                    item.setNegativeText("キャンセル");
                    item.setNeutralText(DialogItem.NO_TEXT);
                    item.setCustomLayoutId(-1);
                    item.setAllowStateLoss(false);
                    DialogFragment dialog = DialogFragment.newInstance(item, null);
                    dialog.show(getSupportFragmentManager(), null);

                    dismissAusploginNotice();
                }
            });
        }

        layout.setLayoutParams(params);
        addTargetLayout(mMainParentDrawerLayout, layout, "ausplogin_notice");
    }

    /**
     * ログイン通知を非表示にする
     */
    private void dismissAusploginNotice() {
        deleteTargetLayout(mMainParentDrawerLayout, "ausplogin_notice");
    }

    /**
     * 認証画面を表示し、認証ページをブラウザで開く
     */
    private void showAuspAuthenticationView() {
        // Overlay tagged "ausp_authentication_view" that opens the authentication URL in the
        // browser at once. The URL is built from string resources plus device=android. Retry opens
        // the same URL again, and "use free" only closes the overlay.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.layout_ausp_authentication_view, null);
        // 再試行
        layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String authUrl = "https://" + MainApplication.getAppContext().getString(R.string.zutool_ausp_api_host) +
                        "/api/v1/" + MainApplication.getAppContext().getString(R.string.url_ausp_auth) +
                        "?device=" + "android";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
                startActivity(intent);
            }
        });
        // 無料で使うボタン
        layout.findViewById(R.id.btn_use_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAuspAuthenticationDialog();
            }
        });
        addTargetLayout(mMainParentDrawerLayout, layout, "ausp_authentication_view");

        // 画面遷移を行う
        String authUrl = "https://" + MainApplication.getAppContext().getString(R.string.zutool_ausp_api_host) +
                "/api/v1/" + MainApplication.getAppContext().getString(R.string.url_ausp_auth) +
                "?device=" + "android";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
        startActivity(intent);

        dismissAusploginNotice();
    }

    /**
     * 認証画面を非表示にする.
     */
    private void dismissAuspAuthenticationDialog() {
        deleteTargetLayout(mMainParentDrawerLayout, "ausp_authentication_view");
    }

    /**
     * 本サービスのauid端末紐付け解除
     */
    private void auidLogout() {
        // Calls user request 43, waits one second, then calls 4 and 22. An exception in any call
        // stops the rest, but the finally block still closes the dialog and refreshes whichever
        // page is current.
        showLoadingDialog("ログアウト中・・・");
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // ログアウト処理
                    HashMap<String, String> arg = new HashMap<>();
                    User.accessUser(43, arg);

                    Thread.sleep(1000);

                    User.accessUser(4, null);
                    User.accessUser(22, null);
                } catch (Exception e) {
                    DebugLogger.ex(e, "ログアウト");
                } finally {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();
                            // 現在のページ別にリロード。

                            if (getCurrentFragment() instanceof MainGraphFragment) {
                                updateGraphFromDate(Utility.getNowSec());
                            } else if (getCurrentFragment() instanceof WeatherMapFragment) {
                                ((WeatherMapFragment) getCurrentFragment()).resetWeatherResult();
                            } else if (getCurrentFragment() instanceof ColumnFragment) {
                                ((ColumnFragment) getCurrentFragment()).resetColumnTop();
                            } else if (getCurrentFragment() instanceof NoteParentFragment) {
                                ((NoteParentFragment) getCurrentFragment()).initTab();
                            }

                            invalidateDrawerList();
                            invalidateOptionsMenu();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * LP URLをwebviewで表示する.
     * @param messageUrl
     * @param appsflyerId
     */
    private void showWebNoticeView(String messageUrl, String appsflyerId) {
        // Overlay tagged "web_notice". Link clicks before the first page finishes loading stay in
        // the WebView; after that, native links go to checkParseUri and every other link opens in
        // WebViewActivity. A non-empty appsflyerId reports the page view.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        RelativeLayout relativeLayout = (RelativeLayout)inflater.inflate(R.layout.layout_web_notice, null);
        relativeLayout.findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 非表示にする
                dismissWebNotice();
            }
        });
        WebView webView = (WebView) relativeLayout.findViewById(R.id.wb_web_notice_parent);
        webView.setWebViewClient(new WebViewClient() {
            private boolean mLoaded = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoaded = true;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest view_request) {
                Uri uri = view_request.getUrl();
                DebugLogger.d("url = " + uri.toString());

                // Returning false lets the WebView load redirects during the initial load.
                if(!mLoaded) return false;

                // URLチェック
                if (checkParseUri(uri, appsflyerId)) {
                    return true;
                }

                // その他はWebViewActivityで開く
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                intent.putExtra("args_page_code", 0);
                intent.putExtra("args_page_source", "web_notice");
                intent.putExtra("header_title", "頭痛ーる");
                intent.putExtra("load_url", uri.toString());
                intent.putExtra("classname",getClass().getName());
                intent.putExtra("from", "");
                startActivity(intent);
                // trueを返す→ハンドリングされる→WebViewでロードされない
                return true;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                DebugLogger.d("url = " + uri.toString());

                if(!mLoaded) return false;

                // URLチェック
                if (checkParseUri(uri, appsflyerId)) {
                    return true;
                }

                // その他はWebViewActivityで開く
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
                intent.putExtra("args_page_code", 0);
                intent.putExtra("args_page_source", "web_notice");
                intent.putExtra("header_title", "頭痛ーる");
                intent.putExtra("load_url", uri.toString());
                intent.putExtra("classname",getClass().getName());
                intent.putExtra("from", "");
                startActivity(intent);
                // trueを返す→ハンドリングされる→WebViewでロードされない
                return true;
            }
        });
        webView.loadUrl(messageUrl);

        if (!StringUtility.isNullOrEmpty(appsflyerId)) {
            AppsflyerManager.INSTANCE.showLP(MainApplication.getAppContext(), appsflyerId);
        }

        addTargetLayout(mMainParentDrawerLayout, relativeLayout, "web_notice");
    }

    private void dismissWebNotice(){
        // onSuccess and onFinishPlaying also call this, so a purchase or finished video closes an
        // open notice.
        deleteTargetLayout(mMainParentDrawerLayout, "web_notice");
    }

    private boolean checkParseUri(Uri uri, String type) {
        if("native".equals(uri.getScheme())) {
            String host = uri.getHost();
            if(host == null) return false;
            switch(host) {
                case "open_purchase":
                    String productId = uri.getQueryParameter("id");
                    if (StringUtility.isNullOrEmpty(productId)) {
                        return false;
                    }
                    AppsflyerManager.INSTANCE.tapPurchaseButton(MainApplication.getAppContext(), type , productId);
                    doPurchase(this, productId, "");
                    return true;
                case "videoAdForPremium":
                    startMovieReward();
                    return true;
                case "open_cancellation":
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                    return true;
            }
        }
        return false;
    }

    public void setAfEventName(String name) {
        afEventName = name;
    }

    /**
     * 通知から起動した場合の処理
     */
    private void checkLaunchFromNotification() {
        // Handles a launch flagged by a notification. Category 3 opens page 18 for a result under
        // 2000. All three launch keys are then reset whatever the category, so the check acts once
        // per notification.
        boolean isLaunch = PreferenceUtility.getBoolean("ni_notification_for_launch", false);
        if(isLaunch) {
            // どのページに遷移させるか
            int category = PreferenceUtility.getInt("ni_launch_category", 0);
            if(category == 3) {
                String afEvent = "af_ausp_close_push_LP";
                Intent intent2 = new Intent(getApplication(), WebViewActivity.class);
                intent2.putExtra("args_page_code", 18);
                intent2.putExtra("classname",getClass().getName());
                intent2.putExtra("from", afEvent);
                startActivityForResult(intent2, 2000);

                // アナリティクス
                AppsflyerManager.INSTANCE.showLP(this, afEvent);
            }

            PreferenceUtility.putBoolean("ni_notification_for_launch", false);
            PreferenceUtility.putInt("ni_launch_category", 0);
            PreferenceUtility.putString("ni_page_info", "");
        }
    }

    @Override
    public void showLoadingEndInfo() {
    }
}
