/*
 * Relays video ad playback events from player code to an ADGPlayerAdManager over the in-process
 * LocalBroadcastManager. Senders call a static broadcastAction overload, which packs an action
 * string, a long identifier and, for some overloads, an AdConfiguration into an Intent. Each
 * receiver instance accepts only intents carrying its own identifier and turns them into calls on
 * its ad manager. Measurement events travel as action strings, converted one way by
 * videoEventToAction and back by actionToVideoEvent. The IntentFilter and the last VideoView
 * handed to broadcastAction are static, so every receiver in the process shares them; register
 * must come before any delivery, and unregister undoes it.
 */
package com.socdm.d.adgeneration.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.socdm.d.adgeneration.Measurement.MeasurementConsts;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.socdm.d.adgeneration.video.ADGPlayerError;
import com.socdm.d.adgeneration.video.config.AdConfiguration;
import com.socdm.d.adgeneration.video.view.VideoView;

public class AdManagerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Action strings carried by the broadcast intents; each one is added to the shared filter in
     * getIntentFilter, so a new action has to be added there as well as handled in onReceive to
     * reach the manager.
     */
    public static final String ACTION_COMPLETION = "com.socdm.d.adgeneration.video.action.completion";
    public static final String ACTION_CLICK = "com.socdm.d.adgeneration.video.action.click";
    public static final String ACTION_CLOSE = "com.socdm.d.adgeneration.video.action.close";
    public static final String ACTION_READY_TO_PLAY = "com.socdm.d.adgeneration.video.action.readytoplay";
    public static final String ACTION_START = "com.socdm.d.adgeneration.video.action.start";
    public static final String ACTION_FIRST_QUARTILE = "com.socdm.d.adgeneration.video.action.firstquartile";
    public static final String ACTION_MIDPOINT = "com.socdm.d.adgeneration.video.action.midpoint";
    public static final String ACTION_THIRD_QUARTILE = "com.socdm.d.adgeneration.video.action.thirdquartile";
    public static final String ACTION_CLICK_THROUGH = "com.socdm.d.adgeneration.video.action.clickthrough";
    public static final String ACTION_MUTE = "com.socdm.d.adgeneration.video.action.mute";
    public static final String ACTION_UNMUTE = "com.socdm.d.adgeneration.video.action.unmute";
    public static final String ACTION_REPLAY = "com.socdm.d.adgeneration.video.action.replay";
    public static final String ACTION_FAILED_TO_PLAY = "com.socdm.d.adgeneration.video.action.failedtoplay";
    public static final String ACTION_FINISH = "com.socdm.d.adgeneration.video.action.finish";
    public static final String ACTION_PAUSE = "com.socdm.d.adgeneration.video.action.pause";
    public static final String ACTION_RESUME = "com.socdm.d.adgeneration.video.action.resume";
    public static final String ACTION_BUFFER_START = "com.socdm.d.adgeneration.video.action.bufferstart";
    public static final String ACTION_BUFFER_END = "com.socdm.d.adgeneration.video.action.bufferend";
    public static final String ACTION_SEEK = "com.socdm.d.adgeneration.video.action.seek";
    public static final String ACTION_IMPRESSION = "com.socdm.d.adgeneration.video.action.impression";
    public static final String ACTION_LOAD = "com.socdm.d.adgeneration.video.action.load";
    public static final String ACTION_PLAYING = "com.socdm.d.adgeneration.video.action.playing";

    /**
     * Built lazily by getIntentFilter and reused by every instance.
     */
    private static IntentFilter intentFilter = null;
    /**
     * Shared by all instances: set by the five-argument broadcastAction when given a non-null
     * view, read when any receiver handles ACTION_LOAD, and cleared only by releaseVideoView.
     */
    private static VideoView videoView = null;

    /**
     * Matched against the identifier extra of each incoming intent, so several ad managers can
     * listen for the same actions without reacting to each other's events.
     */
    private final long identifier;
    private final ADGPlayerAdManager adManager;
    /**
     * Set by register and cleared by unregister; unregister needs it to reach the same
     * LocalBroadcastManager.
     */
    private Context context;

    /**
     * Assigning the static filter here makes sure it is built before register uses it; after the
     * first call getIntentFilter returns the cached instance.
     */
    public AdManagerBroadcastReceiver(ADGPlayerAdManager adManager, long identifier) {
        this.adManager = adManager;
        this.identifier = identifier;
        intentFilter = getIntentFilter();
    }

    /**
     * Checks run in order: no manager, then identifier mismatch, then dispatch by action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("[AdManagerBroadcastReceiver] onReceive");
        if (adManager == null) {
            return;
        }

        // A missing extra reads as -1, so a receiver with identifier 7 drops intents with no
        // identifier as well as those stamped 3.
        long id = intent.getLongExtra("com.socdm.d.adgeneration.video.ads.AdManagerBroadcastIdentifier", -1);

        if (this.identifier != id) {
            return;
        }

        String action = intent.getAction();
        if (action != null && !action.isEmpty()) {
            LogUtils.d(action);
        }

        switch (action) {
            case ACTION_CLICK: {
                break;
            }
            case ACTION_CLICK_THROUGH: {
                adManager.onClickThrough();
                break;
            }
            // The configuration comes from the FULLSCREEN_CONFIGURATION extra; intents sent
            // through the three-argument broadcastAction lack it, so the manager then receives
            // null.
            case ACTION_CLOSE: {
                AdConfiguration configuration = (AdConfiguration) intent.getSerializableExtra("FULLSCREEN_CONFIGURATION");
                adManager.onExitFullscreen(configuration);
                break;
            }
            case ACTION_REPLAY: {
                break;
            }
            // Each of these actions has a mapping in actionToVideoEvent; for example
            // ACTION_MIDPOINT becomes videoEvent.midpoint, which goes to sendVideoEvent with a
            // null second argument.
            case ACTION_FINISH:
            case ACTION_FIRST_QUARTILE:
            case ACTION_MIDPOINT:
            case ACTION_THIRD_QUARTILE:
            case ACTION_COMPLETION:
            case ACTION_UNMUTE:
            case ACTION_MUTE:
            case ACTION_START:
            case ACTION_IMPRESSION:
            case ACTION_PAUSE:
            case ACTION_RESUME:
            case ACTION_BUFFER_START:
            case ACTION_BUFFER_END: {
                MeasurementConsts.videoEvent event = actionToVideoEvent(action);
                adManager.sendVideoEvent(event, null);
                break;
            }
            // Passes whichever view the five-argument broadcastAction last stored, which is null
            // if none was stored or releaseVideoView has run since.
            case ACTION_LOAD: {
                adManager.updateRegisterAdView(videoView);
                break;
            }
            // These are accepted by the filter but make no call on the manager.
            case ACTION_PLAYING:
            case ACTION_SEEK:
            case ACTION_FAILED_TO_PLAY:
            case ACTION_READY_TO_PLAY:
            default: {
                break;
            }
        }
    }

    /**
     * Registers through the application context so it uses the same LocalBroadcastManager instance
     * the static broadcastAction methods send on. A failure is logged as a warning rather than
     * thrown, and the context is stored either way.
     */
    public void register(Context context) {
        this.context = context;
        try {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(
                    this,
                    intentFilter);
        } catch (Exception e) {
            LogUtils.w(ADGPlayerError.UNSPECIFIED.toString(), e);
        }
    }

    /**
     * Does nothing when register was never called or unregister already ran, because the stored
     * context is null in both cases.
     */
    public void unregister() {
        if (context == null) {
            return;
        }

        try {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
        } catch (Exception e) {
            // 解除の失敗は無視する
        }
        // Clearing the context makes a second unregister return early.
        context = null;
    }

    /**
     * Converts the measurement event to its action string first; for example videoEvent.pause is
     * sent as ACTION_PAUSE with the given configuration attached.
     */
    public static void broadcastAction(Context context, long identifier, AdConfiguration configuration, MeasurementConsts.videoEvent event) {
        String action = videoEventToAction(event);
        broadcastAction(context, identifier, action, configuration);
    }

    /**
     * Sends only the action and identifier, with no configuration extra.
     */
    public static void broadcastAction(Context context, long identifier, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("com.socdm.d.adgeneration.video.ads.AdManagerBroadcastIdentifier", identifier);
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context.getApplicationContext());
        bm.sendBroadcast(intent);
    }

    /**
     * Stores the view in the shared static field before sending, so a receiver handling
     * ACTION_LOAD can pass it to its manager; a null view leaves the previously stored one in
     * place.
     */
    public static void broadcastAction(Context context, long identifier, String action, AdConfiguration configuration, VideoView videoView) {
        if (videoView != null) {
            AdManagerBroadcastReceiver.videoView = videoView;
        }
        broadcastAction(context, identifier, action, configuration);
    }

    /**
     * Every registered receiver gets this broadcast, and the identifier extra decides which one
     * acts on it.
     */
    public static void broadcastAction(Context context, long identifier, String action, AdConfiguration configuration) {
        Intent intent = new Intent(action);
        intent.putExtra("com.socdm.d.adgeneration.video.ads.AdManagerBroadcastIdentifier", identifier);
        intent.putExtra("FULLSCREEN_CONFIGURATION", configuration);
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context.getApplicationContext());
        bm.sendBroadcast(intent);
    }

    /**
     * Builds the filter once with all twenty-two action constants and returns that same object on
     * later calls.
     */
    public static IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_READY_TO_PLAY);
            intentFilter.addAction(ACTION_PLAYING);
            intentFilter.addAction(ACTION_START);
            intentFilter.addAction(ACTION_FIRST_QUARTILE);
            intentFilter.addAction(ACTION_MIDPOINT);
            intentFilter.addAction(ACTION_THIRD_QUARTILE);
            intentFilter.addAction(ACTION_COMPLETION);
            intentFilter.addAction(ACTION_CLICK);
            intentFilter.addAction(ACTION_CLICK_THROUGH);
            intentFilter.addAction(ACTION_UNMUTE);
            intentFilter.addAction(ACTION_MUTE);
            intentFilter.addAction(ACTION_CLOSE);
            intentFilter.addAction(ACTION_REPLAY);
            intentFilter.addAction(ACTION_FAILED_TO_PLAY);
            intentFilter.addAction(ACTION_FINISH);
            intentFilter.addAction(ACTION_PAUSE);
            intentFilter.addAction(ACTION_RESUME);
            intentFilter.addAction(ACTION_BUFFER_START);
            intentFilter.addAction(ACTION_BUFFER_END);
            intentFilter.addAction(ACTION_SEEK);
            intentFilter.addAction(ACTION_IMPRESSION);
            intentFilter.addAction(ACTION_LOAD);
        }
        return intentFilter;
    }

    /**
     * Drops the shared view reference, so later ACTION_LOAD broadcasts pass null to the manager
     * until another view is stored.
     */
    public static void releaseVideoView() {
        videoView = null;
    }

    /**
     * Returns null for a null or empty action and for actions with no measurement counterpart,
     * such as ACTION_CLICK or ACTION_LOAD. Note that mute maps to volumeChangeOff and unmute to
     * volumeChangeOn.
     */
    private static MeasurementConsts.videoEvent actionToVideoEvent(String action) {
        if (action == null || action.isEmpty()) {
            return null;
        }

        switch (action) {
            case ACTION_START:
                return MeasurementConsts.videoEvent.start;
            case ACTION_FIRST_QUARTILE:
                return MeasurementConsts.videoEvent.firstQuartile;
            case ACTION_MIDPOINT:
                return MeasurementConsts.videoEvent.midpoint;
            case ACTION_THIRD_QUARTILE:
                return MeasurementConsts.videoEvent.thirdQuartile;
            case ACTION_COMPLETION:
                return MeasurementConsts.videoEvent.complete;
            case ACTION_PAUSE:
                return MeasurementConsts.videoEvent.pause;
            case ACTION_RESUME:
                return MeasurementConsts.videoEvent.resume;
            case ACTION_UNMUTE:
                return MeasurementConsts.videoEvent.volumeChangeOn;
            case ACTION_MUTE:
                return MeasurementConsts.videoEvent.volumeChangeOff;
            case ACTION_IMPRESSION:
                return MeasurementConsts.videoEvent.impression;
            case ACTION_SEEK:
                return MeasurementConsts.videoEvent.skipped;
            case ACTION_BUFFER_START:
                return MeasurementConsts.videoEvent.bufferStart;
            case ACTION_BUFFER_END:
                return MeasurementConsts.videoEvent.bufferEnd;
            case ACTION_FINISH:
                return MeasurementConsts.videoEvent.finish;
            default:
                return null;
        }
    }

    /**
     * Inverse of actionToVideoEvent: returns the action for each of the fourteen mapped events,
     * and null for a null event or any other enum value.
     */
    private static String videoEventToAction(MeasurementConsts.videoEvent event) {
        String result = null;

        if (event != null) {
            switch (event) {
                case start: {
                    result = ACTION_START;
                    break;
                }
                case firstQuartile: {
                    result = ACTION_FIRST_QUARTILE;
                    break;
                }
                case midpoint: {
                    result = ACTION_MIDPOINT;
                    break;
                }
                case thirdQuartile: {
                    result = ACTION_THIRD_QUARTILE;
                    break;
                }
                case complete: {
                    result = ACTION_COMPLETION;
                    break;
                }
                case pause: {
                    result = ACTION_PAUSE;
                    break;
                }
                case resume: {
                    result = ACTION_RESUME;
                    break;
                }
                case volumeChangeOn: {
                    result = ACTION_UNMUTE;
                    break;
                }
                case volumeChangeOff: {
                    result = ACTION_MUTE;
                    break;
                }
                case impression: {
                    result = ACTION_IMPRESSION;
                    break;
                }
                case skipped: {
                    result = ACTION_SEEK;
                    break;
                }
                case bufferStart: {
                    result = ACTION_BUFFER_START;
                    break;
                }
                case bufferEnd: {
                    result = ACTION_BUFFER_END;
                    break;
                }
                case finish: {
                    result = ACTION_FINISH;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return result;
    }
}
