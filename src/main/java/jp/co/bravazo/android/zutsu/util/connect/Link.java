/*
 * Sends a device-link setting (bracelet or earplug notification flags) to the server and returns a
 * string result. accessRecord loads the shared preferences into the inherited static mPrefs.
 * createUrlParams then reads them to fill mRequestMethod, mUrl and mHttpParams. The HTTP helper
 * chosen by mRequestMethod sends the request from those fields, and its response map goes to
 * createReturnValue. Because these static fields are shared across calls, createUrlParams must run
 * after mPrefs is set and before the HTTP call.
 */
package jp.co.bravazo.android.zutsu.util.connect;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;

/**
 * デバイス連携設定
 *
 */
public class Link extends HttpBase {
    /**
     * Type 31 selects the bracelet setting and 32 the earplug setting. NullUserInfoException is
     * thrown before any request when user_id or user_token is missing.
     */
    public static String accessRecord(int type, HashMap<String, String> argData)
        throws ZutsuServerException, IOException, NullUserInfoException {

        // プリファレンス
        mPrefs = MainApplication.getAppContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);

        // URLを作成
        createUrlParams(type, argData);
        // 通信
        HashMap<String, String> targetMap = new HashMap<String, String>();
        // createUrlParams sets GET on every path, so only the GET branch is reached here.
        switch (mRequestMethod) {
            case "GET":
                targetMap = httpConnectedForGet();
                break;
            case "POST":
                targetMap = httpConnectedForPost();
                break;
            case "DELETE":
                targetMap = httpConnectedForDelete();
                break;
        }

        return createReturnValue(targetMap, type);
    }

    /**
     * URLパラメータを作成
     *
     * @throws NullUserInfoException ユーザー情報が無い場合
     */
    private static void createUrlParams(int type, HashMap<String, String> argData) throws NullUserInfoException {
        // URLパラメータ
        LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
        // 毎回リセット
        mRequestMethod = "GET";

        String userId = "";
        String userToken = "";
        userId = argData.get("user_id");
        userToken = argData.get("user_token");
        // Null and empty both count as missing, so an empty token is rejected rather than sent.
        if (StringUtility.isNullOrEmpty(userId) || StringUtility.isNullOrEmpty(userToken)) {
            throw new NullUserInfoException("ユーザー情報が取得できませんでした");
        } else {
            urlParams.put("user_id", userId);
            urlParams.put("user_token", userToken);
        }
        // Only 31 and 32 set a URL; any other type keeps the mUrl left by an earlier call and
        // sends just the user parameters.
        switch (type) {
            // ブレスレット設定
            case 31:
                mRequestMethod = "GET";
                // Notification defaults to on when the preference was never saved, so a fresh
                // install sends push_flg "on", while midnight suppression defaults to "off".
                if (mPrefs.getBoolean("key_bracelet_notification", true)) {
                    urlParams.put("push_flg", "on");
                } else {
                    urlParams.put("push_flg", "off");
                }
                if (mPrefs.getBoolean("key_bracelet_notification_midnight_invalid", false)) {
                    urlParams.put("midnight_invalid_flg", "on");
                } else {
                    urlParams.put("midnight_invalid_flg", "off");
                }
                mUrl = ("https://"
                        + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/"
                        + MainApplication.getAppContext().getString(R.string.link_registration_bracelet_setting)
                    );
                break;

            // イヤープラグ設定
            case 32:
                mRequestMethod = "GET";
                if (mPrefs.getBoolean("key_earplug_notification", true)) {
                    urlParams.put("push_flg", "on");
                } else {
                    urlParams.put("push_flg", "off");
                }
                if (mPrefs.getBoolean("key_earplug_notification_midnight_invalid", false)) {
                    urlParams.put("midnight_invalid_flg", "on");
                } else {
                    urlParams.put("midnight_invalid_flg", "off");
                }
                mUrl = ("https://"
                        + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/"
                        + MainApplication.getAppContext().getString(R.string.link_registration_earplug_setting)
                    );
                break;
        }

        // The LinkedHashMap keeps insertion order, so parameters go out as user_id, user_token,
        // push_flg, midnight_invalid_flg.
        mHttpParams = createHttpParams(urlParams);
    }

    /**
     * 戻り値を作成
     *
     */
    private static String createReturnValue(HashMap<String, String> targetMap, int type) {
        // The type and response map are not used here, so every call returns an empty string.
        String returnValue = "";

        return returnValue;
    }
}
