/*
 * Wraps an ADGListener and forwards its callbacks, counting failures with a LimitCounter sized
 * from the wrapped listener's failed limit, or 0 when it is null. Every receive or mediation-ready
 * callback resets the counter. A failure reported while the counter is at its limit reaches the
 * listener as EXCEED_LIMIT. Native ads passing through are kept so that stopNativeAds can stop
 * them, and ads that arrive after that call are stopped on receipt.
 */
package com.socdm.d.adgeneration;

import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.utils.LimitCounter;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

class InADGListener extends ADGListener {
    private ADGListener listener;
    private LimitCounter limitCounter;
    /**
     * Set by stopNativeAds and never cleared afterwards.
     */
    private boolean stopped;
    /**
     * Grows with each native ad forwarded while a listener is present. Nothing is ever removed
     * from it.
     */
    private List nativeAds;

    InADGListener(final ADGListener listener) {
        int failedLimit = (listener == null) ? 0 : listener.getFailedLimit();
        this.listener = listener;
        this.limitCounter = new LimitCounter(failedLimit);
        this.nativeAds = new ArrayList();
        this.stopped = false;
    }

    private void addNativeAd(final Object ad) {
        nativeAds.add((ADGNativeAd) ad);
    }

    @Override
    public void onClickAd() {
        if (listener != null) {
            listener.onClickAd();
            // A click reaches the listener twice: first as a click, then as a URL open.
            listener.onOpenUrl();
            LogUtils.d("listener.onClickAd()");
        }
    }

    @Override
    public void onFailedToReceiveAd(final ADGConsts.ADGErrorCode ec) {
        // The failure is counted even when there is no listener to tell.
        limitCounter.count();
        if (listener != null) {
            ADGConsts.ADGErrorCode errorCode = limitCounter.isLimit() ? ADGConsts.ADGErrorCode.EXCEED_LIMIT : ec;
            listener.onFailedToReceiveAd(errorCode);
            LogUtils.d("listener.onFailedToReceiveAd(" + errorCode.toString() + ")");
        }
    }

    /**
     * Counts a failure. When a listener is present and the limit is reached, it reports
     * EXCEED_LIMIT instead of running the callback. Otherwise the callback runs, which includes
     * every case where the listener is null.
     */
    public void onFailedToReceiveAdIfNotExceedLimitCallback(final ListenerCallback callback) {
        limitCounter.count();
        if (listener != null && limitCounter.isLimit()) {
            listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.EXCEED_LIMIT);
            LogUtils.d("listener.onFailedToReceiveAd(" + ADGConsts.ADGErrorCode.EXCEED_LIMIT.toString() + ")");
        } else {
            callback.invoke();
        }
    }

    @Override
    public void onReadyMediation(final Object ad) {
        limitCounter.reset();
        if (listener != null) {
            listener.onReadyMediation(ad);
            LogUtils.d("listener.onReadyMediation(mediation)");
        }
    }

    @Override
    public void onReceiveAd() {
        limitCounter.reset();
        if (listener != null) {
            listener.onReceiveAd();
            LogUtils.d("listener.onReceiveAd()");
        }
    }

    @Override
    public void onReceiveAd(final Object ad) {
        limitCounter.reset();
        if (listener != null) {
            if (ad instanceof ADGNativeAd) {
                // An ad that arrives after stopNativeAds is stopped at once but is still recorded
                // and forwarded.
                if (stopped) {
                    ((ADGNativeAd) ad).stop();
                }
                addNativeAd(ad);
            }
            listener.onReceiveAd(ad);
            LogUtils.d("listener.onReceiveAd(mediationNativeAd)");
        }
    }

    @Override
    public void onReceiveAd(final Object[] ads) {
        limitCounter.reset();
        if (listener != null) {
            for(Object ad : ads) {
                if (ad instanceof ADGNativeAd) {
                    if (stopped) {
                        ((ADGNativeAd) ad).stop();
                    }
                    addNativeAd(ad);
                }
            }
            listener.onReceiveAd(ads);
            LogUtils.d("listener.onReceiveAd(mediationNativeAds)");
        }
    }

    /**
     * The flag is set before the loop so that ads received later are stopped as they arrive.
     */
    public void stopNativeAds() {
        stopped = true;
        for (ADGNativeAd ad : (List<ADGNativeAd>) nativeAds) {
            ad.stop();
        }
    }

    public interface ListenerCallback {
        void invoke();
    }
}
