/*
 * Runs the app's launch sequence. The store authorizer first shows an agreement; once it is
 * accepted, startContents counts launches and routes any URL-scheme launch. After store
 * authentication and custom contents, activateApp records launch dates, fetches the hamburger menu
 * and a resource version on a worker thread, and then either reloads the cached image map from
 * disk or asks the user to download a density-specific image zip through a loader. When images are
 * present, an AsyncCl task checks user data and leads to finishTask. finishTask may show an
 * expired-membership view before openPage picks the tutorial, passcode or main screen. Worker
 * threads hand UI work back through the shared mHandler, and every dialog answer returns through
 * onDialogButtonClick, keyed by the mode constants.
 */
package jp.co.bravazo.android.zutsu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import jp.co.bravazo.android.zutsu.fragment.DialogFragment;
import jp.co.bravazo.android.zutsu.hamburger.HamburgerMenuInfo;
import jp.co.bravazo.android.zutsu.hamburger.ZutsuHamburgerException;
import jp.co.bravazo.android.zutsu.store.DefaultStoreAuthorizer;
import jp.co.bravazo.android.zutsu.store.StoreAuthorizer;
import jp.co.bravazo.android.zutsu.store.StoreKt;
import jp.co.bravazo.android.zutsu.util.AsyncCl;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.SystemConfig;
import jp.co.bravazo.android.zutsu.util.UmapHelper;
import jp.co.bravazo.android.zutsu.util.UmapHelperInterface;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZipDownloadTaskLoader;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;
import jp.co.bravazo.android.zutsu.util.connect.Hamburger;
import jp.co.bravazo.android.zutsu.util.connect.Other;
import jp.co.bravazo.android.zutsu.util.connect.User;
import jp.co.bravazo.android.zutsu.util.fcm.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoaderCallbacks<String> so that the image zip download started in getImgResources
 * reports back through onCreateLoader and onLoadFinished on this activity.
 */
public class SplashActivity extends ExtensionActivity implements LoaderManager.LoaderCallbacks<String> {
    private static final String TAG = "SplashActivity";
    /**
     * Modes 11 and 12 are the first and second image-download prompts: answering no to the first
     * shows the second, and answering no to the second ends the app.
     */
    private static final int DIALOYG_TYPE_00 = 11;
    private static final int DIALOYG_TYPE_01 = 12;
    /**
     * Mode values passed to DialogItem.setMode and matched again in onDialogButtonClick; they must
     * stay distinct so that each dialog's buttons reach the right branch.
     */
    private static final int DIALOG_ERROR_DOWNLOAD_FILE = -98;
    private static final int DIALOG_ERROR_USER_DATA_UPGRADE = -87;
    private static final int DIALOG_ERROR_AUSP_AUTHENTICATION = -88;
    private static final int DIALOG_USER_DATA_UPGRADE_TRUE = 41;


    /**
     * Created in onCreateLoader and handed to ZipDownloadTaskLoader; onLoadFinished always
     * dismisses it but clears the field only when the download produced images.
     */
    private ProgressDialog mDialog;
    /**
     * Null until startContents assigns it; activateApp, finishTask, onLoadFinished, splashHandler
     * and openUrl read it, so they depend on startContents having run first.
     */
    private SharedPreferences mPrefs = null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * runnables posted from the worker threads below run there and may touch views and fragments.
     */
    private Handler mHandler = new Handler();

    /**
     * 解析コントローラー
     */
    private UmapHelperInterface umapHelper = new UmapHelper();
    /**
     * Becomes true only after umapHelper.onCreate reports success, so the launch event is sent at
     * most once per activity instance after it succeeds, and is retried on a later call if it
     * failed.
     */
    private boolean isSentUmapTracker = false;
    /**
     * Density folder name passed to ZipDownloadTaskLoader; getImgResources replaces this default
     * with getDensityStr() before starting the loader.
     */
    private String targetResourceName = "xxhdpi";
    /**
     * Server resource version set on activateApp's worker thread. It is saved to
     * key_get_resources_other_version only after a successful download in onLoadFinished, and its
     * current value is also the fallback when the stored version is missing.
     */
    private String versionNum = "0";

    /**
     * Byte count shown in the download prompt; while it stays at 0 the size hint is left out.
     */
    private int fileSize = 0;

    private FragmentActivity mActivity = null;

    /**
     * ストア認証/同意の処理
     */
    private StoreAuthorizer storeAuthorizer = new DefaultStoreAuthorizer();
    /**
     * Drives the launch flow from the authorizer's callbacks: authentication success leads to
     * custom contents, finishing the custom contents leads to activateApp, and an accepted
     * agreement leads to startContents.
     */
    private StoreAuthorizer.Listener storeAuthorizerListener = new StoreAuthorizer.Listener() {
        @Override
        public void onStoreAuthenticationSuccess() {
            storeAuthorizer.showCustomContentsIfNeeds(SplashActivity.this);
        }

        @Override
        public void onStoreAuthenticationFailure(final String errorMessage) {
            // Failure reuses the download-error mode, so the single yes button ends the app
            // through onDialogButtonClick; the authorizer's message becomes the dialog text.
            DialogItem item = new DialogItem();
            item.setMode(DIALOG_ERROR_DOWNLOAD_FILE);
            item.setPositiveText("はい");
            item.setNegativeText(DialogItem.NO_TEXT);
            item.setNeutralText(DialogItem.NO_TEXT);
            item.setCustomLayoutId(-1);
            item.setExtras(errorMessage);
            item.setAllowStateLoss(false);

            DialogFragment.newInstance(item, null).show(
                    getSupportFragmentManager(), null);
        }

        @Override
        public void onCustomContentsFinished() {
            // カスタムコンテンツ終了後の処理：起動時の処理になる
            activateApp();
        }

        @Override
        public void onAgreementFinished(final boolean agreement) {
            // A declined agreement takes no further step here, so the splash stays on screen.
            if (agreement){
                // 同意済みの場合
                startContents();
            }
        }
    };

