// Stand-in for a missing piece of the ad-generation SDK's video player: a VAST ad's playback state (position in ms, fullscreen flag).
package com.socdm.d.adgeneration.video.vast;

import java.io.Serializable;

public class VastAd implements Serializable {
    private int currentTime;
    private boolean fullscreen;

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void enterFullscreen() {
        fullscreen = true;
    }

    public void exitFullscreen() {
        fullscreen = false;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
}
