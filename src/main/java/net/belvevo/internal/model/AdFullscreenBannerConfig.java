/*
 * Parses the fullscreen banner configuration. template and noAdUrl are required, and a missing key
 * or malformed URL surfaces as JSONException. waitForReadyMsec falls back to 1000 ms when it is
 * absent.
 */
package net.belvevo.internal.model;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Configuration class for FullscreenBannerView<br>
 */
public class AdFullscreenBannerConfig {
    public final String template;
    public final URL noAdUrl;
    public final int waitForReadyMsec;

    /**
     * The constructor<br>
     *
     * @param obj The Setting about FullscreenBannerView
     */
    public AdFullscreenBannerConfig(JSONObject obj) throws JSONException {
        template = obj.getString("template");

        try {
            noAdUrl = new java.net.URL(obj.getString("noAdUrl"));
        } catch (MalformedURLException e) {
            throw new JSONException(e.getMessage());
        }

        waitForReadyMsec = obj.optInt("waitForReadyMsec", 1000);
    }

}
