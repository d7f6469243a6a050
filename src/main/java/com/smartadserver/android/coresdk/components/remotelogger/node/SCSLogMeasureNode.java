package com.smartadserver.android.coresdk.components.remotelogger.node;

import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Node used for reporting measure metrics, stored as a "measure" object in the mobile logs.
 */
public class SCSLogMeasureNode extends SCSLogNode {
    // MARK: - NODE VALUES
    private JSONObject jsonNode;

    // MARK: - CONSTRUCTOR
    /**
     * Constructor
     * @param measureMetricsArray a Map containing metrics to be logged
     */
    public SCSLogMeasureNode (Map<String,Object> measureMetricsArray) {
        // A null result is possible: if the map converts to an empty object, or conversion throws,
        // jsonNode stays null.
        try {
            JSONObject jsonObjectNode = SCSUtil.mapToSortedJSONObject(measureMetricsArray);

            if (jsonObjectNode.length() > 0) {
                this.jsonNode = jsonObjectNode;
            }
        }
        catch (JSONException jsonException) {
            SCSLog.getSharedInstance().logDebug("SCSLogMeasureNode", "Error while creating the SCSLogMeasureNode");
        }
    }

    // MARK: -  OVERRIDE
    @Override
    public String getName() {
        return "measure";
    }

    @Override
    public JSONObject getJSONObject() {
        // Returns null when the metrics map was empty or could not be converted.
        return this.jsonNode;
    }
}
