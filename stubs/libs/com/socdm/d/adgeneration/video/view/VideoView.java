// Stand-in for a missing piece of the ad-generation SDK's video player: the video surface (no media is played, so the position stays 0).
package com.socdm.d.adgeneration.video.view;

import android.content.Context;
import android.view.View;

public class VideoView extends View {
    public VideoView(Context context) {
        super(context);
    }

    public int getCurrentPosition() {
        return 0;
    }
}
