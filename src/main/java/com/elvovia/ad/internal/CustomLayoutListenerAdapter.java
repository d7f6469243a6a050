/*
 * Adapts the custom layout event listener to AdViewCallback, forwarding each call with the fixed
 * layout as the first argument.
 */
package com.elvovia.ad.internal;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdCustomLayout;
import com.elvovia.ad.FiveAdCustomLayoutEventListener;
import com.elvovia.ad.FiveAdErrorCode;

/**
 * Calls arrive from AdEventDispatcher handlers on the main looper. onPlay covers start, resume and
 * replay alike, because the dispatcher calls it for all three.
 */
public final class CustomLayoutListenerAdapter implements AdViewCallback {
    @NonNull public final FiveAdCustomLayoutEventListener listener; // custom layout用
    @NonNull public final FiveAdCustomLayout layout;

    public CustomLayoutListenerAdapter(
            @NonNull FiveAdCustomLayoutEventListener listener, @NonNull FiveAdCustomLayout layout) {
        this.listener = listener;
        this.layout = layout;
    }

    @Override
    @MainThread
    public final void onPlay() {
        this.listener.onPlay(this.layout);
    }

    @Override
    public final void onViewError(@NonNull FiveAdErrorCode e) {
        // From the dispatcher this receives only the first view error of an ad, since notices stop
        // after it.
        this.listener.onViewError(this.layout, e);
    }

    @Override
    @MainThread
    public final void onViewThrough() {
        this.listener.onViewThrough(this.layout);
    }

    @Override
    @MainThread
    public final void onPause() {
        this.listener.onPause(this.layout);
    }

    @Override
    @MainThread
    public final void onClick() {
        this.listener.onClick(this.layout);
    }

    @Override
    @MainThread
    public final void onImpression() {
        this.listener.onImpression(this.layout);
    }
}
