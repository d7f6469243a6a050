/*
 * Builds the URL for the interstitial configuration request. The one-argument build fills in the
 * fixed endpoint, the SDK version name and the locale. The four-argument build creates an
 * instance, which does all the encoding in its constructor, and then calls build to join the
 * strings. The query order is fixed: frameid, sver, lang, the afws[] pairs, then zmver.
 */
package net.belvevo.internal.network.builder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import net.belvevo.internal.common.Constants;
import net.belvevo.internal.util.SystemInfoUtil;

public class AdInterstitialConfigURLBuilder {
    private final String endPoint;
    private final String frameIdEncoded;
    private final String sdkVersionEncoded;
    private final String langEncoded;
    private final String apiFrameworksEncoded;
    private final String belvevoMraidVersion;

    public static URL build(String frameId) throws UnsupportedEncodingException, MalformedURLException {
        return build(
                "https://config.ads.example/ga/i",
                frameId,
                SystemInfoUtil.getSDKVersionName(),
                SystemInfoUtil.getLocale()
        );
    }

    public static URL build(String endPoint, String frameId, String sdkVersion, String lang)
            throws UnsupportedEncodingException, MalformedURLException {
        AdInterstitialConfigURLBuilder builder = new AdInterstitialConfigURLBuilder(endPoint, frameId, sdkVersion, lang);
        return builder.build();
    }

    /**
     * This constructor is package-private, so code in the same package can build a URL for a
     * different endpoint.
     */
    AdInterstitialConfigURLBuilder(String endPoint, String frameId, String sdkVersion, String lang)
            throws UnsupportedEncodingException {
        this.endPoint = endPoint;

        // URLEncoder turns each space into '+', and the replace changes it to %20. For example,
        // "en US" becomes "en%20US".
        frameIdEncoded = URLEncoder.encode(frameId, "UTF-8").replace("+", "%20");
        sdkVersionEncoded = URLEncoder.encode(sdkVersion, "UTF-8").replace("+", "%20");
        langEncoded = URLEncoder.encode(lang, "UTF-8").replace("+", "%20");

        String afwsStr = "";
        // One afws%5B%5D=<code> pair is added for each supported framework, and '&' is inserted
        // only between pairs. So codes 3 and 5 give "afws%5B%5D=3&afws%5B%5D=5".
        for (int afws : Constants.SUPPORTED_API_FRAMEWORKS) {
            if (afwsStr.length() > 0) afwsStr += "&";
            afwsStr += URLEncoder.encode("afws[]", "UTF-8").replace("+", "%20") + "=" + String.valueOf(afws);
        }
        apiFrameworksEncoded = afwsStr;

        // zmver is always the string "1".
        belvevoMraidVersion = String.valueOf(1);
    }

    URL build() throws MalformedURLException {
        String str = endPoint +
                "?frameid=" + frameIdEncoded +
                "&sver=" + sdkVersionEncoded +
                "&lang=" + langEncoded +
                "&" + apiFrameworksEncoded +
                "&zmver=" + belvevoMraidVersion;
        return new URL(str);
    }
}
