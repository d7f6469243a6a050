// Stand-in for a missing utility of the ad-generation SDK (its satellite pieces are in the tree): a mediation parameter string read as a JSON object (empty when it is not one).
package com.socdm.d.adgeneration.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject fromJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
