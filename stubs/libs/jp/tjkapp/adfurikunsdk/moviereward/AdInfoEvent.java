// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): one event setting of the delivery info (type, url, interval, valid flag) and the event types.
package jp.tjkapp.adfurikunsdk.moviereward;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class AdInfoEvent {
    public enum EventType {
        AD_LOOKUP("ad_lookup"),
        AD_FILL("ad_fill"),
        AD_NOFILL("ad_nofill"),
        AD_LOAD("ad_load"),
        AD_LOAD_FAIL("ad_load_fail"),
        AD_READY("ad_ready"),
        AD_CLICK("ad_click"),
        RENDER("render"),
        VIDEO_IMPRESSION("video_impression"),
        VIDEO_FINISH("video_finish"),
        VIDEO_CLOSE("video_close"),
        REWARDED("rewarded"),
        APP_INIT("app_init"),
        CRASH("crash"),
        DEBUG("debug"),
        ERROR("error"),
        INFO("info"),
        SEVERE("severe");

        private final String key;

        EventType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public final String type;
    public final String url;
    public final int interval;
    private final int valid;

    public AdInfoEvent(String type, String url, int interval, int valid) {
        this.type = type;
        this.url = url;
        this.interval = interval;
        this.valid = valid;
    }

    public String getUrl() {
        return url;
    }

    public int isValid() {
        return valid;
    }

    /** Reads the "events" object ({type: {url, is_valid, interval}}) into the delivery info's event map. */
    static void getAdInfoEvent(String appId, AdInfo adInfo, String eventsJson) throws JSONException {
        JSONObject events = new JSONObject(eventsJson);
        for (Iterator<String> it = events.keys(); it.hasNext(); ) {
            String type = it.next();
            JSONObject event = events.optJSONObject(type);
            if (event != null) {
                adInfo.getAdInfoEventMap().put(type, new AdInfoEvent(type, event.optString("url"), event.optInt("interval"), event.optInt("is_valid")));
            }
        }
    }
}
