/*
 * Builds, sends and post-processes the app's user-account API requests, each chosen by an integer
 * connection type such as registration, profile edit, family-user management or device-transfer
 * codes. accessUser is the entry point. It loads the "zutsu_pref" preferences into the inherited
 * static mPrefs and calls createUrlParams to set the static mRequestMethod, mUrl and mHttpParams.
 * It then sends the request through the inherited GET, POST or DELETE helper and passes the parsed
 * response map to createReturnValue. createReturnValue copies selected response fields into plain,
 * encrypted or account preferences and picks the returned string, which is empty for most types.
 */
package jp.co.bravazo.android.zutsu.util.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.store.StoreKt;
import jp.co.bravazo.android.zutsu.util.AccountUtility;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility;
import jp.co.bravazo.android.zutsu.util.IntegerUtility;
import jp.co.bravazo.android.zutsu.util.JsonUtility;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>ユーザー情報を扱うクラス</p>
 */
public class User extends HttpBase {

    /**
     * 持病項目のバージョン。
     */
    private static final String DISEASE_CODE_VERSION = "2";

    /**
     * Query keys for the sugotoku values: the user id is sent with registration (type 1), and the
     * two push flags are sent with device-token registration (type 2), each only when
     * StoreKt.isSugotoku() is true.
     */
    public static final String REQ_KEY_IS_SUGOTOKU_USER_ID = "sugotoku_id";
    public static final String REQ_KEY_IS_SUGOTOKU_PUSH_FORECAST = "is_sugotoku_push_forecast";
    public static final String REQ_KEY_IS_SUGOTOKU_PUSH_INFORMATION = "is_sugotoku_push_information";

    /**
     * <p>ユーザー情報にアクセスします</p>
     *
     * @param connectionType 行うリクエストのタイプ
     * @param params         リクエストに使用するパラメータを格納したHashMap
     * @return サーバーからのレスポンスボディ
     */
    public static String accessUser(int connectionType, HashMap<String, String> params) throws ZutsuServerException, IOException, NullUserInfoException, EncryptedPreferenceUtility.EncryptedPreferenceException {

        // Reads the "zutsu_pref" file again on every call and stores it in the static mPrefs.
        // createUrlParams (type 2 device token) and createReturnValue's editor both use this
        // instance, so it is set before either runs.
        Context appContext = MainApplication.getAppContext();
        mPrefs = appContext.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);