    /**
     * Runs after the agreement is accepted. It sets up notification channels and package info and
     * bumps the launch counters, then uses the launch Intent's URI to choose between starting
     * store authentication, forwarding a scheme link and completing a membership upgrade callback.
     */
    void startContents(){
        //通知チャンネルの生成
        final NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        notificationHelper.createChannels();

        // Stays null if the lookup throws; SystemConfig then receives null.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {

        }
        SystemConfig.setPackageInfo(packageInfo);

        mPrefs = getSharedPreferences("zutsu_pref", Activity.MODE_PRIVATE);

        // 広告カウントと表示
        int count = PreferenceUtility.getInt("adg_activation_count", 0);
        // Pre-increment stores the new count, so the tenth, twentieth and later multiples of ten
        // set adg_is_show; this method only ever sets that flag to true.
        PreferenceUtility.putInt("adg_activation_count", ++count);
        if (count % 10 == 0) {
            PreferenceUtility.putBoolean("adg_is_show", true);
        }

        // 起動回数のカウント
        PreferenceUtility.putInt("app_launch_count",
                PreferenceUtility.getInt("app_launch_count", 0) + 1);

        // スキーム起動でアプリが起動された時は処理を行う
        final Uri uri = getIntent().getData();
        // Without a URI the launch goes straight to store authentication; with one, the authorizer
        // gets the first chance to handle it.
        if (uri != null){
            // URLSchemeの処理
            if (storeAuthorizer.onApplicationLaunchedByUrlScheme(uri, this) == true){
                // Returning skips all of the scheme handling below, so continuing the flow is left
                // to the authorizer.
                return;
            }else{
                // zutool-schemeでアプリが起動
                if ("zutool-scheme".equals(uri.getScheme())) {
                    // The access record is network I/O and so runs off the main thread; the
                    // finally block opens the link even when recording fails.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String project_code = uri.getQueryParameter("project_code");

                            HashMap<String, String> param = new HashMap<>();
                            param.put("project_code", project_code);
                            try {
                                // Record 35 carries the link's project_code; if the query
                                // parameter is missing, null is stored in the map.
                                Other.accessRecord(35, param);
                            } catch (IOException | ZutsuServerException e) {
                            } finally {
                                openUrl(uri);
                            }
                        }
                    }).start();
                }
                // android deepリンク
                else if ("deep.partner.example".equals(uri.getScheme())) {
                    // android deepリンクからAPIのストア認証開始
                    storeAuthorizer.startStoreAuthentication(this );

                } else if ("zutool".equals(uri.getScheme())) {
                    // Callback host for the membership upgrade. Status 2000 or 2001 counts as
                    // success; any other status, including a missing one, shows the authentication
                    // error dialog with errorCode.
                    if ("ausp-authcallback".equals(uri.getHost())) {
                        // auIDからの戻り
                        final String rtn_state = uri.getQueryParameter("status");
                        final String rtn_errcode = uri.getQueryParameter("errorCode");
                        final String session = uri.getQueryParameter("session");
                        if ("2000".equals(rtn_state) || "2001".equals(rtn_state)) {
                            // 成功時
                            // ユーザーデータのアップロード
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on a worker thread because requestAuidAuth blocks on
                                    // HTTP; a ZutsuServerException or IOException becomes the
                                    // upgrade error dialog through auidUserUpgradeError.
                                    try {
                                        // 少し時間がかかる
                                        String user_result = requestAuidAuth(session);

                                        // The response is unwrapped one level at a time: records,
                                        // then user, then _id.$id for the user id, with token and
                                        // customer_id read from user.
                                        HashMap<String, String> result = Utility.jsonString2HashMap(user_result);
                                        result = Utility.jsonString2HashMap(result.get("user"));

                                        HashMap<String, String> mid = Utility.jsonString2HashMap(result.get("_id"));
                                        String token = result.get("token");
                                        String user_id = mid.get("$id");
                                        String customer_id = result.get("customer_id");
                                        PreferenceUtility.putString("user_id", user_id);
                                        PreferenceUtility.putString("user_token", token);
                                        PreferenceUtility.putString("customer_id", customer_id);

                                        // 有料会員期限のセーブ
                                        result = Utility.jsonString2HashMap(result.get("teigaku"));
                                        result = Utility.jsonString2HashMap(result.get("expire_date"));
                                        try {
                                            String expire_date_value = result.get("sec");
                                            // Empty or unparsable seconds reset the expiry to 0
                                            // and clear the paid flag. Otherwise the flag is true
                                            // only while now is before the expiry: an expiry of
                                            // 1000 with now at 999 gives true, and now at 1000
                                            // gives false.
                                            if (StringUtility.isNullOrEmpty(expire_date_value)) {
                                                PreferenceUtility.putLong("ausp_auth_expire_date", 0);
                                                PreferenceUtility.putBoolean("is_ausp_auth_user", false);
                                            } else {
                                                long expire_date = Long.parseLong(expire_date_value);
                                                PreferenceUtility.putLong("ausp_auth_expire_date", expire_date);
                                                long tm = Calendar.getInstance().getTimeInMillis() / 1000;
                                                if (tm < expire_date) {
                                                    // 期限が現在時刻(秒)より後なら有料会員
                                                    PreferenceUtility.putBoolean("is_ausp_auth_user", true);
                                                } else {
                                                    PreferenceUtility.putBoolean("is_ausp_auth_user", false);
                                                }
                                            }
                                        } catch (NumberFormatException e) {
                                            PreferenceUtility.putLong("ausp_auth_expire_date", 0);
                                            PreferenceUtility.putBoolean("is_ausp_auth_user", false);
                                        }

                                        // Dialog work is posted to mHandler because fragment
                                        // transactions must run on the main thread.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // ダイアログ表示
                                                DialogItem item = new DialogItem();
                                                item.setMode(DIALOG_USER_DATA_UPGRADE_TRUE);
                                                item.setPositiveText("はい");
                                                item.setNegativeText(DialogItem.NO_TEXT);
                                                item.setNeutralText(DialogItem.NO_TEXT);
                                                item.setCustomLayoutId(-1);
                                                item.setAllowStateLoss(false);

                                                DialogFragment.newInstance(item, null).show(
                                                        getSupportFragmentManager(), null);

                                                // アクティビティ削除
                                                MainApplication.removeActivityOtherThan("SplashActivity");
                                            }
                                        });

                                    } catch (ZutsuServerException ze) {
                                        auidUserUpgradeError(ze);
                                    } catch (IOException ie) {
                                        auidUserUpgradeError(ie);
                                    }
                                }
                            }).start();

                        } else {
                            // エラー
                            DialogItem item = new DialogItem();
                            item.setMode(DIALOG_ERROR_AUSP_AUTHENTICATION);
                            item.setPositiveText("はい");
                            item.setNegativeText(DialogItem.NO_TEXT);
                            item.setNeutralText(DialogItem.NO_TEXT);
                            item.setCustomLayoutId(-1);
                            item.setExtras("auID認証でエラーが発生しました。\n" +
                                    "ErrorCode:[" + rtn_errcode + "]");
                            item.setAllowStateLoss(false);

                            DialogFragment.newInstance(item, null).show(
                                    getSupportFragmentManager(), null);
                        }
                    }
                    else  if ("launch".equals(uri.getHost())) {
                        // 通常のスキーム
                        storeAuthorizer.startStoreAuthentication(this );
                    }
                }
            }
        }else{
            storeAuthorizer.startStoreAuthentication(this );
        }
    }

    /**
     * Only the agreement step starts here and everything else waits for listener callbacks; the
     * listener is set first so that any callback from showAgreementIfNeeds reaches
     * storeAuthorizerListener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // 同意確認後の処理(ストア認証、カスタムコンテンツ)はリスナーで行う
        storeAuthorizer.setListener(storeAuthorizerListener);
        storeAuthorizer.showAgreementIfNeeds(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards every resume to umapHelper.
        umapHelper.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, final int which, final int mode) {
        if (mode == DIALOG_ERROR_DOWNLOAD_FILE) {
            // エラー
            if (which == DialogInterface.BUTTON_POSITIVE) {
                MainApplication.appFinish();
            }
        } else if (mode == DIALOYG_TYPE_00) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // ファイルダウンロード
                getImgResources();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // ダウンロードキャンセル
                DialogItem item = new DialogItem();
                item.setMode(DIALOYG_TYPE_01);
                item.setPositiveText("はい");
                item.setNegativeText("いいえ");
                item.setNeutralText(DialogItem.NO_TEXT);
                item.setCustomLayoutId(-1);
                item.setAllowStateLoss(false);

                DialogFragment.newInstance(item, null).show(
                        getSupportFragmentManager(), null);
            }
        } else if (mode == DIALOYG_TYPE_01) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // ファイルダウンロード
                getImgResources();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // ダウンロードキャンセル → アプリ退出
                MainApplication.appFinish();
            }
        } else if (mode == DIALOG_ERROR_AUSP_AUTHENTICATION) {
            // 「はい」を押した時にストア認証を開始する
            dismissAuspAuthenticationDialog();
            // Each authentication-related mode first removes any expired-membership overlay, then
            // restarts store authentication only when yes is pressed.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                storeAuthorizer.startStoreAuthentication(this );
            }
        } else if (mode == DIALOG_ERROR_USER_DATA_UPGRADE) {
            // 「はい」を押した時にストア認証を開始する
            dismissAuspAuthenticationDialog();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                storeAuthorizer.startStoreAuthentication(this );
            }
        } else if (mode == DIALOG_USER_DATA_UPGRADE_TRUE) {
            dismissAuspAuthenticationDialog();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                storeAuthorizer.startStoreAuthentication(this );
            }
        }
    }

    @Override
    public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
        // The progress dialog is shown before the loader exists because the loader is built with
        // it; forceLoad starts the download at once.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("画像取得中");
        mDialog.setIndeterminate(false);
        mDialog.setMax(100);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.show();
        ZipDownloadTaskLoader loader = new ZipDownloadTaskLoader(
                getApplicationContext(), targetResourceName, mDialog);
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<String> arg0, final String arg1) {
        // arg1 is not consulted; success is judged only by whether SystemConfig's image map has
        // any entries after the load.
        mDialog.dismiss();

        if (SystemConfig.getImageMap().size() == 0) {
            // Posted rather than shown inline, so the fragment transaction runs after this loader
            // callback has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // ダイアログ表示
                    DialogItem item = new DialogItem();
                    item.setMode(DIALOG_ERROR_DOWNLOAD_FILE);
                    item.setPositiveText("はい");
                    item.setNegativeText(DialogItem.NO_TEXT);
                    item.setNeutralText(DialogItem.NO_TEXT);
                    item.setCustomLayoutId(-1);
                    item.setExtras("画像ファイルが取得できませんでした\n"
                            + "電波の良いところで再度お試しください。");
                    item.setAllowStateLoss(false);

                    DialogFragment.newInstance(item, null).show(
                            getSupportFragmentManager(), null);

                }
            });
        } else {
            mDialog = null;

            // バージョンの記録
            mPrefs.edit().putString("key_get_resources_other_version", versionNum).apply();

            checkUserData();
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * アプリ起動後の処理
     */
    public void activateApp() {
        // 起動時の解析送信
        sendUmapOnCreateIfNeeds();

        //push通知でアプリが起動されたかどうかを解析
        if(PreferenceUtility.getBoolean("ni_notification_for_launch", false)){
            // The push flag ni_notification_for_launch chooses the label of the launch event.
            trackEvent("launch", "push", "", 1);
        }else{
            trackEvent("launch", "normal", "", 1);
        }

        // アプリが起動された日付を保持
        SharedPreferences.Editor editor = mPrefs.edit();
        // Overwritten on every launch in yyyyMMddHH form, so two launches within the same hour
        // write the same value.
        editor.putString("launch_date", Utility.createDateFormat("yyyyMMddHH").format(Calendar.getInstance().getTime()));
        editor.apply();

        // アプリの初回起動日付保持リソースを用意する
        if (!mPrefs.contains("first_launch_date")) {
            // Written only when the key is missing, so it keeps the date of the first launch that
            // reached this point.
            SharedPreferences.Editor editor2 = mPrefs.edit();
            editor2.putString("first_launch_date", Utility.createDateFormat("yyyyMMddHH").format(Calendar.getInstance().getTime()));
            editor2.apply();
        }

        // アプリが起動された日付を保持するリソースを用意する
        if (!mPrefs.contains("launch_date_for_talk")) {
            // Created only when absent; this method never updates the key afterwards.
            SharedPreferences.Editor editor3 = mPrefs.edit();
            editor3.putString("launch_date_for_talk", Utility.createDateFormat("yyyyMMddHH").format(Calendar.getInstance().getTime()));
            editor3.apply();
        }

        // 起動回数をインクリメント
        int activate_cnt = mPrefs.getInt("ver2_activate_cnt", 0);
        mPrefs.edit().putInt("ver2_activate_cnt", activate_cnt + 1).apply();

        // Network calls run on a worker thread, and their results return to the main thread as a
        // splashHandler or an error dialog posted on mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // ハンバーガーメニューを保存する
                    saveHamburger();

                    HashMap<String, String> param = new HashMap<>();
                    param.put("density", getDensityStr());
                    // Record 11 is requested with the device density; its version field is
                    // compared with the stored resource version.
                    HashMap<String, String> result = Utility.jsonString2HashMap(Other
                            .accessRecord(11, param));
                    String new_version = result.get("version");

                    SharedPreferences pref = getSharedPreferences("zutsu_pref", Activity.MODE_PRIVATE);

                    // Without is_renewal_ver21 in the prefs a download is forced whatever the
                    // versions; openPage writes this key on a first launch.
                    if(!pref.contains("is_renewal_ver21")){
                        //機能アップデート以前からアプリ利用者用のフラグ
                        versionNum = new_version;
                        mHandler.post(new splashHandler(true));
                        return;
                    }


                    // Equal versions reuse the saved file through splashHandler(false) and a
                    // different version asks for a download; a null version from the server throws
                    // here and ends in the error dialog.
                    if (new_version.equals(mPrefs.getString("key_get_resources_other_version", versionNum))) {
                        versionNum = new_version;
                        mHandler.post(new splashHandler(false));
                    } else {
                        versionNum = new_version;
                        mHandler.post(new splashHandler(true));
                    }
                } catch (Exception e) {
                    // 取得エラーのダイアログを出す。
                    DebugLogger.ex(e, "error");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // ダイアログ表示
                            DialogItem item = new DialogItem();
                            item.setMode(DIALOG_ERROR_DOWNLOAD_FILE);
                            item.setPositiveText("はい");
                            item.setNegativeText(DialogItem.NO_TEXT);
                            item.setNeutralText(DialogItem.NO_TEXT);
                            item.setCustomLayoutId(-1);
                            item.setExtras("データが取得できませんでした\n"
                                    + "電波の良いところで再度お試しください。");
                            item.setAllowStateLoss(true);

                            DialogFragment.newInstance(item, null).show(
                                    getSupportFragmentManager(), null);

                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The loading dialog opened here is closed again in finishTask.
     */
    private void checkUserData() {
        showLoadingDialog("データ取得中");
        AsyncCl cl = new AsyncCl(this);
        cl.execute(new String[0]);
    }

    /**
     * Continues after the user-data check. When StoreKt.isPlayStore() is true and the stored paid
     * flag is set, an expiry already passed (now greater than expiry, for example 1001 > 1000)
     * shows the expired-membership view instead of navigating.
     */
    public void finishTask() {
        closeLoadingDialog();
        if (StoreKt.isPlayStore()) {
            boolean ausp_user = PreferenceUtility.getBoolean("is_ausp_auth_user", false);
            if (PreferenceUtility.getBoolean("is_ausp_auth_user", false)) {
                long expire_date = PreferenceUtility.getLong("ausp_auth_expire_date", 0);
                long tm = Calendar.getInstance().getTimeInMillis() / 1000;
                if (tm > expire_date) {
                    // 期限切れ
                    // 期限切れ画面をだす。
                    showAuspAuthenticationView();
                    return;
                }
            }
        }

        // On API 24 and later the display-size notice is marked as seen, so later downloads go
        // straight to the download prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String KEY_ANDROID_NOUGAT_NOTIFICATION = "key_android_nougat_notification";
            if (!mPrefs.contains(KEY_ANDROID_NOUGAT_NOTIFICATION)) {
                mPrefs.edit().putBoolean(KEY_ANDROID_NOUGAT_NOTIFICATION, true).apply();
            }
        }
        openPage();
    }

    /**
     * initLoader with id 0 reuses an existing loader of that id rather than creating a new one, so
     * onCreateLoader runs only on the first call in this activity's LoaderManager.
     */
    private void getImgResources() {
        targetResourceName = getDensityStr();
        getSupportLoaderManager().initLoader(0, new Bundle(), this);
    }

    /**
     * Tablets (displayType 2) map 213 dpi to xhdpi, a real height of at least 2560 px to xxxhdpi,
     * and everything else to xxhdpi. Phones first match the exact values 560, 440, 420 and 400,
     * then fall into the standard bands; for example, 320 dpi is at least DENSITY_XHIGH (320) and
     * below DENSITY_XXHIGH (480), so it gives xhdpi.
     */
    private String getDensityStr() {
        if (MainApplication.displayType() == 2) {
            // タブレット
            DebugLogger.i("tab densityDpi = ", getResources().getDisplayMetrics().density);

            Point p = MainApplication.getRealSize();
            DebugLogger.i("realDisplaySize = ", p);

            if (getResources().getDisplayMetrics().densityDpi == 213) {
                return "xhdpi";
            }
            if (p.y >= 2560) {
                return "xxxhdpi";
            }
            return "xxhdpi";
        } else {
            // スマートフォン
            DebugLogger.i("phone densityDpi = ", getResources().getDisplayMetrics().densityDpi);
            DebugLogger.i("phone density = ", getResources().getDisplayMetrics().density);
        }

        if (getResources().getDisplayMetrics().densityDpi == 560) {
            return "560dpi";
        } else if (getResources().getDisplayMetrics().densityDpi == 440) {
            return "440dpi";
        } else if (getResources().getDisplayMetrics().densityDpi == 420) {
            return "420dpi";
        } else if (getResources().getDisplayMetrics().densityDpi == 400) {
            return "400dpi";
        } else if (getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
            return "ldpi";
        } else if (getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_MEDIUM
                && getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_HIGH) {
            return "mdpi";
        } else if (getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH
                && getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XHIGH) {
            return "hdpi";
        } else if (getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH
                && getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
            return "xhdpi";
        } else if (getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH
                && getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XXXHIGH) {
            return "xxhdpi";
        } else if (getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            return "xxxhdpi";
        }
        //Tips:デフォルト時にxhdpiを返す
        return "xhdpi";
    }

    private void showImgDlDialog() {
        DialogItem item = new DialogItem();
        item.setMode(DIALOYG_TYPE_00);
        item.setPositiveText("はい");
        item.setNegativeText("いいえ");
        item.setNeutralText(DialogItem.NO_TEXT);
        item.setCustomLayoutId(-1);

        // Size in decimal megabytes: 150,000,000 bytes gives 150.00, which is shown, while
        // anything under 100 leaves the extra text empty.
        float tmp = (float) fileSize / 1000 / 1000;
        String size = Utility.createFormat(tmp, "%.2f");
        if (tmp >= 100) {
            item.setExtras("\n(約" + size + "[MB])");
        } else {
            item.setExtras(DialogItem.NO_TEXT);
        }

        item.setAllowStateLoss(true);

        DialogFragment.newInstance(item, null).show(
                getSupportFragmentManager(), null);
    }

    /**
     * nougat通知のお知らせ
     */
    private void showNougatNotice() {
        // Inflate
        View for_nougat_notice = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_nougat_notice, null);
        // メッセージ
        TextView msgText = (TextView) for_nougat_notice.findViewById(R.id.tv_nougat_notice_body);
        msgText.setText(createNougatNoticeMessage());

        AlertDialog.Builder alert = new AlertDialog.Builder(getmActivity());
        // レイアウトのセット
        alert.setView(for_nougat_notice);
        // Continue moves on to the image download prompt and cancel ends the app, so this notice
        // comes before the first download.
        alert.setPositiveButton("続行", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                showImgDlDialog();
            }
        });
        alert.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                MainApplication.appFinish();
            }
        });

        AlertDialog loginDialog = alert.create();
        // A failure to show the dialog is only logged.
        try {
            loginDialog.show();
        } catch (Exception e) {
            DebugLogger.ex(e);
        }
    }

    /**
     * nougat通知のメッセージ表示
     */
    private SpannableStringBuilder createNougatNoticeMessage() {
        // Joins a styled heading with the nougat_notice string resource in the normal style.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        createStringBuilder(sb, "*注意*\n【「頭痛ーる」は表示サイズの変更に対応していません】\n", R.style.NougatNoticeStyle);
        createStringBuilder(sb, getString(R.string.nougat_notice), R.style.NougatNormalStyle);
        return sb;
    }

    /**
     * SpannableStringBuilderにスタイル付きの文字列を追加
     */
    private void createStringBuilder(SpannableStringBuilder sb, String sentence, int styleId) {
        // The start index is taken before appending, so the span covers exactly the new text; with
        // 10 characters already present and 5 appended, it spans 10 to 15, and EXCLUSIVE_EXCLUSIVE
        // keeps later insertions at either edge outside it.
        int sp = sb.length();
        sb.append(sentence);
        sb.setSpan(new TextAppearanceSpan(this, styleId), sp, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Posted on mHandler with the outcome of the version check: false reads the cached image list
     * from the path saved in prefs, and true asks the user to download.
     */
    private class splashHandler implements Runnable {
        boolean hasUpdate = false;

        private splashHandler(boolean update) {
            this.hasUpdate = update;
        }

        @Override
        public void run() {
            if (!hasUpdate) {
                // すでにあるファイルを読み取る。
                try {
                    // A path that cannot be opened throws and falls through to the download branch
                    // in the catch below.
                    String path = mPrefs
                            .getString("key_get_resources_other_path", "");

                    BufferedReader reader = new BufferedReader(new FileReader(
                            path));

                    String line = "";

                    String result = "";
                    // Lines are joined without separators, which is enough for the JSON parse that
                    // follows.
                    while ((line = reader.readLine()) != null) {
                        result = result + line;
                    }

                    // The file holds an array of objects whose keys are all merged into one map; a
                    // key repeated in a later object overwrites the earlier value.
                    JSONArray jsonarr = new JSONArray(result);

                    HashMap<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject obj = new JSONObject(jsonarr.get(i)
                                .toString());
                        @SuppressWarnings("rawtypes")
                        Iterator keyiter = obj.keys();
                        while (keyiter.hasNext()) {
                            String key = (String) keyiter.next();
                            map.put(key, obj.getString(key));
                        }
                    }

                    SystemConfig.setImageMap(map);
                    checkUserData();
                } catch (JSONException | IOException e) {
                    // 既存ファイルが読めない場合は再取得する
                    DebugLogger.ex(e, "error");
                    // Retries with hasUpdate set to true, which shows the download prompt instead
                    // of reading the same file again.
                    mHandler.post(new splashHandler(true));
                }
            } else {
                // On API 24 and later the display-size notice comes first unless
                // key_android_nougat_notification is already stored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (mPrefs.contains("key_android_nougat_notification")) {
                        showImgDlDialog();
                    } else {
                        // 画像をダウンロードする前に一度nougatの注意を出す
                        showNougatNotice();
                    }
                } else {
                    showImgDlDialog();
                }
            }
        }
    }

    /**
     * 領収書チェック
     */
    private void checkReceipt() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences mPrefs = getSharedPreferences("zutsu_pref", Activity.MODE_PRIVATE);

                if (!mPrefs.getString("saved_receipt", "").equals("")) {
                    // データのアップロード
                    try {
                        LinkedHashMap<String, String> map = Utility.jsonString2HashMap(mPrefs
                                .getString("saved_receipt", ""));

                        String rst = null;
                        // Tries registerReceipt up to five times and stops at the first null
                        // result; if all five return non-null, the saved receipt is kept for a
                        // later attempt.
                        for (int i = 0; i < 5; i++) {
                            rst = registerReceipt(map);
                            if (rst == null) {
                                break;
                            }
                        }
                        if (rst != null) {
                            return;
                        }
                        User.accessUser(4, null);

                        // The saved receipt is cleared only after registration and the user access
                        // call both succeed.
                        mPrefs.edit().putString("saved_receipt", "").apply();

                    } catch (Exception e) {
                        if (e instanceof ZutsuServerException) {
                            ZutsuServerException ze = (ZutsuServerException) e;
                        }
                    }
                }
            }
        }).start();
    }

    private void openUrl(Uri uri) {
        String open_url = uri.getQueryParameter("open_url");
        String project_code = uri.getQueryParameter("project_code");

        // アプリ自身のWebページ以外はユーザーIDを付けて開かない
        if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(open_url)
                && "https".equals(Uri.parse(open_url).getScheme())
                && java.util.Arrays.asList(getString(R.string.server_host), Uri.parse(getString(R.string.zutool_web_host)).getAuthority())
                        .contains(Uri.parse(open_url).getAuthority())) {
            Uri uri1 = Uri.parse(open_url + "?uid=" + mPrefs.getString("user_id", "") + "&project_code=" + project_code);

            Intent i = new Intent(Intent.ACTION_VIEW, uri1);
            startActivity(i);
            finish();
        }
    }

    /**
     * パスコードロックが設定されている場合はパスコード画面を開く。
     */
    private void openMainActivity() {
        // A non-empty stored passcode routes through PasscodeActivity in its release mode; in both
        // cases the splash finishes so that back does not return to it.
        Intent intent;
        // PINコードロックを設定している場合の処理
        if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(PreferenceUtility.getString("input_passcode_value", ""))) {
            intent = new Intent(getApplication(), PasscodeActivity.class);
            intent.putExtra(PasscodeActivity.Companion.getOpenMode(), PasscodeActivity.Companion.getRelease());
        } else {
            intent = new Intent(getApplication(), MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * ハンバーガーメニューを取得して保存する
     *
     * @throws IOException
     * @throws ZutsuServerException
     * @throws ZutsuHamburgerException
     */
    private void saveHamburger() throws IOException, ZutsuServerException, ZutsuHamburgerException {
        // Without both a user id and a token the flag is stored as false and no request is made;
        // otherwise the flag is set to true before the request, so it stays true even if the
        // request throws.
        String user_id = PreferenceUtility.getString("user_id", "");
        String user_token = PreferenceUtility.getString("user_token", "");
        if (StringUtility.isNullOrEmpty(user_id)) {
            PreferenceUtility.putBoolean("is_get_hamburger_splash", false);
            return;
        }
        if (StringUtility.isNullOrEmpty(user_token)) {
            PreferenceUtility.putBoolean("is_get_hamburger_splash", false);
            return;
        }

        PreferenceUtility.putBoolean("is_get_hamburger_splash", true);
        // Request 37 returns the menu JSON, which is saved as text through HamburgerMenuInfo.
        JSONObject hamburger = Hamburger.accessHamburger(37, null);
        HamburgerMenuInfo.saveHamburgerJson(getApplicationContext(), hamburger.toString());
    }

    /**
     * 初回起動の解析処理
     */
    private void sendUmapOnCreateIfNeeds() {
        if (!isSentUmapTracker) {
            if (umapHelper.onCreate(this)) {
                isSentUmapTracker = true;
            }
        }
    }

    /**
     * ユーザーデータ更新でエラー
     */
    private void auidUserUpgradeError(final Exception e) {
        // Posted to mHandler because the caller runs on a worker thread; the exception message is
        // appended to the dialog text.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // ダイアログ表示
                DialogItem item = new DialogItem();
                item.setMode(DIALOG_ERROR_USER_DATA_UPGRADE);
                item.setPositiveText("はい");
                item.setNegativeText(DialogItem.NO_TEXT);
                item.setNeutralText(DialogItem.NO_TEXT);
                item.setCustomLayoutId(-1);
                item.setExtras("ユーザーデータの更新でエラーが発生しました。\n" +
                        "お手数ですが再度認証をお願いします。\n" +
                        "Error:[" + e.getMessage() + "]");
                item.setAllowStateLoss(false);

                DialogFragment.newInstance(item, null).show(
                        getSupportFragmentManager(), null);
            }
        });
    }

    /**
     * Builds a GET URL from the configured host and path and appends user_id, user_token and
     * session, in that order, as key=value pairs joined by &, for example
     * ?user_id=a&user_token=b&session=c; LinkedHashMap keeps that order.
     */
    private String requestAuidAuth(String session) throws ZutsuServerException, IOException {

        StringBuilder exc = new StringBuilder();
        exc.append("https://");
        exc.append(MainApplication.getAppContext().getString(R.string.zutool_ausp_api_host));
        exc.append("/api/v1/");
        exc.append(MainApplication.getAppContext().getString(R.string.url_ausp_upgrade));
        String data = exc.toString();

        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        String query = "";

        param.put("user_id", PreferenceUtility.getString("user_id", ""));
        param.put("user_token", PreferenceUtility.getString("user_token", ""));
        param.put("session", session);

        Set<Map.Entry<String, String>> setParam = param.entrySet();
        for (Map.Entry<String, String> obj : setParam) {
            if (query.equals("")) {
                query += obj.getKey() + "=" + obj.getValue();
            } else {
                query += "&" + obj.getKey() + "=" + obj.getValue();
            }
        }
        data = data + "?" + query;

        URL url = new URL(data);
        HttpURLConnection http;

        http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod("GET");

        http.connect();
        int code = http.getResponseCode();
        String conData = "";
        // Any status other than 200 throws before the body is read.
        if (code != 200) {
            throw new ZutsuServerException("通信に失敗しました。["
                    + http.getResponseCode() + "]");
        }

        BufferedReader br = new BufferedReader(
                new InputStreamReader(http.getInputStream(), "UTF-8"));
        String tmp;
        while ((tmp = br.readLine()) != null) {
            conData += tmp;
        }

        http.disconnect();

        HashMap<String, String> map = Utility.jsonString2HashMap(conData);
        String result_code = map.get("result_code");
        // A result_code other than 2000 throws with the server's result_message; otherwise the
        // records field is returned as a JSON string for the caller to unwrap.
        if (!"2000".equals(result_code)) {
            String result_text = map.get("result_message");
            throw new ZutsuServerException("リクエストエラー　：　" + result_text);
        }

        String uses = map.get("records");
        return uses;
    }

    /**
     * 有料会員期限切れ画面表示
     */

    private void showAuspAuthenticationView() {
        // Adds an overlay tagged ausp_authentication_view to the splash root with retry and
        // free-use buttons, then opens the authentication URL and finishes the splash.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        // If the root container is missing, navigation carries on as if the membership had not
        // expired.
        ViewGroup add_tag = (ViewGroup) findViewById(R.id.fl_splash_parent);
        if (add_tag == null) {
            // ここにはこないはずだが
            openPage();
            return;
        }

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.layout_ausp_authentication_view, null);
        View btn = view.findViewById(R.id.btn_retry);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry opens the same authentication URL ending in ?device=android and closes the
                // splash.
                StringBuilder exc = new StringBuilder();
                exc.append("https://");
                exc.append(MainApplication.getAppContext().getString(R.string.zutool_ausp_api_host));
                exc.append("/api/v1/");
                exc.append(MainApplication.getAppContext().getString(R.string.url_ausp_auth));
                exc.append("?device=android");
                String data = exc.toString();
                // ディープリンクで飛ぶ

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                startActivity(i);
                finish();
            }
        });

        btn = view.findViewById(R.id.btn_use_free);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free use only removes the overlay.
                dismissAuspAuthenticationDialog();
            }
        });

        // The tag lets dismissAuspAuthenticationDialog find this view later.
        view.setTag("ausp_authentication_view");

        add_tag.addView(view);

        StringBuilder exc = new StringBuilder();
        exc.append("https://");
        exc.append(MainApplication.getAppContext().getString(R.string.zutool_ausp_api_host));
        exc.append("/api/v1/");
        exc.append(MainApplication.getAppContext().getString(R.string.url_ausp_auth));
        exc.append("?device=android");
        String data = exc.toString();
        // ディープリンクで飛ぶ
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        startActivity(i);
        finish();
    }

    /**
     * 認証失敗時ダイアログ削除用処理
     */
    private void dismissAuspAuthenticationDialog() {
        // Removes the overlay by its tag and changes nothing when none is attached; a missing root
        // falls back to openPage.
        ViewGroup add_tag = (ViewGroup) findViewById(R.id.fl_splash_parent);
        if (add_tag == null) {
            // ここ来ないはずだが
            openPage();
            return;
        }

        View v = add_tag.findViewWithTag("ausp_authentication_view");
        if (v != null) {
            add_tag.removeView(v);
        }
    }

    /**
     * 画面遷移先を決定する処理。
     */
    private void openPage(){
        // No point_registration key means a first launch: the update-intro flags are preset to
        // true, the push launch info is reset, and the tutorial opens with pattern 1.
        if (!PreferenceUtility.hasKey("point_registration")) {
            // 初回起動の場合
            PreferenceUtility.putBoolean("is_new_user", true);

            // アップデート説明の表示に使う項目たち
            PreferenceUtility.putBoolean("is_renewal_ver21", true);
            PreferenceUtility.putBoolean("is_renewal_ver2129", true);
            PreferenceUtility.putBoolean("is_renewal_ver220", true);
            PreferenceUtility.putBoolean("is_show_gps_info_v2151", true);
            PreferenceUtility.putBoolean("ausp_update_intro_popup", true);

            // PUSH起動の情報を初期化する。
            PreferenceUtility.putBoolean("ni_notification_for_launch", false);
            PreferenceUtility.putInt("ni_launch_category", 0);
            PreferenceUtility.putString("ni_page_info", "");

            Intent intent = new Intent(getApplication(), TutorialActivity.class);
            intent.putExtra("args_key_pattern", 1);
            startActivity(intent);
            finish();
        }else if(!PreferenceUtility.getBoolean("is_renewal_ver220",false)){
            // 今回アップデートに無条件で入る処理。
            PreferenceUtility.putInt("ausp_update_intro_popup_count",1);
            // チュートリアルアップデートがある場合
            int sex = PreferenceUtility.getInt("profile_sex", -1);
            // Reached when is_renewal_ver220 is not true, after the popup counter is reset to 1;
            // the pattern 2 tutorial opens only if Define.mTutorialUpdate has entries, and this
            // branch does not finish the splash.
            if (Define.mTutorialUpdate.length != 0) {
                Intent intent = new Intent(getApplication(), TutorialActivity.class);
                intent.putExtra("args_key_pattern", 2);
                startActivity(intent);
            } else {
                openMainActivity();
            }
        }else{
            // 通常の起動
            int count = PreferenceUtility.getInt("ausp_update_intro_popup_count");
            // A normal launch increments the intro popup counter before opening the main screen.
            PreferenceUtility.putInt("ausp_update_intro_popup_count",++count);
            openMainActivity();
        }
    }

}
