package com.smartadserver.android.library.coresdkdisplay.util.location;

import android.location.Location;

import com.smartadserver.android.library.coresdkdisplay.util.SCSUtil;

/**
 * Location manager calculates the current location from the available data
 */
public class SCSLocationManager {

    /**
     * Automatic location field (not used)
     */
    private Location automaticLocation = null;

    /**
     * Data source proxy instance
     */
    private SCSLocationManagerDataSource dataSource;

    /**
     * Constructor
     *
     * @param dataSource the data source proxy instance
     */
    protected SCSLocationManager(SCSLocationManagerDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Get the location to use when loading an ad. Can be the forced location or an automatically detected location.
     *
     * @return The forced location if set, otherwise the automatically detected location if allowed, null otherwise.
     */
    public Location getLocation() {

        Location forcedLocation = getForcedLocation();
        // A forced location always takes precedence. The data source's permission flag is checked
        // only when none is set, and the result is null when there is no forced location and
        // detection is not allowed.
        return forcedLocation != null ? forcedLocation : dataSource.isAutomaticLocationDetectionAllowed() ? SCSUtil.getAutomaticLocation() : null;
    }

    /**
     * Returns the forced location set by the publisher.
     *
     * @return The currently set forced location.
     */
    private Location getForcedLocation() {
        // Read from the data source on every call, so a change to the forced location applies to
        // the next ad load.
        return dataSource.getForcedLocation();
    }
}
