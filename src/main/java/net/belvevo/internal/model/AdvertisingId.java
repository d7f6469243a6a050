/*
 * Immutable pair of an advertising ID and its limit-ad-tracking flag. A shared instance of an
 * empty ID with tracking limited serves as the "no ID" marker.
 */
package net.belvevo.internal.model;

public class AdvertisingId {
    private static final AdvertisingId empty = new AdvertisingId("",true);
    private final String advertisingId;
    private final boolean isLimitAdTrackingEnabled;

    public AdvertisingId(String advertisingId, boolean isLimitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled;
    }

    public static boolean isEmpty(AdvertisingId advertisingId) {
        // Identity comparison, since equals is not overridden. A separately built
        // AdvertisingId("", true) is not reported as empty.
        return empty.equals(advertisingId);
    }

    public static AdvertisingId getEmpty(){
        return empty;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return isLimitAdTrackingEnabled;
    }
}
