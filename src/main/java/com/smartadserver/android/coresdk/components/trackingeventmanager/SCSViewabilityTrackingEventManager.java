package com.smartadserver.android.coresdk.components.trackingeventmanager;

import android.content.Context;

import com.smartadserver.android.coresdk.components.viewabilitymanager.SCSViewabilityStatus;
import com.smartadserver.android.coresdk.network.SCSPixelManagerInterface;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * {@link SCSTrackingEventManager} sublcass to handle viewability tracking events.
 */
public class SCSViewabilityTrackingEventManager extends SCSTrackingEventManager {
    /**
     * Log tag
     */
    private static final String TAG = "SCSViewabilityTrackingEventManager";
    /**
     * The interval between two ticks of the tracking timer (in ms)
     */
    private static final int TIMER_INTERVAL_MS = 250;

    /**
     * List of viewability events
     */
    private ArrayList<EventProgression> viewabilityEvents = new ArrayList<>();
    /**
     * The current SCSViewabilityStatus status, notified by the player
     */
    private SCSViewabilityStatus currentViewabilityStatus;
    /**
     * Timer
     */
    private Timer timer;
    /**
     * The timestamp of the previous viewability update (used to compute timestampInterval between two updates)
     */
    private long previousTimestamp;


    //region Constructor

    /**
     * Class constructor
     *
     * @param factory    the event factory to use for the manager.
     * @param macros     the macros used by the manager
     */
    public SCSViewabilityTrackingEventManager(SCSTrackingEventFactory factory, Map<String, String> macros) {
        super(factory, macros);

        // Must run after super, since it reads getEvents(). Each viewability event gets exactly
        // one progression, whatever its area or time.
        initializeViewabilityEventsTable();
    }

    /**
     * Allocates and initializes the viewability event manager
     */
    SCSViewabilityTrackingEventManager(SCSTrackingEventFactory factory, Map<String, String> macros, SCSPixelManagerInterface pixelManager) {
        super(factory, macros, pixelManager);

        initializeViewabilityEventsTable();
    }

    /**
     * Deprecated constructor, the context is ignored.
     *
     * @hide
     */
    @Deprecated
    public SCSViewabilityTrackingEventManager(Context context, SCSTrackingEventFactory factory, HashMap<String, String> macros) {
        this(factory, macros);
    }

    //endregion

    //region Viewability management

    /**
     * Create the list of progressions of the viewability events.
     */
    private synchronized void initializeViewabilityEventsTable() {
        for (SCSTrackingEvent event : getEvents()) {
            if (event instanceof SCSViewabilityTrackingEvent) {
                SCSViewabilityTrackingEvent viewabilityEvent = (SCSViewabilityTrackingEvent) event;

                viewabilityEvents.add(new EventProgression(viewabilityEvent));
            }
        }
    }

    /**
     * Call the url associated to viewability event on all events according to visibility status of the player.
     */
    public void startViewabilityTracking() {
        // Progress waits until viewabilityUpdated supplies a status. With previousTimestamp at -1,
        // the first evaluated tick yields interval -1, which resets every accumulated duration.
        currentViewabilityStatus = null;
        previousTimestamp = -1;

        // Calling start while already running keeps the existing timer but still resets the status
        // and timestamp above.
        startTrackingTimer();
    }

    /**
     * Stop the viewability tracking
     */
    public void stopViewabilityTracking() {
        stopTrackingTimer();
    }

    /**
     * Get the variable dictionary used by this manager for the tracking of the provided viewability event.
     * @param viewabilityEvent the viewability event for which we want the dictionary of variables to replace in url
     * @return The variable dictionary
     */
    public Map<String,String> getVariablesForEvent(SCSViewabilityTrackingEvent viewabilityEvent) {
        return new HashMap<>();
    }

    /**
     * Get the additional macros dictionary used by this manager for the tracking of the provided viewability event.
     * @param viewabilityEvent the viewability event for which we want the dictionary of additional macros to replace in url
     * @return The additional macros dictionary
     */
    public Map<String,String> getAdditionalMacrosForEvent(SCSViewabilityTrackingEvent viewabilityEvent) {
        return new HashMap<>();
    }

