// Stand-in for a missing piece of the ad-generation SDK core: its child-directed treatment setting (unset unless the app sets it).
package com.socdm.d.adgeneration;

public class ADGSettings {
    private static boolean setChildDirected;
    private static boolean childDirectedEnabled;

    public static void setChildDirected(boolean enabled) {
        setChildDirected = true;
        childDirectedEnabled = enabled;
    }

    public static boolean isSetChildDirected() {
        return setChildDirected;
    }

    public static boolean isChildDirectedEnabled() {
        return childDirectedEnabled;
    }
}
