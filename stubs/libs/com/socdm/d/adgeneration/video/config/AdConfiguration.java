// Stand-in for a missing piece of the ad-generation SDK's video player: the configuration handed to the fullscreen player (holds the VAST ad).
package com.socdm.d.adgeneration.video.config;

import com.socdm.d.adgeneration.video.vast.VastAd;

import java.io.Serializable;

public class AdConfiguration implements Serializable {
    private final VastAd vastAd;

    public AdConfiguration(VastAd vastAd) {
        this.vastAd = vastAd;
    }

    public VastAd getVastAd() {
        return vastAd;
    }
}
