// Stand-in for the unserved play-services-ads library: the request data handed to a custom event.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
    boolean isTesting();
}
