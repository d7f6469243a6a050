/*
 * Shared HTTP plumbing and key constants for the app's server API classes. A subclass first fills
 * the static fields mUrl, mHttpParams and mRequestMethod, building the query with
 * createHttpParams, then calls a transport method that reads those fields and logs the URL and
 * token-masked parameters. The transport rejects any status but 200, reads the body as UTF-8 into
 * a flat String map via Utility.jsonString2HashMap, and returns it only for specific result_code
 * values. The request state is static and shared by every subclass, so a transport call uses
 * whatever the most recent setup wrote.
 */
package jp.co.bravazo.android.zutsu.util.connect;

import android.content.SharedPreferences;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.bravazo.android.zutsu.store.StoreKt;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;

/**
 * 各DBにアクセスするクラスの継承元
 */
public class HttpBase {

    /**
     * Values held in mRequestMethod; subclasses switch on them to pick a transport, and
     * httpConnected hands the POST and DELETE strings straight to
     * HttpURLConnection.setRequestMethod.
     */
    public static final String REQUEST_GET = "GET";
    public static final String REQUEST_POST = "POST";
    public static final String REQUEST_DELETE = "DELETE";
    // 取得データ
    public static String mUrl = "";
    /**
     * mUrl holds the endpoint without a query; mHttpParams is the "k=v&k=v" string that GET
     * appends after "?" and POST/DELETE write as the body. mUrl starts as "", which isV3 treats as
     * not v3.
     */
    public static String mHttpParams = "";
    /**
     * Set by each subclass's setup before dispatch; the transport methods themselves do not read
     * it.
     */
    public static String mRequestMethod = REQUEST_GET;

    // 設定データ
    public static SharedPreferences mPrefs;

    //リクエストキー
    public static final String REQ_KEY_USER_ID = "user_id";
    /**
     * The value "user_token" matches the pattern the transport methods use to mask the token in
     * logs, so the two must stay in step.
     */
    public static final String REQ_KEY_USER_TOKEN = "user_token";

    /**
     * Thrown by subclass setup when the user id or token is missing; the constructor is
     * package-private, so only classes in this package create it.
     */
    public static class NullUserInfoException extends Exception {
        NullUserInfoException(String msg){
            super(msg);
        }
    }

