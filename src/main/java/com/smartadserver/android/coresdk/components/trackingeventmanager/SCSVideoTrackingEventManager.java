package com.smartadserver.android.coresdk.components.trackingeventmanager;

import android.content.Context;

import com.smartadserver.android.coresdk.network.SCSPixelManagerInterface;
import com.smartadserver.android.coresdk.util.SCSConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link SCSTrackingEventManager} sublcass to handle video tracking events.
 */
public class SCSVideoTrackingEventManager extends SCSTrackingEventManager {

    /**
     * A list of events used to handle sorted video events.
     */
    private final ArrayList<SCSVideoTrackingEvent> videoEvents = new ArrayList<>();

    //region Constructor

    /**
     * Allocates and initializes the video event manager
     */
    public SCSVideoTrackingEventManager(SCSTrackingEventFactory factory, Map<String, String> macros) {
        super(factory, macros);

        // Must run after super, since it reads getEvents(). Only events present at construction
        // are scheduled by offset.
        initializeVideoEventsTable();
    }

    /**
     * Allocates and initializes the video event manager
     */
    SCSVideoTrackingEventManager(SCSTrackingEventFactory factory, Map<String, String> macros, SCSPixelManagerInterface pixelManager) {
        super(factory, macros, pixelManager);

        initializeVideoEventsTable();
    }

    /*
     * Deprecated constructor, the context is ignored.
     * @hide
     */
    @Deprecated
    public SCSVideoTrackingEventManager(Context context, SCSTrackingEventFactory factory, HashMap<String, String> macros) {
        this(factory, macros);
    }
    //endregion

    //region -- Video Events Management ------------------------------------------------------------------------------------------------------

    /**
     * Call the url associated to the provided video event on all events with the video event name and does the required URL string parsing
     * @param videoEvent the video event to track
     * @param variables the smart variable dictionary.
     */
    public synchronized void trackVideoEvent(SCSConstants.VideoEvent videoEvent, Map<String,String> variables) {
        // getAdditionalMacros() is called on every tracking call. Subclasses override it to supply
        // current values.
        trackEvent(videoEvent.toString(), variables, getAdditionalMacros());
    }

    /**
     * Call the url associated to the provided video event on all events with the video event name and does the required URL string parsing
     * @param videoEvent the video event to track
     * @param variables the smart variable dictionary.
     * @param additionalMacros the additional macros to replace in url.
     * @deprecated set the additionnal macros through the {@link #getAdditionalMacros()} method. Use {@link #trackVideoEvent(SCSConstants.VideoEvent, Map)} instead.
     */
    @Deprecated
    public synchronized void trackVideoEvent(SCSConstants.VideoEvent videoEvent, Map<String,String> variables, Map<String,String> additionalMacros) {
        trackEvent(videoEvent.toString(), variables, additionalMacros);
    }

    /**
     * Used by the video player to give information about the playback progression. This methods is used to automatically track progression video events
     * @param currentPlaybackTime the current playback time in milliseconds
     * @param variables the smart variable dictionary.
     */
    public synchronized void playbackProgressedToTime(long currentPlaybackTime, Map<String, String> variables) {
        if (videoEvents.size() <= 0) {
            return;
        }

        // The list is sorted by offset, so events fire in order. A seek past several offsets fires
        // all of them in one call. Moving playback backwards never refires an event.
        while (videoEvents.size() > 0 && currentPlaybackTime >= videoEvents.get(0).getEventOffset()) {
            // Tracking event
            trackEvent(videoEvents.get(0), variables, getAdditionalMacros());

            // Dropped from the schedule even when trackEvent did nothing because the event was
            // already consumed by name. Each offset event is handled once, whether or not it is
            // consumable.
            videoEvents.remove(videoEvents.get(0));
        }
    }

    /**
     * Used by the video player to give information about the playback progression. This methods is used to automatically track progression video events
     * @param currentPlaybackTime the current playback time in milliseconds
     * @param variables the smart variable dictionary.
     * @param additionalMacros the additional macros to replace in url.
     * @deprecated set the additionnal macros through the {@link #getAdditionalMacros()} method. Use {@link #playbackProgressedToTime(long, Map)} instead.
     */
    @Deprecated
    public synchronized void playbackProgressedToTime(long currentPlaybackTime, Map<String, String> variables, Map<String,String> additionalMacros) {
        if (videoEvents.size() <= 0) {
            return;
        }

        // Same logic as the overload above, with the caller's macros used instead of
        // getAdditionalMacros().
        while (videoEvents.size() > 0 && currentPlaybackTime >= videoEvents.get(0).getEventOffset()) {
            // Tracking event
            trackEvent(videoEvents.get(0), variables, additionalMacros);

            videoEvents.remove(videoEvents.get(0));
        }
    }


    //endregion

    //region Abstract methods to implement, replacing delegate methods

    /**
     * This method is called by the video tracking event manager every time it needs additional macros, either:
     * - When an event is triggered for video tracking events
     * @return A dictionary containing the values for the additional macros used for this event.
     */
    public Map<String,String> getAdditionalMacros() {
        // Default is a new empty map on each call, so no URL macros are added unless a subclass
        // overrides this.
        return new HashMap<String, String>();
    }

    //endregion

    //region -- Internal operations ------------------------------------------------------------------------

    /**
     * Keep the video events having a non negative offset, and create a list of these events sorted by offset.
     */
    private synchronized void initializeVideoEventsTable() {
        for(SCSTrackingEvent event: getEvents()) {
            if(event instanceof SCSVideoTrackingEvent) {
                SCSVideoTrackingEvent videoEvent = (SCSVideoTrackingEvent)event;
                // Events with a negative offset are never fired by playback progress; they can
                // still be fired by name.
                if(videoEvent.getEventOffset() >= 0) {
                    videoEvents.add(videoEvent);
                }
            }
        }

        // Sort videoTrackEvents with respect to increasing offset
        Collections.sort(videoEvents, new Comparator<SCSVideoTrackingEvent>() {
            @Override
            public int compare(SCSVideoTrackingEvent lhs, SCSVideoTrackingEvent rhs) {
                // Explicit comparisons avoid the overflow that subtracting two longs and casting
                // to int could cause. Collections.sort is stable, so events with equal offsets
                // keep the factory order.
                if (lhs.getEventOffset() < rhs.getEventOffset()) {
                    return -1;
                }

                if (lhs.getEventOffset() > rhs.getEventOffset()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    //endregion

    //region Getter ----------------------------------------------------------------------------------------------------

    /**
     * @return The video event for this event manager
     */
    public ArrayList<SCSVideoTrackingEvent> getVideoEvents() { return videoEvents; }

    //endregion
}
