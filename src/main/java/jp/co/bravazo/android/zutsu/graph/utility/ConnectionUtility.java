/*
 * Performs blocking HTTP GET requests and returns the response body as a string, or null on any
 * failure. The public overloads build a query string from name/value pairs with createGetUrl. They
 * then pass the finished URL to the private startHttpGet(String), which opens an instrumented
 * HttpURLConnection, checks the status with isResponseOk and reads the body through IOUtility.
 * getWeather skips the query building and calls the private request directly.
 */
package jp.co.bravazo.android.zutsu.graph.utility;

import androidx.core.util.Pair;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * ネットワーク系のUtilityクラス
 */
public class ConnectionUtility {


    /**
     * getによる通信通信の実行
     *
     * @param address     対象となるアドレス
     * @param asyncParams 送るパラメーター (List<Pair<パラメータ名,引数>>)
     * @return 通信結果
     */
    public static String startHttpGet(String address, List<Pair<String, String>> asyncParams) {
        // Delegates with encode false, so values go into the URL unescaped.
        return startHttpGet(address, asyncParams, false);
    }

    /**
     * getによる通信通信の実行
     *
     * @param address     対象となるアドレス
     * @param asyncParams 送るパラメーター (List<Pair<パラメータ名,引数>>)
     * @param encode      エンコードの有無
     * @return 通信結果
     */

    public static String startHttpGet(String address,
                                      List<Pair<String, String>> asyncParams,
                                      boolean encode) {

        String sendData = null;
        String sendUrl = createGetUrl(address, asyncParams, encode);

        // 試行回数
        final int retryCount = 1;

        // retryCount is 1, so the request runs once; a null result still triggers the 2000 ms
        // sleep before the loop ends and null is returned.
        for (int i = 0; i < retryCount; i++) {

            // メイン処理
            sendData = startHttpGet(sendUrl);

            if (sendData != null) {
                // 通信が正常に出来たのでreturn
                break;
            }
            sleep(2000);
        }

        return sendData;
    }

    private static String createGetUrl(String address,
                                       List<Pair<String, String>> asyncParams,
                                       boolean isUtf8) {

        StringBuilder sb;

        // URL作成
        // getの場合、アドレスの後にパラメータを足す
        if (asyncParams != null && 1 <= asyncParams.size()) {
            // A query string is built only when there is at least one pair; a null or empty list
            // returns address unchanged. Keys are appended as given, only values are encoded, and
            // pairs with a null value are skipped. For example, [(a, "1"), (q, "x y")] with isUtf8
            // true gives address?a=1&q=x+y.
            sb = new StringBuilder(address);
            sb.append("?");
            for (int i = 0, size = asyncParams.size(); i < size; i++) {
                Pair<String, String> param = asyncParams.get(i);

                if (param.second == null) {
                    // 値がnullの場合はパラメーターとして使用しない
                    continue;
                }
                String encodeValue = null;
                if (isUtf8) {
                    try {
                        encodeValue
                                = URLEncoder.encode(param.second, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // If encoding fails, encodeValue stays null and the whole pair is left out
                        // of the URL.
                        FootprintKt.footprint(new Object[]{"パラメータのエンコードに失敗しました。param = " + param.toString()}, LogPriority.WARN, "Footprint");
                    }
                } else {
                    encodeValue = param.second;
                }

                if (encodeValue != null) {
                    sb.append(param.first);
                    sb.append("=");
                    sb.append(encodeValue);

                    if (i != asyncParams.size() - 1) {
                        sb.append("&");
                    }
                }
            }

            address = sb.toString();

        }

        FootprintKt.footprint(new Object[]{"url = " + address}, LogPriority.DEBUG, "Footprint");

        return address;
    }

    private static String startHttpGet(final String sendUrl) {

        String result = null;
        HttpURLConnection con = null;
        try {
            FootprintKt.footprint(new Object[]{"sendUrl = ", sendUrl}, LogPriority.INFO, "Footprint");
            URL url = new URL(sendUrl);
            // FirebasePerfUrlConnection.instrument wraps the connection so Firebase Performance
            // Monitoring records the request; the cast assumes an http or https URL.
            con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            con.setRequestMethod("GET");
            // Only a read timeout of 5000 ms is set; connecting uses the connection's default
            // timeout.
            con.setReadTimeout(5000);

            // This blocks the calling thread; on Android's main thread the network call throws,
            // and the catch below turns that into a null result.
            con.connect();

            if (isResponseOk(con)) {
                // The body is read only for status 200; any other status leaves result null.
                result = IOUtility.convertInputStreamToString(con.getInputStream());
            }
        } catch (Exception e) {
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
        } finally {
            if (con != null) {
                // disconnect runs whether or not the request succeeded.
                con.disconnect();
            }
        }
        return result;
    }


    public static String getWeather(final String sendUrl) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
        FootprintKt.footprint(new Object[]{"start address[" + sendUrl + "]"}, LogPriority.DEBUG, "Footprint");
        // Passes the URL as-is to the single-attempt request, with no query building and no retry
        // sleep.
        return ConnectionUtility.startHttpGet(sendUrl);
    }

    private static boolean isResponseOk(HttpURLConnection con) throws IOException {

        boolean result;
        // getResponseCode may throw IOException, which propagates to the catch in
        // startHttpGet(String) and yields null.
        int code = con.getResponseCode();

        FootprintKt.footprint(new Object[]{"url = ", con.getURL()}, LogPriority.INFO, "Footprint");

        String codeString = String.valueOf(code);

        FootprintKt.footprint(new Object[]{StringUtility.append("statusCode = ", codeString)}, LogPriority.INFO, "Footprint");


        Map<String, List<String>> header = con.getHeaderFields();
        if (header != null) {
            FootprintKt.footprint(new Object[]{"レスポンスヘッダーを出力"}, LogPriority.INFO, "Footprint");
            FootprintKt.footprint(new Object[]{header.toString()}, LogPriority.INFO, "Footprint");

        }


        // Only exactly 200 counts as success; other 2xx codes such as 204 are treated as errors.
        if (HttpURLConnection.HTTP_OK == code) {
            result = true;
        } else {
            FootprintKt.footprint(new Object[]{"response error"}, LogPriority.WARN, "Footprint");
            FootprintKt.footprint(new Object[]{StringUtility.append("error code = ", codeString)}, LogPriority.WARN, "Footprint");
            result = false;

        }
        return result;
    }


    private static void sleep(long s) {
        try {
            // An interrupt cuts the wait short and is only logged.
            Thread.sleep(s);
        } catch (InterruptedException e) {
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
        }
    }


}
