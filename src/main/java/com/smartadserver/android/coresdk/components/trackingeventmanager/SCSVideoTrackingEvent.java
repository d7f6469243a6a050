package com.smartadserver.android.coresdk.components.trackingeventmanager;

/**
 * Public interface extending the standard {@link SCSTrackingEvent} protocol and aimed to handle video tracking events, that is an event
 * with a timing constraint
 */
public interface SCSVideoTrackingEvent extends SCSTrackingEvent{

    /**
     * @return The playback offset in milliseconds at which the event occurs.
     */
    long getEventOffset();
}
