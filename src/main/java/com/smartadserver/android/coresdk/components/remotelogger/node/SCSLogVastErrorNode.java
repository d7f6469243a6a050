/*
 * Builds the "error" log node from a VPAID message, an optional VAST response, the VAST and smart
 * error codes and any extra entries. All of them are gathered in one map and turned into a sorted
 * JSON object. If the conversion throws a JSONException, the node keeps a null JSON object.
 */
package com.smartadserver.android.coresdk.components.remotelogger.node;

import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SCSLogVastErrorNode extends SCSLogNode {
    // NODE VALUES
    private JSONObject jsonNode;

    public SCSLogVastErrorNode (String VPAIDMessage, String VASTError, int VPAIDCode, int sasCode, Map<String, Object> additionalData) {
        Map<String, Object> nodeMetricsMapDictionary = new HashMap<>();

        // Unlike VASTError, the message is put even when it is null.
        nodeMetricsMapDictionary.put("message", VPAIDMessage);
        if (VASTError != null) {
            nodeMetricsMapDictionary.put("VASTResponse", VASTError);
        }

        nodeMetricsMapDictionary.put("VASTCode", VPAIDCode);
        nodeMetricsMapDictionary.put("smartCode", sasCode);

        // Extra entries are copied after the fixed keys, so a key such as "message" or "smartCode"
        // in additionalData replaces the value set above.
        if (additionalData != null) {
            for (String key : additionalData.keySet()) {
                nodeMetricsMapDictionary.put(key, additionalData.get(key));
            }
        }

        try {
            JSONObject jsonObjectNode = SCSUtil.mapToSortedJSONObject(nodeMetricsMapDictionary);

            if (jsonObjectNode.length() > 0) {
                this.jsonNode = jsonObjectNode;
            }
        }
        catch (JSONException jsonException) {
            SCSLog.getSharedInstance().logDebug("SCSLogVastErrorNode", "Error while creating the SCSLogVastErrorNode");
        }
    }

    // MARK: -  OVERRIDE
    @Override
    public String getName() {
        return "error";
    }

    @Override
    public JSONObject getJSONObject() {
        return this.jsonNode;
    }
}
