// Stand-in for a missing piece of the in-tree ad-server SDK: its helpers (a map as a JSON object in key order; no automatic location in this host).
package com.smartadserver.android.library.coresdkdisplay.util;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class SCSUtil {
    public static JSONObject mapToSortedJSONObject(Map<String, Object> map) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            object.put(entry.getKey(), entry.getValue());
        }
        return object;
    }

    public static Location getAutomaticLocation() {
        return null;
    }
}
