package com.smartadserver.android.coresdk.components.trackingeventmanager;

import com.smartadserver.android.coresdk.network.SCSPixelManager;
import com.smartadserver.android.coresdk.network.SCSPixelManagerInterface;
import com.smartadserver.android.coresdk.util.SCSUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Manages a list of {@link SCSTrackingEvent} and calls their tracking pixels.
 */
public class SCSTrackingEventManager {

    /**
     * The events list.
     */
    private ArrayList<SCSTrackingEvent> events;

    /**
     * Dictionary containing variables and their values.
     */
    private Map<String,String> macros;

    /**
     * Manager used to call tracking pixels.
     */
    private SCSPixelManagerInterface pixelManager;

    /**
     * Creates the manager with the events of the given factory, using the shared pixel manager.
     */
    public SCSTrackingEventManager(SCSTrackingEventFactory factory, Map<String, String> macros) {
        // Production path. The package-private overload takes the pixel manager as a parameter so
        // another one can be passed in.
        this(factory, macros, SCSPixelManager.getSharedInstance(null));
    }

    /**
     * Creates the manager with the events of the given factory and the given pixel manager.
     */
    SCSTrackingEventManager(SCSTrackingEventFactory factory, Map<String, String> macros, SCSPixelManagerInterface pixelManager) {
        // This is a copy, so removing consumed events does not change the factory's list. Events
        // added to the factory later are never seen here.
        this.events = new ArrayList<SCSTrackingEvent>(factory.getTrackingEvents());
        this.macros = macros;
        this.pixelManager = pixelManager;
    }

    /**
     * This method call the url of all events corresponding to the provided event name and does the required URL string parsing:
     *      1. Replaces the macros contained in the URL string according to dictionary provided through
     *         {@link SCSTrackingEventManager#SCSTrackingEventManager(SCSTrackingEventFactory, Map)}
     *      2. Replaces the smart variables (for exemple: "{RANDOM(1,9999)}") with a real value
     * @param eventName : the name of the event for which the pixel should be fired
     * @param variables : the smart variable dictionary.
     * @return true if at least one matcing event has been found and tracked.
     */
    public synchronized boolean trackEvent(String eventName, Map<String, String> variables) {
        return trackEvent(eventName, variables, new HashMap<String, String>());
    }

    /**
     * This method call the url of all events corresponding to the provided event name and does the required URL string parsing:
     *      1. Replaces the macros contained in the URL string according to dictionary provided through
     *         {@link SCSTrackingEventManager#SCSTrackingEventManager(SCSTrackingEventFactory, Map)}
     *      2. Replaces additional macros, based on the provided dictionary.
     *      3. Replaces the smart variables (for exemple: "{RANDOM(1,9999)}") with a real value
     * @param eventName : the name of the event for which the pixel should be fired
     * @param variables : the smart variable dictionary.
     * @param additionalMacros : the additional macros to replace in url.
     * @return true if at least one matcing event has been found and tracked.
     */
    public synchronized boolean trackEvent(String eventName, Map<String, String> variables, Map<String,String> additionalMacros) {
        // Call each event matching the eventName

        // Create a list of the events to track, as we could modify the events array while iterating on it.
        ArrayList<SCSTrackingEvent> eventsToTrack = new ArrayList<>();

        // Names are compared exactly and case-sensitively. An event with a null name throws
        // NullPointerException here.
        for(SCSTrackingEvent event : events) {
            if (event.getEventName().equals(eventName)) {
                eventsToTrack.add(event);
            }
        }

        // Returns false and calls no pixel when nothing matches, which includes consumable events
        // already removed.
        if (eventsToTrack.size() == 0) {
            return false;
        }

        // Iterates the snapshot because trackEvent removes consumable events from events.
        // Iterating events directly would throw ConcurrentModificationException.
        for (SCSTrackingEvent event : eventsToTrack) {
            trackEvent(event, variables, additionalMacros);
        }
        return true;
    }

    /**
     * This method call the url an event should call and does the required URL string parsing:
     *      1. Replaces the macros contained in the URL string according to dictionary provided through
     *         {@link SCSTrackingEventManager#SCSTrackingEventManager(SCSTrackingEventFactory, Map)}
     *      2. Replaces the smart variables (for exemple: "{RANDOM(1,9999)}") with a real value
     * @param event : the event that should be fired
     * @param variables : the smart variable dictionary.
     */
    protected void trackEvent(SCSTrackingEvent event, Map<String,String> variables) {
        trackEvent(event, variables, new HashMap<String, String>());
    }

    /**
     * This method call the url an event should call and does the required URL string parsing:
     *      1. Replaces the macros contained in the URL string according to dictionary provided through
     *         {@link SCSTrackingEventManager#SCSTrackingEventManager(SCSTrackingEventFactory, Map)} and additionalMacros
     *      2. Replaces the smart variables (for exemple: "{RANDOM(1,9999)}") with a real value
     * @param event : the event that should be fired
     * @param variables : the smart variable dictionary.
     * @param additionalMacros : the additional macros to replace in url.
     */
    protected synchronized void trackEvent(SCSTrackingEvent event, Map<String,String> variables, Map<String,String> additionalMacros) {
        // Events that were consumed or never belonged to this manager are ignored silently.
        // contains relies on the event's equals.
        if (events.contains(event)) {

            // url string parsing (macros and smart data)
            String url = finalEventUrl(event.getEventUrl(), variables, additionalMacros);

            // Actually call the tracking event url
            pixelManager.callPixel(url, true);

            // If consumable, remove the event once handled
            if (event.isEventConsumable()) {
                // Removed only after the pixel call, so a consumable event fires exactly once and
                // later calls for it are no-ops.
                events.remove(event);
            }

        }
    }


