/*
 * Sends the app's record API requests (pain entries, menstrual entries, drug sets and drug
 * history) and turns each response into a string for the caller. accessRecord is the only entry
 * point: it loads the "zutsu_pref" preferences, lets createUrlParams pick the HTTP method, URL and
 * parameters from a numeric request code, runs the matching connection helper from HttpBase, and
 * passes the result map to createReturnValue. The steps share state through static fields (mPrefs,
 * mRequestMethod, mUrl, mHttpParams), so createUrlParams must run before the connection call reads
 * them. Every request carries user_id and user_token, and a missing one stops the call before any
 * network access.
 */
package jp.co.bravazo.android.zutsu.util.connect;

import android.content.Context;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.KeyInApp;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;

/**
 * Keeps no instance state; every step works through static members shared with HttpBase.
 */
public class Record extends HttpBase {
    /**
     * Depending on the request code, returns one field of the response, the whole response as JSON
     * text, or an empty string. Throws NullUserInfoException when user_id or user_token is null or
     * empty, before any connection is made.
     */
    public static String accessRecord(int requestCode, HashMap<String, String> values) throws IOException, ZutsuServerException, HttpBase.NullUserInfoException {
        // URLおよびパラメータ設定
        mPrefs = MainApplication.getAppContext().getSharedPreferences(
                "zutsu_pref", Context.MODE_PRIVATE);
        // Sets mRequestMethod, mUrl and mHttpParams, which the switch below and the connection
        // helpers read, so it has to come first.
        createUrlParams(requestCode, values);

        // Given a value here because a switch without a default would leave the variable not
        // definitely assigned; the switch below always replaces it.
        HashMap<String, String> targetMap = new HashMap<>();

        // 通信実行
        switch(mRequestMethod) {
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

        return createReturnValue(targetMap, requestCode);
    }

    private static void createUrlParams(int requestCode, HashMap<String, String> values) throws HttpBase.NullUserInfoException {
        // Keeps insertion order, so user_id and user_token come first, followed by the
        // case-specific keys in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // Default for request codes not listed below, which send only the two credentials as a
        // GET.
        mRequestMethod = "GET";
        String userId = values.get("user_id");
        String userToken = values.get("user_token");
        // Throwing here leaves mUrl and mHttpParams holding the values from the previous call.
        if (StringUtility.isNullOrEmpty(userId) || StringUtility.isNullOrEmpty(userToken)) {
            throw new HttpBase.NullUserInfoException("ユーザー情報が取得できませんでした");
        }
        params.put("user_id", userId);
        params.put("user_token", userToken);

        // 該当しないリクエストコードではURLを変更しない
        switch (requestCode) {
            // This is the only endpoint under "/api/" with no version segment. The city code comes
            // from the preferences loaded in accessRecord, or an empty string when none is stored.
            case 13: {
                mRequestMethod = "GET";
                params.put("city_code", mPrefs.getString("city_code", ""));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/" + MainApplication.getAppContext().getString(R.string.record_registration_point);
                break;
            }
            case 14: {
                mRequestMethod = "POST";
                // These keys are put even when they are absent from values, in which case the
                // stored value is null; only drug_group_name is skipped when its key is missing.
                params.put("pain_level", values.get(KeyInApp.PAIN.get()));
                params.put("drug_type", values.get(KeyInApp.DRUG.get()));
                params.put("comment", values.get(KeyInApp.COMMENT.get()));
                params.put("hour", values.get(KeyInApp.HOUR.get()));
                if (values.containsKey(KeyInApp.DRUG_GROUP_NAME.get())) {
                    params.put("drug_group_name", values.get(KeyInApp.DRUG_GROUP_NAME.get()));
                }
                params.put("medicines", values.get(KeyInApp.MEDICINES.get()));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v3/" + MainApplication.getAppContext().getString(R.string.record_pain);
                break;
            }
            case 15: {
                mRequestMethod = "DELETE";
                params.put("hour", values.get("hour"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v3/" + MainApplication.getAppContext().getString(R.string.record_delete_pain);
                break;
            }
            case 16: {
                mRequestMethod = "GET";
                params.put("from", values.get("from"));
                // With no end given, the range starts and ends at from: with from = "A" and no to,
                // both from and to are sent as "A".
                if (values.get("to") != null) {
                    params.put("to", values.get("to"));
                } else {
                    params.put("to", values.get("from"));
                }
                PreferenceUtility mPref = new PreferenceUtility();
                // Rise warnings are requested unless rise_warning_flg is stored as false; the
                // default true covers a flag that was never saved.
                if (mPref.getBoolean("rise_warning_flg", true)) {
                    params.put("include_rise_warning", "1");
                }
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_get_pain_in_period);
                break;
            }
            case 17: {
                mRequestMethod = "GET";
                // offset and limit are optional, and when absent they are left out entirely rather
                // than sent empty.
                if (values.get("offset") != null) {
                    params.put("offset", values.get("offset"));
                }
                if (values.get("limit") != null) {
                    params.put("limit", values.get("limit"));
                }
                PreferenceUtility mPref = new PreferenceUtility();
                if (mPref.getBoolean("rise_warning_flg", true)) {
                    params.put("include_rise_warning", "1");
                }
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_get_pain);
                break;
            }
            case 45: {
                mRequestMethod = "POST";
                params.put("timestamp", values.get("timestamp"));
                params.put("term", values.get("term"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_registration_menstrual);
                break;
            }
            case 46: {
                mRequestMethod = "GET";
                params.put("timestamp", values.get("timestamp"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_delete_menstrual);
                break;
            }
            case 47: {
                mRequestMethod = "GET";
                params.put("from", values.get("from"));
                // Unlike code 16, there is no fallback here, so a missing to is put as null.
                params.put("to", values.get("to"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_get_menstrual_item);
                break;
            }
            case 48: {
                mRequestMethod = "POST";
                params.put("drugset_id", values.get("drugset_id"));
                params.put("drugset_name", values.get("drugset_name"));
                params.put("medicines", values.get("medicines"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_drug_set);
                break;
            }
            case 49: {
                mRequestMethod = "GET";
                params.put("drugset_id", values.get("drugset_id"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_delete_drug_set);
                break;
            }
            // Sends no parameters beyond the credentials.
            case 50: {
                mRequestMethod = "GET";
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_get_drug_set);
                break;
            }
            case 51: {
                mRequestMethod = "POST";
                params.put("drug", values.get("drug"));
                params.put("drughistory_id", values.get("drughistory_id"));
                params.put("drughistory_name", values.get("drughistory_name"));
                params.put("medicines", values.get("medicines"));
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_drug_history);
                break;
            }
            case 52: {
                mRequestMethod = "GET";
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v2/" + MainApplication.getAppContext().getString(R.string.record_get_drug_history);
                break;
            }
            // A DELETE that carries only the credentials, sent to the v3 reset endpoint.
            case 54: {
                mRequestMethod = "DELETE";
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v3/" + MainApplication.getAppContext().getString(R.string.record_reset_pain);
                break;
            }
            case 55: {
                mRequestMethod = "GET";
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                        + "/api/v3/" + MainApplication.getAppContext().getString(R.string.record_get_pain_type);
                break;
            }
        }

        // Turns the ordered map into the form the connection helpers read from mHttpParams.
        mHttpParams = createHttpParams(params);
    }

    /**
     * Codes 13, 45, 46, 48, 49, 51 and 54 have no case here and get the empty string, so their
     * response map is not passed back to the caller.
     */
    private static String createReturnValue(HashMap<String, String> targetMap, int requestCode) {
        switch (requestCode) {
            // The list-fetching codes 52, 50, 47, 16 and 17 return only the "records" entry, which
            // is null when the response map has no such key.
            case 52: {
                return targetMap.get("records");
            }
            case 50: {
                return targetMap.get("records");
            }
            case 47: {
                return targetMap.get("records");
            }
            case 16: {
                return targetMap.get("records");
            }
            case 17: {
                return targetMap.get("records");
            }
            // Codes 14, 15 and 55 return the entire response map serialized as JSON and also log
            // it at DEBUG level under the "Footprint" tag.
            case 14:
            case 15:
            case 55: {
                // The array holds a label, the request code and the JSON text, and is passed to
                // footprint as a single log call.
                Object[] logValues = new Object[3];
                logValues[0] = "createReturnValue：";
                String returnValue = Utility.hashMap2JsonObj(targetMap).toString();
                logValues[1] = requestCode;
                logValues[2] = returnValue;
                FootprintKt.footprint(logValues, LogPriority.DEBUG, "Footprint");
                return returnValue;
            }
        }
        // Reached for every code not matched above, including codes that createUrlParams does not
        // handle.
        return "";
    }
}
