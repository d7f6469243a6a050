/*
 * Builds the URL for the fullscreen banner configuration request. Both the constructor and the
 * instance build are private, so the static build methods are the only way in. The one-argument
 * build fills in the fixed endpoint, the SDK version name and the locale, and then delegates to
 * the four-argument build. The query order never changes: frameid, sver, lang, the repeated afws[]
 * pairs, then zmver.
 */
package net.belvevo.internal.network.builder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import net.belvevo.internal.common.Constants;
import net.belvevo.internal.util.SystemInfoUtil;

public class AdFullscreenBannerConfigURLBuilder {
    private final String endPoint;
    private final String frameIdEncoded;
    private final String sdkVersionEncoded;
    private final String langEncoded;
    private final String apiFrameworksEncoded;
    private final String belvevoMraidVersion;

    public static URL build(String frameId) throws UnsupportedEncodingException, MalformedURLException {
        return build(
                "https://config.ads.example/ga/fpb",
                frameId,
                SystemInfoUtil.getSDKVersionName(),
                SystemInfoUtil.getLocale()
        );
    }

    public static URL build(String endPoint, String frameId, String sdkVersion, String lang)
            throws UnsupportedEncodingException, MalformedURLException {
        AdFullscreenBannerConfigURLBuilder builder = new AdFullscreenBannerConfigURLBuilder(endPoint, frameId, sdkVersion, lang);
        return builder.build();
    }

    private AdFullscreenBannerConfigURLBuilder(String endPoint, String frameId, String sdkVersion, String lang)
            throws UnsupportedEncodingException {
        this.endPoint = endPoint;

        // The encoder turns each space into '+', which the replace then turns into %20. For
        // example, "a b" becomes "a%20b". None of these three values is checked for null before it
        // is encoded.
        frameIdEncoded = URLEncoder.encode(frameId, "UTF-8").replace("+", "%20");
        sdkVersionEncoded = URLEncoder.encode(sdkVersion, "UTF-8").replace("+", "%20");
        langEncoded = URLEncoder.encode(lang, "UTF-8").replace("+", "%20");

        String afwsStr = "";
        // Each code in SUPPORTED_API_FRAMEWORKS becomes a separate afws%5B%5D=<code> pair, and an
        // '&' goes before every pair except the first. If the constant is empty, this string is
        // empty and the URL contains "&&" before zmver.
        for (int afws : Constants.SUPPORTED_API_FRAMEWORKS) {
            if (afwsStr.length() > 0) afwsStr += "&";
            afwsStr += URLEncoder.encode("afws[]", "UTF-8").replace("+", "%20") + "=" + String.valueOf(afws);
        }
        apiFrameworksEncoded = afwsStr;

        // zmver is always sent as "1".
        belvevoMraidVersion = String.valueOf(1);
    }

    private URL build() throws MalformedURLException {
        // No separator is added between the endpoint and '?', so endPoint must not already contain
        // a query string.
        String str = endPoint +
                "?frameid=" + frameIdEncoded +
                "&sver=" + sdkVersionEncoded +
                "&lang=" + langEncoded +
                "&" + apiFrameworksEncoded +
                "&zmver=" + belvevoMraidVersion;
        return new URL(str);
    }
}
