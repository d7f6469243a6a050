package com.smartadserver.android.coresdk.components.trackingeventmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an helper class which implements the {@link SCSTrackingEventFactory} protocol and the most basic operations.
 *
 * This class implements the basic version for the {@link SCSTrackingEvent} factory. In addition, this class provides a way to filter thanks to an {@link EventFilter} delegate allowing custom behaviour.
 * This way, you may apply your own filtering.
 */
public class SCSTrackingEventDefaultFactory implements SCSTrackingEventFactory {

    /**
     * The list of tracking events.
     */
    private List<SCSTrackingEvent> events;

    //region Constructors

    /**
     * The term (UN)VALID meaning in this context is related respectively to :
     * - TRUE : will keep the event
     * - FALSE: will remove the event
     *
     * Convenience initializer of the tracking event factory. Filter optionally out tracking events.
     * @param events : the list of events provided by the tracking event class to filter.
     * @param filter : The optional filter to apply to the events. The filter is declared thank to the {@link SCSTrackingEventDefaultFactory.EventFilter} type.
     */
    public SCSTrackingEventDefaultFactory(List<SCSTrackingEvent> events, EventFilter filter) {

        // With a filter, a new list is built and the caller's list is left as it was. Without one,
        // the caller's list itself is stored, and getTrackingEvents returns that same list.
        if(filter != null) {
            this.events = filterEvents(events, filter);
        }
        else {
            this.events = events;
        }
    }

    /**
     * Initializes the tracking event factory.
     * Please see {@link #SCSTrackingEventDefaultFactory(List, EventFilter)} with filter = null.
     */
    public SCSTrackingEventDefaultFactory(List<SCSTrackingEvent>events) {
        // Delegates with a null filter, so every event is kept and the given list is stored as is.
        this(events, null);
    }

    //endregion

    //region -- Filters section------------------------------------------------------------------------------------------------------

    /**
     * Filter that the factory applies on events.
     * To declare it, implement it following this piece of code:
     *
     *      new EventFilter() {
     *       @Override
     *       public boolean isEventValid(SCSTrackingEvent event) {
     *           return !event.getEventName().startsWith("prefix");
     *       }
     *      };
     */
    public interface EventFilter {
        /**
         * Method called by the tracking factory when filtering the events.
         * @param event the actual event on which we want to apply the filter or not
         * @return the status of the filter the evet: TRUE means the event will be kept, FALSE meaning it won't.
         */
        boolean isEventValid(SCSTrackingEvent event);
    }

    /**
     * Filters events using the provided filter functor.
     * @param events list of events to filter
     * @param filter functor which is able to filter a list of events upon a specific criteria
     * @return array containing the filtered event
     */
    private static ArrayList<SCSTrackingEvent> filterEvents(List<SCSTrackingEvent> events, EventFilter filter) {

        // Events are kept in their original order when the filter returns true. A null events list
        // throws NullPointerException in the loop below.
        ArrayList<SCSTrackingEvent> filteredEvents = new ArrayList<>();

        for(SCSTrackingEvent event: events) {
            if(filter.isEventValid(event)) {
                filteredEvents.add(event);
            }

        }

        return filteredEvents;
    }

    //endregion

    //region -- SCSTrackingEventFactory ------------------------------------------------------------------------------------------------------

    @Override
    public List<SCSTrackingEvent> getTrackingEvents() {
        // This returns the stored list, not a copy. SCSTrackingEventManager copies it on
        // construction, so later changes to this list do not reach an existing manager.
        return events;
    }

    //endregion

}
