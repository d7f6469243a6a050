/*
 * Fullscreen banner event callbacks with empty defaults; subclasses override only what they need.
 */
package net.belvevo.listener;

import net.belvevo.view.AdFullscreenBanner;

public abstract class AdFullscreenBannerListener {

    public void onReceiveAd(AdFullscreenBanner ad) {
    }

    public void onFailure(AdFullscreenBanner ad, Exception e) {
    }

    public void onTapAd(AdFullscreenBanner ad) {
    }
}