    /**
     * Parse an eventUrl to replace macros with their values and generate the final url.
     * @param eventUrl : the event url to parse
     * @param variables : The smart variable dictionary.
     * @param additionalMacros : The additional macros.
     * @return The final event url
     */
    private String finalEventUrl(String eventUrl, Map<String,String> variables, Map<String,String> additionalMacros) {
        // Macros are replaced first, then smart variables. Any smart variable text produced by a
        // macro value is therefore replaced too.
        return eventUrlWithSmartVariablesReplaced(eventUrlWithMacrosReplaced(eventUrl, additionalMacros), variables);
    }

    /**
     * Parse the eventUrl argument or an event to replace the macros with their actual value.
     *
     * @param url the event url to parse.
     * @param additionalMacros dictionary containing additional macros and their values for this url.
     * @return the event url with macros replaced by their value.
     */
    String eventUrlWithMacrosReplaced(String url, Map<String,String> additionalMacros) {
        // First replace default macros
        url = SCSUrlUtil.replaceMacroInUrl(url, this.macros);

        // Then replace optional additional macros
        url = SCSUrlUtil.replaceMacroInUrl(url, additionalMacros);

        // Additional macros are applied to the output of the manager's macros, so they only act on
        // what the first pass left.
        return url;
    }

    /**
     * Returns an eventUrl with smart variables replaced
     *
     * @param url The eventUrl to parse.
     * @param variables variable dictionary containing the variables to be replaced.
     * @return The event url with smart variables replaced
     */
    String eventUrlWithSmartVariablesReplaced(String url, Map<String,String> variables) {

        // An empty map returns the URL unchanged. A null map throws NullPointerException.
        if (variables.size() == 0) {
            return url;
        }

        for (Map.Entry<String, String> variableEntry: variables.entrySet()) {
            url = stringByReplacingVariable(url, variableEntry.getKey(), variableEntry.getValue());
        }

        return url;
    }

    /**
     * Returns a string wherein the target variable/value is replaced by the actual value.
     *
     * @param srcString the source string in which is done the replacing
     * @param targetVariable the variable to be replaced
     * @param targetVariableValue the actual value that will replace the variable
     * @return a string wherein the variable given through targetVariable is replace by the actual value given targetVariableValue
     */
    private String stringByReplacingVariable(String srcString, String targetVariable, String targetVariableValue) {
        // Example: key "[{CB}]" with value "123" gives plain "[CB]" and smart "[123]", so "x=[CB]"
        // becomes "x=[123]".
        String plainTargetVariable = plainVariableFromVariable(targetVariable),
                smartVariable = replacedVariableWithValue(targetVariable, targetVariableValue);
        // Keys that do not contain exactly one "{" followed by exactly one "}" are skipped,
        // leaving the URL unchanged.
        if(smartVariable == null) {
            return srcString;
        }


        // discard variables that have not been properly filled with data
        if(!srcString.contains(plainTargetVariable)) {
            return srcString;
        }


        // String.replace substitutes every literal occurrence, not just the first.
        return srcString.replace(plainTargetVariable, smartVariable);
    }

    /**
     * Returns a string corresponding to the pure variable name provided.
     *
     * @param variableName name of the variable for which the plain string is needed.
     * @return a string corresponding to the plain variable provided.
     */
    private String plainVariableFromVariable(final String variableName) {
        String result = variableName;

        result = result.replace("{", "");
        result = result.replace("}", "");
        return result;
    }

    /**
     * Returns a string corresponding to the wrapped value giving the smart variable.
     *
     * @param variable variable which needs to be wrapped
     * @param value value of the variable
     * @return the variable with its braced part replaced by the value, or null if the variable is not of the form prefix{NAME}suffix.
     */
    private String replacedVariableWithValue(final String variable, String value) {
        // "{" is quoted because it is a regex metacharacter. Limit -1 keeps trailing empty parts:
        // "{CB}" splits to "" and "CB}", then "CB}" to "CB" and "". Without it, the length checks
        // would reject a key with no suffix.
        String[] substrings = variable.split(Pattern.quote("{"), -1);
        if(substrings.length != 2) {
            return null;
        }
        String prefix = substrings[0];

        substrings = substrings[substrings.length - 1].split(Pattern.quote("}"), -1);
        if(substrings.length != 2) {
            return null;
        }
        String suffix = substrings[substrings.length - 1];

        return prefix+value+suffix;
    }

    //region -- Getter ----------------------------------------------------------------------------------------------------

    /**
     * Returns the internal event list.
     *
     * @return the internal event list (array).
     */
    public List<SCSTrackingEvent> getEvents() {
        // Returns the live internal list. Subclass constructors read it, and changing it changes
        // which events can be tracked.
        return events;
    }

    //endregion

}
