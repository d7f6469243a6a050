// Stand-in for the unserved play-services-ads library: the lifecycle of a custom event.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
    void onDestroy();

    void onPause();

    void onResume();
}
