/*
 * Shared registry of the listeners for one ad. Each listener sits in an AtomicReference that
 * starts empty and may be set or cleared from any thread. The dispatchers read a reference once
 * per event and skip the call when it is null.
 */
package com.elvovia.ad.internal;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdLoadListener;
import com.elvovia.ad.FiveAdViewEventListener;

import java.util.concurrent.atomic.AtomicReference;

public final class AdListenerHolder {
    /**
     * The ad instance passed back as the first argument of every view and load listener callback
     * made by the dispatchers.
     */
    @NonNull public final FiveAdInterface fiveAd;
    // listeners for ads
    @NonNull public final AtomicReference<FiveAdLoadListener> loadListener;
    @NonNull public final AtomicReference<FiveAdViewEventListener> viewListener;

    // callback for custom layout
    @NonNull public final AtomicReference<AdViewCallback> viewCallback;

    // internal listeners
    @NonNull public final AtomicReference<AdPlaybackListener> playbackListener;
    @NonNull public final AtomicReference<AdCloseListener> closeListener;

    /**
     * Forwards to the internal playback listener if one is set; AdEventDispatcher.postImpression
     * posts this onto the main thread.
     */
    public final void notifyPlaybackStart() {
        AdPlaybackListener listener = this.playbackListener.get();
        if (listener != null) {
            listener.onPlaybackStart();
        }
    }

    /**
     * Counterpart to notifyPlaybackStart, posted by AdEventDispatcher.postClickBeaconAlias.
     */
    public final void notifyPlaybackEnd() {
        AdPlaybackListener listener = this.playbackListener.get();
        if (listener != null) {
            listener.onPlaybackEnd();
        }
    }

    public AdListenerHolder(@NonNull FiveAdInterface fiveAd) {
        this.fiveAd = fiveAd;

        this.loadListener = new AtomicReference<>(null);
        this.viewListener = new AtomicReference<>(null);
        this.viewCallback = new AtomicReference<>(null);
        this.playbackListener = new AtomicReference<>(null);
        this.closeListener = new AtomicReference<>(null);
    }
}
