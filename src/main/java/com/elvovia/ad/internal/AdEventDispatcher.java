/*
 * Turns playback events for one ad into tracking beacons and listener callbacks. Each public post
 * method can be called from any thread and posts a handle method onto the main looper. The handle
 * methods therefore run one at a time on the UI thread and share the flag fields without locks. A
 * handler usually does three things: it enqueues a numbered beacon through sendBeacon, sends the
 * matching extended beacon URLs through sendBeaconsFor, and then notifies the view listener and
 * the custom layout callback. Those listeners are looked up fresh each time and may be absent.
 * Once a view error has been handled, most listener notices stop, but beacons keep going out.
 */
package com.elvovia.ad.internal;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.ApiUrls;
import com.elvovia.ad.FiveAdErrorCode;
import com.elvovia.ad.FiveAdViewEventListener;
import com.elvovia.ad.internal.ad.beacon.BeaconEntry;
import com.elvovia.ad.internal.ad.beacon.BeaconParams;
import com.elvovia.ad.internal.ad.beacon.BeaconType;
import com.elvovia.ad.internal.beacon.BeaconRequest;
import com.elvovia.ad.internal.beacon.ErrorBeacon;
import com.elvovia.ad.internal.bgtask.BeaconTask;
import com.elvovia.ad.internal.bgtask.ErrorBeaconTask;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.soundstate.SoundState;
import com.elvovia.ad.internal.soundstate.SoundStateSnapshot;
import com.elvovia.ad.internal.util.TimeProvider;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// SDKに登録されたリスナを叩く。
public final class AdEventDispatcher {
    /**
     * Listener references are read at the moment of each event, so a listener set or cleared later
     * takes effect on the next event.
     */
    @NonNull public final AdListenerHolder listeners;
    @NonNull public final BeaconSender beaconSender;
    @NonNull public final EventSink eventSink;
    @NonNull public final SoundState soundState;
    @NonNull public final TimeProvider timeProvider;
    @NonNull public final AdContext context;
    /**
     * Main-looper handler that every post method uses, so handlers run in the order they were
     * posted.
     */
    @NonNull public final Handler handler;
    /**
     * When true, clicks reach listeners only through handleClickAndBeacon; when false, only
     * through handleClick.
     */
    public final boolean skipClick;

    // 拡張ビーコンのURLは広告1個につき1度のみ
    @NonNull public final EnumMap<BeaconType, Set<String>> sentBeaconUrls;

    /**
     * Makes the view-through beacons go out once, although listeners are told on every
     * view-through event.
     */
    public boolean viewThroughReported;
    public boolean ended;
    /**
     * Makes the buffering beacon and the playback listener's buffering callback happen at most
     * once per dispatcher.
     */
    public boolean bufferingReported;

    /**
     * Set by the first handled view error. Afterwards start, resume, replay, pause, click,
     * impression, view-through, recover, stall and buffering no longer notify listeners, while
     * both close handlers still do.
     */
    public boolean errored;

    // 再生状態。start / resume の判定に使う
    public int replayState;

    /**
     * The handler is bound to the main looper whatever thread constructs this. replayState starts
     * at 1, becomes 2 after any start-or-resume event and 3 after a replay.
     */
    public AdEventDispatcher(
            @NonNull AdListenerHolder listeners,
            @NonNull BeaconSender beaconSender,
            @NonNull EventSink eventSink,
            @NonNull SoundState soundState,
            @NonNull TimeProvider timeProvider,
            @NonNull AdContext context,
            boolean skipClick) {
        this.sentBeaconUrls = new EnumMap<>(BeaconType.class);
        this.viewThroughReported = false;
        this.ended = false;
        this.bufferingReported = false;
        this.errored = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.listeners = listeners;
        this.beaconSender = beaconSender;
        this.eventSink = eventSink;
        this.soundState = soundState;
        this.timeProvider = timeProvider;
        this.context = context;
        this.skipClick = skipClick;
        this.replayState = 1;
    }

