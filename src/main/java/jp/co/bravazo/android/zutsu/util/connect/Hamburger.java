/*
 * Fetches the hamburger-menu banner data: accessHamburger has createUrlParams check the caller's
 * user id and token and write the URL, method and query string into the static fields inherited
 * from HttpBase. It then calls the HttpBase transport matching the stored method and wraps the
 * parsed reply in a JSONObject.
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

import org.json.JSONObject;

/**
 * ハンバーガーメニュー関連の通信クラス
 */
public class Hamburger extends HttpBase {

    /**
     * ハンバーガーメニューのバナー情報にアクセス
     *
     * @param requestCode リクエストコード
     * @param userData    ユーザーデータ
     * @return レスポンス
     * @throws IOException                通信エラー
     * @throws ZutsuServerException       200以外のレスポンスまたはエラーコード
     * @throws NullUserInfoException      userData空
     */
    public static JSONObject accessHamburger(final int requestCode, final HashMap<String, String> userData) throws
            ZutsuServerException, IOException, NullUserInfoException {

        mPrefs = MainApplication.getAppContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
        // UrlとUrlParameterを生成
        createUrlParams(requestCode, userData);
        // http通信
        HashMap<String, String> resultData = new HashMap<>();
        switch(mRequestMethod){
            case REQUEST_GET:
                resultData = httpConnectedForGet();
                break;
            case REQUEST_POST:
                resultData = httpConnectedForPost();
                break;
            case REQUEST_DELETE:
                resultData = httpConnectedForDelete();
                break;
        }
        // Only reached for an accepted reply, since a non-200 status or an unaccepted result_code
        // has already thrown; the map holds String values only.
        return new JSONObject(resultData);
    }


    /**
     * URLとURLにつけるパラメータを生成
     *
     * @param requestCode リクエストコード
     * @param userData    ユーザーデータ
     */
    private static void createUrlParams(final int requestCode, final HashMap<String, String> userData) throws NullUserInfoException {

        // LinkedHashMap keeps insertion order, so the query is always user_id then user_token,
        // e.g. "user_id=12&user_token=abc".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // method設定
        mRequestMethod = REQUEST_GET;

        // ユーザー情報設定
        String userId = userData.get(RES_KEY_USER_ID);
        String userToken = userData.get(RES_KEY_USER_TOKEN);
        // A missing or empty id or token throws NullUserInfoException, so no connection is
        // attempted.
        if(StringUtility.isNullOrEmpty(userId) ||
                StringUtility.isNullOrEmpty(userToken)){
            throw new NullUserInfoException("ユーザー情報が取得できませんでした");
        }
        params.put(REQ_KEY_USER_ID, userId);
        params.put(REQ_KEY_USER_TOKEN, userToken);
        // 通信フラグごとに設定
        switch (requestCode) {
            case MODE_GET_HAMBURGER_MENU:
                mRequestMethod = REQUEST_GET;
                // mUrl must be set before createHttpParams runs, because HttpBase drops empty
                // values only when mUrl contains "api/v3/"; this "/api/v2/" URL keeps them.
                mUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host) + "/api/v2/" + MainApplication.getAppContext().getString(R.string.hamburger_banner);
                break;
            default:
                break;
        }
        // URLパラメータ設定
        mHttpParams = createHttpParams(params);
    }
}
