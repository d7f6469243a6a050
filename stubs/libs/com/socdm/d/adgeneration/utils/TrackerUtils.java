// Stand-in for the unserved ad-generation SDK core: its tracking-URL caller; no tracker is called from this host.
package com.socdm.d.adgeneration.utils;

import java.util.ArrayList;

public class TrackerUtils {
    public static void callTracker(ArrayList urls) {
    }
}
