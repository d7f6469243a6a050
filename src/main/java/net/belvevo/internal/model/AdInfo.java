/*
 * Holds one ad parsed from JSON: the ad's full JSON text plus its parsed impression URL. A single
 * shared instance whose ad is null stands for "no ad", and isEmpty tests for it.
 */
package net.belvevo.internal.model;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that contains advertisement information.<br>
 */
public class AdInfo {
    private static final AdInfo empty = new AdInfo();
    public final Ad ad;

    /**
     * The constructor.<br>
     *
     * @param obj The information about ad
     */
    public AdInfo(JSONObject obj) throws JSONException {
        ad = new Ad(obj.getJSONObject("ad"));
    }

    private AdInfo() {
        ad = null;
    }

    public static boolean isEmpty(AdInfo adInfo) {
        // equals is not overridden here, so this is an identity check. Only the instance from
        // getEmpty counts as empty, and null returns false.
        return empty.equals(adInfo);
    }

    public static AdInfo getEmpty(){
        return empty;
    }

    /**
     * A class that contains the information of advertisement.<br>
     */
    public static class Ad {
        public final String data;
        public final URL impUrl;

        public Ad(JSONObject obj) throws JSONException {
            // Stores the whole ad object, impUrl included, as the text handed to the template.
            data = obj.toString();
            try {
                impUrl = new URL(obj.getString("impUrl"));
            } catch (MalformedURLException e) {
                throw new JSONException(e.getMessage());
            }
        }
    }
}
