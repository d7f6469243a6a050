/*
 * Builds the URL for the fullscreen interstitial configuration request. The one-argument build
 * adds the fixed endpoint, the SDK version name and the locale from SystemInfoUtil, then calls the
 * four-argument build. That method creates an instance through the private constructor, which
 * percent-encodes the values once. The instance build then joins frameid, sver, lang, the afws[]
 * pairs and zmver in that fixed order.
 */
package net.belvevo.internal.network.builder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import net.belvevo.internal.common.Constants;
import net.belvevo.internal.util.SystemInfoUtil;

public class AdFullscreenInterstitialConfigURLBuilder {
    private final String endPoint;
    private final String frameIdEncoded;
    private final String sdkVersionEncoded;
    private final String langEncoded;
    private final String apiFrameworksEncoded;
    private final String belvevoMraidVersion;

    public static URL build(String frameId) throws UnsupportedEncodingException, MalformedURLException {
        return build(
                "https://config.ads.example/ga/fpi",
                frameId,
                SystemInfoUtil.getSDKVersionName(),
                SystemInfoUtil.getLocale()
        );
    }

    public static URL build(String endPoint, String frameId, String sdkVersion, String lang)
            throws UnsupportedEncodingException, MalformedURLException {
        AdFullscreenInterstitialConfigURLBuilder builder = new AdFullscreenInterstitialConfigURLBuilder(endPoint, frameId, sdkVersion, lang);
        return builder.build();
    }

    /**
     * The constructor is private, so instances exist only inside the static build call.
     */
    private AdFullscreenInterstitialConfigURLBuilder(String endPoint, String frameId, String sdkVersion, String lang)
            throws UnsupportedEncodingException {
        this.endPoint = endPoint;

        // Spaces come out of URLEncoder as '+', and the replace makes them %20, so "x y" becomes
        // "x%20y". A literal '+' is already encoded as %2B, so the replace does not touch it.
        frameIdEncoded = URLEncoder.encode(frameId, "UTF-8").replace("+", "%20");
        sdkVersionEncoded = URLEncoder.encode(sdkVersion, "UTF-8").replace("+", "%20");
        langEncoded = URLEncoder.encode(lang, "UTF-8").replace("+", "%20");

        String afwsStr = "";
        // Each supported framework code is appended as its own afws%5B%5D=<code> pair, with '&'
        // between pairs. If the codes were 2 and 7, the result would be
        // "afws%5B%5D=2&afws%5B%5D=7".
        for (int afws : Constants.SUPPORTED_API_FRAMEWORKS) {
            if (afwsStr.length() > 0) afwsStr += "&";
            afwsStr += URLEncoder.encode("afws[]", "UTF-8").replace("+", "%20") + "=" + String.valueOf(afws);
        }
        apiFrameworksEncoded = afwsStr;

        // The zmver parameter is always "1".
        belvevoMraidVersion = String.valueOf(1);
    }

    URL build() throws MalformedURLException {
        String str = endPoint +
                "?frameid=" + frameIdEncoded +
                "&sver=" + sdkVersionEncoded +
                "&lang=" + langEncoded +
                "&" + apiFrameworksEncoded +
                "&zmver=" + belvevoMraidVersion;
        // URL throws MalformedURLException when the joined string is not a valid URL, for example
        // when endPoint has no protocol.
        return new URL(str);
    }
}
