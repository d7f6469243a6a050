// Stand-in for the unserved play-services-ads library: a loaded rewarded ad of an adapter.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
