package com.smartadserver.android.library.coresdkdisplay.util.location;

import android.location.Location;

/**
 * Data source that provides useful information to the {@link SCSLocationManager} object
 */
public interface SCSLocationManagerDataSource {

    /**
     * Returns the location set for a defined user, if not null
     *
     * @return the location or null if not set
     */
    Location getForcedLocation();

    /**
     * @return true if the automatic location detection is allowed, false otherwise
     */
    boolean isAutomaticLocationDetectionAllowed();
}
