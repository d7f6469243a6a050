/*
 * Callbacks for an ad being ready, failing to play, clicked or starting video.
 */
package com.socdm.d.adgeneration.video;

public interface ADGPlayerAdListener {
    public void onReadyToPlayAd();
    public void onFailedToPlayAd(ADGPlayerError error);
    public void onClickAd();
    public void onStartVideo();
}
