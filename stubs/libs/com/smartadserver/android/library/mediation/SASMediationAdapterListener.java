// Stand-in for a missing piece of the in-tree ad-server SDK: the base of its mediation adapter listeners, with the callbacks the in-tree listener implements.
package com.smartadserver.android.library.mediation;

public interface SASMediationAdapterListener {
    void adRequestFailed(String error, boolean noAd);

    void onAdClicked();

    void onAdLeftApplication();

    void onAdFullScreen();

    void onAdClosed();
}