        String result;
        // デバイストークン未取得の場合は登録しない
        if (connectionType == 2 && mPrefs.getString("c2dm_registration_id", "").equals("")) {
            // Type 2 with no stored "c2dm_registration_id" returns an empty string straight away:
            // no parameters are built, no request is sent and no preferences are written.
            result = "";
        } else {
            // Has to run before the switch below, because it sets mRequestMethod for this
            // connection type along with mUrl and mHttpParams. It also throws
            // NullUserInfoException before any request when the required id, token or birthday is
            // missing.
            createUrlParams(connectionType, params);
            // Starts as an empty map, so createReturnValue still gets a non-null map if
            // mRequestMethod matches none of the three cases.
            HashMap<String, String> hashChildren = new HashMap<>();
            switch (mRequestMethod) {
            case "GET":
                hashChildren = httpConnectedForGet();
                break;
            case "POST":
                hashChildren = httpConnectedForPost();
                break;
            case "DELETE":
                hashChildren = httpConnectedForDelete();
                break;
            }
            // The response map, the type and the original request params are all passed on; types
            // 3 and 56 save the request params themselves into the account list.
            result = createReturnValue(hashChildren, connectionType, params);
        }
        return result;
    }

    /**
     * <p>与えられたリクエストパラメータを用いてAPI接続用のパラメータを作成します</p>
     *
     * @param connectionType 行うリクエストのタイプ
     * @param params         リクエストに使用するパラメータ
     */
    private static void createUrlParams(int connectionType, HashMap<String, String> params) throws ZutsuServerException, NullUserInfoException {

        // For sugotoku builds, userId first comes from the default preferences. For every type
        // except 1, 6 and 7 it is then overwritten from params below.
        String userId = null;
        String userToken = null;
        if (StoreKt.isSugotoku()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
            userId = pref.getString("sugotoku_user_id", null);
        }

        // LinkedHashMap keeps insertion order, so the query follows the order of the put calls:
        // user_id and user_token first, then birthday, then the type-specific keys. A key put
        // twice keeps its first position and takes the later value.
        LinkedHashMap<String, String> query = new LinkedHashMap<>();

        //UserIdとトークンを渡す必要のある接続タイプの場合
        if (connectionType != 1 && connectionType != 7 && connectionType != 6) {
            // Types 1 (registration), 6 and 7 (device-transfer authentication) run without
            // existing credentials. Every other type needs params to be non-null and to hold a
            // non-empty user_id and user_token, or NullUserInfoException is thrown before any URL
            // is built.
            userId = params.get("user_id");
            userToken = params.get("user_token");

            if(StringUtility.isNullOrEmpty(userId) || StringUtility.isNullOrEmpty(userToken)){
                throw new NullUserInfoException("ユーザーIDかユーザートークンが取得できませんでした");
            }

            query.put("user_id", userId);
            query.put("user_token", userToken);
            if (connectionType == 3
                    || connectionType == 56
            ) {//生年月日が必要な場合
                // Types 3 and 56 (profile edit and family registration) also need a non-empty
                // birthday, which is added right after the credentials.
                String birthday = params.get("birthday");
                if (StringUtility.isNullOrEmpty(birthday)) {
                    throw new NullUserInfoException("生年月日が取得できませんでした");
                } else {
                    query.put("birthday", birthday);
                }
            }
        }

        // Each case sets the HTTP method and builds an https URL from the server_host string
        // resource, a path prefix (/api/, /api/v2/ or /api/v3/) and a per-endpoint string
        // resource, then adds its own query keys. A type with no case here keeps only the
        // credential keys and leaves mRequestMethod and mUrl as they were.
        switch (connectionType) {
            case 23:// アプリ起動通知
                mRequestMethod = "GET";
                // Sends the value stored under the appsflyer_id preference key as is.
                query.put("appsflyerid", new PreferenceUtility().getString("appsflyer_id"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/"
                        + MainApplication.getAppContext().getString(R.string.user_appsflyer_id);
                break;
            case 1:// ユーザー登録
                mRequestMethod = "GET";
                query.put("device_type", "android");
                // Registration sends no credentials; _v carries the api_version string resource.
                query.put("_v", MainApplication.getAppContext().getString(R.string.api_version));

                if (StoreKt.isSugotoku()) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
                    // Unlike the earlier lookup, an absent id falls back to an empty string here,
                    // so sugotoku builds always send this key on registration.
                    String sugotokuUserId = pref.getString("sugotoku_user_id", "");

                    query.put(REQ_KEY_IS_SUGOTOKU_USER_ID, sugotokuUserId);
                }

                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/"
                        + MainApplication.getAppContext().getString(R.string.user_registration_url);
                break;
            case 2:// デバイストークン登録
                mRequestMethod = "GET";
                // Read from mPrefs, which accessUser has just set. An empty token throws
                // ZutsuServerException instead of sending the request.
                String deviceToken = mPrefs.getString("c2dm_registration_id", "");
                if (deviceToken.equals("")) {
                    throw new ZutsuServerException("デバイスIDが取得できませんでした。");
                }
                query.put("device_type", "android");
                query.put("device_token", deviceToken);
                query.put("push_type", "fcm");

                if (StoreKt.isSugotoku()) {
                    SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
                    boolean isSugotokuPushForecast = defaultPref.getBoolean("sugotoku_enable_push_forecast", false);
                    boolean isSugotokuPushInformation = defaultPref.getBoolean("sugotoku_enable_push_information", false);

                    // The booleans are sent as the strings "true" and "false"; a missing
                    // preference counts as false.
                    String isSugotokuPushForecastString = isSugotokuPushForecast ? "true" : "false";
                    String isSugotokuPushInformationString = isSugotokuPushInformation ? "true" : "false";

                    query.put(REQ_KEY_IS_SUGOTOKU_PUSH_FORECAST, isSugotokuPushForecastString);
                    query.put(REQ_KEY_IS_SUGOTOKU_PUSH_INFORMATION, isSugotokuPushInformationString);
                }

                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/"
                        + MainApplication.getAppContext().getString(R.string.user_devicetoken_update_url);
                break;
            case 4:// ユーザー情報取得
                mRequestMethod = "GET";
                // Sends DISEASE_CODE_VERSION, the version of the chronic-disease item set, as the
                // version key.
                query.put("version", DISEASE_CODE_VERSION);

                // Only the presence of is_launch matters: any value, even "false", sends
                // is_launch=true.
                if(params != null && params.containsKey("is_launch")) {
                    query.put("is_launch", "true");
                }

                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v3/"
                        + MainApplication.getAppContext().getString(R.string.user_get_data_url);
                break;
            case 3:// プロファイル情報編集
                mRequestMethod = "POST";
                // The image, breed and type-name keys are sent only when set. Icon, name, type,
                // sex and disease are always put, even when params lacks them.
                query.put("icon_id", params.get("profile_icon_id"));
                if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(params.get("profile_icon_image"))) {
                    query.put("icon_image", params.get("profile_icon_image"));
                }
                query.put("name", params.get("profile_name"));
                query.put("type", params.get("profile_type"));
                // Integer.parseInt throws NumberFormatException when profile_breed_id is missing
                // or not numeric; a value of 0 leaves breed_id out.
                if (Integer.parseInt(params.get("profile_breed_id")) != 0) {
                    query.put("breed_id", params.get("profile_breed_id"));
                }
                if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(params.get("profile_type_name"))) {
                    query.put("type_name", params.get("profile_type_name"));
                }
                query.put("sex", params.get("profile_sex"));
                // A profile_migraine of -1 leaves diagnosed_migraine out, while any other number,
                // such as 1, is sent as "1". A missing value throws NumberFormatException.
                int migraineResId = Integer.parseInt(params.get("profile_migraine"));
                if (migraineResId != -1) {// 特に指定なし以外の場合
                    query.put("diagnosed_migraine", Integer.toString(migraineResId));
                }
                query.put("disease", params.get("profile_disease"));

                // 生理機能記録のパラメータ
                if (new PreferenceUtility().getInt("profile_sex", -1) == 2) {
                    // 有効・無効
                    String key_active = "menstrual_period_record_setting_" + "is_active";
                    // The menstrual settings are added only when the locally stored profile_sex is
                    // 2; the sex value in params is not checked. Each of the three settings is
                    // sent only if its preference key exists, so unset settings are left out
                    // rather than sent as the 5 and 28 fallbacks.
                    if (new PreferenceUtility().hasKey(key_active)) {
                        boolean value_active = new PreferenceUtility().getBoolean(key_active, true);
                        // The enabled flag is encoded as "1" or "0", unlike the "true"/"false"
                        // strings of type 2.
                        query.put("menstruation_enabled", value_active ? "1" : "0");
                    }

                    // 期間
                    String key_length = "menstrual_period_record_setting_" + "length";
                    if (new PreferenceUtility().hasKey(key_length)) {
                        int value_length = new PreferenceUtility().getInt(key_length, 5);
                        query.put("menstruation_term", Integer.toString(value_length));
                    }

                    // 周期
                    String key_cycle = "menstrual_period_record_setting_" + "cycle";
                    if (new PreferenceUtility().hasKey(key_cycle)) {
                        int value_cycle = new PreferenceUtility().getInt(key_cycle, 28);
                        query.put("menstruation_interval", Integer.toString(value_cycle));
                    }
                }

                // 持病バージョン用パラメータ
                query.put("version", DISEASE_CODE_VERSION);

                // The profile edit goes to the v3 endpoint, with the version key put after the
                // menstrual keys.
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v3/"
                        + MainApplication.getAppContext().getString(R.string.user_info_update_url);
                break;
            case 42:// 気圧上昇警告フラグ更新
                mRequestMethod = "POST";
                // The flag value from params is forwarded unchanged.
                query.put("rise_warning_flg", params.get("rise_warning_flg"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/"
                        + MainApplication.getAppContext().getString(R.string.user_update_rise_warning_flg);
                break;
            case 44:// プレミアム情報取得
                mRequestMethod = "GET";
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/"
                        + MainApplication.getAppContext().getString(R.string.user_premium_type);
                break;
            case 53:// 広告IDと同期
                mRequestMethod = "POST";
                query.put("device_type", "android");
                // The advertising id comes from params; a missing entry is put into the query as a
                // null value.
                String odid = params.get("android_ad_id");
                query.put("advertising_id", odid);
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/"
                        + MainApplication.getAppContext().getString(R.string.upsert_ad_id);
                break;
            case 5:// 機種変コード取得
                mRequestMethod = "GET";
                // Only the credentials are sent; createReturnValue saves the one-time code from
                // the response.
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/"
                        + MainApplication.getAppContext().getString(R.string.user_get_otp_url);
                break;
            case 6:// 機種変認証
                mRequestMethod = "GET";
                query.put("device_type", "android");
                // The customer id and one-time password from params take the place of the usual
                // credentials in both transfer steps (6 and 7). The two steps differ only in the
                // URL resource.
                query.put("customer_id", params.get("customer_id"));
                query.put("one_time_password", params.get("one_time_password"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/"
                    + MainApplication.getAppContext().getString(R.string.user_auth_kisyuhen_url);
                break;
            case 7:// 機種変認証完了
                mRequestMethod = "GET";
                query.put("device_type", "android");
                query.put("customer_id", params.get("customer_id"));
                query.put("one_time_password", params.get("one_time_password"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/"
                    + MainApplication.getAppContext().getString(R.string.user_auth_kisyuhen_completed_url);
                break;
            case 56: // 家族ユーザー登録
                mRequestMethod = "POST";
                // Same profile fields as type 3, but without the menstrual settings or the version
                // key.
                query.put("icon_id", params.get("profile_icon_id"));
                if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(params.get("profile_icon_image"))) {
                    query.put("icon_image", params.get("profile_icon_image"));
                }
                query.put("name", params.get("profile_name"));
                query.put("type", params.get("profile_type"));
                // A missing or non-numeric breed id throws NumberFormatException; 0 leaves
                // breed_id out.
                if (Integer.parseInt(params.get("profile_breed_id")) != 0) {
                    query.put("breed_id", params.get("profile_breed_id"));
                }
                if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(params.get("profile_type_name"))) {
                    query.put("type_name", params.get("profile_type_name"));
                }
                query.put("sex", params.get("profile_sex"));
                // Reuses the migraineResId local declared in case 3, since all cases of one switch
                // share a single scope.
                migraineResId = Integer.parseInt(params.get("profile_migraine"));
                if (migraineResId != -1) {// 特に指定なし以外の場合
                    query.put("diagnosed_migraine", Integer.toString(migraineResId));
                }
                query.put("disease", params.get("profile_disease"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v3/"
                        + MainApplication.getAppContext().getString(R.string.user_register_family);
                break;
            case 57 : // 家族リスト取得
                // Sends the credentials only; createReturnValue returns the whole response as
                // JSON.
                mRequestMethod = "GET";
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v3/"
                    + MainApplication.getAppContext().getString(R.string.user_family_list);
                break;
            case 58 : //家族ユーザーのソート順を更新
                mRequestMethod = "POST";
                // family_user_ids has to be a JSON array string. Its elements become a repeated
                // family_user_ids[] key, which a map cannot hold, so this case builds a list of
                // pairs instead. For ["a","b"] the pairs are user_id, user_token,
                // family_user_ids[]=a, family_user_ids[]=b, in that order.
                String familyUserIds = params.get("family_user_ids");
                JSONArray familyUserIdsArray = jp.co.bravazo.android.zutsu.util.Utility.jsonString2JsonArray(familyUserIds);
                List<Pair<String,String>> postParams = new ArrayList<>();

                postParams.add(new Pair<>("user_id", userId));
                postParams.add(new Pair<>("user_token", userToken));

                for(int cnt = 0; cnt < familyUserIdsArray.length(); cnt++) {
                    try {
                        String familyUserId = familyUserIdsArray.getString(cnt);
                            postParams.add(new Pair<>("family_user_ids[]", familyUserId));
                    } catch (JSONException joe) {
                        // An element that cannot be read as a string is logged and skipped; the
                        // other elements are still sent.
                        FootprintKt.stacktraceFootprint(joe, LogPriority.ERROR, "Footprint");
                    }
                }
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v3/"
                    + MainApplication.getAppContext().getString(R.string.user_sort_family_list);
                // Uses the list overload of createHttpParams. The early return keeps the final
                // line from replacing these params with the query map.
                mHttpParams = createHttpParams(postParams);

                return;
            case 59: // 家族ユーザー削除
                mRequestMethod = "DELETE";
                // The target family user id is sent with the DELETE, along with the caller's
                // credentials.
                query.put("family_user_id", params.get("family_user_id"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                    + "/api/v3/"
                    + MainApplication.getAppContext().getString(R.string.user_delete_family);
                break;
        }

        // Reached by every type except 58.
        mHttpParams = createHttpParams(query);
    }

    /**
     * <p>レスポンスの内容を保存し、戻り値を作成します</p>
     *
     * @param hashChildren   JSON形式のレスポンスボディをHashMapに変換したもの
     * @param connectionType 行うリクエストのタイプ
     * @param params         リクエストで使用したパラメータ
     * @return レスポンスボディ
     * @throws EncryptedPreferenceUtility.EncryptedPreferenceException 暗号化したユーザー情報の保存に失敗
     * @throws NullUserInfoException ユーザー情報がNull
     */
    private static String createReturnValue(HashMap<String, String> hashChildren, int connectionType, HashMap<String, String> params) throws EncryptedPreferenceUtility.EncryptedPreferenceException, NullUserInfoException {

        // Most types return this empty string; only 7 (the records JSON) and 57 (the whole
        // response as JSON) return content.
        String result = "";

        // All plain preference writes below go through this one editor and are committed together
        // at the end. If a case throws, the commit is never reached and those edits are dropped.
        // Writes made through PreferenceUtility, EncryptedPreferenceUtility or AccountUtility do
        // not go through this editor.
        SharedPreferences.Editor editor = mPrefs.edit();

        switch (connectionType) {
            case 1://ユーザー登録
            {
                // The user field holds a nested JSON object string, which is parsed into its own
                // map.
                HashMap<String, String> hashValueUser = jp.co.bravazo.android.zutsu.util.Utility.jsonString2HashMap(
                        hashChildren.get("user"));

                String currentUserId = hashValueUser.get("user_id");
                String currentUserToken = hashValueUser.get("user_token");

                // Id and token both have to be non-empty. Otherwise registration fails with
                // NullUserInfoException and nothing from this response is saved.
                if (jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(currentUserId) || jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(currentUserToken)) {
                    throw new NullUserInfoException("ユーザー情報が取得できませんでした。");
                }else{
                    // Id and token go to encrypted storage, while customer_id is put into the
                    // plain editor.
                    new EncryptedPreferenceUtility().saveUserId(currentUserId);
                    new EncryptedPreferenceUtility().saveUserToken(currentUserToken);
                    editor.putString("customer_id", hashValueUser.get("customer_id"));
                    // The Firebase Performance trace is started only if collection is enabled,
                    // isTraceStarted is not yet set, and the app's trace has no user_id attribute.
                    // The flag is then saved, so later registrations skip this block.
                    boolean isTraceStarted = new PreferenceUtility().getBoolean("isTraceStarted", false);
                    // トレース開始一度だけ
                    if (FirebasePerformance.getInstance().isPerformanceCollectionEnabled() && !isTraceStarted) {
                        Trace customTrace = MainApplication.Companion.getInstance().getTrace();
                        if (customTrace.getAttribute("user_id") == null) {
                            customTrace.start();
                            customTrace.putAttribute("user_id", currentUserId);
                            FootprintKt.footprint(new Object[]{"trace success!"}, LogPriority.DEBUG, "Footprint");
                            new PreferenceUtility().putBoolean("isTraceStarted", true);
                        }
                    }
                }
            }
            break;
            case 4://ユーザーデータ取得
            {
                // This case parses user data with the IgnoreNull variant of the parser, unlike the
                // registration case.
                HashMap<String, String> hashValueUser = jp.co.bravazo.android.zutsu.util.Utility.jsonString2HashMapIgnoreNull(
                        hashChildren.get("user"));

                // When register_flg is the string "true", the account list is refreshed from the
                // response. The id is the "$id" field of the JSON object held in _id, and a
                // missing _id passes null. An _id that cannot be read as such an object throws
                // NullUserInfoException.
                String registerFlg = hashValueUser.get("register_flg");
                if (registerFlg != null && registerFlg.equals("true")) {
                    String accountUserId;
                    if (hashValueUser.get("_id") != null) {
                        try {
                            accountUserId = new JSONObject(Objects.requireNonNull(hashValueUser.get("_id")))
                                    .getString("$id");
                        } catch (JSONException e) {
                            throw new NullUserInfoException("ユーザー情報が取得できませんでした。");
                        }
                    } else {
                        accountUserId = null;
                    }
                    String accountUserToken = hashValueUser.get("token");
                    new AccountUtility().saveAccountListFromApiResponse(accountUserId, accountUserToken, hashValueUser);
                }

                // メインユーザーの場合のみ保存する
                if (hashValueUser.containsKey("is_main") && Boolean.parseBoolean(hashValueUser.get("is_main"))) {
                    // Everything in this block runs only when is_main parses as true, so data for
                    // other users leaves these preferences untouched. Two specific city codes are
                    // stored as their replacement codes, and any other value is stored as
                    // received.
                    if (hashValueUser.containsKey("city_code")) {
                        // 旧市区町村コードを置き換える
                        if (hashValueUser.get("city_code").equals("04423")) {
                            editor.putString("city_code", "04216");
                        } else if (hashValueUser.get("city_code").equals("40305")) {
                            editor.putString("city_code", "40231");
                        } else {
                            editor.putString("city_code", hashValueUser.get("city_code"));
                        }
                    }
                    if (hashValueUser.containsKey("billing_start_date")) {
                        // billing_expire_date is parsed only when billing_start_date exists. Both
                        // "sec" values are stored as received. has_billing_start_date is set only
                        // when the start value parses as a long other than -1, so "abc" or "-1"
                        // leave it unset.
                        LinkedHashMap<String, String> billingStartDate = jp.co.bravazo.android.zutsu.util.Utility.jsonString2HashMap(
                                hashValueUser.get("billing_start_date"));
                        LinkedHashMap<String, String> billingExpireDate = jp.co.bravazo.android.zutsu.util.Utility.jsonString2HashMap(
                                hashValueUser.get("billing_expire_date"));
                        new PreferenceUtility().putString("user_billing_info_start_date", billingStartDate.get("sec"));
                        new PreferenceUtility().putString("user_billing_info_expire_date", billingExpireDate.get("sec"));
                        String startDateSec = billingStartDate.get("sec");
                        if (!jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(startDateSec)) {
                            long startDateValue = -1L;
                            try {
                                startDateValue = Long.parseLong(startDateSec);
                            } catch (NumberFormatException e) {
                                // 数値でない場合は保存しない
                            }
                            if (startDateValue != -1L) {
                                editor.putString("has_billing_start_date", startDateSec);
                            }
                        }
                    }
                    // A missing user_attribute_code removes any stored one, so an old value does
                    // not stay behind.
                    if (hashValueUser.containsKey("user_attribute_code")) {
                        new PreferenceUtility().putString("user_attribute_code", hashValueUser.get("user_attribute_code"));
                    } else {
                        new PreferenceUtility().removeKey("user_attribute_code");
                    }
                    // The server flag overwrites the local rise_warning_flg only if that key
                    // already exists locally. "1" maps to true, and any other value, including
                    // "0", maps to false.
                    if (hashValueUser.containsKey("rise_warning_flg")) {
                        String riseWarningFlg = hashValueUser.get("rise_warning_flg");
                        if (new PreferenceUtility().hasKey("rise_warning_flg")) {
                            if ("1".equals(riseWarningFlg)) {
                                new PreferenceUtility().putBoolean("rise_warning_flg", true);
                            } else {
                                new PreferenceUtility().putBoolean("rise_warning_flg", false);
                            }
                        }
                    }
                    // The sec field of insert_date is saved as a long under
                    // user_registration_date.
                    if (hashValueUser.containsKey("insert_date")) {
                        JSONObject insertDate = JsonUtility.newJSONObject(hashValueUser.get("insert_date"));
                        new PreferenceUtility().putLong("user_registration_date", JsonUtility.getLong(insertDate, "sec"));
                    }
                    // billing_code is put even when it is absent from the response;
                    // SharedPreferences.Editor.putString with a null value removes the key.
                    editor.putString("billing_code", hashValueUser.get("billing_code"));
                    // For Play Store builds with a billing_code, key_user_status is derived as
                    // follows. A premium or family-care code with user_attribute_code
                    // "PremiumOpen" gives 2. A premium or family-care code otherwise gives 1. Any
                    // other code gives 0.
                    if (StoreKt.isPlayStore() && hashValueUser.containsKey("billing_code")) {
                        if (Define.BillingCodeEnum.isPremiumOrFamilyCare(hashValueUser.get("billing_code"))) {
                            if (hashValueUser.containsKey("user_attribute_code")) {
                                if (Objects.equals(hashValueUser.get("user_attribute_code"), "PremiumOpen")) {
                                    new PreferenceUtility().putInt("key_user_status", 2);
                                } else {
                                    new PreferenceUtility().putInt("key_user_status", 1);
                                }
                            } else {
                                new PreferenceUtility().putInt("key_user_status", 1);
                            }
                        } else {
                            new PreferenceUtility().putInt("key_user_status", 0);
                        }
                    }
                }
            }
            break;
            case 5:
                // Saves the one-time password and its expire_date from the records object under
                // the kisyuhen keys; the method still returns an empty string.
                HashMap<String, String> hashValue = jp.co.bravazo.android.zutsu.util.Utility.jsonString2HashMap(
                        hashChildren.get("records"));
                editor.putString("key_kisyuhen_code", hashValue.get("one_time_password"));
                editor.putString("key_kisyuhen_expiration_date", hashValue.get("expire_date"));

                break;
            case 6: {
                // As in registration, a transfer step replaces the stored credentials with the id
                // and token from records, and fails with NullUserInfoException if either is empty.
                HashMap<String, String> hashValue2 = jp.co.bravazo.android.zutsu.util.Utility.jsonString2HashMap(
                    hashChildren.get("records"));

                String currentUserId2 = hashValue2.get("user_id");
                String currentUserToken2 = hashValue2.get("user_token");

                if (jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(currentUserId2) || jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(currentUserToken2)) {
                    throw new NullUserInfoException("ユーザー情報が取得できませんでした。");
                }else{
                    new EncryptedPreferenceUtility().saveUserId(currentUserId2);
                    new EncryptedPreferenceUtility().saveUserToken(currentUserToken2);
                    editor.putString("customer_id", hashValue2.get("customer_id"));
                }
            }
                break;
            case 7: {
                HashMap<String, String> hashValue2 = jp.co.bravazo.android.zutsu.util.Utility.jsonString2HashMap(
                    hashChildren.get("records"));

                String currentUserId2 = hashValue2.get("user_id");
                String currentUserToken2 = hashValue2.get("user_token");

                if (jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(currentUserId2) || jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(currentUserToken2)) {
                    throw new NullUserInfoException("ユーザー情報が取得できませんでした。");
                }else{
                    new EncryptedPreferenceUtility().saveUserId(currentUserId2);
                    new EncryptedPreferenceUtility().saveUserToken(currentUserToken2);
                    editor.putString("customer_id", hashValue2.get("customer_id"));
                    // Type 7 also returns the raw records JSON string to the caller.
                    result = hashChildren.get("records");
                }
            }
            break;
            case 44:// プレミアム情報取得
                String premium_type_code = hashChildren.get("premium_type_code");
                String premium_type = hashChildren.get("premium_type");
                // 0 is passed as the default when turning premium_type_code into the stored status
                // code; the type name is stored as received.
                new PreferenceUtility().putInt("premium_status_code", IntegerUtility.parseInt(premium_type_code, 0));
                new PreferenceUtility().putString("premium_status_name", premium_type);
                break;
            case 3:
                // Profile edits save the account with the credentials sent in the request and use
                // the request params as profile data, not values from the response.
                new AccountUtility().saveAccountLists(params.get("user_id"),params.get("user_token"), params);
                break;
            case 56:
                // Family registration instead takes the new user's id and token from the top level
                // of the response, paired with the request's profile params.
                new AccountUtility().saveAccountLists(hashChildren.get("user_id"),hashChildren.get("user_token"), params);
                break;
            case 57:
                // The whole response map is turned back into a JSON object string, returned, and
                // logged at debug level.
                result = jp.co.bravazo.android.zutsu.util.Utility.hashMap2JsonObj(hashChildren).toString();
                FootprintKt.footprint(new Object[]{"createReturnValue：", connectionType, result}, LogPriority.DEBUG, "Footprint");
                break;
            default:
                break;
        }
        // commit writes synchronously and runs for every type that reaches here, including types
        // that put nothing.
        editor.commit();

        return result;

    }
}