    // 実際の処理は各handleXXは同じUIスレッド上で実行される
    public final void sendBeacon(
            int eventTypeCode, long viewMSec, double viewProgress, @Nullable BeaconParams params, @Nullable Map extra) {
        // The sound state is captured at call time, not when the request is actually sent. The
        // request is handed to the background task runner as a BeaconTask, which does the sending.
        @NonNull BeaconRequest request = new BeaconRequest(context, eventTypeCode, soundState.getValue(), viewMSec, viewProgress);
        request.params = params;
        request.extra = extra;
        beaconSender.taskRunner.enqueue(new BeaconTask(request, beaconSender.eventSink, beaconSender.httpClient));
    }

    /**
     * Shorthand with no beacon params and no extra data, used by every numbered beacon except the
     * impression beacon.
     */
    public final void sendBeacon(int eventTypeCode, long viewMSec, double viewProgress) {
        sendBeacon(eventTypeCode, viewMSec, viewProgress, null, null);
    }

    /**
     * Sends every extended beacon URL of this ad that has the given type. Types with alwaysSend go
     * out on every call. For a type without alwaysSend, two entries with the same URL send one
     * request on the first call and none on later calls; the same URL under another type is
     * tracked separately.
     */
    public final void sendBeaconsFor(@NonNull BeaconType type) {
        List<BeaconEntry> beacons = context.ad.beacons;
        // An ad without beacon entries sends nothing.
        if (beacons == null) {
            return;
        }
        for (BeaconEntry entry : beacons) {
            if (entry.type != type) {
                continue;
            }
            String url = entry.url;
            boolean shouldSend = type.alwaysSend;
            if (!shouldSend) {
                @Nullable Set<String> sent = sentBeaconUrls.get(type);
                if (sent == null) {
                    sent = new HashSet<>();
                    sentBeaconUrls.put(type, sent);
                }
                // Set.add returns false for a URL already recorded, and that is what suppresses
                // the repeat.
                if (sent.add(url)) {
                    shouldSend = true;
                }
            }
            if (shouldSend) {
                beaconSender.send(url);
            }
        }
    }

    /**
     * The error beacon carries the impression time written by handleImpression, read under the
     * same context lock. If no impression happened, it carries whatever the context already held.
     */
    private void handleViewError(@NonNull AdErrorEvent error, long errorMSec) {
        SoundStateSnapshot soundStateValue = soundState.getValue();
        long impressionTimeMillis;
        synchronized (context) {
            impressionTimeMillis = context.impressionTimeMillis;
        }
        ErrorBeacon errorBeacon = new ErrorBeacon(
                context.ad, context.requestConfig, context.deviceInfo, error, soundStateValue, errorMSec, impressionTimeMillis);
        // Ignored error codes skip only this error beacon; extended ERROR beacons and listener
        // notices are still handled.
        if (!beaconSender.ignoredErrorCodes.contains(error.kind.code)) {
            beaconSender.taskRunner.enqueue(new ErrorBeaconTask(
                    errorBeacon, beaconSender.eventSink, beaconSender.httpClient, beaconSender.logger));
        }
        sendBeaconsFor(BeaconType.ERROR);
        // Only the first error reaches listeners; later errors still send both kinds of beacon.
        if (!errored) {
            FiveAdErrorCode errorCode = error.getErrorCode();
            // view
            @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
            if (viewListener != null) {
                viewListener.onFiveAdViewError(listeners.fiveAd, errorCode);
            }
            // callback for custom layout
            @Nullable AdViewCallback viewCallback = listeners.viewCallback.get();
            if (viewCallback != null) {
                viewCallback.onViewError(errorCode);
            }
            errored = true;
        }
    }

