/*
 * Parses a banner configuration JSON object into immutable fields. size, template and noAdUrl are
 * required: a missing key throws JSONException, and a malformed noAdUrl is rethrown as
 * JSONException so callers handle a single exception type. refresh, filler and waitForReadyMsec
 * are optional and fall back to disabled, no filler and 1000 ms. The nested Refresh converts the
 * interval from seconds to milliseconds.
 */
package net.belvevo.internal.model;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Configuration class for BannerView<br>
 */
public class AdBannerConfig {
    public final Size size;
    public final Refresh refresh;
    public final String template;
    public final boolean hasFiller;
    public final String fillerString;
    public final URL noAdUrl;
    public final int waitForReadyMsec;

    /**
     * The constructor<br>
     *
     * @param obj The Setting about BannerView
     */
    public AdBannerConfig(JSONObject obj) throws JSONException {
        /*
         * サイズ設定を読み込み
         */
        size = new Size(obj.getJSONObject("size"));

        /*
         * リフレッシュレートの読み込み
         */
        refresh = new Refresh(obj.optJSONObject("refresh"));

        // templateからのロード
        template = obj.getString("template");

        /*
         * Filler画像情報をロード
         */
        JSONObject jsonFillerImage = obj.optJSONObject("filler");

        // optJSONObject also returns null when "filler" exists but is not an object, so that case
        // disables the filler too.
        if (jsonFillerImage == null) {
            // nullの場合はFillerは使用しない
            hasFiller = false;
            fillerString = "";
        } else {
            hasFiller = true;
            // Keeps the whole filler object as JSON text; nothing is parsed out of it here.
            fillerString = jsonFillerImage.toString();
        }

        try {
            noAdUrl = new URL(obj.getString("noAdUrl"));
        } catch (MalformedURLException e) {
            throw new JSONException(e.getMessage());
        }

        // Falls back to 1000 ms when the key is absent or cannot be read as an int.
        waitForReadyMsec = obj.optInt("waitForReadyMsec", 1000);
    }

    /**
     * The Refresh setting<br>
     */
    public static class Refresh {
        public final boolean isEnabled;
        /**
         * Is 0 whenever isEnabled is false.
         */
        public final long intervalMillis;

        /**
         * The constructor<br>
         *
         * @param obj The Refresh setting
         */
        private Refresh(JSONObject obj) throws JSONException {
            // A missing "refresh" object disables refresh. A present object without "interval"
            // makes getLong throw, which aborts the whole AdBannerConfig. An interval of 0 or less
            // also disables refresh, and an interval of 30 gives 30000 ms.
            if (obj == null || obj.getLong("interval") <= 0) {
                isEnabled = false;
                intervalMillis = 0;
            } else {
                isEnabled = true;

                // リフレッシュレートの設定を読み込み
                // NOTE: サーバからは秒数が送られるのでミリ秒に変換
                intervalMillis = obj.getLong("interval") * 1000; // to msec
            }
        }
    }
}
