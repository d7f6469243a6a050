// Stand-in for the unserved legacy AdMob (com.google.ads) custom-event API: the banner custom-event listener.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onReceivedAd(View view);

    void onClick();
}
