/*
 * Gathers the constants shared by the GlossomAds networking code. These cover the preferences file
 * name, HTTP method names and charset, preference keys, the JSON keys used in event payloads, and
 * event retry limits.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A rassembly of useful configurable values.
 */
object GlossomAdsConfig {
    // HTTP Communication
    const val PREF_NAME = "GlossomAdsLibrary"
    const val OS_NAME = "Android"
    const val HTTP_METHOD_GET = "GET"
    const val HTTP_METHOD_POST = "POST"
    const val HTTP_METHOD_PUT = "PUT"
    const val HTTP_METHOD_DELETE = "DELETE"
    /**
     * GlossomAdsDataLoader.task uses this charset to decode the response stream line by line.
     */
    const val ENCODE_CHARSET = "UTF-8"

    // PrefKey
    const val PREFKEY_IDFA = "idfa"
    const val PREFKEY_IDFA_LIMIT_TRACKING = "idfa_limit"
    const val PREFKEY_IDFA_UPDATE_TIME = "idfa_time"
    const val PREFKEY_USERAGENT = "userAgent"
    const val PREFKEY_EVENT_RETRY = "eventRetry"
    const val PREFKEY_EVENT_RESPONSE_CODE = "response_code"
    const val PREFKEY_EVENT_IS_TIMEOUT = "is_timeout"

    // Idfa update interval
    const val IDFA_RETRY_INTERVAL = 60 * 1000

    // Event
    const val EVENT_KEY_TYPE = "type"
    /**
     * The EVENT_KEY_ values are JSON field names for event records, so changing one changes the
     * payload format.
     */
    const val EVENT_KEY_EVENT = "event"
    const val EVENT_KEY_VALUE = "value"
    const val EVENT_KEY_KEY = "key"
    const val EVENT_KEY_STATISTICS = "statistics"
    const val EVENT_KEY_EXT = "ext"
    const val EVENT_KEY_ID = "id"
    const val EVENT_KEY_STATUS = "status"
    const val EVENT_KEY_RUNTIME = "runtime"
    const val EVENT_KEY_SDK_TIME = "sdk_time"
    const val EVENT_KEY_SDK_TIME_MS = "sdk_time_ms"
    const val EVENT_KEY_EVENT_SEND_TIME = "event_send_time"
    const val EVENT_KEY_INFORMATION = "information"
    const val EVENT_KEY_INFORMATION_TYPE = "information_type"
    const val EVENT_KEY_FAILED_TIME = "failed_time"
    const val EVENT_KEY_LAST_EVENT_TYPE = "last_event_type"
    const val EVENT_KEY_LAST_EVENT_ID = "last_event_id"
    const val EVENT_KEY_LAST_FAILED_EVENT_TYPE = "last_failed_event_type"
    const val EVENT_KEY_LAST_FAILED_EVENT_ID = "last_failed_event_id"
    const val EVENT_KEY_LAST_ERROR_REASON = "last_error_reason"
    const val EVENT_KEY_LAST_LATENCY = "last_latency"
    const val EVENT_KEY_QUEUING_EVENT_COUNT = "queuing_event_count"
    const val EVENT_KEY_RESEND_INTERVAL = "resend_interval"
    const val EVENT_KEY_FAILED_EVENT_COUNT = "failed_event_count"
    const val EVENT_KEY_RETRY_COUNT = "retry_count"
    const val EVENT_KEY_INCREMENT_COUNT = "increment_count"
    const val EVENT_KEY_RESEND_EVENT_COUNT = "resend_event_count"
    const val EVENT_VALUE_INFO = "info"
    const val EVENT_DEFAULT_RETRY_SLEEP = 30
    /**
     * This count works together with EVENT_DEFAULT_RETRY_SLEEP to limit how many times an event is
     * resent.
     */
    const val EVENT_MAX_RETRY_COUNT = 5
}
