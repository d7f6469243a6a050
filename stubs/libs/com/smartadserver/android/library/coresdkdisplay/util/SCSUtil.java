// Stand-in for a missing piece of the in-tree ad-server SDK: its helpers (a map as a JSON object in key order; no automatic location in this host).
package com.smartadserver.android.library.coresdkdisplay.util;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class SCSUtil {
    public static JSONObject mapToSortedJSONObject(Map<String, Object> map) throws JSONException {
        return com.smartadserver.android.coresdk.util.SCSUtil.mapToSortedJSONObject(map);
    }

    public static Location getAutomaticLocation() {
        return null;
    }
}
