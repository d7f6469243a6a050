package net.belvevo.internal.model;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration class for the fullscreen interstitial<br>
 */
public class AdFullscreenInterstitialConfig {
    public final String template;
    public final double displayRate;
    public final URL noAdUrl;

     /**
     * The constructor<br>
     *
     * @param obj The setting about the fullscreen interstitial
     */
    public AdFullscreenInterstitialConfig(JSONObject obj) throws JSONException {
        template = obj.getString("template");

        // Defaults to 1 when displayRate is missing or not numeric. Any value present is kept as
        // is, with no range check.
        double displayRate = 1;

        try {
            displayRate = obj.getDouble("displayRate");
        } catch (JSONException exception) {
            // do nothing
        }

        this.displayRate = displayRate;

        // A bad noAdUrl fails the whole config.
        try {
            noAdUrl = new URL(obj.getString("noAdUrl"));
        } catch (MalformedURLException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
