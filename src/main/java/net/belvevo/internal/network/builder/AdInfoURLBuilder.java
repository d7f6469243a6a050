/*
 * Builds the URL for the ad info request from device, app and advertising values. The Context
 * overload collects most of these values through SystemInfoUtil, AdvertisingId and Platform, then
 * passes them to the explicit overload. That overload creates an instance whose constructor
 * percent-encodes each value into one of two maps, and build writes every pair onto the endpoint.
 * Unlike the configuration builders, this one skips null values instead of encoding them. Its
 * parameter order follows HashMap iteration, so the order is not fixed.
 */
package net.belvevo.internal.network.builder;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.belvevo.internal.common.Platform;
import net.belvevo.internal.model.AdvertisingId;
import net.belvevo.internal.util.SystemInfoUtil;

public class AdInfoURLBuilder {
    private final String endPoint;
    /**
     * Maps each parameter name to its encoded value, and each entry becomes one name=value pair.
     */
    private final Map<String, String> params;
    /**
     * Maps an encoded array name to its list of encoded values, and each value becomes a separate
     * pair with the same name.
     */
    private final Map<String, ArrayList<String>> arrayParams;

    public static URL build(Context context,
                            String cpFrameId,
                            AdvertisingId advertisingId,
                            boolean isSpotLightBot,
                            Platform platform,
                            String platformVersionName,
                            String browserVersionName,
                            int[] apiFrameworks)
            throws UnsupportedEncodingException, MalformedURLException {
        // The locale from SystemInfoUtil is passed in the os position, so it is sent as the lang
        // parameter.
        return build(
                "https://info.ads.example/ga",
                cpFrameId,
                SystemInfoUtil.getSDKVersionName(),
                SystemInfoUtil.getVersionName(context),
                SystemInfoUtil.getUserAgent(context),
                SystemInfoUtil.getModel(),
                SystemInfoUtil.getLocale(),
                advertisingId.getAdvertisingId(),
                advertisingId.isLimitAdTrackingEnabled(),
                SystemInfoUtil.getMcc(context),
                SystemInfoUtil.getMnc(context),
                SystemInfoUtil.getNetworkType(context),
                isSpotLightBot,
                platform.getName(),
                platformVersionName,
                browserVersionName,
                apiFrameworks
        );
    }

    public static URL build(String endPoint,
                            String cpFrameId,
                            String sdkVersion,
                            String appVersion,
                            String userAgent,
                            String model,
                            String os,
                            String advertisingId,
                            boolean isLimitAdTracking,
                            String mcc,
                            String mnc,
                            String networkType,
                            boolean isSpotLightBot,
                            String platformName,
                            String platformVersion,
                            String browserVersionName,
                            int[] apiFrameworks)
            throws UnsupportedEncodingException, MalformedURLException {
        AdInfoURLBuilder builder = new AdInfoURLBuilder(
                endPoint,
                cpFrameId,
                sdkVersion,
                appVersion,
                userAgent,
                model,
                os,
                advertisingId,
                isLimitAdTracking,
                mcc,
                mnc,
                networkType,
                isSpotLightBot,
                platformName,
                platformVersion,
                browserVersionName,
                apiFrameworks
        );
        return builder.build();
    }

    /**
     * This constructor is package-private. It only fills the two maps, and all encoding is
     * finished before build runs.
     */
    AdInfoURLBuilder(String endPoint,
                     String cpFrameId,
                     String sdkVersion,
                     String appVersion,
                     String userAgent,
                     String model,
                     String os,
                     String advertisingId,
                     boolean isLimitAdTracking,
                     String mcc,
                     String mnc,
                     String networkType,
                     boolean isSpotLightBot,
                     String platformName,
                     String platformVersion,
                     String browserVersionName,
                     int[] apiFrameworks)
            throws UnsupportedEncodingException {
        this.endPoint = endPoint;

        params = new HashMap<>();
        arrayParams = new HashMap<>();

        this.putParams("frameid", cpFrameId);
        this.putParams("sver", sdkVersion);
        this.putParams("aver", appVersion);
        this.putParams("ua", userAgent);
        this.putParams("model", model);
        this.putParams("lang", os);
        this.putParams("ida", advertisingId);
        // Booleans are sent as "1" or "0". lat is "1" when limit ad tracking is on, and adj is "1"
        // when isSpotLightBot is true.
        this.putParams("lat", isLimitAdTracking ? "1" : "0");
        this.putParams("mcc", mcc);
        this.putParams("mnc", mnc);
        this.putParams("nt", networkType);
        this.putParams("adj", !isSpotLightBot ? "0" : "1");
        this.putParams("pt", platformName);
        this.putParams("pver", platformVersion);
        this.putParams("bver", browserVersionName);

        // A null apiFrameworks adds no afws[] entries. An empty array adds none either, because
        // the list overload of putParams ignores empty lists.
        if (apiFrameworks != null) {
            ArrayList<String> afwsStr = new ArrayList<>();
            for (int afws : apiFrameworks) afwsStr.add(String.valueOf(afws));
            this.putParams("afws[]", afwsStr);
        }
    }

    /**
     * A null value is dropped, so the parameter is left out of the URL instead of being sent
     * empty. If the same name is used again, it overwrites the earlier value.
     */
    private void putParams(String name, String param) throws UnsupportedEncodingException {
        if (param != null) {
            // URLEncoder writes a space as '+', and the replace turns it into %20. For example, a
            // user agent "Mozilla/5.0 (Linux)" becomes "Mozilla%2F5.0%20%28Linux%29".
            String str = URLEncoder.encode(param, "UTF-8").replace("+", "%20");
            params.put(name, str);
        }
    }

    private void putParams(String name, ArrayList<String> arrayParams) throws UnsupportedEncodingException {
        if (arrayParams != null && !arrayParams.isEmpty()) {
            ArrayList<String> arrayEncoded = new ArrayList<>();
            for (String p : arrayParams) {
                arrayEncoded.add(URLEncoder.encode(p, "UTF-8").replace("+", "%20"));
            }
            // The array name is encoded too, so afws[] is stored as afws%5B%5D. Scalar names are
            // stored exactly as given.
            String nameEncoded = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
            this.arrayParams.put(nameEncoded, arrayEncoded);
        }
    }

    URL build() throws MalformedURLException {
        StringBuilder builder = new StringBuilder();

        // Every pair, including the last one, ends with '&', so the URL ends with a trailing '&'.
        // If both maps are empty, the result is just the endpoint followed by '?'.
        for (String key : params.keySet()) {
            builder.append(key).append('=').append(params.get(key)).append('&');
        }

        for (String key : arrayParams.keySet()) {
            // This local params hides the field of the same name and holds the encoded values of a
            // single array. Those values keep their list order, so frameworks 3 and 5 give
            // "afws%5B%5D=3&afws%5B%5D=5&".
            ArrayList<String> params = arrayParams.get(key);
            for (String p : params) {
                builder.append(key).append('=').append(p).append('&');
            }
        }

        String str = endPoint + '?' + builder.toString();
        return new URL(str);
    }
}
