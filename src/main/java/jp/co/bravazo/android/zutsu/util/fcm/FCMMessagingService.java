/*
 * Turns Firebase Cloud Messaging data messages into status-bar notifications and sends refreshed
 * FCM tokens to the server. onMessageReceived checks the notification permission, the
 * "c2dm_enable" preference and the provider hook, then passes the data map to sendNotification.
 * With no "platform" key, sendNotification shows the "default" text or dispatches on the numeric
 * "type" key. "native" and "browser" platforms build page or URL intents, and any other platform
 * falls back to defaultNotification. In most branches the tap target depends on the shared
 * ActivityLifecycleLiveData state, isShowNotification drops repeated texts within one day, and
 * doNotification posts through NotificationHelper.
 */
package jp.co.bravazo.android.zutsu.util.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity;
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity;
import jp.co.bravazo.android.zutsu.util.ActivityStarter;
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;
import jp.co.bravazo.android.zutsu.util.connect.User;

public class FCMMessagingService extends FirebaseMessagingService {

    // Notification Assortment
    // 0 : Default
    // 1 : Update Notification
    // 2 : Fortune
    // 3 : App Link Information Management
    public static final int NOTIFY_DEFAULT = 0;
    public static final int NOTIFY_UPDATE = 1;
    public static final int NOTIFY_FORTUNE = 2;
    public static final int NOTIFY_APP_LINK = 3;
    /**
     * Only reached by a payload whose "type" is "100"; that case shows the "default" key text, not
     * "message".
     */
    public static final int NOTIFY_AMAZON = 100;

    /**
     * Shared instance from Companion.get(). A null value means the app state is unknown, and every
     * tap-target choice then falls back to SplashScreenActivity.
     */
    private final ActivityLifecycleLiveData activityLifecycleLiveData;
    /**
     * Compared against getMState(). Any state other than these two opens SplashScreenActivity on
     * tap.
     */
    private static final int BACKGROUND = 1;
    private static final int FOREGROUND = 2;
    /**
     * Stays null until onMessageReceived assigns it, and sendNotification and every helper below
     * dereference it, so they must only run after that assignment.
     */
    private Context mContext;

    public FCMMessagingService() {
        activityLifecycleLiveData = ActivityLifecycleLiveData.Companion.get();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        try {
            // User.accessUser(2) sends the stored token and skips the call while none is stored.
            new PreferenceUtility().putString("c2dm_registration_id", token);
            String userId = new EncryptedPreferenceUtility().getUserId();
            String userToken = new EncryptedPreferenceUtility().getUserToken();

            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", userId);
            params.put("user_token", userToken);

            // If this throws, setValneRioFcmToken below is skipped, but the preference write above
            // has already happened.
            User.accessUser(2, params);

            MainApplication.setValneRioFcmToken(token);
        } catch (ZutsuServerException zutsuServerException) {
            FootprintKt.stacktraceFootprint(zutsuServerException, LogPriority.ERROR, "Footprint");

            // メンテナンス中のエラーならメンテナンスアクティビティを開く
            if (zutsuServerException.getResponseCode() == 503) {
                // メンテナンス画面を起動
                ActivityStarter.INSTANCE.startMaintenanceActivity();
            }
        } catch (Exception exception) {
            FootprintKt.stacktraceFootprint(exception, LogPriority.ERROR, "Footprint");
        }
    }

