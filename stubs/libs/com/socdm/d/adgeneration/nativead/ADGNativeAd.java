// Stand-in for the unserved ad-generation SDK core: a native ad as its listener wrapper holds it (only stopped; never delivered here).
package com.socdm.d.adgeneration.nativead;

public class ADGNativeAd {
    public void stop() {
    }
}
