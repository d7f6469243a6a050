// Stand-in for a missing piece of the in-tree WebView ad SDK: viewability tracking for banner views (viewable = shown with window and view visible).
package net.belvevo.view;

import android.os.Handler;
import android.view.View;

public class ViewabilityHandler {
    private final Handler handler;
    private final View view;
    private int windowVisibility = View.VISIBLE;
    private int visibility = View.VISIBLE;
    private boolean exposed;

    ViewabilityHandler(Handler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    public void notifyExposure() {
        exposed = true;
    }

    public void onWindowVisibilityChanged(int visibility) {
        windowVisibility = visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public boolean isViewable() {
        return windowVisibility == View.VISIBLE && visibility == View.VISIBLE && view.isShown();
    }

    public boolean isExposed() {
        return exposed;
    }

    public static class AdBannerViewabilityHandler extends ViewabilityHandler {
        public AdBannerViewabilityHandler(Handler handler, View view) {
            super(handler, view);
        }
    }

    public static class AdFullscreenBannerViewabilityHandler extends ViewabilityHandler {
        public AdFullscreenBannerViewabilityHandler(Handler handler, View view) {
            super(handler, view);
        }
    }
}
