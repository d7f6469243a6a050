// Stand-in for the unserved ad-generation SDK core: the interstitial ad listener (the ad listener plus the close callback; all empty by default).
package com.socdm.d.adgeneration.interstitial;

import com.socdm.d.adgeneration.ADGListener;

public abstract class ADGInterstitialListener extends ADGListener {
    public void onCloseInterstitial() {
    }
}
