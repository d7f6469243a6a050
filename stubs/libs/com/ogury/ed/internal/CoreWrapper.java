// Stand-in for a missing helper of an ad SDK whose payload models sit in the tree: its core wrapper, the IAB consent string (none in this host).
package com.ogury.ed.internal;

public class CoreWrapper {
    public String getIabConsent() {
        return null;
    }
}
