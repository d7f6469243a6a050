package com.smartadserver.android.coresdk.components.trackingeventmanager;

/**
 * Public interface extending the standard {@link SCSTrackingEvent} protocol and aimed to handle viewability tracking events, that is an event
 * with an exposition time and area constraint.
 */
public interface SCSViewabilityTrackingEvent extends SCSTrackingEvent{

    /**
     * @return The minimal total time of exposition (in ms) of an asset (video or ad) to the user needed to track the event .
     */
    long getEventExpositionTime();

    /**
     * @return The minimal value (from 0 to 1) of the asset seen by the user for a given exposition time.
     */
    double getEventArea();
}
