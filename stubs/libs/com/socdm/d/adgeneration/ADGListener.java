// Stand-in for the unserved ad-generation SDK core (the tree holds only satellite pieces): the ad event listener (all callbacks empty by default).
package com.socdm.d.adgeneration;

public abstract class ADGListener {
    private int failedLimit;

    public void onReceiveAd() {
    }

    public void onReceiveAd(Object mediationNativeAd) {
    }

    public void onReceiveAd(Object[] mediationNativeAds) {
    }

    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
    }

    public void onClickAd() {
    }

    public void onOpenUrl() {
    }

    public void onReadyMediation(Object mediationInterstitial) {
    }

    public int getFailedLimit() {
        return failedLimit;
    }

    public void setFailedLimit(int failedLimit) {
        this.failedLimit = failedLimit;
    }
}
