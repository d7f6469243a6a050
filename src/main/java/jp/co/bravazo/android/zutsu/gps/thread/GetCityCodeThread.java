/*
 * A worker thread that sends the given latitude and longitude, together with a user id and token
 * read from SharedPreferences, as parameters of an HTTP GET to a server endpoint built from string
 * resources. It parses the response into a CityCodeBean and hands the bean to the listener on the
 * main thread. The caller must call setmPrefs before start(), because run reads both preference
 * values through getmPrefs.
 */
package jp.co.bravazo.android.zutsu.gps.thread;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.gps.json.CityCodeBean;
import jp.co.bravazo.android.zutsu.gps.json.CityCodeParser;
import jp.co.bravazo.android.zutsu.graph.utility.ConnectionUtility;

/**
 * 位置情報から現在地と近い天気予報のエリアコードを返す
 */
public class GetCityCodeThread extends Thread
{
    private static final String TAG = "GetCityCodeThread";
    private static final String PARAMETER_NAME_USER_ID = "user_id";
    private static final String PARAMETER_NAME_USER_TOKEN = "user_token";
    private static final String PARAMETER_NAME_LAT = "lat";
    private static final String PARAMETER_NAME_LNG = "lng";
    private static final String PARAMETER_NAME_IS_LAUNCH = "is_launch";
    private double ido;
    private double keido;
    private OnCityCodeResultListener listener;
    private Handler uiHandler;
    private String url = null;
    private SharedPreferences mPrefs;

    // コンストラクタ
    public GetCityCodeThread(double ido, double keido, OnCityCodeResultListener listener)
    {
        this.ido = ido;
        this.keido = keido;
        this.listener = listener;
        // Bound to the main looper, so the listener callback runs on the UI thread whichever
        // thread executes run.
        uiHandler = new Handler(Looper.getMainLooper());
        // The host and the API path both come from string resources and are fixed once, at
        // construction.
        url = "https://" + MainApplication.getAppContext().getString(R.string.server_host)
                + "/api/" + MainApplication.getAppContext().getString(R.string.other_get_city_lat_lng);
    }

    /**
     * 都市コード取得実行
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run()
    {
        super.run();
        // API引数作成
        List<Pair<String, String>> params = new ArrayList<>();
        // A missing preference key becomes an empty string. The same key names are used for the
        // preference lookup and for the request parameter name.
        Pair<String, String> userId = new Pair<>(PARAMETER_NAME_USER_ID, getmPrefs().getString(PARAMETER_NAME_USER_ID, ""));
        Pair<String, String> userToken = new Pair<>(PARAMETER_NAME_USER_TOKEN, getmPrefs().getString(PARAMETER_NAME_USER_TOKEN, ""));
        // The coordinates are sent as Java's decimal text of the double, e.g. 35.6895 becomes
        // "35.6895".
        Pair<String, String> lat = new Pair<>(PARAMETER_NAME_LAT, String.valueOf(ido));
        Pair<String, String> lng = new Pair<>(PARAMETER_NAME_LNG, String.valueOf(keido));
        Pair<String, String> isLaunch = new Pair<>(PARAMETER_NAME_IS_LAUNCH, "1");
        params.add(userId);
        params.add(userToken);
        params.add(lat);
        params.add(lng);
        params.add(isLaunch);
        // 実行
        String result = ConnectionUtility.startHttpGet(url, params);
        // リスナーへの結果返却
        if (listener != null)
        {
            // Parsing happens on this worker thread before posting, and only when a listener
            // exists. The Runnable only delivers the finished bean.
            final CityCodeBean bean = CityCodeParser.parse(result);
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onCityCodeResult(bean);
                }
            });
        }
    }

    public SharedPreferences getmPrefs() {
        return mPrefs;
    }

    public void setmPrefs(SharedPreferences mPrefs) {
        this.mPrefs = mPrefs;
    }

    /**
     * Returns 0 once the "point_registration" key exists in the preferences, and 1 otherwise,
     * whatever value is stored under that key.
     */
    private int getLaunchFlg()
    {
        if (getmPrefs().contains("point_registration")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 都市コード結果リスナー
     */
    public interface OnCityCodeResultListener
    {
        /**
         * 都市コード取得結果返却
         *
         * @param bean
         */
        void onCityCodeResult(CityCodeBean bean);
    }
}