    //endregion

    //region Internal operations

    /**
     * Starts an internal timer calling
     * {@link #timerFired()} so as to track progress.
     */
    private void startTrackingTimer() {

        if (timer == null) {

            // Timer runs timerFired on its own background thread, first immediately and then with
            // a 250 ms fixed delay. Elapsed time is measured on each tick rather than assumed to
            // be 250 ms.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerFired();
                }
            }, 0, TIMER_INTERVAL_MS);
        }
    }

    /**
     * Stop the internal timer {@link #timerFired()}.
     */
    private void stopTrackingTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // start creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called by the internal timer to handle viewability events
     */
    private void timerFired() {
        // Read once into a local, since viewabilityUpdated may replace the field from another
        // thread between the check and the use.
        SCSViewabilityStatus viewabilityStatus = currentViewabilityStatus;

        // With no status, the tick is skipped and previousTimestamp is not advanced.
        if (viewabilityStatus == null) {
            return;
        }

        monitorViewabilityEvents(viewabilityStatus.isViewable(), viewabilityStatus.getPercentage());
    }

    /**
     * Called by the internal timer to handle viewability events
     *
     * @param isViewable      boolean indicating if the view is displayed or not.
     * @param visibleArea the area (from 0 to 1) on which the view is actually visible.
     */
    private synchronized void monitorViewabilityEvents(boolean isViewable, double visibleArea) {

        // A non-viewable player counts as area 0. Events with a positive area reset, while an
        // event with area 0 still accumulates time.
        double realViewabilityAll = (isViewable) ? visibleArea : 0;

        if (viewabilityEvents.size() > 0) {
            // Taken once per tick so every event is credited with the same elapsed time. Taking it
            // per event would shrink the intervals after the first.
            long timestampInterval = getTimestampInterval();

            // Tracked events are collected and removed after the loop to avoid
            // ConcurrentModificationException.
            ArrayList<EventProgression> viewableEvents = new ArrayList<>();

            // checking viewabilty for all registered viewability events
            for (EventProgression viewabilityEvent : viewabilityEvents) {
                if (updateViewabilityStatusForEvent(viewabilityEvent, realViewabilityAll, timestampInterval)) {
                    viewableEvents.add(viewabilityEvent);
                }
            }

            // removeAll matches by EventProgression.equals, which compares the random id. Removed
            // events are never tracked again from here.
            viewabilityEvents.removeAll(viewableEvents);
        }
    }

    /**
     * Updates the viewable duration of an event and tracks it once its criteria are met.
     *
     * @return {@code true} if the event was tracked.
     */
    private boolean updateViewabilityStatusForEvent(final EventProgression viewabilityEvent, double realViewability, long timestampInterval) {
        // Viewability criteria met ?
        if (realViewability >= viewabilityEvent.getArea() && timestampInterval >= 0) {

            // increase the total duration of viewability
            viewabilityEvent.increaseCurrentDuration(timestampInterval);

            // Exposure must be continuous, because any tick below the area resets the total to 0.
            // Example: area 0.5 and time 2000 ms need about eight consecutive 250 ms ticks at 0.5
            // or more.
            if (viewabilityEvent.isDurationReached()) {

                SCSLog.getSharedInstance().logDebug(TAG, "Viewability criteria reached for pixel '" + viewabilityEvent.getName() + "' after " + viewabilityEvent.getCurrentDuration() + " ms");
                // The base trackEvent ignores the event if it was already consumed by name. It is
                // still reported as tracked and dropped from the progression list.
                trackEvent(viewabilityEvent.getEvent(), getVariablesForEvent(viewabilityEvent.getEvent()), getAdditionalMacrosForEvent(viewabilityEvent.getEvent()));

                return true;
            }
        } else {
            // Viewability too low, we reset the current viewable duration for the event
            viewabilityEvent.resetCurrentDuration();
        }

        return false;
    }

    /**
     * Returns the interval between previous time stamp and now.
     *
     * @return the interval between previous time stamp and now or {@code -1} if there is no previous time stamp.
     */
    protected long getTimestampInterval() {
        long now = System.currentTimeMillis();
        // -1 means no previous tick. Example: previous 1000 and now 1250 give 250. A backwards
        // wall-clock change gives a negative interval, which resets durations like low
        // viewability.
        long interval = (previousTimestamp != -1) ? (now - previousTimestamp) : -1;

        // Updated on every call, so each interval covers exactly one tick.
        previousTimestamp = now;

        return interval;
    }

    //endregion

    //region Getters/Setters

    /**
     * Returns the list of viewability events for this viewability tracking manager.
     * These events each have an area and a minimalExposureTime parameter. The video fires the event when the ad is seen for at least minimalExposureTime
     * by the user and displayed on at least area percent of the screen.
     *
     * @return the list of viewability events
     */
    public ArrayList<EventProgression> getViewabilityEvents() {
        // Returns the live list; it shrinks as events are tracked.
        return viewabilityEvents;
    }

    /**
     * Update the current viewability status of the player.
     * This method is used as an input for the viewability tracking manager.
     * @param viewabilityStatus the viewability status to consider for the viewability tracking events
     */
    public void viewabilityUpdated(SCSViewabilityStatus viewabilityStatus) {
        // Only stores the status. It is evaluated on the next timer tick, up to about 250 ms
        // later.
        currentViewabilityStatus = viewabilityStatus;
    }
    //endregion

    //region -- EventProgression ------------------------------------------------------------------------------------------------------

    /**
     * Represents the progression of a viewability tracking event based on a {@link SCSViewabilityTrackingEvent}
     */
    protected class EventProgression {
        private long id;
        private SCSViewabilityTrackingEvent event;
        private long currentDuration;

        /**
         * Init the EventProgression with a {@link SCSTrackingEvent}
         *
         * @param event the underlying {@link SCSTrackingEvent}
         */
        public EventProgression(SCSViewabilityTrackingEvent event) {
            // The random id alone defines equality and hashing, so two progressions wrapping the
            // same event stay distinct.
            id = new Random().nextLong();
            this.event = event;
            resetCurrentDuration();
        }

        /**
         * Returns wether the requiredduration was reached or not.
         *
         * @return {@code true} if required duration reached or {@code false} otherwise.
         */
        public boolean isDurationReached() {
            // An exposition time of 0 or less is reached on the first qualifying tick, since the
            // accumulated duration is at least 0.
            return currentDuration >= getDuration();
        }

        //region Getters

        /**
         * @return the name of underlying {@link SCSTrackingEvent}.
         */
        public String getName() {
            return event.getEventName();
        }

        /**
         * @return the exposition time of the underlying {@link SCSTrackingEvent}.
         */
        public long getDuration() {
            return event.getEventExpositionTime();
        }

        /**
         * @return the area of the underlying {@link SCSTrackingEvent}.
         */
        public double getArea() {
            return event.getEventArea();
        }

        /**
         * @return the eventUrl of the underlying {@link SCSTrackingEvent}.
         */
        public String getUrl() {
            return event.getEventUrl();
        }


        /**
         * @return the current displayed duration.
         */
        public long getCurrentDuration() {
            return currentDuration;
        }

        /**
         * @return the {@link SCSTrackingEvent} from which this viewability event is built.
         */
        public SCSViewabilityTrackingEvent getEvent() { return event; }

        //endregion

        //region util

        public void increaseCurrentDuration(long value) {
            currentDuration += value;
        }

        public void resetCurrentDuration() {
            currentDuration = 0;
        }

        //endregion

        //region Override object

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int, consistent with equals comparing ids.
            return (int) (id ^ (id >>> 32));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof EventProgression)) return false;

            EventProgression that = (EventProgression) o;

            return id == that.id;

        }

        //endregion
    }
    //endregion
}
