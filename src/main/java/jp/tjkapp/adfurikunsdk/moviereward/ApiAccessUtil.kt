/*
 * Builds and sends HTTP requests to the SDK's web API and wraps each reply in a WebAPIResult.
 * getInfo and the recClick, recFinished and recImpression senders build ordered parameter maps
 * (the rec senders through createRecParams), choose a base URL from
 * AdrurikunBuildConfig.serverType and pass everything to callWebAPI. callWebAPI puts the
 * parameters into the URL for GET or into a JSON body for POST and PUT, opens an HttpURLConnection
 * with short or long timeouts, and reads the response. Exceptions raised while connecting, sending
 * or reading become fields of the result rather than reaching the caller. The companion also holds
 * the JSON and query key names used elsewhere in the SDK. No state is kept between calls, and each
 * call blocks until the server answers or a timeout fires, so these calls belong off the Android
 * main thread.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset

import org.json.JSONObject

class ApiAccessUtil {
    /**
     * Mutable outcome of one callWebAPI call. A caller can tell three cases apart. A 200 status
     * puts the body in message. Any other status read from the connection leaves message empty.
     * WEBAPI_EXCEPTION_ERROR (-2) means no status could be read. After an exception, errorMessage
     * holds its text, and returnCode may still be a real status if the connection had one.
     */
    class WebAPIResult {
        /**
         * Stays at -2 until a status is read from the connection. -2 can never be a real HTTP
         * status, so it marks "no response".
         */
        var returnCode: Int = WEBAPI_EXCEPTION_ERROR    // HTTPレスポンスコード
        /**
         * Filled only when the status is HTTP_OK. It holds the response lines joined without line
         * breaks, with blank lines removed.
         */
        var message: String = ""                        // 取得したデータ文字列
        /**
         * Set only in the catch branches of callWebAPI, from the exception's message, or "" when
         * that message is null.
         */
        var errorMessage: String = ""
    }

    /**
     * value is handed verbatim to HttpURLConnection.requestMethod. callWebAPI puts params into the
     * URL only for GET and into a JSON body only for POST and PUT. For DELETE, params are sent
     * neither way.
     */
    enum class HttpMethod(val value: String) {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE")
    }

    companion object {
        // 設定値のキー
        const val WEBAPI_KEY_CONFIG = "config"
        const val WEBAPI_KEY_ENOUGH_FREE_SPACE = "enough_free_space"
        const val WEBAPI_MAX_FILE_SIZE = "max_file_size"
        const val WEBAPI_KEY_MAX_KEY_LENGTH = "max_key_length"
        const val WEBAPI_KEY_MAX_VALUE_LENGTH = "max_value_length"
        const val WEBAPI_KEY_MAX_KEY_NUM = "max_key_num"
        const val WEBAPI_KEY_DEBUG_FORCE_STOP = "debug_force_stop"
        const val WEBAPI_KEY_AVAILABILITY_CHECK = "availability_check"

        const val WEBAPI_KEY_DEBUG_LOG_SEND_ONLY_WIFI = "debug_log_send_only_wifi"
        const val WEBAPI_KEY_DEBUG_LOG_MAX_LENGTH = "debug_log_max_length"
        const val WEBAPI_KEY_DELIVERY_WEIGHT_MODE = "delivery_weight_mode"
        const val WEBAPI_KEY_GETINFO_FAIL_COUNT = "getinfo_fail_count"
        const val WEBAPI_KEY_LOAD_FAILED_RETRY_INTERVAL = "load_failed_retry_interval"
        const val WEBAPI_MAX_QUEUING_EVENT_COUNT = "max_queuing_event_count"
        const val WEBAPI_KEY_USER_AD_ID = "user_ad_id"
        const val WEBAPI_KEY_FAILOVER = "failover"
        const val WEBAPI_KEY_NOADCHECK = "noadcheck"
        const val WEBAPI_KEY_NEXT_LOAD_INTERVAL = "next_load_interval"
        const val WEBAPI_KEY_SUSPEND_TIME = "suspend_time"
        const val WEBAPI_KEY_FREQUENCY = "frequency"
        const val WEBAPI_KEY_INITIALIZE_CACHED_DATA = "initialize_cached_data"
        const val WEBAPI_KEY_PLAY_ERROR = "play_error"
        const val WEBAPI_KEY_SEND_RETRY_INFORMATION = "send_retry_information"
        const val WEBAPI_KEY_EVENT_BODY_COMPRESSION = "event_body_compression"
        const val WEBAPI_KEY_UI_HIERARCHY = "ui_hierarchy"
        const val WEBAPI_KEY_TEST_FLG = "test_flg"

        const val WEBAPI_WAIT_FOR_ADNETWORK_RESPONSE = "wait_for_adnetwork_response"
        const val WEBAPI_KEY_TOP_PRIORITY_LOADING_ADNETWORK_KEY = "top_priority_loading_adnetwork_key"
        const val WEBAPI_KEY_LOAD_FAILED_RETRY_MODE = "load_failed_retry_mode"
        const val WEBAPI_KEY_LOAD_FUNCTION_TIMEOUT = "load_function_timeout"
        const val WEBAPI_KEY_WEIGHT = "weight"
        const val WEBAPI_KEY_LOW_SPEED_INIT_NUM = "low_speed_init_num"
        const val WEBAPI_KEY_PRE_INIT_NUM = "pre_init_num"
        const val WEBAPI_KEY_INIT_INTERVAL = "init_interval"
        const val WEBAPI_KEY_LOAD_INTERVAL = "load_interval"
        const val WEBAPI_KEY_LOAD_MODE = "load_mode"
        const val WEBAPI_KEY_ROTATION_INTERVAL = "rotation_interval"
        const val WEBAPI_KEY_IMAGE_INHOUSE_AD = "image_inhouse_ad"
        const val WEBAPI_KEY_BANNER_KIND = "banner_kind"
        const val WEBAPI_KEY_HYBRID_WEIGHT_WATERFALL = "hybrid_weight_waterfall"
        const val WEBAPI_KEY_HYBRID_WEIGHT_RATIO = "hybrid_weight_ratio"
        const val WEBAPI_KEY_TRANSITION_OFF = "ta_off"
        const val WEBAPI_KEY_CALLBACK_CHECK = "callback_check"
        const val WEBAPI_KEY_GENERATE_MISSING_CALLBACK = "generate_missing_callback"
        const val WEBAPI_KEY_CHECK_AD_VIEW = "check_ad_view"
        const val WEBAPI_KEY_CYCLE_TIME = "cycle_time"
        const val WEBAPI_KEY_BG_COLOR = "bg_color"
        const val WEBAPI_KEY_CHECK_COUNT = "check_count"
        const val WEBAPI_KEY_CHECK_INTERVAL = "check_interval"
        const val WEBAPI_KEY_CHECK_EXPIRED_INTERVAL = "check_expired_interval"
        const val WEBAPI_KEY_CHECK_PIXEL_COUNT = "check_pixel_count"

        const val NEXT_LOAD_DEFAULT_INTERVAL = 3600

        const val WEBAPI_KEY_EVENT_SETTING = "event"
        const val WEBAPI_KEY_VIEWABILITY_DEFINITIONS = "viewability_definitions"
        const val WEBAPI_KEY_EVENT_IS_VALID = "is_valid"
        const val WEBAPI_KEY_INVENTORY = "inventory"
        const val WEBAPI_KEY_EVENT_URL = "url"
        const val WEBAPI_KEY_EVENT_TYPE = "type"
        const val WEBAPI_KEY_EVENT_LEVEL = "event_level"
        const val WEBAPI_KEY_EVENT_PARAM = "param"

        const val WEBAPI_KEY_EXT_ACT_URL = "ext_act_url"
        const val WEBAPI_KEY_CLOSE_TIMING = "close_timing"
        const val WEBAPI_KEY_HTML = "html"
        const val WEBAPI_KEY_RESEND_INTERVAL = "resend_interval"
        const val WEBAPI_KEY_WALL_TYPE = "wall_type"

        // WebAPIのリクエストタイムアウト
        const val WEBAPI_CO_TIMEOUT = 2000
        /**
         * Read (SO) and connect (CO) timeouts in milliseconds, the unit HttpURLConnection's
         * readTimeout and connectTimeout use. The 2000 ms pair applies when isLongTimeout is false
         * and the 5000 ms pair when it is true. getInfo and the three rec senders all pass true.
         */
        const val WEBAPI_SO_TIMEOUT = 2000
        const val WEBAPI_CO_TIMEOUT_LONG = 5000
        const val WEBAPI_SO_TIMEOUT_LONG = 5000

        //WebAPIの接続エラー時の定数
        const val WEBAPI_EXCEPTION_ERROR = -2

        //その他の定数
        const val NEXT_GET_INFO_RETRY_INTERVAL = 30 * 1000L
        const val NEXT_UPDATE_GET_INFO_CHECK_INTERVAL = 10 * 1000L                            //getInfoのアップデートチェック間隔
        /**
         * Compared against AdrurikunBuildConfig.serverType by the four URL getters below. A value
         * outside these four falls to the development URLs in getInfoBaseUrl, getRecClickBaseUrl
         * and getRecImpressionBaseUrl, but to the production URL in getInfoSubUrl.
         */
        const val SERVER_TYPE_DEVELOPMENT = 0
        const val SERVER_TYPE_PRODUCTION = 1
        const val SERVER_TYPE_STAGING = 3
        const val SERVER_TYPE_AMAZON = 4

        /**
         * Every base URL ends with "/", so the API path constants below are appended directly with
         * no separator. The development getinfo and rec bases are identical strings, and so are
         * the staging getinfo and rec bases.
         */
        const val GETINFO_URL_PRODUCTION = "https://sdk-api.example/"
        const val GETINFO_URL_STAGING = "https://api-stg.sdk-api.example/"
        const val GETINFO_URL_DEVELOPMENT = "https://203.0.113.10/"
        const val GETINFO_URL_AMAZON = "https://ginf.sdk-api.example/"
        const val REC_URL_PRODUCTION = "https://api.sdk-api.example/"
        const val REC_URL_STAGING = "https://api-stg.sdk-api.example/"
        const val REC_URL_DEVELOPMENT = "https://203.0.113.10/"
        const val REC_URL_AMAZON = "https://cdn.sdk-api.example/"
        const val REC_URL_EC2 = "https://i.sdk-api.example/"

        /**
         * getinfo, rec-click and rec-finished end with "/" because their parameters are appended
         * as key/value path segments. rec-impression has no trailing slash because recImpression
         * sends its parameters as a "?" query string.
         */
        const val WEBAPI_GETINFO = "adfurikun/api/getinfo/"
        const val WEBAPI_HOUSEAD_CLICK = "adfurikun/api/rec-click/"
        const val WEBAPI_HOUSEAD_IMPRESSION = "adfurikun/api/rec-impression"
        const val WEBAPI_HOUSEAD_FINISHED = "adfurikun/api/rec-finished/"

        // 広告主指定パラメータ
        const val WEBAPI_OPTION_ORIGINAL_APP_ID = "original_app_id"
        const val WEBAPI_OPTION_APP_ID = "app_id"                   // 広告主ID
        const val WEBAPI_OPTION_LOCALE = "locale"                   // 国コード
        const val WEBAPI_OPTION_USERAD_ID = "user_ad_id"
        /**
         * uid and device_id both carry AdfurikunSdk.advertisingIdByLimitAdTracking.
         * createRecParams always sends it under uid, while getInfo sends it under device_id only
         * when it is not blank.
         */
        const val WEBAPI_OPTION_IDFA_ID = "uid"                     // 広告ID
        const val WEBAPI_OPTION_PRICE_ID = "rev"                    // 表示レート
        const val WEBAPI_OPTION_VERSION = "ver"                     // SDKのバージョン
        const val WEBAPI_OPTION_DEVICE_ID = "device_id"             // アドバタイジングID
        const val WEBAPI_OPTION_DEVICE_ID_STATUS = "device_id_status" // アドバタイジングIDステータス

        // その他
        const val BCAPI_VALUE_EVENT_EXT_START_AUTO_LOAD = "start_auto_load"
        const val BCAPI_VALUE_EVENT_EXT_SHOW_CM_POPUP = "show_cm_popup"
        const val BCAPI_VALUE_EVENT_EXT_CREATED_REWARD_OBJECT = "created_reward_object"
        const val BCAPI_VALUE_EVENT_EXT_REQUEST_GETINFO = "request_getinfo"
        const val BCAPI_VALUE_EVENT_EXT_CLICK_CM_POPUP = "click_cm_popup"
        const val BCAPI_VALUE_EVENT_EXT_TIMEOUT_FIRED = "timeout_fired"
        const val BCAPI_VALUE_EVENT_EXT_INITIALIZE_APPID = "initialize_appid"

        // CPM WebAPI用の文字列定数
        const val BCAPI_KEY_ID = "id"
        const val BCAPI_KEY_SESSION_ID = "session_id"
        const val BCAPI_KEY_LOAD_ID = "load_id"
        const val BCAPI_KEY_LOOKUP_ID = "lookup_id"
        const val BCAPI_KEY_SDK = "sdk"
        const val BCAPI_KEY_SDK_VER = "ver"
        const val BCAPI_KEY_SERVER_TIME = "server_time"
        const val BCAPI_KEY_SDK_TIME = "sdk_time"
        const val BCAPI_KEY_SDK_TIME_MS = "sdk_time_ms"
        const val BCAPI_KEY_SDK_PLUGIN = "plugin"
        const val BCAPI_KEY_SDK_PLUGIN_TYPE = "type"
        const val BCAPI_KEY_SDK_PLUGIN_VERSION = "version"
        const val BCAPI_KEY_APP = "app"
        const val BCAPI_KEY_APP_BUNDLE = "bundle"
        const val BCAPI_KEY_APP_ID = "id"
        const val BCAPI_KEY_APP_NAME = "name"
        const val BCAPI_KEY_APP_VER = "ver"
        const val BCAPI_KEY_APP_TRACKING_ID = "tracking_id"
        const val BCAPI_KEY_APP_BANNER_TYPE = "banner_type"
        const val BCAPI_KEY_DEVICE_DISK_SPCAE = "disk_space"
        const val BCAPI_KEY_DEVICE = "device"
        const val BCAPI_KEY_DEVICE_WIDTH = "w"
        const val BCAPI_KEY_DEVICE_HEIGHT = "h"
        const val BCAPI_KEY_DEVICE_MAKE = "make"
        const val BCAPI_KEY_DEVICE_MODEL = "model"
        const val BCAPI_KEY_DEVICE_DNT = "dnt"
        const val BCAPI_KEY_DEVICE_TYPE = "devicetype"
        const val BCAPI_KEY_DEVICE_OS = "os"
        const val BCAPI_KEY_DEVICE_OSV = "osv"
        const val BCAPI_KEY_DEVICE_CARRIER = "carrier"
        const val BCAPI_KEY_DEVICE_IP = "ip"
        const val BCAPI_KEY_DEVICE_CONNECTION_TYPE = "connectiontype"
        const val BCAPI_KEY_DEVICE_LANGUAGE = "language"
        const val BCAPI_KEY_DEVICE_UA = "ua"
        const val BCAPI_KEY_DEVICE_IFA = "ifa"
        const val BCAPI_KEY_DEVICE_GEO = "geo"
        const val BCAPI_KEY_DEVICE_GEO_COUNTRY = "country"
        const val BCAPI_KEY_DEVICE_ADF_TRACKING_ID = "adf_tracking_id"
        const val BCAPI_KEY_USER = "user"
        const val BCAPI_KEY_USER_GENDER = "gender"
        const val BCAPI_KEY_USER_AGE = "age"
        const val BCAPI_KEY_EVENT = "event"
        const val BCAPI_KEY_EVENT_EXT = "ext"
        const val BCAPI_KEY_EVENT_EXT_URL = "url"
        const val BCAPI_KEY_EVENT_EXT_RESULT = "result"
        const val BCAPI_KEY_EVENT_EXT_ERROR_CODE = "error_code"
        const val BCAPI_KEY_EVENT_EXT_ERROR_TYPE = "error_type"
        const val BCAPI_KEY_EVENT_EXT_ERROR_MESSAGE = "error_message"
        const val BCAPI_KEY_EVENT_EXT_SDK_VERSION = "sdk_version"
        const val BCAPI_KEY_EVENT_EXT_ELAPSED_TIME = "elapsed_time"
        const val BCAPI_KEY_EVENT_CUSTOM_PARAMS = "custom_params"
        const val BCAPI_KEY_EVENT_CUSTOM_PARAM_KEY = "key"
        const val BCAPI_KEY_EVENT_CUSTOM_PARAM_VALUE = "value"
        const val BCAPI_KEY_EVENT_EXT_START_TIME = "start_time"
        const val BCAPI_KEY_LOAD_MODE = "load_mode"
        const val BCAPI_KEY_EVENT_EXT_LIFECYCLE_STATE = "lifecycle_state"
        const val BCAPI_KEY_EVENT_EXT_TIME_INFO_GROUP = "time_info"
        const val BCAPI_KEY_EVENT_EXT_READY_QUEUE = "ready_queue"
        const val BCAPI_KEY_EVENT_EXT_PREPARE_QUEUE = "prepare_queue"
        const val BCAPI_KEY_EVENT_EXT_REASON = "reason"
        const val BCAPI_KEY_EVENT_EXT_ADAPTER_CREATE_TIME = "adapter_create_time"
        const val BCAPI_KEY_EVENT_EXT_FOREGROUND = "foreground"
        const val BCAPI_KEY_DELIVERY_WEIGHT_MODE = "delivery_weight_mode"

        const val BCAPI_KEY_EVENT_EXT_TRY_TIME = "try_time"
        const val BCAPI_KEY_EVENT_EXT_DOWNLOAD_SPEED = "download_speed"
        const val BCAPI_KEY_EVENT_EXT_CONTENTS_URL = "contents_url"
        const val BCAPI_KEY_EVENT_EXT_INDEX = "index"
        const val BCAPI_KEY_EVENT_EXT_BACKGROUND = "background"

        // 広告ネットワークキー
        const val BCAPI_KEY_EVENT_EXT_ADNETWORK_KEYS = "adnetwork_keys"
        const val BCAPI_KEY_EVENT_EXT_RETRY_TIMES = "retry_times"
        const val BCAPI_KEY_EVENT_EXT_ADNETWORK_KEY = "adnetwork_key"

        const val BCAPI_KEY_EVENT_EXT_PAUSE_TO_RESUME_TIME = "pause_to_resume_time"

        const val BCAPI_KEY_EVENT_EXT_APPLICATION_LOG = "application_log"
        const val BCAPI_KEY_EVENT_EXT_CRASH_INFO = "crash_info"
        const val BCAPI_KEY_EVENT_EXT_FAIL_REASON = "fail_reason"
        const val BCAPI_KEY_EVENT_EXT_BEFORE_ACTIVITY = "before_activity"
        const val BCAPI_KEY_EVENT_EXT_CURRENT_ACTIVITY = "current_activity"
        const val BCAPI_KEY_EVENT_EXT_MESSAGE = "message"
        const val BCAPI_KEY_EVENT_EXT_CRASH_DATE = "crash_date"
        const val BCAPI_KEY_EVENT_EXT_NOFILL_FROM = "nofill_from"
        const val BCAPI_KEY_EVENT_EXT_EXCEPTION_TIME = "exception_time"
        const val BCAPI_KEY_EVENT_EXT_EXCEPTION_SESSION_ID = "exception_session_id"
        const val BCAPI_KEY_EVENT_EXT_USER_AD_ID = "user_ad_id"

        const val BCAPI_KEY_EVENT_EXT_CAPTURE_TIMING = "capture_timing"
        const val BCAPI_KEY_EVENT_EXT_VIDEO_URL = "video_url"
        const val BCAPI_KEY_EVENT_EXT_CONTENT_SIZE = "contents_size"
        const val BCAPI_KEY_EVENT_EXT_FAIL_TIME = "fail_time"
        const val BCAPI_KEY_EVENT_EXT_PAUSE_TIME = "pause_time"
        const val BCAPI_KEY_EVENT_EXT_RESUME_TIME = "resume_time"
        const val BCAPI_KEY_EVENT_EXT_DOWNLOADED_CONTENTS_SIZE = "downloaded_contents_size"
        const val BCAPI_KEY_EVENT_EXT_RETRY_COUNT = "retry_count"
        const val BCAPI_KEY_EVENT_EXT_NOT_READY_ALERT = "not_ready_alert"

        // EVENT TIME INFOMATION
        const val BCAPI_KEY_EVENT_EXT_TIME_INFORMATION_GROUP = "time_information"

        const val BCAPI_KEY_EVENT_EXT_INIT_TO_READY_TIME = "init_to_ready"
        const val BCAPI_KEY_EVENT_EXT_INIT_TO_LOOKUP_TIME = "init_to_lookup"
        const val BCAPI_KEY_EVENT_EXT_INIT_TO_LOAD_TIME = "init_to_load"
        const val BCAPI_KEY_EVENT_EXT_INIT_TO_RENDER_TIME = "init_to_render"
        const val BCAPI_KEY_EVENT_EXT_INIT_TO_IMP_TIME = "init_to_impression"
        const val BCAPI_KEY_EVENT_EXT_INIT_TO_FINISH_TIME = "init_to_finish"
        const val BCAPI_KEY_EVENT_EXT_INIT_TO_CLOSE_TIME = "init_to_close"

        const val BCAPI_KEY_EVENT_EXT_LOAD_TO_READY_TIME = "load_to_ready"
        const val BCAPI_KEY_EVENT_EXT_LOAD_TO_LOOKUP_TIME = "load_to_lookup"
        const val BCAPI_KEY_EVENT_EXT_LOAD_TO_RENDER_TIME = "load_to_render"
        const val BCAPI_KEY_EVENT_EXT_LOAD_TO_IMP_TIME = "load_to_impression"
        const val BCAPI_KEY_EVENT_EXT_LOAD_TO_FINISH_TIME = "load_to_finish"
        const val BCAPI_KEY_EVENT_EXT_LOAD_TO_CLOSE_TIME = "load_to_close"
        const val BCAPI_KEY_EVENT_EXT_LOAD_TO_LOADFAIL_TIME = "load_to_loadfail"

        const val BCAPI_KEY_EVENT_EXT_READY_TO_RENDER_TIME = "ready_to_render"
        const val BCAPI_KEY_EVENT_EXT_READY_TO_IMP_TIME = "ready_to_impression"
        const val BCAPI_KEY_EVENT_EXT_READY_TO_FINISH_TIME = "ready_to_finish"
        const val BCAPI_KEY_EVENT_EXT_READY_TO_CLOSE_TIME = "ready_to_close"
        const val BCAPI_KEY_EVENT_EXT_READY_TO_EXPIREDERROR_TIME = "ready_to_expirederror"
        const val BCAPI_KEY_EVENT_EXT_LOOKUP_TO_READY_TIME = "lookup_to_ready"
        const val BCAPI_KEY_EVENT_EXT_LOOKUP_TO_RENDER_TIME = "lookup_to_render"
        const val BCAPI_KEY_EVENT_EXT_LOOKUP_TO_IMP_TIME = "lookup_to_impression"
        const val BCAPI_KEY_EVENT_EXT_LOOKUP_TO_FINISH_TIME = "lookup_to_finish"
        const val BCAPI_KEY_EVENT_EXT_LOOKUP_TO_CLOSE_TIME = "lookup_to_close"
        const val BCAPI_KEY_EVENT_EXT_LOOKUP_TO_LOADFAIL_TIME = "lookup_to_loadfail"
        const val BCAPI_KEY_EVENT_EXT_RENDER_TO_IMP_TIME = "render_to_impression"
        const val BCAPI_KEY_EVENT_EXT_IMP_TO_FINISH_TIME = "impression_to_finish"
        const val BCAPI_KEY_EVENT_EXT_IMP_TO_CLOSE_TIME = "impression_to_close"
        const val BCAPI_KEY_EVENT_EXT_FINISH_TO_CLOSE_TIME = "finish_to_close"

        const val BCAPI_KEY_EVENT_EXT_ADF_INSTANCE_CREATE_TIME = "adf_instance_create_time"

        const val BCAPI_KEY_EVENT_EXT_METHOD_GETINFO = "method_getinfo"
        const val BCAPI_KEY_EVENT_EXT_INIT_TO_REQ_GETINFO_TIME = "init_to_req_getinfo"
        const val BCAPI_KEY_EVENT_EXT_INIT_TO_RES_GETINFO_TIME = "init_to_res_getinfo"
        const val BCAPI_KEY_EVENT_EXT_INIT_TO_LOADFAIL_TIME = "init_to_loadfail"

        const val BCAPI_KEY_EVENT_EXT_REQ_GETINFO_TO_RES_GETINFO_TIME = "req_getinfo_to_res_getinfo"
        const val BCAPI_KEY_EVENT_EXT_REQ_GETINFO_TO_LOAD_TIME = "req_getinfo_to_load"
        const val BCAPI_KEY_EVENT_EXT_REQ_GETINFO_TO_LOOKUP_TIME = "req_getinfo_to_lookup"
        const val BCAPI_KEY_EVENT_EXT_REQ_GETINFO_TO_READY_TIME = "req_getinfo_to_ready"
        const val BCAPI_KEY_EVENT_EXT_REQ_GETINFO_TO_RENDER_TIME = "req_getinfo_to_render"
        const val BCAPI_KEY_EVENT_EXT_REQ_GETINFO_TO_IMP_TIME = "req_getinfo_to_impression"
        const val BCAPI_KEY_EVENT_EXT_REQ_GETINFO_TO_FINISH_TIME = "req_getinfo_to_finish"
        const val BCAPI_KEY_EVENT_EXT_REQ_GETINFO_TO_CLOSE_TIME = "req_getinfo_to_close"
        const val BCAPI_KEY_EVENT_EXT_REQ_GETINFO_TO_LOADFAIL_TIME = "req_getinfo_to_loadfail"

        const val BCAPI_KEY_EVENT_EXT_RES_GETINFO_TO_LOAD_TIME = "res_getinfo_to_load"
        const val BCAPI_KEY_EVENT_EXT_RES_GETINFO_TO_LOOKUP_TIME = "res_getinfo_to_lookup"
        const val BCAPI_KEY_EVENT_EXT_RES_GETINFO_TO_READY_TIME = "res_getinfo_to_ready"
        const val BCAPI_KEY_EVENT_EXT_RES_GETINFO_TO_RENDER_TIME = "res_getinfo_to_render"
        const val BCAPI_KEY_EVENT_EXT_RES_GETINFO_TO_IMP_TIME = "res_getinfo_to_impression"
        const val BCAPI_KEY_EVENT_EXT_RES_GETINFO_TO_FINISH_TIME = "res_getinfo_to_finish"
        const val BCAPI_KEY_EVENT_EXT_RES_GETINFO_TO_CLOSE_TIME = "res_getinfo_to_close"
        const val BCAPI_KEY_EVENT_EXT_RES_GETINFO_TO_LOADFAIL_TIME = "res_getinfo_to_loadfail"

        // NW監視用JSONキー
        const val BCAPI_KEY_EVENT_EXT_CODE = "code"
        const val BCAPI_KEY_EVENT_EXT_DELETE_ADNW_KEYS = "delete_adnw_keys"
        const val BCAPI_KEY_EVENT_EXT_NEW_ADNW_KEYS = "new_adnw_keys"
        const val BCAPI_KEY_EVENT_EXT_OLD_ADNW_KEYS = "old_adnw_keys"
        const val BCAPI_KEY_EVENT_EXT_CREATE_ADNW_KEYS = "create_adnw_keys"
        const val BCAPI_KEY_EVENT_EXT_INFORMATION = "information"
        const val BCAPI_KEY_EVENT_EXT_INFORMATION_TYPE = "information_type"

        const val WEBAPI_KEY_CUSTOM_PARAMS = "custom_params"

        const val WEBAPI_KEY_NETWORK_MONITORING = "network_monitoring"
        const val WEBAPI_KEY_NETWORK_MONITORING_ENABLE = "enable"
        const val WEBAPI_KEY_NETWORK_MONITORING_MINIMUM_VERSION = "minimum_version"
        const val WEBAPI_KEY_NETWORK_MONITORING_SAMPLING_RATE = "sampling_rate"
        const val BCAPI_KEY_ENABLE_NETWORK_MONITORING = "enable_network_monitoring"

        const val BCAPI_KEY_EVENT_EXT_PLAYED_TIME = "played_time"
        const val BCAPI_KEY_EVENT_EXT_PLAYED_POINT_X = "played_point_"
        const val WEBAPI_KEY_PLAYED_POINT_INTERVAL = "played_point_interval"
        const val WEBAPI_KEY_VIMP_DISPLAY_TIME = "display_time"
        const val WEBAPI_KEY_VIMP_PIXEL_RATE = "pixel_rate"
        const val WEBAPI_KEY_VIMP_TIMER_INTERVAL = "timer_interval"

        const val WEBAPI_KEY_EVENT_EXT_SUSPEND_ADNETWORK_TIME = "suspend_adnetwork_time"
        const val WEBAPI_KEY_EVENT_EXT_RESUME_ADNETWORK_TIME = "resume_adnetwork_time"
        const val WEBAPI_KEY_EVENT_EXT_PLAY_ERROR_COUNT = "play_error_count"
        const val WEBAPI_KEY_EVENT_EXT_PLAY_ERROR_START_TIME = "play_error_start_time"

        const val WEBAPI_KEY_ALTERNATE = "alternate"
        const val BCAPI_KEY_APP_ALTERNATE_ID = "alternate_id"

        const val WEBAPI_KEY_EVENTS = "events"
        const val WEBAPI_KEY_EVENT_INTERVAL = "interval"
        const val WEBAPI_KEY_THRESHOLD = "threshold"
        const val WEBAPI_KEY_REQUEST = "request"
        const val WEBAPI_KEY_PARAM = "param"
        const val WEBAPI_KEY_TIME = "time"
        const val WEBAPI_KEY_SERVER_TIME = "server_time"

        const val WEBAPI_KEY_SETTINGS = "settings"

        const val WEBAPI_KEY_MAX_CACHE_COUNT = "max_cache_count"

        const val WEBAPI_KEY_ANDW_TIMEOUT = "adnw_timeout"

        const val WEBAPI_KEY_PLAYBACK_FREQUENCY = "playback_frequency"
        const val WEBAPI_KEY_PLAYBACK_FREQUENCY_INTERVAL = "playback_interval"

        const val WEBAPI_KEY_LOADING_ADNETWORK_KEY = "loading_adnetwork_key"

        // アドネットワークのレスポンス待ち時間
        const val WEBAPI_WAITING_ADNETWORK_RESPONSE_THRESHOLD = "waiting_adnetwork_response_threshold"

        const val WEBAPI_FLOOR_PRICE = "fp"

        const val WEBAPI_KEY_ADNETWORKKEY = "adnetwork_key"
        const val WEBAPI_KEY_ADNW = "adnw"

        /**
         * Builds the parameter map shared by the three rec senders. Insertion order matters
         * because recClick and recFinished send the map as path segments in this order: app_id,
         * locale, user_ad_id, uid, optional rev, ver, original_app_id, device_id_status, then the
         * custom_ entries. Example: appId "A" with alternate "B" gives app_id=B and
         * original_app_id=A. A blank alternate such as " " gives A for both.
         */
        @JvmStatic
        fun createRecParams(
            appId: String,
            alternate: String,
            userAdId: String,
            impPrice: String?,
            customParams: Map<String, String>?
        ): LinkedHashMap <String, String> {
            // A LinkedHashMap keeps insertion order. getParameterString walks the map as it is, so
            // that order becomes the order of the path segments or query pairs.
            val result = LinkedHashMap <String, String>()
            // A non-blank alternate replaces appId under app_id. The real appId is still sent
            // under original_app_id below.
            result[WEBAPI_OPTION_APP_ID] = if (alternate.isNotBlank()) alternate else appId
            // Uses Util.currentCountryCode, whereas getInfo fills the same locale key from
            // Util.countryCodeFromRegion.
            result[WEBAPI_OPTION_LOCALE] = Util.currentCountryCode
            result[WEBAPI_OPTION_USERAD_ID] = userAdId
            // Set even when the advertising ID is blank. getInfo, by contrast, omits device_id in
            // that case.
            result[WEBAPI_OPTION_IDFA_ID] = AdfurikunSdk.advertisingIdByLimitAdTracking

            // rev is left out when impPrice is null or "". recClick and recFinished pass null, so
            // only recImpression can send it.
            if (!impPrice.isNullOrEmpty()) {
                result[WEBAPI_OPTION_PRICE_ID] = impPrice
            }

            // Version
            result[WEBAPI_OPTION_VERSION] = "3.20.0"

            // appId
            result[WEBAPI_OPTION_ORIGINAL_APP_ID] = appId

            // DeviceId Status
            result[WEBAPI_OPTION_DEVICE_ID_STATUS] = AdfurikunSdk.deviceIdStatus.toString()

            // customParams
            if (customParams != null) {
                // Each custom key gets a "custom_" prefix, so {"level": "3"} becomes
                // custom_level=3. No fixed key above starts with that prefix, so custom entries
                // cannot overwrite them. They do land after the fixed entries in the iteration
                // order.
                for ((key, value) in customParams) {
                    result["custom_$key"] = value ?: ""
                }
            }

            return result
        }

        /**
         * Requests the app's configuration over GET with the long timeout. isProduct true takes
         * the host from getInfoBaseUrl, which follows the server type; false takes it from
         * getInfoSubUrl. Parameters go in slash form, e.g. appId "abc" and locale "JP" give base +
         * "adfurikun/api/getinfo/app_id/abc/locale/JP/ver/…/device_id_status/…", with the
         * device_id pair added between ver and device_id_status when present.
         */
        @JvmStatic
        fun getInfo(appId: String, userAgent: String, isProduct: Boolean): WebAPIResult {
            // ローカルから端末の国コードを取得
            val countryCode = Util.countryCodeFromRegion

            // URLを取得
            val url = (if (isProduct) {
                getInfoBaseUrl()
            } else {
                getInfoSubUrl()
            }) + WEBAPI_GETINFO

            val params = LinkedHashMap<String, String>()
            params[WEBAPI_OPTION_APP_ID] = appId
            params[WEBAPI_OPTION_LOCALE] = countryCode
            params[WEBAPI_OPTION_VERSION] = "3.20.0"
            val deviceId = AdfurikunSdk.advertisingIdByLimitAdTracking
            // A blank advertising ID drops the whole device_id key/value pair from the path,
            // rather than sending an empty segment.
            if (deviceId.isNotBlank()) {
                params[WEBAPI_OPTION_DEVICE_ID] = deviceId
            }
            params[WEBAPI_OPTION_DEVICE_ID_STATUS] = AdfurikunSdk.deviceIdStatus.toString()

            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>getInfo()")
            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>appId:$appId")
            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>locale:$countryCode")

            // Because this URL contains WEBAPI_GETINFO and params carry app_id, callWebAPI also
            // records the full request URL in the per-app debug log.
            return callWebAPI(url, params, false, userAgent, true, HttpMethod.GET)
        }

        /**
         * GetInfoで情報を取得するURLを返す
         * @return URL
         */
        fun getInfoBaseUrl(): String {
            // Maps the build's server type to the getinfo host. SERVER_TYPE_AMAZON has its own
            // host here, and unknown types fall back to development.
            return when (AdrurikunBuildConfig.serverType) {
                SERVER_TYPE_PRODUCTION -> GETINFO_URL_PRODUCTION
                SERVER_TYPE_STAGING -> GETINFO_URL_STAGING
                SERVER_TYPE_AMAZON -> GETINFO_URL_AMAZON
                SERVER_TYPE_DEVELOPMENT -> GETINFO_URL_DEVELOPMENT
                else -> GETINFO_URL_DEVELOPMENT
            }
        }

        /**
         * GetInfoのサブURLを返す
         * @return URL
         */
        fun getInfoSubUrl(): String {
            // Only development keeps its own host. Staging, SERVER_TYPE_AMAZON and unknown types
            // all resolve to the production getinfo URL.
            return when (AdrurikunBuildConfig.serverType) {
                SERVER_TYPE_DEVELOPMENT -> GETINFO_URL_DEVELOPMENT
                else -> GETINFO_URL_PRODUCTION
            }
        }

        /**
         * パラメータをJSON文字列に変換する
         * @return JsonObjectをStringにした値
         */
        @JvmStatic
        fun getJsonString(params: HashMap<String, String>?): String? {
            // Stays null for a null or empty map, and also when building the JSONObject throws.
            // callWebAPI turns null into a zero-length body.
            var postStr: String? = null
            if (!params.isNullOrEmpty()) {
                try {
                    val json = JSONObject()
                    for ((key, value) in params) {
                        // Every value is put in as a String, so "5" is sent as the JSON string
                        // "5", not the number 5.
                        json.put(key, value)
                    }
                    postStr = json.toString()
                } catch (e: Exception) {
                    LogUtil.debug_e("adfurikun", e)
                }
            }
            return postStr
        }

        /**
         * 送信用のパラメータ文字列を作成する
         * @return URLに使用する文字列
         */
        @JvmStatic
        fun getParameterString(params: HashMap<String, String>?, isAndParams: Boolean): String? {
            // Returns null for a null or empty map. callWebAPI calls this only after checking the
            // map is non-empty, so null never ends up appended to a URL.
            var postParams: String? = null
            if (!params.isNullOrEmpty()) {
                // Worked example for {app_id: "a b", locale: "JP"}: query form gives
                // "?app_id=a+b&locale=JP", and path form gives "app_id/a+b/locale/JP". Path form
                // has no leading slash, so the base URL it is appended to must already end with
                // "/".
                val param = StringBuilder()
                if (isAndParams) {
                    // パラメータの場合は開始に"?"をつける
                    param.append("?")
                }
                try {
                    var isFirst = true
                    for ((key, value) in params) {
                        if (isFirst) {
                            isFirst = false
                        } else {
                            if (isAndParams) {
                                // 2つ目以降で、?つきの場合は"&"でつなげる
                                param.append("&")
                            } else {
                                // ?なしでPATHの場合は"/"で連結
                                param.append("/")
                            }
                        }
                        // The key is appended as given; only the value below is URL-encoded.
                        param.append(key)
                        if (isAndParams) {
                            // ?つきの場合はパラメータ単位なのでKeyの後"="をつける
                            param.append("=")
                        } else {
                            // ?なしでPATHの場合は"/"で連結
                            param.append("/")
                        }
                        // URLEncoder uses form encoding: a space becomes "+", and "/", "&" and "="
                        // are percent-escaped. A value therefore cannot add path segments in slash
                        // form or extra pairs in query form.
                        param.append(URLEncoder.encode(value, "UTF-8"))
                    }
                } catch (e: UnsupportedEncodingException) {
                    LogUtil.debug_e("adfurikun", e)
                }
                postParams = param.toString()
            }
            return postParams
        }

        /**
         * WebAPIを呼び出す
         * @param url       ベースURL
         * @param params    パラメータ
         * @param isAndParams true=アンド表記、false=スラッシュ表記
         * @param userAgent USER_AGENT
         * @param isLongTimeout タイムアウト時間を伸ばす場合true
         * @param httpMethod HTTPメソッド
         * @return 通信結果
         */
        @JvmStatic
        fun callWebAPI(
            url: String,
            params: HashMap<String, String>?,
            isAndParams: Boolean,
            userAgent: String,
            isLongTimeout: Boolean,
            httpMethod: HttpMethod
        ): WebAPIResult {
            // Starts as returnCode -2 with empty strings. Each path below overwrites only some
            // fields, so unset fields keep these defaults.
            var result = WebAPIResult()

            var responseStr: String
            var bufferReader: BufferedReader? = null

            var conn: HttpURLConnection? = null

            try {
                // get時のみURLを加工する
                var urlStr = url
                // Only GET places params in the URL. POST and PUT send them as a JSON body further
                // down, and DELETE does not send them at all.
                if (HttpMethod.GET == httpMethod) {
                    if (!params.isNullOrEmpty()) {
                        val urlBuilder = StringBuffer()
                        // The parameter string is appended with no separator. Slash form relies on
                        // url ending with "/", while query form supplies its own "?".
                        urlBuilder.append(url).append(getParameterString(params, isAndParams))
                        urlStr = urlBuilder.toString()
                    }
                }

                // Tests the base url, not urlStr, and reads app_id by its literal key, which
                // equals WEBAPI_OPTION_APP_ID. Only getinfo calls with a non-blank app id are
                // recorded in the debug log.
                if (url.contains(WEBAPI_GETINFO)) {
                    val appId = params?.get("app_id") ?: ""
                    if (appId.isNotBlank()) {
                        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "getinfo request: $urlStr")
                    }
                }

                // URL接続の準備
                conn = FirebasePerfUrlConnection.instrument(URL(urlStr).openConnection()) as HttpURLConnection
                // Both connect and read waits use the same length, 5000 ms or 2000 ms. A wait that
                // runs out surfaces as SocketTimeoutException below.
                if (isLongTimeout) {
                    conn.readTimeout = WEBAPI_SO_TIMEOUT_LONG
                    conn.connectTimeout = WEBAPI_CO_TIMEOUT_LONG
                } else {
                    conn.readTimeout = WEBAPI_SO_TIMEOUT
                    conn.connectTimeout = WEBAPI_CO_TIMEOUT
                }
                // Input is enabled because the response body is read on every successful path.
                conn.doInput = true

                // HTTPメソッドをセット
                conn.requestMethod = httpMethod.value

                // リダイレクトを許可する
                conn.instanceFollowRedirects = true

                // UserAgentをセット
                if (userAgent.isNotEmpty()) {
                    // Skipped for an empty userAgent. Otherwise the value is sent under a request
                    // header literally named http.useragent.
                    conn.setRequestProperty("http.useragent", userAgent)
                }
                var postStr: String? = null
                // POST and PUT enable the request body with doOutput and turn off caching before
                // connect(). These settings cannot be changed once the connection is open.
                if (httpMethod == HttpMethod.POST || httpMethod == HttpMethod.PUT) {
                    conn.doOutput = true
                    conn.useCaches = false

                    // ヘッダをJsonに変更
                    conn.setRequestProperty("Content-Type", "application/json")

                    //リクエストボデーをJSON形式に変更
                    postStr = getJsonString(params)
                    // The length is the UTF-8 byte count, not the character count: "あ" is one
                    // character but three bytes. The fixed length must match exactly what is
                    // written after connect(). A null or empty body gives null here and therefore
                    // a length of 0.
                    var byteArray = if (postStr.isNullOrEmpty() || postStr == null) null else postStr.toByteArray(Charset.forName("UTF-8"))
                    // Must be called before connect(). It declares the Content-Length and makes
                    // the connection stream the body instead of buffering it.
                    conn.setFixedLengthStreamingMode(byteArray?.size ?: 0)

                } else {
                    // GET and DELETE get a form-urlencoded content type even though they carry no
                    // body.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                }
                // 接続開始
                conn.connect()
                // The body is written only after connect(). postStr is null when params were null
                // or empty, and then nothing is written, which matches the fixed length of 0 set
                // above.
                if((httpMethod == HttpMethod.POST || httpMethod == HttpMethod.PUT) && postStr != null) {
                    LogUtil.debug("adfurikun", "*****params = $postStr")
                    val writer = PrintStream(conn.outputStream)
                    writer.print(postStr)
                    writer.flush()
                    writer.close()
                }


                // レスポンスを処理
                bufferReader = BufferedReader(InputStreamReader(conn.inputStream, "UTF-8"))

                // 空行以外を連結して読み込む
                val bufferString = StringBuilder()
                // readLines reads until the end of the stream. Blank lines are dropped and the
                // rest are joined with no separator, so "{\n  \"a\": 1\n}\n" becomes "{  \"a\":
                // 1}". Leading spaces inside a line are kept.
                val responseBody = bufferReader.readLines().filter { it.isNotBlank() }
                for (line in responseBody) {
                    bufferString.append(line)
                }
                // The status is read after the body. A status other than 200 still comes back
                // through returnCode, but with message left empty.
                result.returnCode = conn.responseCode
                responseStr = bufferString.toString()
                LogUtil.detail("adfurikun", "returnCode=" + result.returnCode)
                // Only 200 copies the body into message. Every other status, including other 2xx
                // codes, only logs, and the caller must rely on returnCode.
                when (result.returnCode) {
                    HttpURLConnection.HTTP_OK -> result.message = responseStr
                    HttpURLConnection.HTTP_CLIENT_TIMEOUT -> LogUtil.debug_e(
                        "adfurikun",
                        "HTTP_CLIENT_TIMEOUT"
                    )
                    HttpURLConnection.HTTP_BAD_REQUEST -> LogUtil.debug_e(
                        "adfurikun",
                        "HTTP_BAD_REQUEST"
                    )
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        LogUtil.debug_e("adfurikun", "url not found")
                        LogUtil.detail_e("adfurikun", "url not found:$url")
                    }
                    else -> LogUtil.debug_e("adfurikun", "取得時エラー発生")
                }
            } catch (e: SocketTimeoutException) {
                // 送信時エラー以外
                result.returnCode = if (conn != null) {
                    // Reached for read or connect timeouts. SocketTimeoutException is a subtype of
                    // IOException, so it must stay ahead of the IOException branch to be handled
                    // here. Reading responseCode can itself throw when no response ever arrived,
                    // and then -2 is kept.
                    try {
                        conn.responseCode
                    } catch (e2: Exception) {
                        WEBAPI_EXCEPTION_ERROR
                    }
                } else {
                    WEBAPI_EXCEPTION_ERROR
                }
                // A null exception message becomes "", so errorMessage is never null.
                result.errorMessage = e.message ?: ""

                LogUtil.debug_e("adfurikun", "SocketTimeoutException")
                LogUtil.debug_e("adfurikun", e)
            } catch (e: IllegalArgumentException) {
                // 送信時エラー以外
                result.returnCode = if (conn != null) {
                    // Same status recovery as the timeout branch: the real status if the
                    // connection has one, otherwise -2.
                    try {
                        conn.responseCode
                    } catch (e2: Exception) {
                        WEBAPI_EXCEPTION_ERROR
                    }
                } else {
                    WEBAPI_EXCEPTION_ERROR
                }
                result.errorMessage = e.message ?: ""

                LogUtil.debug_e("adfurikun", "IllegalArgumentException")
                LogUtil.debug_e("adfurikun", e)
            } catch (e: IOException) {
                // 送信時エラー以外
                result.returnCode = if (conn != null) {
                    // HttpURLConnection throws from getInputStream when the server answers with an
                    // error status of 400 or above. Reading responseCode here therefore still
                    // gives the caller the real status, e.g. 404, with errorMessage set and
                    // message empty.
                    try {
                        conn.responseCode
                    } catch (e2: Exception) {
                        WEBAPI_EXCEPTION_ERROR
                    }
                } else {
                    WEBAPI_EXCEPTION_ERROR
                }
                result.errorMessage = e.message ?: ""

                LogUtil.debug_e("adfurikun", "IOException")
                LogUtil.debug_e("adfurikun", e)
            } catch (e: Exception) {
                // Catch-all for any other exception, with the same status recovery and
                // errorMessage handling as the branches above.
                result.returnCode = if (conn != null) {
                    try {
                        conn.responseCode
                    } catch (e2: Exception) {
                        WEBAPI_EXCEPTION_ERROR
                    }
                } else {
                    WEBAPI_EXCEPTION_ERROR
                }
                result.errorMessage = e.message ?: ""
                LogUtil.debug_e("adfurikun", e)
            } finally {
                // The reader is closed before the connection is released. Either may still be null
                // if the failure happened before it was created.
                bufferReader?.close()
                conn?.disconnect()
            }
            return result
        }

        /**
         * callWebAPIのサマリ版
         */
        @JvmStatic
        fun callWebAPI(
            url: String,
            userAgent: String,
            isLongTimeout: Boolean,
            httpMethod: HttpMethod
        ): WebAPIResult {
            // Sends no params, so for GET the url is used unchanged, and for POST or PUT the body
            // is empty with a length of 0. The isAndParams value of false has no effect without
            // params.
            return callWebAPI(url, null, false, userAgent, isLongTimeout, httpMethod)
        }

        /**
         * クリックイベントAPIの送信を行う
         * @param appId
         * @param alternate
         * @param userAgent
         */
        @JvmStatic
        fun recClick(
            appId: String,
            alternate: String,
            userAdId: String,
            userAgent: String,
            customParams: Map<String, String>?
        ): WebAPIResult {
            // Click and finished events share getRecClickBaseUrl. Only the impression event has
            // its own host selection.
            val url = getRecClickBaseUrl() + WEBAPI_HOUSEAD_CLICK
            val params = createRecParams(appId, alternate, userAdId, null, customParams)

            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>recClick()")
            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>appId:$appId")
            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>user_ad_id:$userAdId")

            // Slash form, giving base + "adfurikun/api/rec-click/app_id/…/locale/…" in
            // createRecParams order, with the long timeout.
            return callWebAPI(url, params, false, userAgent, true, HttpMethod.GET)
        }

        /**
         * 完了イベントAPIの送信を行う
         * @param appId
         * @param alternate
         * @param userAgent
         * @return
         */
        @JvmStatic
        fun recFinished(
            appId: String,
            alternate: String,
            userAdId: String,
            userAgent: String,
            customParams: Map<String, String>?
        ): WebAPIResult {
            // Same host, parameters and path form as recClick, differing only in the rec-finished
            // path.
            val url = getRecClickBaseUrl() + WEBAPI_HOUSEAD_FINISHED
            val params = createRecParams(appId, alternate, userAdId, null, customParams)

            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>recFinished()")
            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>appId:$appId")
            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>user_ad_id:$userAdId")

            return callWebAPI(url, params, false, userAgent, true, HttpMethod.GET)
        }

        /**
         * インプレッションイベントAPIの送信を行う
         * @param appId
         * @param alternate
         * @param userAgent
         * @return
         */
        @JvmStatic
        fun recImpression(
            appId: String,
            alternate: String,
            userAdId: String,
            userAgent: String,
            impPrice: String,
            customParams: Map<String, String>?
        ): WebAPIResult {
            // The only sender that uses query form (isAndParams true), giving e.g.
            // "…/rec-impression?app_id=A&locale=JP&…". It is also the only one that can send rev.
            val url = getRecImpressionBaseUrl() + WEBAPI_HOUSEAD_IMPRESSION
            val params = createRecParams(appId, alternate, userAdId, impPrice, customParams)

            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>recImpression()")
            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>appId:$appId")
            LogUtil.detail("adfurikun", ">>>>>>>>>>>>>>>>>user_ad_id:$userAdId")

            return callWebAPI(url, params, true, userAgent, true, HttpMethod.GET)
        }

        /**
         * インハウスリッチメディア用チェックURL等の置換メソッド
         * @param src
         * @return
         */
        @JvmStatic
        fun replaceIDFA(src: String): String {
            // Replaces every case-sensitive occurrence of the ID and package placeholders in src.
            // Both the bracketed form and its percent-encoded form ("%5B" and "%5D" are "[" and
            // "]") are handled, because a template URL may already be encoded. The values are
            // inserted without URL encoding. If an exception occurs, dst keeps whatever
            // replacements were made before it.
            var dst = src
            val idfa = AdfurikunSdk.advertisingIdByLimitAdTracking
            try {
                dst = dst.replace("[ADF_IDFA]", idfa, false)
                // URLエンコードについてもパターンにいれておく
                dst = dst.replace("%5BADF_IDFA%5D", idfa, false)
                val packageInfo = AdfurikunSdk.appInfo
                // When the app info or its package name is missing or empty, the package
                // placeholders are left in the string unchanged.
                if (packageInfo != null) {
                    var packageName = packageInfo.packageName
                    if (packageName != null && packageName.isNotEmpty()) {
                        dst = dst.replace("[ADF_PACKAGE]", packageName, false)
                        dst = dst.replace("%5BADF_PACKAGE%5D", packageName, false)
                    }
                }
            } catch (e: Exception) {
                LogUtil.debug_e("adfurikun", "Exception")
                LogUtil.debug_e("adfurikun", e)
            }
            return dst
        }

        /**
         * SERVER_TYPE_PRODUCTION and SERVER_TYPE_AMAZON share the production rec host here. Used
         * by both recClick and recFinished.
         */
        fun getRecClickBaseUrl(): String {
            return when (AdrurikunBuildConfig.serverType) {
                SERVER_TYPE_PRODUCTION, SERVER_TYPE_AMAZON -> REC_URL_PRODUCTION
                SERVER_TYPE_STAGING -> REC_URL_STAGING
                SERVER_TYPE_DEVELOPMENT -> REC_URL_DEVELOPMENT
                else -> REC_URL_DEVELOPMENT
            }
        }

        /**
         * Differs from getRecClickBaseUrl only for SERVER_TYPE_AMAZON, which goes to REC_URL_EC2
         * instead of the production rec host.
         */
        fun getRecImpressionBaseUrl(): String {
            return when (AdrurikunBuildConfig.serverType) {
                SERVER_TYPE_PRODUCTION -> REC_URL_PRODUCTION
                SERVER_TYPE_AMAZON -> REC_URL_EC2
                SERVER_TYPE_STAGING -> REC_URL_STAGING
                SERVER_TYPE_DEVELOPMENT -> REC_URL_DEVELOPMENT
                else -> REC_URL_DEVELOPMENT
            }
        }
    }
}
