/*
 * Fills placeholder tokens in an ad template with ad data, scale, view size, SDK version and MRAID
 * version. Each overload substitutes one token and delegates the rest. Every value goes through
 * numericCharacterReference first, so inserted text is made only of hex references and cannot
 * contain a token that a later pass would replace.
 */
package net.belvevo.internal.util;

import net.belvevo.internal.model.ViewSize;

import org.json.JSONException;

public class TemplateUtil {

    private static final String REPLACE_HOLDER = "%%adData%%";
    private static final String REPLACE_HOLDER_SCALE = "%%adScale%%";
    private static final String REPLACE_HOLDER_FULLSCREEN_SIZE = "%%adViewSize%%";
    private static final String REPLACE_HOLDER_ZUCK_MRAID_VERSION = "%%belvevoMraidVersion%%";
    private static final String SDK_VERSION = "%%sdkVersion%%";


    public static String apply(String template, String adData) {
        return apply(template, REPLACE_HOLDER, adData);
    }

    public static String apply(String template, String adData, float scale) {
        // Scale is written with String.valueOf, so 1.5f inserts the encoded form of "1.5".
        return apply(apply(template, adData), REPLACE_HOLDER_SCALE, String.valueOf(scale));
    }

    public static String apply(String template, String adData, float scale, int belvevoMraidVersion) {
        return apply(apply(template,adData, belvevoMraidVersion), REPLACE_HOLDER_SCALE, String.valueOf(scale));
    }

    public static String apply(String template, String adData, ViewSize size) throws JSONException {
        return apply(apply(template, adData), REPLACE_HOLDER_FULLSCREEN_SIZE, size.getString());
    }

    public static String apply(String template, String adData, int belvevoMraidVersion) {
        // Substitution order is SDK version, then ad data, then MRAID version.
        return apply(apply(apply(template, SDK_VERSION, SystemInfoUtil.getSDKVersionName()), adData), REPLACE_HOLDER_ZUCK_MRAID_VERSION, String .valueOf(belvevoMraidVersion));
    }

    public static String apply(String template, String adData, ViewSize size, int belvevoMraidVersion) throws JSONException {
        // The last call resolves to the int overload, which substitutes the SDK version again
        // before filling the MRAID version token.
        return apply(apply(apply(template, SDK_VERSION, SystemInfoUtil.getSDKVersionName()), adData, size), REPLACE_HOLDER_ZUCK_MRAID_VERSION, belvevoMraidVersion);
    }

    private static String apply(String template, String replaceHolder, String replacement) {
        // String.replace swaps every literal occurrence without regular expressions; an absent
        // token leaves the template unchanged.
        return template.replace(replaceHolder, numericCharacterReference(replacement));
    }


    /**
     * Encodes each code point as a hex reference. For example, "A" gives "&#x0041;" and U+1F600
     * gives "&#x1F600;".
     */
    public static String numericCharacterReference(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        // An empty string yields an empty result, so a token given empty data is simply removed.
        for (int i = 0; i < str.length(); ) {
            int codePoint = Character.codePointAt(str, i);
            stringBuilder.append(String.format("&#x%04X;", codePoint));
            // step over both halves of a surrogate pair
            i += Character.charCount(codePoint);
        }
        return stringBuilder.toString();
    }
}
