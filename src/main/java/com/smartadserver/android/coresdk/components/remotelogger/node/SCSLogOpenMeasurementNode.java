/*
 * Builds the "openMeasurement" log node from an optional vendor name, an optional JS library URL
 * and a required implementation type. The constructor collects these in a map, turns it into a
 * sorted JSON object with SCSUtil.mapToSortedJSONObject, and keeps that object for getJSONObject,
 * which SCSLogNode's equals and hashCode compare by its string form. If the conversion throws a
 * JSONException, the JSON object stays null and only a debug message is logged.
 */
package com.smartadserver.android.coresdk.components.remotelogger.node;

import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SCSLogOpenMeasurementNode extends SCSLogNode{
    private JSONObject jsonNode;

    /**
     * Constructor
     * @param vendorName vendor name of the OMID Service, can be `null`
     * @param JSLibraryUrl OMID JS Library URL, can be `null`
     * @param implementationType OMID implementation type
     */
    public SCSLogOpenMeasurementNode (String vendorName, String JSLibraryUrl, ImplementationType implementationType) {
        Map<String, Object> nodeMetricsMapDictionary = new HashMap<>();

        if (vendorName != null) {
            nodeMetricsMapDictionary.put("vendorName", vendorName);
        }

        if(JSLibraryUrl != null) {
            nodeMetricsMapDictionary.put("JSLibraryURL", JSLibraryUrl);
        }

        // A null implementationType throws a NullPointerException here, outside the try block; the
        // enum is stored as its integer, so WEBVIEW is written as 1.
        nodeMetricsMapDictionary.put("implementationType", implementationType.getValue());

        try {
            JSONObject jsonObjectNode = SCSUtil.mapToSortedJSONObject(nodeMetricsMapDictionary);

            // An empty result leaves jsonNode null, and SCSLogNode.equals then matches only other
            // nodes with the same name and a null JSON object.
            if(jsonObjectNode.length() > 0) {
                this.jsonNode = jsonObjectNode;
            }
        }
        catch (JSONException jsonException) {
            SCSLog.getSharedInstance().logDebug("SCSLogOpenMeasurementNode", "Error while creating the SCSLogOpenMeasurementNode");
        }
    }

    // MARK: -  OVERRIDE
    @Override
    public String getName() {
        return "openMeasurement";
    }

    @Override
    public JSONObject getJSONObject() {
        return this.jsonNode;
    }

    // MARK: - ENUM
    public enum ImplementationType
    {
        /**
         * These integers are what the log records for each implementation type.
         */
        NATIVE(0),
        WEBVIEW(1);

        private int value;

        ImplementationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
