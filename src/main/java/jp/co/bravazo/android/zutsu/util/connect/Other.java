/*
 * Builds and sends requests for miscellaneous server APIs chosen by an integer type: weather graph
 * and map, notices, reports, billing, push settings, drug and breed lists, and others. It then
 * extracts a string from the response. accessRecord loads preferences into the inherited static
 * mPrefs. createUrlParams uses them and argData to set mRequestMethod, mUrl and mHttpParams, the
 * matching HTTP helper sends the request, and createReturnValue picks the part of the response map
 * the caller gets. The drug-list version also lives in a static field between calls, read from
 * preferences when requested and replaced from the response.
 */
package jp.co.bravazo.android.zutsu.util.connect;

import android.content.Context;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.JsonUtility;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;

public class Other extends HttpBase {
    /**
     * Set from the druglist_version preference when type 39 builds its request, then overwritten
     * from the response's ver on code 1001; read through getDrugListVersion.
     */
    private static String drugListVersion;
    /**
     * argData supplies user_id and user_token plus endpoint-specific values such as from, to,
     * month, receipt, signature, action_code, project_code or drug_name.
     */
    public static String accessRecord(int type, HashMap<String, String> argData)
        throws ZutsuServerException, IOException, NullUserInfoException {

        // プリファレンス
        mPrefs = MainApplication.getAppContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);

        // URLを作成
        createUrlParams(type, argData);
        // 通信
        HashMap<String, String> targetMap = new HashMap<String, String>();
        switch (mRequestMethod) {
            case "GET":
                // Type 41 is a GET but goes through httpConnectedForPainCheck, and
                // createReturnValue turns its whole map into JSON.
                if (type == 41) {
                    targetMap = httpConnectedForPainCheck();
                } else {
                    targetMap = httpConnectedForGet();
                }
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
        String userId = null;
        String userToken = null;

        // URLパラメータ
        LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
        // 毎回リセット
        mRequestMethod = "GET";

        // 設定データ取得ではユーザー情報を送らない
        if (type != 36) {
            userId = argData.get("user_id");
            userToken = argData.get("user_token");
            if (StringUtility.isNullOrEmpty(userId) || StringUtility.isNullOrEmpty(userToken)) {
                throw new NullUserInfoException("ユーザー情報が取得できませんでした");
            } else {
                urlParams.put("user_id", userId);
                urlParams.put("user_token", userToken);
            }
        }

        // Every case sets mRequestMethod again; 18 and 19 are the only POSTs, and a type with no
        // case keeps GET and the mUrl from the previous call.
        switch (type) {
            // グラフ
            case 8:
                mRequestMethod = "GET";
                // Path prefixes differ per endpoint: types 9 and 10 use /api/, type 60 uses
                // /api/v3/, and the rest use /api/v2/.
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_get_weather_url)
                );
                urlParams.put("from", argData.get("from"));
                urlParams.put("to", argData.get("to"));

                // rise_warning_flg defaults to true; when false the include_rise_warning key is
                // omitted entirely rather than sent as 0.
                if ((new PreferenceUtility()).getBoolean("rise_warning_flg", true)) {
                    urlParams.put("include_rise_warning", "1");
                }
                break;

