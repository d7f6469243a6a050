// Stand-in for the unserved legacy AdMob (com.google.ads) custom-event API: the custom-event base interface.
package com.google.ads.mediation.customevent;

public interface CustomEvent {
    void destroy();
}
