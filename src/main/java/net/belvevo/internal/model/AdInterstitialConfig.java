/*
 * Parses the interstitial configuration. It holds a display rate, a required template-plus-size
 * for each orientation, and a required noAdUrl, with a malformed URL rethrown as JSONException.
 */
package net.belvevo.internal.model;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration class about interstitial
 */
public class AdInterstitialConfig {
    public final double displayRate;
    public final Template portrait;
    public final Template landscape;
    public final URL noAdUrl;

    /**
     * The constructor<br>
     *
     * @param obj The setting about interstitial
     */
    public AdInterstitialConfig(JSONObject obj) throws JSONException {

        // Used when "displayRate" is missing or not numeric; the JSONException from getDouble is
        // swallowed below.
        double displayRate = 1;

        try {
            displayRate = obj.getDouble("displayRate");
        } catch (JSONException exception) {
            // do nothing
        }

        this.displayRate = displayRate;

        // Both orientations are required, even though a view only uses one of them, chosen by its
        // orientation.
        portrait = new Template(obj.getJSONObject("portrait"));
        landscape = new Template(obj.getJSONObject("landscape"));

        try {
            noAdUrl = new URL(obj.getString("noAdUrl"));
        } catch (MalformedURLException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static class Template {
        public final Size size;
        public final String template;

        public Template(JSONObject obj) throws JSONException {
            size = new Size(obj.getJSONObject("size"));
            template = obj.getString("template");
        }
    }
}
