// Stand-in for a missing helper of an ad SDK whose payload models sit in the tree: whether the open-measurement SDK is present (it is not in this host).
package com.ogury.ed.internal;

public class OmidSdkChecker {
    public static boolean isAvailable() {
        return false;
    }
}
