/*
 * Banner ad event callbacks with empty defaults, so subclasses override only the events they
 * handle.
 */
package net.belvevo.listener;

import net.belvevo.view.AdBanner;

public abstract class AdBannerListener {

    public void onReceiveAd(AdBanner ad) {
    }

    public void onFailure(AdBanner ad, Exception e) {
    }

    public void onTapAd(AdBanner ad) {
    }

    public void onBackApplication(AdBanner ad) {
    }
}
