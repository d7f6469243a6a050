/*
 * Describes one tracking event: its tracker type, URL, event id, event type and optional extras.
 * The URL is trimmed at construction. The secondary constructor sets the type to "url_ping".
 * toString turns the event into JSON, or returns an empty string after reporting a JSON error.
 */
package com.inmobi.media

import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

internal class TrackerEvent(
    trackerType: String,
    url: String,
    eventId: Int,
    eventType: String,
    extras: Map<String, String>?
) {
    val type: String
    var url: String
    val eventId: Int
    val eventType: String
    var extras: Map<String, String>?
    var metadata: Map<String, Any?>? = null


    init {
        // strip leading and trailing white spaces.
        var start = 0
        var end = url.length - 1

        // Characters up to and including ' ' are removed from both ends. For "  ab\n", start moves
        // to 2 and end moves back to 3, giving "ab". An all-whitespace or empty URL becomes "".
        var isStart = true
        while (start <= end) {
            val index = if (isStart) start else end
            val match = url[index] <= ' '
            if (isStart) {
                if (!match) isStart = false else start++
            } else {
                if (!match) break else end--
            }
        }
        this.url = url.subSequence(start, end + 1).toString()
        this.type = trackerType
        this.eventId = eventId
        this.eventType = eventType
        this.extras = extras
    }


    constructor(url: String, eventId: Int, eventType: String, extras: Map<String, String>?) : this(
        "url_ping",
        url,
        eventId,
        eventType,
        extras
    )


    override fun toString(): String {
        // special method to create serializable json
        val json = JSONObject()
        try {
            json.put("type", type)
            json.put("url", url)
            json.put("eventType", eventType)
            json.put("eventId", eventId)
            // A null extras map is passed to the formatter as an empty map.
            json.put("extras", MapFormatter.join(extras?:HashMap(), ","))
        } catch (ex: JSONException) {
            ErrorReporter.submit(ExceptionEvent(ex))
            return ""
        }
        return json.toString()
    }

    companion object
}