    /**
     * Listener path for clicks when skipClick is false. It is ignored after an error, and it sends
     * no click beacons.
     */
    private void handleClick() {
        if (skipClick || errored) {
            return;
        }
        // view
        @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
        if (viewListener != null) {
            viewListener.onFiveAdClick(listeners.fiveAd);
        }
        // callback for custom layout
        @Nullable AdViewCallback viewCallback = listeners.viewCallback.get();
        if (viewCallback != null) {
            viewCallback.onClick();
        }
    }

    /**
     * Always sends the CLICK_BEACON extended beacons, even after an error. It notifies listeners
     * only when skipClick is true, which is the reverse of handleClick's condition.
     */
    private void handleClickAndBeacon() {
        // まずリスナ
        if (skipClick && !errored) {
            // view
            @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
            if (viewListener != null) {
                viewListener.onFiveAdClick(listeners.fiveAd);
            }
            // callback for custom layout
            @Nullable AdViewCallback viewCallback = listeners.viewCallback.get();
            if (viewCallback != null) {
                viewCallback.onClick();
            }
        }

        // クリックビーコン。timestamp, progressは送らない
        sendBeaconsFor(BeaconType.CLICK_BEACON);
    }

    /**
     * Records the wall-clock impression time before any beacon is sent, so error beacons and the
     * load beacon built later can include it.
     */
    private void handleImpression(long viewMSec, double viewProgress) {
        // 表示時刻を記録する
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (context) {
            context.impressionTimeMillis = currentTimeMillis;
        }

        // 表示速報ビーコン。timestamp, progressは送る
        sendBeacon(1, viewMSec, viewProgress, context.ad.playback.impressionBeacon, null);

        // 拡張表示ビーコン。timestamp, progressは送らない
        sendBeaconsFor(BeaconType.IMPRESSION);

        if (!errored) {
            // view
            @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
            if (viewListener != null) {
                viewListener.onFiveAdImpression(listeners.fiveAd);
            }
            // callback for custom layout
            @Nullable AdViewCallback viewCallback = listeners.viewCallback.get();
            if (viewCallback != null) {
                viewCallback.onImpression();
            }
        }
    }

    private void handleViewThrough(long viewMSec, double viewProgress) {
        if (!viewThroughReported) { // 1度のみ
            viewThroughReported = true;
            // 100%到達ビーコン。timestamp, progressは送る
            sendBeacon(2, viewMSec, viewProgress);

            // 拡張100%到達ビーコン。timestamp, progressは送らない。
            sendBeaconsFor(BeaconType.VT_100);
        }
        // Listeners are notified on every view-through event, not just the first.
        if (!errored) {
            // view
            @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
            if (viewListener != null) {
                viewListener.onFiveAdViewThrough(listeners.fiveAd);
            }
            // callback for custom layout
            @Nullable AdViewCallback viewCallback = listeners.viewCallback.get();
            if (viewCallback != null) {
                viewCallback.onViewThrough();
            }
        }
    }

    private void handlePause(long viewMSec, double viewProgress) {
        // 一時停止ビーコン。timestamp, progressは送る。
        sendBeacon(7, viewMSec, viewProgress);

        // 拡張一時停止ビーコン。timestamp, progressは送らない。
        sendBeaconsFor(BeaconType.PAUSE);

        if (!errored) {
            // view
            @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
            if (viewListener != null) {
                viewListener.onFiveAdPause(listeners.fiveAd);
            }
            // callback for custom layout
            @Nullable AdViewCallback viewCallback = listeners.viewCallback.get();
            if (viewCallback != null) {
                viewCallback.onPause();
            }
        }
    }

    /**
     * Recovery and stall notify only the view listener, not the custom layout callback, and they
     * send no extended beacons.
     */
    private void handleRecover(long viewMSec, double viewProgress) {
        // 復帰ビーコン。timestamp, progressは送る。
        sendBeacon(18, viewMSec, viewProgress);

        // 拡張復帰ビーコンは送らない。

        if (!errored) {
            // view
            @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
            if (viewListener != null) {
                viewListener.onFiveAdRecover(listeners.fiveAd);
            }
        }
    }

