// Stand-in for a missing piece of an ad SDK whose interstitial screen sits in the tree: the interstitial ad view, with the calls that screen makes.
package net.nend.android.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class InterstitialAdView extends FrameLayout {
    public interface DismissDelegate {
        void onDismiss();
    }

    private DismissDelegate dismissDelegate;

    public InterstitialAdView(Context context) {
        super(context);
    }

    public void setDismissDelegate(DismissDelegate dismissDelegate) {
        this.dismissDelegate = dismissDelegate;
    }

    public void setOrientation(int orientation) {
    }

    public void dismiss() {
        if (dismissDelegate != null) {
            dismissDelegate.onDismiss();
        }
    }
}
