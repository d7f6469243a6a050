// Stand-in for the unserved play-services-ads library: the ad-inspector close callback.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
