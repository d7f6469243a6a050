// Stand-in for the unserved ad-generation SDK core: the viewability watch of an ad view; it watches nothing here, so its listener is never told.
package com.socdm.d.adgeneration.utils;

import android.content.Context;
import android.view.View;

public class Viewability {
    public interface ViewabilityListener {
        void onChange(boolean isViewable);
    }

    public Viewability(Context context, View view, double minimumRatio, double durationSecond) {
    }

    public void setListener(ViewabilityListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }
}
