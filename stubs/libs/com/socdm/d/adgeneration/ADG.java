// Stand-in for the unserved ad-generation SDK core (the tree holds only satellite pieces): the banner view; start() loads nothing and reports NO_AD to the listener on the main looper.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner view that serves no ad in this stub: start() clears pending main-looper callbacks and
 * posts NO_AD to whichever listener is set when the post runs, so no ad view is ever filled.
 */
public class ADG extends FrameLayout {
    public enum AdFrameSize {
        SP(320, 50),
        RECT(300, 250),
        FREE(0, 0);

        private int width;
        private int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;
    private ADGListener adListener;
    private boolean reloadWithVisibilityChanged = true;
    private boolean fillerRetry = true;

    public ADG(Context context) {
        super(context);
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public AdFrameSize getAdFrameSize() {
        return adFrameSize;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
    }

    public ADGListener getAdListener() {
        return adListener;
    }

    public void setAdListener(ADGListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This flag and fillerRetry are only stored; nothing in this stub reads them.
     */
    public void setReloadWithVisibilityChanged(boolean reloadWithVisibilityChanged) {
        this.reloadWithVisibilityChanged = reloadWithVisibilityChanged;
    }

    public void setFillerRetry(boolean fillerRetry) {
        this.fillerRetry = fillerRetry;
    }

    public void addMediationNativeAdView(View view) {
        removeAllViews();
        addView(view);
    }

    /** No ad is served: the listener hears NO_AD. */
    public void start() {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(() -> {
            ADGListener listener = adListener;
            if (listener != null) {
                listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
            }
        });
    }

    public void pause() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void destroyAdView() {
        mainHandler.removeCallbacksAndMessages(null);
        adListener = null;
        removeAllViews();
    }
}
