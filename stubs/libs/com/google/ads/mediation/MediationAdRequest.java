// Stand-in for the unserved legacy AdMob (com.google.ads) custom-event API: the request data handed to a custom event.
package com.google.ads.mediation;

public class MediationAdRequest {
    private final boolean testing;

    public MediationAdRequest(boolean testing) {
        this.testing = testing;
    }

    public boolean isTesting() {
        return testing;
    }
}