    /**
     * 送信用パラメータ文字列作成
     *
     * @return String パラメータ文字列
     */
    protected static String createHttpParams(LinkedHashMap<String, String> params) {

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Under a v3 URL, null or empty values are left out; otherwise they are sent. E.g.
            // {a:"1", b:""} gives "a=1" for v3 and "a=1&b=" otherwise. isV3 reads mUrl, so mUrl
            // must be set before this call.
            if (isV3() && StringUtility.isNullOrEmpty(entry.getValue())) {
                continue;
            }
            // "&" is added only once something is written, so a skipped first entry leaves no
            // leading separator; an empty map or all-skipped entries give "".
            if (!sb.toString().equals("")) {
                sb.append("&");
            }
            // Outside v3 a null value is appended by StringBuilder as the text "null".
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Same joining rules as the map overload, but a list of pairs keeps the list's order and lets
     * one key repeat, e.g. several "family_user_ids[]" entries, which a map would collapse.
     */
    protected static String createHttpParams(List<Pair<String, String>> params) {

        StringBuilder sb = new StringBuilder();
        for (Pair<String, String> entry : params) {
            final String key = entry.first;
            final String value = entry.second;
            if (isV3() && StringUtility.isNullOrEmpty(value)) {
                continue;
            }
            if (!sb.toString().isEmpty()) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * HTTP通信(GET)
     *
     * @return Json形式
     * @throws ZutsuServerException       200以外のレスポンスまたはエラーコード
     * @throws IOException                IOException
     */
    protected static HashMap<String, String> httpConnectedForGet() throws
            ZutsuServerException,
            IOException {

        // "?" is always appended, so with an empty mHttpParams the URL simply ends in "?".
        URL url = new URL(mUrl + "?" + mHttpParams);
        // instrument wraps the connection for Firebase Performance Monitoring; the cast relies on
        // the URL being http or https.
        HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        // Only this GET transport adds the header; the pain-check, POST and DELETE paths never
        // send it.
        if (StoreKt.isSugotoku()) {
            con.setRequestProperty(HEADER_TEIGAKU_CODE, "2");
        }
        con.setRequestMethod("GET");
        con.connect();
        FootprintKt.footprint(new Object[]{mUrl}, LogPriority.INFO, "Footprint");
        // ユーザートークンはログに出さない
        FootprintKt.footprint(new Object[]{String.valueOf(mHttpParams).replaceAll("user_token=[^&]*", "user_token=***")}, LogPriority.INFO, "Footprint");
        // getResponseCode blocks for the reply; any status but 200 throws before the body is read,
        // with that status as the exception's code.
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new ZutsuServerException(con.getResponseCode(), "通信に失敗しました。[" + con.getResponseCode() + "]");
        }

        StringBuilder httpSource = new StringBuilder();
        HashMap<String, String> jsonHashMap;
        // try-with-resources closes the reader, and finally disconnects even when reading or
        // parsing throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
            String buffer;
            // readLine drops line terminators, so a multi-line body is joined into one string
            // before parsing.
            while ((buffer = reader.readLine()) != null) {
                httpSource.append(buffer);
            }
            // The whole response body is logged at DEBUG priority, after the URL and masked
            // parameters at INFO.
            FootprintKt.footprint(new Object[]{"httpSource[" + httpSource + "]"}, LogPriority.DEBUG, "Footprint");
            jsonHashMap = Utility.jsonString2HashMap(httpSource.toString());
        } finally {
            con.disconnect();
        }

        if (!("1001".equals(jsonHashMap.get(RES_KEY_RESULT_CODE))) && !("1002".equals(jsonHashMap.get(RES_KEY_RESULT_CODE)))) {
            //通信失敗
            String resultMessage = jsonHashMap.get(RES_KEY_RESULT_MESSAGE);
            throw new ZutsuServerException(con.getResponseCode(), "リクエストエラー　：　" + resultMessage);
        } else {
            return jsonHashMap;
        }
    }

    /**
     * HTTP通信(GET)
     *
     * @return Json形式
     * @throws ZutsuServerException       200以外のレスポンスまたはエラーコード
     * @throws IOException                IOException
     */
    protected static HashMap<String, String> httpConnectedForPainCheck() throws
            ZutsuServerException,
            IOException {

        // Same flow as httpConnectedForGet except that no extra header is sent and the body is not
        // logged.
        URL url = new URL(mUrl + "?" + mHttpParams);
        HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        con.setRequestMethod("GET");
        con.connect();
        FootprintKt.footprint(new Object[]{mUrl}, LogPriority.INFO, "Footprint");
        // ユーザートークンはログに出さない
        FootprintKt.footprint(new Object[]{String.valueOf(mHttpParams).replaceAll("user_token=[^&]*", "user_token=***")}, LogPriority.INFO, "Footprint");
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new ZutsuServerException(con.getResponseCode(), "通信に失敗しました。[" + con.getResponseCode() + "]");
        }

        StringBuilder httpSource = new StringBuilder();
        HashMap<String, String> jsonHashMap;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
            String buffer;
            while ((buffer = reader.readLine()) != null) {
                httpSource.append(buffer);
            }
            jsonHashMap = Utility.jsonString2HashMap(httpSource.toString());
        } finally {
            con.disconnect();
        }