    private void handleStall(long viewMSec, double viewProgress) {
        // ストールビーコン。timestamp, progressは送る。
        sendBeacon(17, viewMSec, viewProgress);

        // 拡張ビーコンは送らない。

        if (!errored) {
            // view
            @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
            if (viewListener != null) {
                viewListener.onFiveAdStall(listeners.fiveAd);
            }
        }
    }

    /**
     * The whole method is skipped after an error. So if an error comes before the first buffering
     * event, no buffering beacon is ever sent.
     */
    private void handleBuffering(long viewMSec, double viewProgress) {
        if (!errored && !bufferingReported) {
            bufferingReported = true;
            // バッファリングビーコン。timestamp, progressは送る。広告1個につき1度のみ。
            sendBeacon(19, viewMSec, viewProgress);

            // playback
            @Nullable AdPlaybackListener playbackListener = listeners.playbackListener.get();
            if (playbackListener != null) {
                playbackListener.onBuffering();
            }
        }
    }

    /**
     * The action comes from ApiUrls.toPlaybackAction(replayState). Action 0 notifies start without
     * any beacon; action 1 sends the resume beacons and notifies resume; any other result does
     * nothing. Either way replayState then becomes 2, so the next call uses the action for 2.
     */
    private void handleStartOrResume(long viewMSec, double viewProgress) {
        switch (ApiUrls.toPlaybackAction(replayState)) {
            case 0: // start
                if (!errored) {
                    // view
                    @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
                    if (viewListener != null) {
                        viewListener.onFiveAdStart(listeners.fiveAd);
                    }
                    // callback for custom layout
                    @Nullable AdViewCallback viewCallback = listeners.viewCallback.get();
                    if (viewCallback != null) {
                        viewCallback.onPlay();
                    }
                }
                break;
            case 1: // resume
                // 再開ビーコン。timestamp, progressは送る。
                sendBeacon(8, viewMSec, viewProgress);

                // 拡張再開ビーコン。timestamp, progressは送らない。
                sendBeaconsFor(BeaconType.RESUME);

                if (!errored) {
                    // view
                    @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
                    if (viewListener != null) {
                        viewListener.onFiveAdResume(listeners.fiveAd);
                    }
                    // callback for custom layout
                    @Nullable AdViewCallback viewCallback = listeners.viewCallback.get();
                    if (viewCallback != null) {
                        viewCallback.onPlay();
                    }
                }
                break;
        }
        // Runs even when errored, so the playback state keeps advancing while listeners are
        // silenced.
        replayState = 2; // start -> resume
    }

    /**
     * Sets replayState to 3 after notifying, so the next start-or-resume event is judged from
     * state 3 once, before dropping back to 2.
     */
    private void handleReplay(long viewMSec, double viewProgress) {
        // リプレイビーコン。timestamp, progressは送る。
        sendBeacon(9, viewMSec, viewProgress);

        // 拡張リプレイビーコン。timestamp, progressは送らない。
        sendBeaconsFor(BeaconType.REWIND);

        if (!errored) {
            // view
            @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
            if (viewListener != null) {
                viewListener.onFiveAdReplay(listeners.fiveAd);
            }
            // callback for custom layout
            @Nullable AdViewCallback viewCallback = listeners.viewCallback.get();
            if (viewCallback != null) {
                viewCallback.onPlay();
            }
        }
        replayState = 3; // replay
    }

