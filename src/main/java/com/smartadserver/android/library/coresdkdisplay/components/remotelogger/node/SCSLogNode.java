package com.smartadserver.android.library.coresdkdisplay.components.remotelogger.node;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Model class representing a node associated to a name and a JSON representation
 */
public abstract class SCSLogNode {

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;

        if (!(object instanceof SCSLogNode)) return false;

        SCSLogNode comparedNode = (SCSLogNode)object;

        // Nodes are equal when their names and JSON string forms match; hashCode hashes the same
        // two values.
        if (!getName().equals(comparedNode.getName())) return false;

        // A null JSON object equals only another null one.
        if (getJSONObject() == null) return comparedNode.getJSONObject() == null;

        return comparedNode.getJSONObject() != null && getJSONObject().toString().equals(comparedNode.getJSONObject().toString());
    }

    @Override
    public int hashCode() {
        // hash the JSON content, as equals compares the JSON string representations
        JSONObject jsonObject = getJSONObject();
        return Arrays.hashCode(new Object[]{getName(), jsonObject != null ? jsonObject.toString() : null});
    }

    /**
     * May return null; equals and hashCode handle that case.
     */
    public abstract JSONObject getJSONObject();

    public abstract String getName();
}