        // "1001" and "4000" both return the map, so callers must check result_code to tell them
        // apart; "1002", accepted by httpConnectedForGet, throws here.
        String resultCode = jsonHashMap.get(RES_KEY_RESULT_CODE);
        if ("1001".equals(resultCode)) {
            return jsonHashMap;
        } else if ("4000".equals(resultCode)) {
            return jsonHashMap;
        } else {
            String resultMessage = jsonHashMap.get(RES_KEY_RESULT_MESSAGE);
            throw new ZutsuServerException(con.getResponseCode(), "リクエストエラー　：　" + resultMessage);
        }
    }

    /**
     * HTTP通信(POST)
     *
     * @return Json形式
     * @throws ZutsuServerException       200以外のレスポンスまたはエラーコード
     * @throws IOException                IOException
     */
    protected static HashMap<String, String> httpConnectedForPost() throws
            ZutsuServerException, IOException {
        // POST and DELETE share one body-sending implementation that differs only in the method
        // string.
        return httpConnected(REQUEST_POST);
    }

    /**
     * HTTP通信(DELETE)
     *
     * @return Json形式
     * @throws ZutsuServerException       200以外のレスポンスまたはエラーコード
     * @throws IOException                IOException
     */
    protected static HashMap<String, String> httpConnectedForDelete() throws
            ZutsuServerException, IOException {
        return httpConnected(REQUEST_DELETE);
    }

    /**
     * HTTP通信
     *
     * @return Json形式
     * @throws ZutsuServerException       200以外のレスポンスまたはエラーコード
     * @throws IOException                IOException
     */
    protected static HashMap<String, String> httpConnected(final String requestMethod) throws
            ZutsuServerException, IOException {
        // No query is appended here; the parameters travel in the request body instead.
        URL url = new URL(mUrl);
        HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        con.setRequestMethod(requestMethod);
        // setDoOutput(true) must come before getOutputStream, which opens the connection for
        // writing the body.
        con.setDoOutput(true);
        PrintStream ps = new PrintStream(con.getOutputStream());
        ps.print(mHttpParams);
        // Closing the stream ends the body before the status is requested below.
        ps.close();
        FootprintKt.footprint(new Object[]{mUrl}, LogPriority.INFO, "Footprint");
        // ユーザートークンはログに出さない
        FootprintKt.footprint(new Object[]{String.valueOf(mHttpParams).replaceAll("user_token=[^&]*", "user_token=***")}, LogPriority.INFO, "Footprint");
        // As in the GET path, any status but 200 throws before the body is read.
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new ZutsuServerException(con.getResponseCode(), "通信に失敗しました。[" + con.getResponseCode() + "]");
        }

        StringBuilder httSource = new StringBuilder();
        HashMap<String, String> jsonHashMap;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
            String buffer;
            while ((buffer = reader.readLine()) != null) {
                httSource.append(buffer);
            }
            FootprintKt.footprint(new Object[]{"httpSource[" + httSource + "]"}, LogPriority.DEBUG, "Footprint");
            jsonHashMap = Utility.jsonString2HashMap(httSource.toString());
        } finally {
            con.disconnect();
        }

        // Only "1001" counts as success on this path; "1002", accepted by httpConnectedForGet,
        // throws here.
        if (!jsonHashMap.get(RES_KEY_RESULT_CODE).equals("1001")) {
            //失敗パターン
            String resultMessage = jsonHashMap.get(RES_KEY_RESULT_MESSAGE);
            throw new ZutsuServerException(con.getResponseCode(), "リクエストエラー　：　" + resultMessage);
        }
        return jsonHashMap;
    }

    /**
     * APIがv3かどうか
     * @return true v3, false 旧
     */
    private static boolean isV3() {
        return mUrl != null && mUrl.contains("api/v3/");
    }

    // 通信成功時コード
    public static final int RESPONSE_CODE_OK = 1001;
    /**
     * RESPONSE_CODE_OK above is an int, while the transport methods compare result_code against
     * string literals. This header is set to "2" by httpConnectedForGet when StoreKt.isSugotoku()
     * is true.
     */
    public static final String HEADER_TEIGAKU_CODE = "X-Zutool-Teigaku-Code";

    //--------通信モード-------
    public static final int MODE_AUTH_KISYUHEN = 6;
    /**
     * Request codes that callers pass as requestCode and subclass setup methods match in switch
     * statements. Every value in this list is distinct, so a new mode needs an unused number; the
     * list is in name order, not number order.
     */
    public static final int MODE_AUTH_KISYUHEN_COMPLETED = 7;
    public static final int MODE_BANNER_CLICK_USER = 35;
    public static final int MODE_DELETE_DRUG_SET = 49;
    public static final int MODE_DELETE_FAMILY = 59;
    public static final int MODE_DELETE_MENSTRUAL_RECORD = 46;
    public static final int MODE_DELETE_PAIN = 15;
    public static final int MODE_GET_BREED_LIST = 60;
    public static final int MODE_GET_DRUG_HISTORY = 52;
    public static final int MODE_GET_DRUG_LIST = 39;
    public static final int MODE_GET_DRUG_SET = 50;
    public static final int MODE_GET_EX_IMG_DATA = 11;
    public static final int MODE_GET_FAMILY_LIST = 57;
    /**
     * 37 is the only case Hamburger.createUrlParams handles.
     */
    public static final int MODE_GET_HAMBURGER_MENU = 37;
    public static final int MODE_GET_MAP_WEATHER = 9;
    public static final int MODE_GET_MENSTRUAL_ITEM = 47;
    public static final int MODE_GET_NOTICE = 10;
    public static final int MODE_GET_NOTIFICATION = 21;
    public static final int MODE_GET_OTP = 5;
    public static final int MODE_GET_PAIN = 17;
    public static final int MODE_GET_PAIN_CHECK = 41;
    public static final int MODE_GET_PAIN_INDEX = 38;
    public static final int MODE_GET_PAIN_PERIOD = 16;
    public static final int MODE_GET_PAIN_TYPE = 55;
    public static final int MODE_GET_PREMIUM_TYPE = 44;
    public static final int MODE_GET_REPORT_DATA = 12;
    public static final int MODE_GET_SETTING_DATA = 36;
    public static final int MODE_GET_TALK_DATA = 33;
    public static final int MODE_GET_USER_DATA = 4;
    public static final int MODE_GET_WEATHER = 8;
    public static final int MODE_IS_BILLING = 22;
    public static final int MODE_LINK_BRACELET = 31;
    public static final int MODE_LINK_EARLPUG = 32;
    public static final int MODE_POST_REGISTER_FAMILY = 56;
    public static final int MODE_POST_SORT_FAMILY_LIST = 58;
    public static final int MODE_RECORD_DRUG_HISTORY = 51;
    public static final int MODE_RECORD_DRUG_SET = 48;
    public static final int MODE_RECORD_PAIN = 14;
    public static final int MODE_REGISTER_BILLING = 18;
    public static final int MODE_REGISTER_NOTIFICATION = 20;
    public static final int MODE_REGISTER_USER = 1;
    public static final int MODE_REGISTRATION_MENSTRUAL_RECORD = 45;
    public static final int MODE_REGISTRATION_MOVIE_REWARD = 34;
    public static final int MODE_RELEASE_BILLING = 19;
    public static final int MODE_REQUEST_DRUG = 40;
    public static final int MODE_RESET_PAIN = 54;
    public static final int MODE_SAVE_AD_ID = 53;
    public static final int MODE_UPDATE_CITY = 13;
    public static final int MODE_UPDATE_DEVICE_ID = 2;
    public static final int MODE_UPDATE_RISE_WARNING = 42;
    public static final int MODE_UPDATE_USER_DATA = 3;
    public static final int MODE_UPSERT_APPSFLYERID = 23;

    //--------リクエストキー-------
    public static final String REQ_KEY_VERSION = "_v";
    /**
     * Parameter names used as keys for createHttpParams, for queries and bodies alike.
     */
    public static final String REQ_KEY_OTP = "one_time_password";
    public static final String REQ_KEY_RECEIPT = "receipt";
    public static final String REQ_KEY_APPSFLYER_ID = "appsflyerid";
    public static final String REQ_KEY_ACTION_CODE = "action_code";
    //--ユーザーデータ--
    public static final String REQ_KEY_NOTIFICATION_FLG = "push_flg";
    public static final String REQ_KEY_NOTIFICATION_MIDNIGHT_INVALID_FLG = "midnight_invalid_flg";
    public static final String REQ_KEY_DEVICE_TOKEN = "device_token";
    public static final String REQ_KEY_BILLING_LIBRARY = "billing_library";
    public static final String REQ_KEY_ADVERTISING_ID = "advertising_id";
    public static final String REQ_KEY_AD_PROJECT_CODE = "project_code";
    public static final String REQ_KEY_DEVICE_TYPE = "device_type";
    public static final String REQ_KEY_DIAGNOSED_MIGRAINE = "diagnosed_migraine";
    public static final String REQ_KEY_DISEASE = "disease";
    public static final String REQ_KEY_DISEASE_CODE_VERSION = "version";
    public static final String REQ_KEY_MENSTRUATION_ENABLED = "menstruation_enabled";
    public static final String REQ_KEY_MENSTRUATION_CYCLE = "menstruation_interval";
    public static final String REQ_KEY_MENSTRUATION_TERM = "menstruation_term";
    public static final String REQ_KEY_GENDER = "sex";
    public static final String REQ_KEY_BIRTHDAY = "birthday";
    public static final String REQ_KEY_CITY_CODE = "city_code";
    public static final String REQ_KEY_IS_LAUNCH = "is_launch";
    /**
     * Shares the string "customer_id" with RES_KEY_CUSTOMER_ID below.
     */
    public static final String REQ_KEY_CUSTOMER_ID="customer_id";

    //--痛みデータ--
    public static final String REQ_KEY_PAIN_LEVEL = "pain_level";
    public static final String REQ_KEY_COMMENT = "comment";
    public static final String REQ_KEY_FROM = "from";
    public static final String REQ_KEY_TO = "to";
    public static final String REQ_KEY_HOUR = "hour";
    public static final String REQ_KEY_SEC = "sec";
    public static final String REQ_KEY_DENSITY = "density";
    public static final String REQ_KEY_NAME = "name";
    public static final String REQ_KEY_ICON_ID = "icon_id";
    public static final String REQ_KEY_ICON_IMAGE = "icon_image";
    public static final String REQ_KEY_FORMAT = "format";
    /**
     * REQ_KEY_MEDICINES, REQ_KEY_DRUG_SET_MEDICINES and REQ_KEY_DRUG_HISTORY_MEDICINES are all
     * "medicines", so putting more than one into the same LinkedHashMap keeps only the last value.
     */
    public static final String REQ_KEY_MEDICINES = "medicines";
    public static final String REQ_KEY_PAIN_CHECK = "pain_check";
    //--通知データ--
    public static final String REQ_KEY_PUSH_FLG = "my_push_flg";
    public static final String REQ_KEY_PUSH_TYPE = "push_type";
    public static final String REQ_KEY_TYPE = "type";
    public static final String REQ_KEY_SEND_DRUG_NAME = "drug_name";
    public static final String REQ_KEY_DRUG_TYPE = "drug_type";
    public static final String REQ_KEY_TIME_CODE = "delivery_time_code";

    //--課金情報--
    public static final String REQ_KEY_SIGNATURE = "signature";
    public static final String REQ_KEY_TIMESTAMP = "timestamp";
    //--EXCEL--
    public static final String REQ_KEY_TERM = "term";
    public static final String REQ_KEY_MONTH = "month";
    //--バージョン--
    public static final String REQ_KEY_CURRENT_VERSION = "current_version";

    //----ヘッドキー
    public static final String REQ_KEY_DRUG_SET_ID = "drugset_id";
    public static final String REQ_KEY_DRUG_SET_NAME = "drugset_name";
    public static final String REQ_KEY_DRUG_GROUP_NAME = "drug_group_name";
    public static final String REQ_KEY_DRUG_SET_MEDICINES = "medicines";
    public static final String REQ_KEY_GET_RISE_WARNING_FLG = "include_rise_warning";
    public static final String REQ_KEY_UPDATE_RISE_WARNING_FLG = "rise_warning_flg";
    public static final String REQ_KEY_LIMIT = "limit";
    public static final String REQ_KEY_OFFSET= "offset";
    public static final String REQ_KEY_DRUG_NAMES="drug_names";
    public static final String REQ_KEY_DRUG_KIND = "drug";
    public static final String REQ_KEY_DRUG_HISTORY_ID = "drughistory_id";
    public static final String REQ_KEY_DRUG_HISTORY_NAME = "drughistory_name";
    public static final String REQ_KEY_DRUG_HISTORY_MEDICINES = "medicines";
    public static final String REQ_KEY_TYPE_NAME = "type_name";
    public static final String REQ_KEY_FAMILY_USER_ID = "family_user_id";
    /**
     * The bracketed name is meant to repeat, which only the List<Pair> overload of
     * createHttpParams can express.
     */
    public static final String REQ_KEY_FAMILY_USER_IDS = "family_user_ids[]";
    public static final String REQ_KEY_BREED_ID = "breed_id";

    //----レスポンスキー
    public static final String RES_KEY_OTP = "one_time_password";
    //--ユーザーデータ--
    public static final String RES_KEY_PUSH_FLG = "my_push_flg";
    /**
     * RES_KEY_USER_ID and RES_KEY_USER_TOKEN equal REQ_KEY_USER_ID and REQ_KEY_USER_TOKEN, so a
     * map of response fields read with RES_ keys can be sent on under REQ_ keys, as Hamburger
     * does.
     */
    public static final String RES_KEY_USER_ID = "user_id";
    public static final String RES_KEY_USER_TOKEN = "user_token";
    public static final String RES_KEY_DISEASE = "disease";
    public static final String RES_KEY_DIAGNOSED_MIGRAINE = "diagnosed_migraine";
    public static final String RES_KEY_GENDER = "sex";
    public static final String RES_KEY_BREEDS = "breeds";
    public static final String RES_KEY_BREED_ID = "breed_id";
    public static final String RES_KEY_BIRTHDAY = "birthday";
    public static final String RES_KEY_CITY_CODE = "city_code";
    public static final String RES_KEY_CHANGED_DEVICE_FLG = "is_device_type_changed";
    public static final String RES_KEY_CUSTOMER_ID = "customer_id";
    public static final String RES_KEY_AWS_END_POINT = "aws_end_point";
    public static final String RES_KEY_NAME = "name";
    //--痛みデータ--
    public static final String RES_KEY_PAIN = "pain";
    //--通知データ--
    public static final String RES_KEY_TYPE = "type";
    public static final String RES_KEY_TYPE_NAME = "type_name";
    public static final String RES_KEY_TIME_CODE = "delivery_time_code";
    //--課金情報--
    public static final String RES_KEY_EXPIRE_DATE = "expire_date";
    public static final String RES_KEY_BILLING_CODE = "billing_code";
    //--アプリ情報--
    public static final String RES_KEY_REGISTER_FLG = "register_flg";
    //--EXCEL--
    public static final String RES_KEY_TARGET_MONTH = "target_month";

    //--頭痛予測
    public static final String RES_KEY_WEATHER = "weather";
    public static final String RES_KEY_PRESSURE = "pressure";
    public static final String RES_KEY_WEATHER_CODE = "weather_code";
    public static final String RES_KEY_TEMPERATURE = "temperature";
    public static final String RES_KEY_PRESSURE_DIFF = "pressure_diff";
    public static final String RES_KEY_PRESSURE_LEVEL = "pressure_level";
    public static final String RES_KEY_BY_LEVEL = "by_level";
    public static final String RES_KEY_PAIN_BY_SUNNY = "pain_by_sunny";
    public static final String RES_KEY_PAIN_BY_CLOUDY = "pain_by_cloudy";
    public static final String RES_KEY_PAIN_BY_RAIN_SNOW = "pain_by_rain_snow";
    public static final String RES_KEY_PAIN_BY_ASC = "pain_by_asc";
    public static final String RES_KEY_PAIN_BY_DESC = "pain_by_desc";
    public static final String RES_KEY_BY_HOUR = "by_hour";

    //要約ヒストリー
    public static final String RES_KEY_TOTAL = "total";
    public static final String RES_KEY_STATUS = "status";

    //直接返信の必須値
    //--共通
    public static final String RES_KEY_RESULT_CODE = "result_code";
    /**
     * RES_KEY_RESULT_CODE is what every transport method reads to accept or reject a reply;
     * RES_KEY_RESULT_MESSAGE supplies the text of the ZutsuServerException thrown on rejection.
     */
    public static final String RES_KEY_RESULT_MESSAGE = "result_message";
    //--ユーザー情報
    public static final String RES_KEY_ID = "$id";
    public static final String RES_KEY_USER = "user";
    public static final String RES_KEY_TOKEN = "token";
    //アイコン画像
    public static final String RES_KEY_ICON_IMAGE = "icon_image";
    public static final String RES_KEY_ICON_ID = "icon_id";
    //ファミリーユーザー情報
    public static final String RES_KEY_FAMILY = "family";
    public static final String RES_KEY_IS_MAIN_ACCOUNT = "is_main";

    //----Body内キー
    public static final String RES_KEY_BODY = "body";
    /**
     * Keys for fields inside a response's body object, read by callers from the map or JSON a
     * transport returns.
     */
    public static final String RES_KEY_TITLE = "title";
    public static final String RES_KEY_RECORD = "record";
    public static final String RES_KEY_RECORDS = "records";
    public static final String RES_KEY_COMMENT = "comment";
    public static final String RES_KEY_DRUG = "drug";
    public static final String RES_KEY_HOUR = "hour";
    public static final String RES_KEY_SEC = "sec";
}
