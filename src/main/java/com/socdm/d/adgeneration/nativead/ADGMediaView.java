/*
 * A RelativeLayout that shows a native ad's main media. After setAdgNativeAd and the optional
 * tiny, wipe and fullscreen flags are set, load() either passes the ad's VAST tag to a player
 * manager or adds an image view of its main image. The manager calls back through an inner
 * listener, which shows the ad in this view once ready and forwards clicks to the native ad.
 * destroy() releases all of these.
 */
package com.socdm.d.adgeneration.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.nativead.icon.ADGImageView;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.video.ADGPlayerAdListener;
import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.socdm.d.adgeneration.video.ADGPlayerError;
import com.socdm.d.adgeneration.video.utils.Views;

public class ADGMediaView extends RelativeLayout {
    private ImageView imageView;
    private ADGNativeAd nativeAd;
    private boolean tiny = false;
    private boolean videoEnabled = true;
    private boolean fullscreenVideoPlayerEnabled = true;
    private boolean wipe = false;

    private ADGPlayerAdManager videoManager;

    public ADGMediaView(Context context) {
        super(context);
    }

    public ADGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADGMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ADGMediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Walks the subtree depth-first: each media view found is destroyed before it is detached, and
     * other view groups are searched recursively. A null root does nothing.
     */
    public static void safeRemoveFromParentView(ViewGroup view) {
        if (view == null) {
            return;
        }
        for (int i = 0; i < view.getChildCount(); ++i) {
            View child = view.getChildAt(i);
            if (child instanceof ADGMediaView) {
                ((ADGMediaView) child).destroy();
                view.removeView(child);
                // the next child has moved into this index
                i--;
            } else if (child instanceof ViewGroup) {
                safeRemoveFromParentView((ViewGroup) child);
            }
        }
    }

    /**
     * Safe to call more than once, since each resource is released only if still held. load()
     * reads nativeAd, so setAdgNativeAd must be called again before another load.
     */
    public void destroy() {
        if (videoManager != null) {
            videoManager.destroy();
            videoManager = null;
        }

        if (imageView != null) {
            // Clearing the drawable before detaching drops the view's hold on the image.
            imageView.setImageDrawable(null);
            removeView(imageView);
            imageView = null;
        }

        if (nativeAd != null) {
            nativeAd = null;
        }
    }

    public boolean isFullscreenVideoPlayerEnabled() {
        return fullscreenVideoPlayerEnabled;
    }

    /**
     * Requires a non-null ad set first. Video is chosen only when the ad has a non-empty VAST tag,
     * video is enabled, and the context is a hardware-accelerated Activity; otherwise a non-empty
     * main-image URL gives an image, else only a warning is logged.
     */
    public void load() {
        if (nativeAd.getVideo() != null && !TextUtils.isEmpty(nativeAd.getVideo().getVasttag()) && videoEnabled &&
            getContext() instanceof Activity && Views.hasHardwareAcceleration((Activity) getContext())) {

            // The manager is reused across loads; its flags, listener and ad are set again each
            // time so it follows the current settings.
            if (null == videoManager) {
                videoManager = new ADGPlayerAdManager(getContext());
            }
            videoManager.setIsTiny(tiny);
            videoManager.setIsWipe(wipe);
            videoManager.setAdListener(new VideoAdListener());
            videoManager.setNativeAd(nativeAd);
            videoManager.setFullscreenVideoPlayerEnabled(fullscreenVideoPlayerEnabled);
            videoManager.load(nativeAd.getVideo().getVasttag());
        } else if (nativeAd.getMainImage() != null && !TextUtils.isEmpty(nativeAd.getMainImage().getUrl())) {
            // With adjustViewBounds and a WRAP_CONTENT height, the image fills the width and its
            // height follows the image's aspect ratio.
            imageView = new ADGImageView(getContext(), nativeAd.getMainImage().getUrl(), null, null);
            imageView.setAdjustViewBounds(true);
            addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            LogUtils.w("Invalid ADGMediaView.");
        }
    }

    public void setAdgNativeAd(ADGNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setFullscreenVideoPlayerEnabled(boolean enabled) {
        this.fullscreenVideoPlayerEnabled = enabled;
    }

    public void setIsTiny(boolean tiny) {
        this.tiny = tiny;
    }

    public void setIsWipe(boolean isWipe) {
        this.wipe = isWipe;
    }

    private class VideoAdListener implements ADGPlayerAdListener {

        private ADGMediaView mediaView = ADGMediaView.this;

        @Override
        public void onClickAd() {
            if (null != mediaView.nativeAd) {
                mediaView.nativeAd.callOnClick();
            }
        }

        @Override
        public void onFailedToPlayAd(ADGPlayerError adgPlayerError) {
            // Do nothing.
        }

        @Override
        public void onReadyToPlayAd() {

            // Ignores a ready callback that arrives after destroy() has cleared the manager.
            if (null == videoManager) {
                return;
            }

            videoManager.showAd(ADGMediaView.this);
        }

        @Override
        public void onStartVideo() {
            // Do nothing.
        }
    }
}
