package com.smartadserver.android.coresdk.components.remotelogger.node;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Abstract class whose purpose is to represent the nodes used in the logging process in the mobile logs
 */
public abstract class SCSLogNode {
    // MARK: - METHODS
    public abstract String getName();
    public abstract JSONObject getJSONObject();

    // MARK: - OVERRIDE
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;

        if (!(object instanceof SCSLogNode)) {
            return false;
        }

        SCSLogNode iObject = (SCSLogNode)object;

        // Names must match. The JSON parts are equal when both are null or their string forms are
        // identical, so key order affects equality.
        return (
                this.getName().equals(iObject.getName()) &&
                        (this.getJSONObject() != null ?
                        (iObject.getJSONObject() != null && this.getJSONObject().toString().equals(iObject.getJSONObject().toString())) :
                        iObject.getJSONObject() == null));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.getName(), this.getJSONObject() != null ? this.getJSONObject().toString() : null});
    }
}
