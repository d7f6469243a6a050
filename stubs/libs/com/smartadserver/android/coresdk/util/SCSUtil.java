// Stand-in for a missing piece of the in-tree ad-server core SDK: its map to JSON object helper (keys in order).
package com.smartadserver.android.coresdk.util;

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
}
