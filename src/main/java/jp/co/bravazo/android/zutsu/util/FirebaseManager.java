/*
 * Sends Firebase Analytics events for screen views, generic category/action/label/value events, a
 * launch-count event, a launch ad screen, a preference-save check and widget exceptions. Each
 * method builds a Bundle of parameters and passes it to logEvent under a fixed event name.
 * trackScreenView, trackEvent and premiumCntEvent first refresh the premium, gender and age user
 * properties from MainApplication, PreferenceUtility and EncryptedPreferenceUtility, so those
 * properties match the values read when that event is sent.
 */
package jp.co.bravazo.android.zutsu.util;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import jp.co.bravazo.android.zutsu.MainApplication;

/**
 * Firebase Analytics へのイベント送信を行うクラス
 */
public class FirebaseManager {

    /**
     * Assigned by the constructor, and looked up again by every public method if it is null, so
     * the calls that follow always have an analytics object.
     */
    private FirebaseAnalytics mFirebaseAnalytics = null;

    private FirebaseManager() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getAppContext());
    }

    /**
     * {@link FirebaseManager} のインスタンスを取得します。
     *
     * @return {@link FirebaseManager} のインスタンス
     */
    public static FirebaseManager getInstance() {
        // Returns a fresh object on every call and caches nothing, so callers can call
        // getInstance() right before each event.
        return new FirebaseManager();
    }

    /**
     * スクリーンビューイベントの送信
     *
     * @param pageName ページ名
     * @param activity 表示中のアクティビティ(nullの場合は現在の画面を設定しない)
     */
    public void trackScreenView(String pageName, FragmentActivity activity) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getAppContext());
        }

        Bundle params = new Bundle();
        params.putString("page_name", pageName);

        // プロパティ
        if(MainApplication.Companion.isPremiumUser()) {
            FootprintKt.footprint(new Object[]{"UP_プレミアム"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("premium", "1");
        } else {
            FootprintKt.footprint(new Object[]{"UP_フリーミアム"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("premium", "0");
        }
        // profile_sex defaults to -1 when unset. Only 1, 2 and 3 map to male, female and
        // unanswered. Any other value leaves the gender property as it was last set.
        int sex = new PreferenceUtility().getInt("profile_sex", -1);
        if (sex == 1) {
            FootprintKt.footprint(new Object[]{"UP_性別[男性]"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("gender", "male");
        } else if (sex == 2) {
            FootprintKt.footprint(new Object[]{"UP_性別[女性]"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("gender", "female");
        } else if (sex == 3) {
            FootprintKt.footprint(new Object[]{"UP_性別[未回答]"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("gender", "unanswered");
        }
        // The age property is the first four characters of the stored birthday: a birthday
        // beginning with 1985 yields "1985". If the birthday is shorter than four characters,
        // substring throws. That exception, like any failure reading the encrypted preferences, is
        // caught and logged, so the screen view is still sent.
        try {
            EncryptedPreferenceUtility encryPUtil = new EncryptedPreferenceUtility();
            String birthday = encryPUtil.getBirthday();
            if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(birthday)) {
                FootprintKt.footprint(new Object[]{"UP_生年月日[" + birthday.substring(0, 4) + "]"},
                        LogPriority.DEBUG, "Footprint");
                mFirebaseAnalytics.setUserProperty("age", birthday.substring(0, 4));
            }
        } catch (Exception ee) {
            FootprintKt.stacktraceFootprint(ee, LogPriority.ERROR, "Footprint");
        }
        // With a null activity, only the custom app_screen_view event is logged. Otherwise the
        // current screen is also set to pageName, with no class override.
        if(activity != null){
            mFirebaseAnalytics.setCurrentScreen(activity,pageName,null);
        }
        mFirebaseAnalytics.logEvent("app_screen_view", params);
    }

    /**
     * 動作イベントの送信
     *
     * @param category イベントのカテゴリ
     * @param action   アクション
     * @param label    ラベル
     * @param value    値
     */
    public void trackEvent(String category, String action, String label, int value) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getAppContext());
        }

        // This is the same user-property refresh as in trackScreenView, so generic events carry
        // the same properties. Any change to this logic has to be made in all three copies.
        if(MainApplication.Companion.isPremiumUser()) {
            FootprintKt.footprint(new Object[]{"UP_プレミアム"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("premium", "1");
        } else {
            FootprintKt.footprint(new Object[]{"UP_フリーミアム"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("premium", "0");
        }

        int sex = new PreferenceUtility().getInt("profile_sex", -1);
        if (sex == 1) {
            FootprintKt.footprint(new Object[]{"UP_性別[男性]"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("gender", "male");
        } else if (sex == 2) {
            FootprintKt.footprint(new Object[]{"UP_性別[女性]"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("gender", "female");
        } else if (sex == 3) {
            FootprintKt.footprint(new Object[]{"UP_性別[未回答]"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("gender", "unanswered");
        }
        try {
            EncryptedPreferenceUtility encryPUtil = new EncryptedPreferenceUtility();
            String birthday = encryPUtil.getBirthday();
            if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(birthday)) {
                FootprintKt.footprint(new Object[]{"UP_生年月日[" + birthday.substring(0, 4) + "]"},
                        LogPriority.DEBUG, "Footprint");
                mFirebaseAnalytics.setUserProperty("age", birthday.substring(0, 4));
            }
        } catch (Exception ee) {
            FootprintKt.stacktraceFootprint(ee, LogPriority.ERROR, "Footprint");
        }

        // Parameters are passed through as given, with value stored as an int and the rest as
        // strings. They go under app_events, the event name that encryptedPreferenceCheck also
        // uses.
        Bundle params = new Bundle();
        params.putString("category", category); // category
        params.putString("action", action); // action
        params.putString("label", label); // label
        params.putInt("value", value); // value

        mFirebaseAnalytics.logEvent("app_events", params);
    }

    /**
     * 起動回数イベントの送信
     */
    public void premiumCntEvent() {

        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getAppContext());
        }

        // In this copy, only the non-premium branch writes a debug footprint.
        if (MainApplication.Companion.isPremiumUser()) {
            mFirebaseAnalytics.setUserProperty("premium", "1");
        } else {
            FootprintKt.footprint(new Object[]{"UP_フリーミアム"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("premium", "0");
        }

        int sex = new PreferenceUtility().getInt("profile_sex", -1);
        if (sex == 1) {
            FootprintKt.footprint(new Object[]{"UP_性別[男性]"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("gender", "male");
        } else if (sex == 2) {
            FootprintKt.footprint(new Object[]{"UP_性別[女性]"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("gender", "female");
        } else if (sex == 3) {
            FootprintKt.footprint(new Object[]{"UP_性別[未回答]"}, LogPriority.DEBUG, "Footprint");
            mFirebaseAnalytics.setUserProperty("gender", "unanswered");
        }
        try {
            EncryptedPreferenceUtility encryPUtil = new EncryptedPreferenceUtility();
            String birthday = encryPUtil.getBirthday();
            if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(birthday)) {
                FootprintKt.footprint(new Object[]{"UP_生年月日[" + birthday.substring(0, 4) + "]"},
                        LogPriority.DEBUG, "Footprint");
                mFirebaseAnalytics.setUserProperty("age", birthday.substring(0, 4));
            }
        } catch (Exception ee) {
            FootprintKt.stacktraceFootprint(ee, LogPriority.ERROR, "Footprint");
        }
        // The launch count is sent twice, as the string count and as the int value. The round trip
        // through toString and parseInt keeps the number unchanged: 12 becomes "12" and then 12
        // again.
        String count = Integer.toString(new PreferenceUtility().getInt("app_launch_count"));
        Bundle params = new Bundle();
        params.putString("count", count);
        params.putInt("value", Integer.parseInt(count));

        mFirebaseAnalytics.logEvent("premium_launch", params);
    }

    /**
     * 起動時の広告画面イベント
     */
    public void trackLaunchAd() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getAppContext());
        }

        // No user properties are refreshed here. The launch ad is logged as screen_view with a
        // fixed screen_name and screen_class.
        Bundle params = new Bundle();
        params.putString("screen_name", "launch_ad");
        params.putString("screen_class", "LaunchAdActivity");

        mFirebaseAnalytics.logEvent("screen_view", params);
    }


    /**
     * 外部情報の保存チェック
     *
     * @param targetKey 対象のkey
     */
    public void encryptedPreferenceCheck(String targetKey) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getAppContext());
        }

        // Uses the same app_events layout as trackEvent, with the checked key as category, a fixed
        // action and label, and value 1.
        Bundle params = new Bundle();
        params.putString("category", targetKey); // category
        params.putString("action", "save preferences"); // action
        params.putString("label", "android"); // label
        params.putInt("value", 1); // value

        mFirebaseAnalytics.logEvent("app_events", params);
    }

    /**
     * Widget の例外イベント送信
     *
     * @param category 例外の種類
     * @param action   エラーメッセージ(100文字まで)
     * @param label    ユーザーID
     */
    public void trackWidgetExceptionEvent(String category, String action, String label) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getAppContext());
        }
        // action is cut to its first 100 characters, so a 250-character message keeps characters 0
        // to 99. A null or empty message skips the cut and is passed through as it is.
        if(!StringUtility.isNullOrEmpty(action) && action.length() > 100){
            action = action.substring(0,100);
        }

        Bundle params = new Bundle();
        params.putString("category", category); // category
        params.putString("action", action); // action
        // A null or empty user ID is sent as "unknown", so the label parameter is always present.
        // This event has no value parameter.
        if (!StringUtility.isNullOrEmpty(label)) {
            params.putString("label", label); // label
        } else {
            params.putString("label", "unknown"); // label
        }

        mFirebaseAnalytics.logEvent("app_widget_exception", params);
    }
}
