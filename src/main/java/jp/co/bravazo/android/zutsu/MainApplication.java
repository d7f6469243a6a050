/*
 * Process-wide holder that the rest of the app reaches through static methods. onCreate stores the
 * single instance, loads three bundled fonts, records an AppsFlyer id once, and starts ad,
 * Firebase, AppsFlyer and billing setup. It also tracks activities through a lifecycle handler and
 * loads the tips list; statics that go through getInstance work only after that. Screen-derived
 * sizes for a day/time layout are cached here, along with shared in-memory weather, drug and
 * menstrual data. A receiver registered here ends the app by finishing tracked activities,
 * disposing billing and killing the process.
 */
package jp.co.bravazo.android.zutsu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager;
import jp.co.bravazo.android.zutsu.adprovider.AudienceNetworkInitializeHelper;
import jp.co.bravazo.android.zutsu.billing.BillingDataRepository;
import jp.co.bravazo.android.zutsu.billing.BillingDataSource;
import jp.co.bravazo.android.zutsu.util.DrugItem;
import jp.co.bravazo.android.zutsu.util.FirebaseManager;
import jp.co.bravazo.android.zutsu.util.MenstrualRecordItem;
import jp.co.bravazo.android.zutsu.util.MyLifecycleHandler;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;

import kotlinx.coroutines.GlobalScope;

/**
 * アプリケーションで共通して使用するクラス
 */
public class MainApplication extends MultiDexApplication {

    private static final String TAG = MainApplication.class.getSimpleName();

    private static BillingDataRepository mBillingDataRepository;
    private static BillingDataSource mBillingDataSource;

    private static MainApplication mInstance;

    /**
     * -1 marks a value not yet computed. Each value is filled on first request and kept for the
     * life of the process, so later size or orientation changes are not reflected.
     */
    private static int mDisplayType = -1;
    private static int mDayLength = -1;
    private static int mTimeLength = -1;

    private static MyLifecycleHandler mLifecycleHandler = new MyLifecycleHandler();

    private static ExtensionActivity mExtensionActivity;

    private static Typeface regularFont = null;
    private static Typeface mediumFont = null;
    private static Typeface lightFont = null;

    public static final String FONT_REGULAR = "font/mplus-1c-regular.ttf";
    public static final String FONT_MEDIUM = "font/mplus-1c-medium.ttf";
    public static final String FONT_LIGHT = "font/mplus-1c-light.ttf";

    /**
     * Entries are keyed by Long, each holding a map of strings; LinkedHashMap keeps insertion
     * order.
     */
    private static LinkedHashMap<Long, HashMap<String, String>> mAppWeatherData = new LinkedHashMap<Long, HashMap<String, String>>();

    public static List<DrugItem> mDrugList = new ArrayList<>();
    public static List<MenstrualRecordItem> mMenstrualRecordItems = new ArrayList<>();

    public static List<String> mTipsList = new ArrayList<>();

