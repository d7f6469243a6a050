// Stand-in for a missing piece of the ad-generation SDK's video player: the VAST player view; it has no media player, so loading reports UNSPECIFIED to its listener.
package com.socdm.d.adgeneration.video.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.Measurement.MeasurementConsts;
import com.socdm.d.adgeneration.video.ADGPlayerError;
import com.socdm.d.adgeneration.video.vast.VastAd;

/**
 * Video player view with no media player in this stub: setVastAdThenLoadVideo posts UNSPECIFIED to
 * the manager listener and then to the event listener, and never plays. As a result,
 * isInPlaybackState stays false and replay does nothing.
 */
public class VastPlayer extends FrameLayout {
    public interface VastVideoEventListener {
        void onChangeAudioVolume(boolean isMuted, VideoView view);
        void onStartVideo();
        void onCompletion(VideoView view);
        void onError(ADGPlayerError error);
        void onPlaying(VideoView view);
        void onPrepared(VideoView view);
        void onInView();
        void onOutView();
    }

    public interface VastVideoEventListenerForManager {
        void onBuffering(int percent, VideoView view);
        void onChangeAudioVolume(boolean isMuted, VideoView view);
        void onError(ADGPlayerError error);
        void onSeekTo(VideoView view);
        void onVideoLoadEvent(VideoView view);
        void onVideoTrackingEvent(MeasurementConsts.videoEvent event, VideoView view);
    }

    private VastVideoEventListener listener;
    private VastVideoEventListenerForManager managerListener;
    private boolean muted = true;

    public VastPlayer(Context context) {
        super(context);
    }

    public void setVastVideoEventListener(VastVideoEventListener listener) {
        this.listener = listener;
    }

    public void setVastVideoEventListenerForManger(VastVideoEventListenerForManager listener) {
        this.managerListener = listener;
    }

    public void setVastAdThenLoadVideo(VastAd vastAd) {
        post(() -> {
            if (managerListener != null) {
                managerListener.onError(ADGPlayerError.UNSPECIFIED);
            }
            if (listener != null) {
                listener.onError(ADGPlayerError.UNSPECIFIED);
            }
        });
    }

    public boolean isInPlaybackState() {
        return false;
    }

    public void replay() {
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }
}
