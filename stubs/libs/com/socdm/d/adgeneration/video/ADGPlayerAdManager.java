// Stand-in for a missing piece of the ad-generation SDK's video player: the ad manager its fullscreen broadcasts report to; no video ad is ever loaded, so it only records the last event.
package com.socdm.d.adgeneration.video;

import com.socdm.d.adgeneration.Measurement.MeasurementConsts;
import com.socdm.d.adgeneration.video.config.AdConfiguration;
import com.socdm.d.adgeneration.video.view.VideoView;

public class ADGPlayerAdManager {
    private MeasurementConsts.videoEvent lastEvent;
    private VideoView registeredView;

    public void onClickThrough() {
    }

    public void onExitFullscreen(AdConfiguration configuration) {
    }

    public void sendVideoEvent(MeasurementConsts.videoEvent event, VideoView view) {
        lastEvent = event;
    }

    public void updateRegisterAdView(VideoView view) {
        registeredView = view;
    }

    public MeasurementConsts.videoEvent getLastEvent() {
        return lastEvent;
    }
}
