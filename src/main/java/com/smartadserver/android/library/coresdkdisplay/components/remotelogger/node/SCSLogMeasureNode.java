/*
 * Wraps a measure map as a remote log node named "measure". The map is converted once, at
 * construction, through mapToSortedJSONObject, and getJSONObject returns that result.
 */
package com.smartadserver.android.library.coresdkdisplay.components.remotelogger.node;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class linked to the `measure` remote log node format.
 */
public class SCSLogMeasureNode extends SCSLogNode {
    private JSONObject jsonNode;

    public SCSLogMeasureNode(Map<String, Object> measureMap){
        try {
            JSONObject candidate = com.smartadserver.android.library.coresdkdisplay.util.SCSUtil.mapToSortedJSONObject(measureMap);
            // An empty result leaves jsonNode null, so getJSONObject returns null.
            if (candidate.length() > 0){
                jsonNode = candidate;
            }
        } catch (JSONException e){
            // When conversion throws, jsonNode also stays null and only a debug line is logged;
            // the constructor does not propagate the failure.
            com.smartadserver.android.library.coresdkdisplay.util.logging.SCSLog.getSharedInstance().logDebug("SCSLogMeasureNode", "Error while creating the SCSLogMeasureNode");
        }
    }

    @Override
    public String getName() {
        return "measure";
    }

    @Override
    public JSONObject getJSONObject() {
        return jsonNode;
    }
}
