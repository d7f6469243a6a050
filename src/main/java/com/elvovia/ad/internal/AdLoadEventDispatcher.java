/*
 * Reports the outcome of an ad load. postLoadError and postLoaded can be called from any thread
 * and post their work onto the main looper. A failure sends an error beacon unless its code is
 * ignored, then tells the load listener. A success sends the load beacon and every LOADED extended
 * beacon, then tells the load listener.
 */
package com.elvovia.ad.internal;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.FiveAdErrorCode;
import com.elvovia.ad.FiveAdLoadListener;
import com.elvovia.ad.internal.ad.beacon.BeaconEntry;
import com.elvovia.ad.internal.ad.beacon.BeaconType;
import com.elvovia.ad.internal.beacon.BeaconRequest;
import com.elvovia.ad.internal.beacon.ErrorBeacon;
import com.elvovia.ad.internal.bgtask.BeaconTask;
import com.elvovia.ad.internal.bgtask.ErrorBeaconTask;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.context.DeviceInfo;
import com.elvovia.ad.internal.context.RequestConfig;
import com.elvovia.ad.internal.soundstate.SoundState;
import com.elvovia.ad.internal.soundstate.SoundStateSnapshot;

import java.util.List;

// SDKに登録されたリスナを叩く (load)
public final class AdLoadEventDispatcher {
    @NonNull public final AdListenerHolder listeners;
    @NonNull public final BeaconSender beaconSender;
    @NonNull public final SoundState soundState;
    /**
     * Bound to the main looper, so both handlers run on the UI thread in posting order.
     */
    @NonNull public final Handler handler;

    public AdLoadEventDispatcher(
            @NonNull AdListenerHolder listeners, @NonNull BeaconSender beaconSender, @NonNull SoundState soundState) {
        this.handler = new Handler(Looper.getMainLooper());
        this.listeners = listeners;
        this.beaconSender = beaconSender;
        this.soundState = soundState;
    }

    // 実際の処理は各handleXXは同じUIスレッド上で実行される, @UiThread
    private void handleLoadError(
            @NonNull RequestConfig requestConfig, @Nullable DeviceInfo deviceInfo, AdErrorEvent error) {
        // No ad exists yet, so the error beacon carries a null ad, an error time of 0 and a null
        // impression time.
        ErrorBeacon errorBeacon = new ErrorBeacon(null, requestConfig, deviceInfo, error, soundState.getValue(), 0L, null);
        // Ignored error codes skip only the beacon; the load listener is still told.
        if (!beaconSender.ignoredErrorCodes.contains(error.kind.code)) {
            beaconSender.taskRunner.enqueue(new ErrorBeaconTask(
                    errorBeacon, beaconSender.eventSink, beaconSender.httpClient, beaconSender.logger));
        }
        @NonNull FiveAdErrorCode errorCode = error.getErrorCode();

        // ネイティブ広告 / 動画広告取得
        @Nullable FiveAdLoadListener loadListener = listeners.loadListener.get();
        if (loadListener != null) {
            loadListener.onFiveAdLoadError(listeners.fiveAd, errorCode);
        }
    }

    private void handleLoaded(@NonNull AdContext context) {
        SoundStateSnapshot soundStateValue = soundState.getValue();
        long impressionTimeMillis;
        synchronized (context) {
            impressionTimeMillis = context.impressionTimeMillis;
        }
        // Beacon code 5 with zero view time and zero progress. The impression time is read under
        // the context lock, the same lock handleImpression writes under.
        BeaconRequest request = new BeaconRequest(
                context.ad, context.requestConfig, context.deviceInfo, 5, soundStateValue,
                context.beaconMetadata, 0L, impressionTimeMillis, 0.0);
        beaconSender.taskRunner.enqueue(new BeaconTask(request, beaconSender.eventSink, beaconSender.httpClient));

        // 拡張ロードビーコン
        List<BeaconEntry> beacons = context.ad.beacons;
        // Unlike AdEventDispatcher.sendBeaconsFor, LOADED URLs are not deduplicated, so duplicate
        // entries each send a request.
        if (beacons != null) {
            for (BeaconEntry entry : beacons) {
                if (entry.type == BeaconType.LOADED) {
                    beaconSender.send(entry.url);
                }
            }
        }

        // ネイティブ広告 / 動画広告取得
        @Nullable FiveAdLoadListener loadListener = listeners.loadListener.get();
        // The listener is told after the beacons are queued, not after they are sent.
        if (loadListener != null) {
            loadListener.onFiveAdLoad(listeners.fiveAd);
        }
    }

    // 以下は呼び出し元のスレッドから呼ばれ、実際の処理はUIスレッドで行う
    public void postLoadError(
            final @NonNull RequestConfig requestConfig,
            final @Nullable DeviceInfo deviceInfo,
            final @NonNull AdErrorEvent err) {
        // The arguments are captured now and handled later on the main thread.
        handler.post(() -> handleLoadError(requestConfig, deviceInfo, err));
    }

    public void postLoaded(final @NonNull AdContext context) {
        handler.post(() -> handleLoaded(context));
    }
}