    /**
     * The only close path that also tells the internal close listener. The view listener is told
     * even after an error.
     */
    private void handleClose(long viewMSec, double viewProgress) {
        // 閉じるビーコン。timestamp, progressは送る。
        sendBeacon(6, viewMSec, viewProgress);

        // 拡張閉じるビーコン。timestamp, progressは送らない。
        sendBeaconsFor(BeaconType.CLOSE);

        // view
        @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
        if (viewListener != null) {
            viewListener.onFiveAdClose(listeners.fiveAd);
        }

        // close
        @Nullable AdCloseListener closeListener = listeners.closeListener.get();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Sends the same beacons and view-listener notice as handleClose, but without the internal
     * close listener.
     */
    private void handleCloseEvent(long viewMSec, double viewProgress) {
        // 閉じるビーコン。timestamp, progressは送る。
        sendBeacon(6, viewMSec, viewProgress);

        // 拡張閉じるビーコン。timestamp, progressは送らない。
        sendBeaconsFor(BeaconType.CLOSE);

        // view
        @Nullable FiveAdViewEventListener viewListener = listeners.viewListener.get();
        if (viewListener != null) {
            viewListener.onFiveAdClose(listeners.fiveAd);
        }
    }

    // 以下は呼び出し元のスレッドから呼ばれ、実際の処理はUIスレッドで行う

    public void postViewError(final @NonNull AdErrorEvent err, final long errorMSec) {
        // The error and its time are captured now; handling happens later on the main thread, in
        // posting order.
        handler.post(() -> handleViewError(err, errorMSec));
    }

    public void postClick() {
        handler.post(this::handleClick);
    }

    public void postClickAndBeacon() {
        handler.post(this::handleClickAndBeacon);
    }

    public void postImpression() {
        // Posts only the playback-start notice to the internal playback listener. It sends no
        // beacons and records no impression time; handleImpression does that through
        // postImpressionEvent.
        handler.post(listeners::notifyPlaybackStart);
    }

    public void postClickBeaconAlias() {
        // Posts the playback-end notice to the internal playback listener; no click beacon is
        // sent.
        handler.post(listeners::notifyPlaybackEnd);
    }

    public void postCloseEvent(long viewMSec, double viewProgress) {
        // Sends the close beacons only; no listener is notified.
        handler.post(
                () -> {
                    sendBeacon(6, viewMSec, viewProgress);
                    sendBeaconsFor(BeaconType.CLOSE);
                });
    }

    public void postCloseWithoutFlag(long viewMSec, double viewProgress) {
        // Runs handleCloseEvent, which skips the internal close listener.
        handler.post(() -> handleCloseEvent(viewMSec, viewProgress));
    }

    public void postImpressionEvent(final long viewMSec, final double viewProgress) {
        handler.post(() -> handleImpression(viewMSec, viewProgress));
    }

    public void postPauseEvent(final long viewMSec, final double viewProgress) {
        handler.post(() -> handlePause(viewMSec, viewProgress));
    }

    public void postRecoverEvent(final long viewMSec, final double viewProgress) {
        handler.post(() -> handleRecover(viewMSec, viewProgress));
    }

    public void postCloseAndNotify(final long viewMSec, final double viewProgress) {
        // Runs handleClose, the path that reaches the internal close listener.
        handler.post(() -> handleClose(viewMSec, viewProgress));
    }

    public void postReplayEvent(final long viewMSec, final double viewProgress) {
        handler.post(() -> handleReplay(viewMSec, viewProgress));
    }

    public void postStartOrResumeEvent(final long viewMSec, final double viewProgress) {
        // Ordering against postReplayEvent matters, because both change replayState; the main
        // looper keeps them in posting order.
        handler.post(() -> handleStartOrResume(viewMSec, viewProgress));
    }

    public void postBufferingEvent(final long viewMSec, final double viewProgress) {
        handler.post(() -> handleBuffering(viewMSec, viewProgress));
    }

    public void postStallEvent(final long viewMSec, final double viewProgress) {
        handler.post(() -> handleStall(viewMSec, viewProgress));
    }

    public void postViewThroughEvent(final long viewMSec, final double viewProgress) {
        handler.post(() -> handleViewThrough(viewMSec, viewProgress));
    }
}
