// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): the "config" part of the delivery info (snake_case keys; unknown or missing ones keep their defaults).
package jp.tjkapp.adfurikunsdk.moviereward;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoConfig {
    public int lowSpeedInitNum = 2;
    public int threshold = 2;
    public long loadInterval = 1000L;
    public long checkExpiredInterval = 60000L;
    public int sendRetryInfo = 0;
    public int adnwTimeout = 3;
    public int nextLoadInterval = 60 * 60;
    public int preInitNum = 2;
    public long initInterval = 1000L;
    public int availabilityCheck = 0;
    public long resendInterval = 0L;
    public long vimpTimerInterval = 200L;
    public int checkPixelCount = 0;
    public long playedPointInterval = 0L;
    public String topPriorityLoadingAdNetworkKey;
    public int loadMode = 1;
    public long vimpDisplayTime = 1000L;
    public int vimpPixelRate = 50;
    public int customMaxKeyNum = 10;
    public int customMaxKeyLength = 64;
    public int customMaxValueLength = 256;
    public long uiHierarchyCloseTiming = 0L;
    public int checkAdView = 0;
    public int eventLevel = 0;
    public long loadFailedRetryInterval = 60000L;
    public long playErrorCheckInterval = 0L;
    public int playErrorCheckCount = 0;
    public long playErrorSuspendTime = 0L;
    public int loadFailedRetryMode = 0;
    public int generateMissingCallback = 0;
    public int getinfoFailCount = 0;
    public String loadingAdnetworkKey;
    public int maxQueuingEventCount = 0;
    public int debugLogMaxLength = 0;
    public int debugLogSendOnlyWifi = 0;
    public float loadFunctionTimeout = 0f;

    public int getLoadMode() {
        return loadMode;
    }

    public float getLoadFunctionTimeout() {
        return loadFunctionTimeout;
    }

    /** Reads the config JSON into a new config and sets it on the delivery info. */
    static void getAdInfoConfig(AdInfo adInfo, String configJson) throws JSONException {
        JSONObject o = new JSONObject(configJson);
        AdInfoConfig c = new AdInfoConfig();
        c.lowSpeedInitNum = o.optInt("low_speed_init_num", c.lowSpeedInitNum);
        c.threshold = o.optInt("threshold", c.threshold);
        c.loadInterval = o.optLong("load_interval", c.loadInterval);
        c.checkExpiredInterval = o.optLong("check_expired_interval", c.checkExpiredInterval);
        c.sendRetryInfo = o.optInt("send_retry_info", c.sendRetryInfo);
        c.adnwTimeout = o.optInt("adnw_timeout", c.adnwTimeout);
        c.nextLoadInterval = o.optInt("next_load_interval", c.nextLoadInterval);
        c.preInitNum = o.optInt("pre_init_num", c.preInitNum);
        c.initInterval = o.optLong("init_interval", c.initInterval);
        c.availabilityCheck = o.optInt("availability_check", c.availabilityCheck);
        c.resendInterval = o.optLong("resend_interval", c.resendInterval);
        c.vimpTimerInterval = o.optLong("vimp_timer_interval", c.vimpTimerInterval);
        c.checkPixelCount = o.optInt("check_pixel_count", c.checkPixelCount);
        c.playedPointInterval = o.optLong("played_point_interval", c.playedPointInterval);
        c.topPriorityLoadingAdNetworkKey = o.optString("top_priority_loading_adnetwork_key", null);
        c.loadMode = o.optInt("load_mode", c.loadMode);
        c.vimpDisplayTime = o.optLong("vimp_display_time", c.vimpDisplayTime);
        c.vimpPixelRate = o.optInt("vimp_pixel_rate", c.vimpPixelRate);
        c.customMaxKeyNum = o.optInt("custom_max_key_num", c.customMaxKeyNum);
        c.customMaxKeyLength = o.optInt("custom_max_key_length", c.customMaxKeyLength);
        c.customMaxValueLength = o.optInt("custom_max_value_length", c.customMaxValueLength);
        c.uiHierarchyCloseTiming = o.optLong("ui_hierarchy_close_timing", c.uiHierarchyCloseTiming);
        c.checkAdView = o.optInt("check_ad_view", c.checkAdView);
        c.eventLevel = o.optInt("event_level", c.eventLevel);
        c.loadFailedRetryInterval = o.optLong("load_failed_retry_interval", c.loadFailedRetryInterval);
        c.playErrorCheckInterval = o.optLong("play_error_check_interval", c.playErrorCheckInterval);
        c.playErrorCheckCount = o.optInt("play_error_check_count", c.playErrorCheckCount);
        c.playErrorSuspendTime = o.optLong("play_error_suspend_time", c.playErrorSuspendTime);
        c.loadFailedRetryMode = o.optInt("load_failed_retry_mode", c.loadFailedRetryMode);
        c.generateMissingCallback = o.optInt("generate_missing_callback", c.generateMissingCallback);
        c.getinfoFailCount = o.optInt("getinfo_fail_count", c.getinfoFailCount);
        c.loadingAdnetworkKey = o.optString("loading_adnetwork_key", null);
        c.maxQueuingEventCount = o.optInt("max_queuing_event_count", c.maxQueuingEventCount);
        c.debugLogMaxLength = o.optInt("debug_log_max_length", c.debugLogMaxLength);
        c.debugLogSendOnlyWifi = o.optInt("debug_log_send_only_wifi", c.debugLogSendOnlyWifi);
        c.loadFunctionTimeout = (float) o.optDouble("load_function_timeout", c.loadFunctionTimeout);
        adInfo.setAdInfoConfig(c);
    }
}
