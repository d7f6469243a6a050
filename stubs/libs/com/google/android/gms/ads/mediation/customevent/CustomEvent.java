// Stand-in for the unserved play-services-ads library: the custom-event base interface.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.mediation.MediationAdapter;

public interface CustomEvent extends MediationAdapter {
}
