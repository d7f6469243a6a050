/*
 * Fires a list of viewability tracking URLs at most once. A Viewability monitor built in the
 * constructor reports changes, and the first viewable report sends the URLs through TrackerUtils,
 * then clears them and drops the monitor. Callers start and stop monitoring, and after finishing,
 * those calls do nothing.
 */
package com.socdm.d.adgeneration.utils;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class ViewabilityWrapper {

    private ArrayList trackingUrls;
    private Viewability viewability;

    public ViewabilityWrapper(Context context, View view, ArrayList urls, double minimumRatio, double durationSecond) {
        if (viewability != null) {
            finishViewability();
        }
        final ViewabilityWrapper wrapper = this;
        trackingUrls = urls;
        viewability = new Viewability(context, view, minimumRatio, durationSecond);
        viewability.setListener(new Viewability.ViewabilityListener() {
            @Override
            public void onChange(boolean isViewable) {
                if (isViewable) {
                    LogUtils.d("Ad was viewable.");
                    wrapper.callViewabilityTracking();
                }
            }
        });
    }

    public void callViewabilityTracking() {
        if (trackingUrls != null) {
            LogUtils.d("viewable tracking");
            TrackerUtils.callTracker(trackingUrls);
            // Nulling the list stops later viewable reports from sending the URLs again.
            trackingUrls = null;
            finishViewability();
        }
    }

    public void finishViewability() {
        if (viewability != null) {
            // The monitor is stopped before release so it no longer calls back.
            stopViewability();
            viewability = null;
        }
    }

    public void startViewability() {
        if (viewability != null) {
            viewability.start();
        }
    }

    public void stopViewability() {
        if (viewability != null) {
            viewability.stop();
        }
    }
}
