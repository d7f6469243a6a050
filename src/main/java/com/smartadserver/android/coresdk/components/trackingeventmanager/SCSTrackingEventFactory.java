package com.smartadserver.android.coresdk.components.trackingeventmanager;

import java.util.List;

/**
 * Generic interface which defines the {@link SCSTrackingEvent}s
 */
public interface SCSTrackingEventFactory {

    /**
     * Getter for the {@link SCSTrackingEvent} events array.
     * @return the {@link SCSTrackingEvent} events array
     */
    List<SCSTrackingEvent> getTrackingEvents();

}