    private static final Random randomGenerator = new Random();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action is ignored and the receiver stays registered.
            if (action == null) {
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // 画面点灯時は何もしない
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)){
                // Unregistering before appFinish keeps a second broadcast from starting another
                // shutdown during the 200 ms delay.
                unregisterReceiver(this);
                appFinish();
            } else {
                // システムダイアログが閉じられた（ホーム押下など）
                unregisterReceiver(this);
                // Of the actions in the filter built in onCreate, only ACTION_CLOSE_SYSTEM_DIALOGS
                // reaches this branch, and it also ends the app.
                appFinish();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkInitializeHelper.Companion.initialize(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The instance must be set before initTipsList and anything else that goes through
        // getInstance or getAppContext.
        mInstance = this;
        regularFont = Typeface.createFromAsset(getApplicationContext().getAssets(), FONT_REGULAR);
        mediumFont = Typeface.createFromAsset(getApplicationContext().getAssets(), FONT_MEDIUM);
        lightFont = Typeface.createFromAsset(getApplicationContext().getAssets(), FONT_LIGHT);
        // The AppsFlyer id is fetched and stored only when the key is absent; later launches keep
        // the saved value.
        if (!PreferenceUtility.hasKey("appsflyer_id")) {
            PreferenceUtility.putString("appsflyer_id", AppsflyerManager.INSTANCE.getAppsFlyerId(mInstance));
        }
        // Any registration failure is swallowed, and the app then runs without the screen-off and
        // dialog shutdown.
        try {
            registerReceiver(mReceiver, filter);
        } catch (Exception e) {
        }

        registerActivityLifecycleCallbacks(mLifecycleHandler);

        FirebaseManager.getInstance();
        AppsflyerManager.INSTANCE.initAppsflyer(this);

        // The data source is built with GlobalScope and the subscription SKUs, and the repository
        // wraps it. getBillingDataRepository returns this repository until
        // destroyBillingDataRepository clears it.
        mBillingDataSource = BillingDataSource.getInstance(this, GlobalScope.INSTANCE,
                BillingDataRepository.SUBSCRIPTION_SKUS);

        mBillingDataRepository = new BillingDataRepository(mBillingDataSource);

        initTipsList();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * MainApplicationクラスのインスタンスを取得する
     */
    public static synchronized MainApplication getInstance() {
        return mInstance;
    }

    /**
     * デバイス種別の定数値を返す
     */
    public static synchronized int displayType() {
        // The result is 1 for small or normal screens and 2 for larger ones. For example,
        // smallestScreenWidthDp 411 gives 1 and 720 gives 2.
        if (mDisplayType != -1) return mDisplayType;
        Configuration configuration = getInstance().getResources().getConfiguration();

        // smallestScreenWidthDp is not available before API 13, so older versions use the
        // screen-layout size bucket instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Small or Normal
                mDisplayType = 1;
            } else {
                // Large or X-Large
                mDisplayType = 2;
            }
        } else {
            if (configuration.smallestScreenWidthDp < 600) {
                // 600dp未満
                mDisplayType = 1;
            } else {
                // 600dp以上
                mDisplayType = 2;
            }
        }
        return mDisplayType;
    }

    /**
     * 表示できる日付の数を返す
     */
    public static synchronized int getDayLength() {
        if (mDayLength != -1) return mDayLength;
        // Four fifths of the usable width in pixels, using integer division: a width of 1080 gives
        // 864.
        return mDayLength = displayData().x * 4 / 5;
    }

    /**
     * 時刻を表示する数を返す
     */
    public static synchronized int getTimeLength() {
        if (mTimeLength != -1) return mTimeLength;
        // Splits the day length into 24 hourly slots: 864 / 24 = 36. getCenterTime divides by this
        // value, so it must be at least 1, which needs a width of 30 pixels or more.
        mTimeLength = getDayLength() / (24 / 1);
        return mTimeLength;
    }

    /**
     * 端末デバイスのsizeを返す
     */
    @SuppressWarnings("deprecation")
    public static synchronized Point displayData() {
        // "window" is the WINDOW_SERVICE name. getSize reports the area available to the app,
        // which can exclude system decorations such as the navigation bar.
        WindowManager localWindowManager = (WindowManager)getInstance().getSystemService("window");
        Display localDisplay = localWindowManager.getDefaultDisplay();
        Point localPoint = new Point();
        localDisplay.getSize(localPoint);
        return localPoint;
    }

    /**
     * 画面の実際のサイズを取得する
     */
    public static Point getRealSize() {
        WindowManager localWindowManager = (WindowManager)getInstance().getSystemService("window");
        Display localDisplay = localWindowManager.getDefaultDisplay();
        Point localPoint = new Point(0, 0);
        // Unlike displayData, this size includes system decorations. A failure in the reflective
        // path, or any version below 13, yields 0,0.
        if (Build.VERSION.SDK_INT >= 17) {
            localDisplay.getRealSize(localPoint);
            return localPoint;
        }
        if (Build.VERSION.SDK_INT >= 13) {
            // 13 - 16 はリフレクションで取得する
            try {
                Method localMethod1 = Display.class.getMethod("getRawWidth");
                Method localMethod2 = Display.class.getMethod("getRawHeight");
                localPoint.set(((Integer)localMethod1.invoke(localDisplay)).intValue(), ((Integer)localMethod2.invoke(localDisplay)).intValue());
            } catch (Exception localException) {
            }
            return localPoint;
        }
        return localPoint;
    }

    /**
     * 画面中央の時刻を返す
     */
    public static synchronized int getCenterTime() {
        // Pixel x of the screen middle divided by pixels per hour slot: with width 1080, 540 / 36
        // = 15.
        return displayData().x / 2 / getTimeLength();
    }

    /**
     * リソースを返す
     */
    public static synchronized Resources getResource() {
        return MainApplication.getInstance().getResources();
    }

    /**
     * アプリを終了する
     */
    public static synchronized void appFinish() {
        // Tracked activities are finished and billing is disposed first; the process is killed
        // only after those steps.
        mLifecycleHandler.finishActivityList();
        destroyBillingDataRepository();
        // 少し待ってからプロセスを終了する
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200);
    }

    /**
     * ExtensionActivity をセットする
     * @param paramActivity ExtensionActivity
     */
    public static synchronized void setExtensionActivity(ExtensionActivity paramActivity) {
        // Only the first activity passed is kept; later calls are ignored while one is stored.
        if (mExtensionActivity == null) {
            mExtensionActivity = paramActivity;
        }
    }

    /**
     * Activity受け取り、破棄する
     * @param paramActivity Activity
     */
    public static synchronized void clearReferenceObject(Activity paramActivity) {
        if (paramActivity != null) {
            WeakReference<Activity> weakReference = new WeakReference<>(paramActivity);
            weakReference.clear();
        }
    }

    public static synchronized BillingDataRepository getBillingDataRepository() {
        return mBillingDataRepository;
    }

    public static synchronized void destroyBillingDataRepository() {
        // After this, getBillingDataRepository returns null, because only onCreate creates a
        // repository.
        if (getBillingDataRepository() != null) getBillingDataRepository().dispose();
        mBillingDataRepository = null;
    }

    /**
     * applicationContextを取得する
     * @return applicationContext
     */
    public static synchronized Context getAppContext() {
        return MainApplication.getInstance().getApplicationContext();
    }

    /**
     * フォントを取得する
     * FONT_LIGHT, FONT_MEDIUM, FONT_REGULAR のいずれかが paramFont として渡される
     * @param paramFont フォント
     * @return フォント
     */
    public static synchronized Typeface getFont(String paramFont) {
        Typeface localTypeface = null;
        // A String switch throws NullPointerException on null. Any string other than the three
        // constants returns null.
        switch (paramFont) {
            case FONT_LIGHT:
                localTypeface = lightFont;
                break;
            case FONT_MEDIUM:
                localTypeface = mediumFont;
                break;
            case FONT_REGULAR:
                localTypeface = regularFont;
                break;
        }
        return localTypeface;
    }

    /**
     * 天気情報を取得する
     * @return 天気情報の HashMap
     */
    public static synchronized LinkedHashMap<Long, HashMap<String, String>> getWeatherData() {
        // Returns the live map itself, so changes made by callers affect the shared data.
        return mAppWeatherData;
    }

    /**
     * 天気情報を設定する
     * @param paramMap 天気情報の HashMap
     */
    public static synchronized void setWeatherData(LinkedHashMap<Long, HashMap<String, String>> paramMap) {
        // Copies the entries into a new map, so later changes to the caller's map are not seen
        // here. A null argument throws.
        mAppWeatherData = new LinkedHashMap<>(paramMap);
    }

    /**
     * プレミアムユーザーかどうかを返す
     */
    public static synchronized boolean isPremiumUser() {
        // The user is premium only when the stored billing code is exactly "1"; a missing value
        // defaults to "0".
        return PreferenceUtility.getString("billing_code", "0").equals("1");
    }

    public static List<DrugItem> getDrugList() {
        return mDrugList;
    }

    /**
     * Stores the caller's list itself, not a copy. These list accessors are not synchronized,
     * unlike most methods here.
     */
    public static void setDrugList(List<DrugItem> drugList) {
        mDrugList = drugList;
    }

    public static List<MenstrualRecordItem> getMenstrualRecordItems() {
        return mMenstrualRecordItems;
    }

    public static void setMenstrualRecordItems(List<MenstrualRecordItem> menstrualRecordItems) {
        mMenstrualRecordItems = menstrualRecordItems;
    }

    public static void initTipsList() {
        // Arrays.asList gives a fixed-size list, so tips cannot be added or removed afterwards.
        mTipsList = Arrays.asList(getAppContext().getResources().getStringArray(R.array.tips_text_array));
    }

    public static String getTips() {
        // nextInt throws IllegalArgumentException when the tips array is empty.
        int rnd = randomGenerator.nextInt(mTipsList.size());
        return mTipsList.get(rnd);
    }

    public static synchronized List<Activity> getActivityList() {
        return mLifecycleHandler.getActivityList();
    }

    /**
     * Delegates to the lifecycle handler registered in onCreate, which holds the activity list.
     */
    public static synchronized void removeActivityOtherThan(String paramClassName) {
        mLifecycleHandler.removeActivityOtherThan(paramClassName);
    }

}
