package com.smartadserver.android.coresdk.components.trackingeventmanager;

/**
 * Public interface representing an event and aimed to define a simple event, that is an event with no specific timing constraints.
 */
public interface SCSTrackingEvent {

    /**
     * @return The string representation of the URL triggered when the event occurs.
     */
    String getEventUrl();

    /**
     * @return The event name.
     */
    String getEventName();

    /**
     * @return The boolean that indicates if the event can be tracked only once (consumable) or multiple times.
     */
    boolean isEventConsumable();

}