    /**
     * プッシュ通知を受信したときに呼び出されます。
     * <p>
     *     通知許可と通知設定のチェックを行ったのち、通知を表示します。
     *     ビーコンバンクの通知に関しては、こちらの処理をせずにビーコンバンク側に処理を委譲して、
     *     ここでの処理を終わります。
     * </p>
     * @param remoteMessage メッセージ本文
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The checks run in this order, and each early return shows nothing and leaves no
        // duplicate-history entry.
        if (!Utility.enabledNotificationPermission()) {
            FootprintKt.footprint(new Object[]{"PUSH通知を受け取ったが、通知の権限がないため終了。"}, LogPriority.DEBUG, "Footprint");
            return;
        }

        // A missing key counts as enabled. Only a stored false stops here.
        if (new PreferenceUtility().hasKey("c2dm_enable")) {
            if (!new PreferenceUtility().getBoolean("c2dm_enable", true)) {
                FootprintKt.footprint(new Object[]{"PUSH通知を受け取ったが、通知設定がOFFなので終了。"}, LogPriority.DEBUG, "Footprint");
                return;
            }
        }

        // When receivedPush returns true, the provider has taken the message and this class
        // neither shows nor records it.
        if (MainApplication.getValneRioProvider() != null && MainApplication.getValneRioProvider().receivedPush(remoteMessage.getData())) {
            return;
        }

        // Set before sendNotification, so it is stored even when that method then shows nothing,
        // for example for a duplicate text or an unknown type.
        new PreferenceUtility().putBoolean("ni_notification_for_launch", true);
        // Must come before sendNotification, which uses mContext throughout.
        mContext = getApplicationContext();
        sendNotification(remoteMessage.getData());
    }

    /**
     * 通知を表示します。
     *
     * @param notification 通知メッセージのデータ
     */
    private void sendNotification(Map<String, String> notification) {
        String platform = notification.get(NotificationMessageKeys.PLATFORM);
        // A missing or empty "platform" key selects the "type"-based handling. Any non-empty value
        // goes to the platform branch below.
        if (StringUtility.isNullOrEmpty(platform)) {
            // With no "type" key, the message is a plain announcement built from the "default"
            // key.
            if (TextUtils.isEmpty(notification.get("type"))) {
                String app_name = mContext.getResources().getString(R.string.app_name); //App名取得
                String tickerText = "【お知らせ】";
                String text = notification.get(NotificationMessageKeys.DEFAULT);

                // A null "default" text returns false here, so nothing is shown.
                if (!isShowNotification(notification.get(NotificationMessageKeys.DEFAULT))) return;

                PendingIntent intent;
                int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    intentFlag |= PendingIntent.FLAG_IMMUTABLE;
                }
                if (activityLifecycleLiveData.getValue() != null) {
                    switch (activityLifecycleLiveData.getValue().getMState()) {
                        case FOREGROUND:
                            // The Intent names no component or action, so a tap while the app is
                            // in the foreground names no screen to open.
                            intent = PendingIntent.getActivity(mContext, 0, new Intent(), intentFlag);
                            break;
                        case BACKGROUND:
                            intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), intentFlag);
                            break;
                        default:
                            intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashScreenActivity.class), intentFlag);
                            break;
                    }
                } else {
                    intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashScreenActivity.class), intentFlag);
                }
                doNotification(intent, tickerText, app_name, text);
                return;
            } else {
                int type;
                if (notification.get("type") != null && !notification.get("type").equals("")) {
                    // Example: "3" gives NOTIFY_APP_LINK. A non-numeric value such as "abc" makes
                    // parseInt throw NumberFormatException, and nothing in this class catches it.
                    type = Integer.parseInt(notification.get("type"));
                } else {
                    type = NOTIFY_AMAZON;
                }

                Intent appIntent;

                String tickerText = null;
                String text = null;
                PendingIntent intent = null;

                int flag = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

                // This branch never calls isShowNotification, so identical messages are all shown.
                switch (type) {
                    case NOTIFY_UPDATE:
                        tickerText = "アップデートがあります。";
                        text = notification.get("message");
                        String name = mContext.getResources().getString(R.string.app_package);
                        // Opens the store listing for the package name held in the app_package
                        // string. FLAG_ACTIVITY_NEW_TASK is set because the activity is started
                        // from outside an activity context.
                        appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name));
                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent = PendingIntent.getActivity(mContext, 0, appIntent, flag);
                        break;
                    case NOTIFY_APP_LINK:
                        // Stores the link data in preferences and returns without posting a
                        // notification.
                        updateAppLinkInfo(mContext, notification.get("package"), notification.get("message"), notification.get("s_d"), notification.get("e_d"));
                        return;
                    case NOTIFY_DEFAULT:
                        tickerText = "お知らせがあります。";
                        text = notification.get("message");
                        if (activityLifecycleLiveData.getValue() != null) {
                            switch (activityLifecycleLiveData.getValue().getMState()) {
                                case FOREGROUND:
                                    intent = PendingIntent.getActivity(mContext, 0, new Intent(), flag);
                                    break;
                                case BACKGROUND:
                                    intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), flag);
                                    break;
                                default:
                                    intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashScreenActivity.class), flag);
                                    break;
                            }
                        } else {
                            intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashScreenActivity.class), flag);
                        }
                        break;
                    case NOTIFY_FORTUNE:
                        // ティッカー・本文・タップ時の動作なしで通知する
                        break;
                    case NOTIFY_AMAZON:
                        tickerText = "【お知らせ】";
                        text = notification.get(NotificationMessageKeys.DEFAULT);
                        if (activityLifecycleLiveData.getValue() != null) {
                            switch (activityLifecycleLiveData.getValue().getMState()) {
                                case FOREGROUND:
                                    intent = PendingIntent.getActivity(mContext, 0, new Intent(), flag);
                                    break;
                                case BACKGROUND:
                                    intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), flag);
                                    break;
                                default:
                                    intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashScreenActivity.class), flag);
                                    break;
                            }
                        } else {
                            intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashScreenActivity.class), flag);
                        }
                        break;
                    // Example: type 5 is logged and nothing is shown.
                    default:
                        FootprintKt.footprint(new Object[]{"不正なタイプです。"}, LogPriority.ERROR, "Footprint");
                        return;
                }

                // For NOTIFY_FORTUNE, the ticker, text and tap intent reach doNotification as
                // null.
                doNotification(intent, tickerText, mContext.getResources().getString(R.string.app_name), text);
                return;
            }
        } else {
            // API for Platforms

            if (!isShowNotification(notification.get(NotificationMessageKeys.DEFAULT))) return;

            // The page intent is used only when "page" is non-empty and the lifecycle value is
            // non-null. Otherwise defaultNotification handles it.
            if (Platforms.NATIVE.equals(platform)) {
                if (!StringUtility.isNullOrEmpty(notification.get(NotificationMessageKeys.PAGE))) {
                    String app_name = mContext.getResources().getString(R.string.app_name); //App名取得
                    int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        intentFlag |= PendingIntent.FLAG_IMMUTABLE;
                    }
                    Intent movementWhenNotificationIsTapped = getMovementWhenNotificationIsTapped(notification);
                    if (activityLifecycleLiveData.getValue() != null) {
                        doNotification(PendingIntent.getActivity(mContext, 0, movementWhenNotificationIsTapped, intentFlag), "【お知らせ】", app_name, notification.get(NotificationMessageKeys.DEFAULT));
                        return;
                    }
                }
                defaultNotification(notification);
                return;
            } else if (Platforms.BROWSER.equals(platform)) {
                String app_name = mContext.getResources().getString(R.string.app_name); //App名取得
                int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    intentFlag |= PendingIntent.FLAG_IMMUTABLE;
                }
                String url;
                // Without a "path", nothing is shown.
                if (!StringUtility.isNullOrEmpty(notification.get(NotificationMessageKeys.PATH))) {
                    url = notification.get(NotificationMessageKeys.PATH);
                } else {
                    return;
                }

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return;
                }

                Uri uri = Uri.parse(url);
                // An implicit VIEW intent, so the system picks the app that opens the link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(uri);

                doNotification(PendingIntent.getActivity(mContext, 0, browserIntent, intentFlag), "【お知らせ】", app_name, notification.get(NotificationMessageKeys.DEFAULT));
            } else {
                // Example: a platform value of "ios" gets the generic notification.
                defaultNotification(notification);
                return;
            }
        }
    }

    /**
     * 通知バーへの表示を行います。
     *
     * @param contentIntent {@link PendingIntent}
     * @param tickerText {@link String}
     * @param title {@link String}
     * @param message {@link String}
     */
    private void doNotification(PendingIntent contentIntent, String tickerText, String title, String message) {
        // Building NotificationHelper creates the channel on Android 8.0 (API 26) and later before
        // the notification is built with its id. If no manager is available, the notification is
        // dropped.
        NotificationManager manager = new NotificationHelper(mContext).getManager();
        if (manager == null) return;

        Notification notification;
        // Before Android 8.0 (API 26), vibration is requested on the notification itself. On later
        // versions it comes from the channel settings in NotificationHelper.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            notification = new Notification.Builder(mContext)
                    .setContentIntent(contentIntent) // PendingIntent
                    .setSmallIcon(R.drawable.icon_push) // Notification icon
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher)) // Icon
                    .setTicker(tickerText) // Status Bar
                    .setContentTitle(title) // Header text
                    .setContentText(message) // Subtext
                    .setWhen(System.currentTimeMillis()) // Time shown
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .getNotification();
        } else {
            // Ids are drawn from 0 to 999, so a new notification replaces one still shown only
            // when both draw the same id.
            notification = new Notification.Builder(mContext, mContext.getString(R.string.notification_channel_id_basic))
                    .setContentIntent(contentIntent) // PendingIntent
                    .setSmallIcon(R.drawable.icon_push) // Notification icon
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher)) // Icon
                    .setTicker(tickerText) // Status Bar
                    .setContentTitle(title) // Header text
                    .setContentText(message) // Subtext
                    .setWhen(System.currentTimeMillis()) // Time shown
                    .setAutoCancel(true)
                    .build();
        }

        // 複数同時に通知バーに残置させたい場合には、idを変える
        manager.notify(new Random().nextInt(1000), notification);
    }

    /**
     * 通知表示条件チェック
     * ２重通知が来た場合、通知メッセージが同じなら表示しない
     * １日経てば、リセットされる
     *
     * @param msg 通知メッセージ
     */
    private boolean isShowNotification(String msg) {
        // 通知履歴用
        SharedPreferences pref = getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);

        // フォーマット準備
        SimpleDateFormat df = Utility.createDateFormat("yyyyMMdd");

        // 前回保存時の日付取得
        String prevUpdateDate = pref.contains("notification_msg_saved_date") ? pref.getString("notification_msg_saved_date", "") : "";

        // 前回保存時の日付と現在時間の日付を比較して同日なら処理する
        final String nowDate = df.format(new Date());
        // The day's shown texts are kept as one comma-joined string under "notification_msg". It
        // is valid only for the yyyyMMdd date stored under "notification_msg_saved_date".
        String savedMsg;
        if (nowDate.equals(prevUpdateDate)) {
            // 保存データ(通知メッセージ)
            savedMsg = pref.getString("notification_msg", "");
        } else {
            // On a new day the old history is ignored, and it is overwritten when the next message
            // is accepted.
            savedMsg = "";
            // 日付が違ったら日付は更新しメッセージはリセットする
            pref.edit().putString("notification_msg_saved_date", nowDate).apply();
        }

        if (msg == null) return false;
        // split drops trailing empty strings. Example: history "sale,news," gives ["sale","news"],
        // so "news" returns false, while "update" is accepted and stored as "sale,news,update,".
        String[] arr = savedMsg.split(",");
        for (int i = 0; i < arr.length; ++i) {
            // A null msg is never shown. With an empty history, split gives [""], so
            // an empty msg returns false the first time.
            if (msg.equals(arr[i])) return false;
        }

        // 通知メッセージ保存
        savedMsg += msg + ",";
        // apply() writes in the background, and later reads in this process already see the new
        // value.
        pref.edit().putString("notification_msg", savedMsg).apply();
        return true;
    }

    /**
     * アプリ連携の通知情報を確認し、保存します。
     *
     * @param context {@link Context}
     * @param url アプリ連携したいアプリのURL
     * @param msg おすすめの内容
     * @param sd 開始日
     * @param ed 終了日
     */
    private void updateAppLinkInfo(Context context, String url, String msg, String sd, String ed) {
        // 受け取った通知のType「3」はアプリ連携
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        try {
            // Both the package and the message must be non-empty, or nothing is stored. The dates
            // are not checked.
            if (url == null || msg == null || url.equals("") || msg.equals("")) {
                return; // エラー
            }
            pref = context.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
            editor = pref.edit();

            FootprintKt.footprint(new Object[]{"URL: " + url}, LogPriority.DEBUG, "Footprint");
            FootprintKt.footprint(new Object[]{"MSG: " + msg}, LogPriority.DEBUG, "Footprint");
            // プリファレンス書き込み
            editor.putBoolean("is_app_link", true);
            // The url parameter receives the payload's "package" value and is stored under
            // "app_link_package".
            editor.putString("app_link_package", url);
            editor.putString("app_link_msg", msg);
            // A null date is passed through. SharedPreferences treats putString with null as
            // removing that key.
            editor.putString("app_link_start_date", sd);
            editor.putString("app_link_end_date", ed);
            editor.apply();
        } catch (Exception ex) {
            FootprintKt.stacktraceFootprint(ex, LogPriority.ERROR, "Footprint");
        }
    }

    /**
     * Does not check for duplicates itself. Both callers have already passed isShowNotification.
     */
    private void defaultNotification(Map<String, String> notification) {
        String app_name = mContext.getResources().getString(R.string.app_name); //App名取得
        int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            intentFlag |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Kept when the lifecycle value is null. Otherwise the switch below replaces it with the
        // same foreground, background and splash choice used elsewhere.
        PendingIntent intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashScreenActivity.class), intentFlag);
        if (activityLifecycleLiveData.getValue() != null) {
            switch (activityLifecycleLiveData.getValue().getMState()) {
                case FOREGROUND:
                    intent = PendingIntent.getActivity(mContext, 0, new Intent(), intentFlag);
                    break;
                case BACKGROUND:
                    intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), intentFlag);
                    break;
                default:
                    intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashScreenActivity.class), intentFlag);
                    break;
            }
        }
        doNotification(intent, "【お知らせ】", app_name, notification.get(NotificationMessageKeys.DEFAULT));
    }

    /**
     * 通知がタップされたときに、どのような動作をするかを決定して、Intentオブジェクトを返却する。
     *
     * @param notificationData Notification Dataの内容
     * @return 通知がタップされたときの動作を決定したIntent
     */
    private Intent getMovementWhenNotificationIsTapped(Map<String, String> notificationData) {
        // SplashScreenActivity is the result for an empty page or any page the switch does not
        // match, including Pages.BROWSER.
        Intent intent = new Intent(mContext, SplashScreenActivity.class);
        String page = notificationData.get(NotificationMessageKeys.PAGE);
        if (!StringUtility.isNullOrEmpty(page)) {
            switch (page) {
                // Note, weather and graph each open MainActivity, with the notification flag and
                // the page name as extras.
                case Pages.NOTE:
                    intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra(ExtrasKey.IS_NOTIFICATION, true);
                    intent.putExtra(ExtrasKey.OPEN_PAGE_NAME, Pages.NOTE);
                    break;
                case Pages.WEATHER:
                    intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra(ExtrasKey.IS_NOTIFICATION, true);
                    intent.putExtra(ExtrasKey.OPEN_PAGE_NAME, Pages.WEATHER);
                    break;
                case Pages.GRAPH:
                    intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra(ExtrasKey.IS_NOTIFICATION, true);
                    intent.putExtra(ExtrasKey.OPEN_PAGE_NAME, Pages.GRAPH);
                    break;
                case Pages.HINT:
                    String path = notificationData.get(NotificationMessageKeys.PATH);
                    // ここでURLをカラムURL設定
                    String columnURL;
                    // Example: the path "/column/12" becomes the zutool_web_host string followed
                    // by "/column/12". A missing path, or one not starting with "/column", uses
                    // the fixed column_url string.
                    if (!StringUtility.isNullOrEmpty(path) && path.startsWith("/column")) {
                        columnURL = getString(R.string.zutool_web_host) + path;
                    } else {
                        columnURL = getString(R.string.column_url);
                    }

                    intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra(ExtrasKey.IS_NOTIFICATION, true);
                    intent.putExtra(ExtrasKey.OPEN_PAGE_NAME, Pages.HINT);
                    intent.putExtra(ExtrasKey.OPEN_PAGE_URL, columnURL);
                    break;
                default:
                    break;
            }
        }

        return intent;
    }

    /**
     * Values of the "platform" data key that sendNotification matches exactly.
     */
    public static class Platforms {
        public static final String NATIVE = "native";
        public static final String BROWSER = "browser";
    }

    /**
     * Values of the "page" data key that are checked in getMovementWhenNotificationIsTapped.
     */
    public static class Pages {
        public static final String NOTE = "note";
        public static final String GRAPH = "graph";
        public static final String WEATHER = "weather";
        public static final String HINT = "hint";
        public static final String BROWSER = "browser";
    }

    /**
     * 通知に使用するMapキーのクラス
     */
    public static class NotificationMessageKeys {
        public static final String DATA = "data";
        public static final String DEFAULT = "default";
        // API for Platforms
        public static final String TITLE = "title";
        public static final String PLATFORM = "platform";
        public static final String PAGE = "page";
        public static final String PATH = "path";
    }

    /**
     * Extra names put on the MainActivity intents built for page taps.
     */
    public static class ExtrasKey {
        public static final String IS_NOTIFICATION = "is_notification";
        public static final String OPEN_PAGE_NAME = "open_page_name";
        public static final String OPEN_PAGE_URL = "open_page_url";
    }
}