                // 地図
            case 9:
                mRequestMethod = "GET";
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/"
                    + MainApplication.getAppContext().getString(R.string.other_get_map_weather_url)
                );
                break;
            // 通知
            case 10:
                mRequestMethod = "GET";
                urlParams.put("device_type", "android");
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/"
                    + MainApplication.getAppContext().getString(R.string.other_get_notice_url)
                );
                break;

            // 天気痛レポート
            case 12:
                mRequestMethod = "GET";
                // month is passed through from argData; format is fixed to json.
                urlParams.put("month", argData.get("month"));
                urlParams.put("format", "json");
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_get_report_data));
                break;

            // 課金登録
            case 18:
                mRequestMethod = "POST";

                // A receipt whose JSON lacks developerPayload is treated as the older billing
                // form, which adds billing_library to the request below.
                boolean isSupportOld = !JsonUtility.newJSONObject(argData.get("receipt")).has("developerPayload");
                FootprintKt.footprint(new Object[]{"user id[" + userId + "]"}, LogPriority.INFO, "Footprint");
                FootprintKt.footprint(new Object[]{"user token[****]"}, LogPriority.INFO, "Footprint");
                if (isSupportOld) {
                    FootprintKt.footprint(new Object[]{"billing library[" + MainApplication.getAppContext().getString(R.string.billing_library) + "]"}, LogPriority.INFO, "Footprint");
                }
                FootprintKt.footprint(new Object[]{"receipt[" + argData.get("receipt") + "]"}, LogPriority.INFO, "Footprint");

                FootprintKt.footprint(new Object[]{"signature[" + argData.get("signature") + "]"}, LogPriority.INFO, "Footprint");
                String encodeReceipt = argData.get("receipt");
                String encodeSignature = argData.get("signature");
                // Receipt and signature are URL-encoded as UTF-8; if encoding throws, both keep
                // their values as given.
                try {
                    encodeReceipt = URLEncoder.encode(encodeReceipt, "UTF-8");
                    encodeSignature = URLEncoder.encode(encodeSignature, "UTF-8");
                } catch (Exception e) {
                }
                if (isSupportOld) {
                    urlParams.put("billing_library", MainApplication.getAppContext().getString(R.string.billing_library));
                }
                urlParams.put("receipt", encodeReceipt);
                urlParams.put("signature", encodeSignature);

                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_register_billing)
                );
                break;

            // 課金解除
            case 19:
                mRequestMethod = "POST";
                // Unlike registration, the receipt is sent without URL encoding and with no
                // signature.
                urlParams.put("receipt", argData.get("receipt"));

                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_release_billing)
                );
                break;

            // プッシュ通知設定
            case 20:
                mRequestMethod = "GET";
                // マイ通知 通知ON/OFF
                if (mPrefs.getBoolean("c2dm_enable", true)) {
                    urlParams.put("my_push_flg", "on");

                } else {
                    urlParams.put("my_push_flg", "off");

                }

                // マイ通知 時間帯選択
                if (mPrefs.getString("key_my_notification_time_zone", "").equals("morning")) {
                    urlParams.put("delivery_time_code", "1");
                } else if (mPrefs.getString("key_my_notification_time_zone", "").equals("evening")) {
                    urlParams.put("delivery_time_code", "2");
                }
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_register_notification)
                );
                break;

            // プッシュ通知設定取得
            case 21:
                mRequestMethod = "GET";
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_get_notification)
                );
                break;
            case 33:
                mRequestMethod = "GET";
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_get_talk_data)
                );
                break;
            case 34:
                mRequestMethod = "GET";
                // Passed through unchanged, and null if argData lacks the key; case 35 does the
                // same with project_code.
                urlParams.put("action_code", argData.get("action_code"));
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_movie_reward)
                );
                break;
            case 36:
                mRequestMethod = "GET";
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_get_setting_data)
                );
                break;
            // Banner Click
            case 35:
                mRequestMethod = "GET";

                urlParams.put("project_code", argData.get("project_code"));
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_banner_click)
                );
                break;

            // 品種一覧
            case 60:
                mRequestMethod = "GET";
                mUrl = ("https://"
                        + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v3/"
                        + MainApplication.getAppContext().getString(R.string.other_get_breed_list)
                );

                break;

            // Same from/to window as the graph request but without the rise-warning flag.
            case 38:
                mRequestMethod = "GET";
                urlParams.put("from", argData.get("from"));
                urlParams.put("to", argData.get("to"));
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_get_pain_now)
                );
                break;

            case 39:
                mRequestMethod = "GET";
                // The stored version, or "0" when none is saved, is both kept in drugListVersion
                // and sent as current_version.
                drugListVersion = mPrefs.getString("druglist_version", "0");
                urlParams.put("current_version", drugListVersion);
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_get_drug_list)
                );
                break;

            case 41:
                mRequestMethod = "GET";
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_get_pain_check)
                );
                break;

            case 40:
                mRequestMethod = "GET";
                // drug_name comes straight from argData, null if the caller left it out.
                urlParams.put("drug_name", argData.get("drug_name"));
                mUrl = ("https://"
                    + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v2/"
                    + MainApplication.getAppContext().getString(R.string.other_request_drug_name)
                );
                break;
        }

        // Built only after the switch, so endpoint parameters follow user_id and user_token in
        // insertion order.
        mHttpParams = createHttpParams(urlParams);
    }

    /**
     * 戻り値を作成
     *
     */
    private static String createReturnValue(HashMap<String, String> targetMap, int type) {
        String returnValue = "";

        // Most types return the records string and 60 returns breeds; 18, 19, 20 and types with no
        // case, such as 35 and 40, return the empty string.
        switch (type) {
            // グラフ
            case 8:
            case 38:
                returnValue = targetMap.get("records");
                break;
            // 地図
            case 9:
            // 通知
            case 10:
            case 11:
            // 天気痛レポート
            case 12:
                returnValue = targetMap.get("records");
                break;
            // 課金登録
            case 18:
                break;
            // 課金解除
            case 19:
                break;

            // マイ通知設定
            case 20:
                break;
            case 39:
                // Both start as "" so a missing result_code or result_message reaches the
                // comparison and the log as "" rather than null.
                String res_code = "";
                String result_msg = "";
                if (targetMap.get("result_code") != null) {
                    res_code = targetMap.get("result_code");
                }

                if (targetMap.get("result_message") != null) {
                    result_msg = targetMap.get("result_message");
                }

                // Only 1001 counts as success: drugListVersion takes ver, or "0" if absent, and
                // records is returned. Any other code, including a missing one, logs code and
                // message and returns null. For example, a 2001 response leaves drugListVersion at
                // the value read from preferences.
                if ("1001".equals(res_code)) {
                    if (targetMap.get("ver") != null) {
                        drugListVersion = targetMap.get("ver");
                    } else {
                        drugListVersion = "0";
                    }
                    return targetMap.get("records");
                } else {
                    FootprintKt.footprint(new Object[]{res_code + ":" + result_msg}, LogPriority.DEBUG, "Footprint");
                    return null;
                }
            case 41:
                // Returns the whole response map as a JSON string instead of a single field.
                return Utility.hashMap2JsonObj(targetMap).toString();
            case 33:
            case 34:
            case 36:
                returnValue = targetMap.get("records");
                break;

            case 21:
                returnValue = targetMap.get("records");
                break;
            case 60:
                returnValue = targetMap.get("breeds");
                break;
            default:
                break;
        }

        return returnValue;
    }

    /**
     * Null until a type 39 request has run in this process, since the field starts unset.
     */
    public static String getDrugListVersion() {
        return drugListVersion;
    }
}
