/*
 * Builds the URL for the banner configuration request. The one-argument build supplies a fixed
 * endpoint and takes the SDK version name and the locale from SystemInfoUtil. The four-argument
 * build creates an instance, whose constructor encodes every value, and then calls build, which
 * only joins the strings. The query always has the same order: frameid, sver, lang, one afws[]
 * pair for each supported API framework, then zmver.
 */
package net.belvevo.internal.network.builder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import net.belvevo.internal.common.Constants;
import net.belvevo.internal.util.SystemInfoUtil;

public class AdBannerConfigURLBuilder {
    private final String endPoint;
    private final String frameIdEncoded;
    private final String sdkVersionEncoded;
    private final String langEncoded;
    private final String apiFrameworksEncoded;
    private final String belvevoMraidVersion;

    public static URL build(String frameId) throws UnsupportedEncodingException, MalformedURLException {
        return build(
                "https://config.ads.example/ga/b",
                frameId,
                SystemInfoUtil.getSDKVersionName(),
                SystemInfoUtil.getLocale()
        );
    }

    public static URL build(String endPoint, String frameId, String sdkVersion, String lang)
            throws UnsupportedEncodingException, MalformedURLException {
        AdBannerConfigURLBuilder builder = new AdBannerConfigURLBuilder(endPoint, frameId, sdkVersion, lang);
        return builder.build();
    }

    /**
     * This constructor is package-private, so code in the same package can create an instance with
     * any endpoint and call build directly.
     */
    AdBannerConfigURLBuilder(String endPoint, String frameId, String sdkVersion, String lang)
            throws UnsupportedEncodingException {
        this.endPoint = endPoint;

        // URLEncoder writes a space as '+', and the replace turns it into %20, so "top banner"
        // becomes "top%20banner". A literal '+' in the input is already encoded as %2B and is left
        // alone.
        frameIdEncoded = URLEncoder.encode(frameId, "UTF-8").replace("+", "%20");
        sdkVersionEncoded = URLEncoder.encode(sdkVersion, "UTF-8").replace("+", "%20");
        langEncoded = URLEncoder.encode(lang, "UTF-8").replace("+", "%20");

        String afwsStr = "";
        // Each framework code becomes a separate afws%5B%5D=<code> pair, and the pairs are joined
        // with '&'. If the constant held 3 and 5, the result would be "afws%5B%5D=3&afws%5B%5D=5".
        for (int afws : Constants.SUPPORTED_API_FRAMEWORKS) {
            if (afwsStr.length() > 0) afwsStr += "&";
            afwsStr += URLEncoder.encode("afws[]", "UTF-8").replace("+", "%20") + "=" + String.valueOf(afws);
        }
        apiFrameworksEncoded = afwsStr;

        // The zmver value is always the string "1".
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
