/*
 * Builds an "error" remote log node for a VAST failure. The constructor gathers the message, the
 * VAST and Smart codes, the optional raw VAST response and any extra user entries into one map. It
 * then converts that map through mapToSortedJSONObject, and getJSONObject returns the result
 * unchanged.
 */
package com.smartadserver.android.library.coresdkdisplay.components.remotelogger.node;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class linked to the `error` remote log node format, describing an error occurring in the VAST process
 */
public class SCSLogVastErrorNode extends SCSLogNode {
    private JSONObject jsonNode;

    public SCSLogVastErrorNode(String message, String vastResponse, int vastCode, int smartCode, Map<String, Object> userInfo){
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", message);
        // VASTResponse is added only when non-null, while message is put even when null.
        if (vastResponse != null){
            errorMap.put("VASTResponse", vastResponse);
        }
        errorMap.put("VASTCode", vastCode);
        errorMap.put("smartCode", smartCode);
        // User entries are copied after the fixed keys, so a userInfo key such as "message" or
        // "VASTCode" replaces the standard value.
        if (userInfo != null) {
            for (String key : userInfo.keySet()){
                errorMap.put(key, userInfo.get(key));
            }
        }

        try {
            JSONObject candidate = com.smartadserver.android.library.coresdkdisplay.util.SCSUtil.mapToSortedJSONObject(errorMap);
            // An empty conversion result leaves jsonNode null.
            if (candidate.length() > 0){
                jsonNode = candidate;
            }
        } catch (JSONException e){
            // A conversion failure is only logged at debug level, leaving jsonNode null so
            // getJSONObject returns null.
            com.smartadserver.android.library.coresdkdisplay.util.logging.SCSLog.getSharedInstance().logDebug("SCSLogVastErrorNode", "Error while creating the SCSLogVastErrorNode");
        }
    }

    @Override
    public String getName() {
        return "error";
    }

    @Override
    public JSONObject getJSONObject() {
        return jsonNode;
    }

}
