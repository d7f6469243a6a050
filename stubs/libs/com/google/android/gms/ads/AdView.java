// Stand-in for the unserved play-services-ads library: a banner ad view (shows nothing).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
