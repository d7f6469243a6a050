// Stand-in for a missing piece of the ad-generation SDK core: its child-directed treatment setting (unset unless the app sets it), also read as a state.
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

    public enum ChildDirectedState { UNSET, TRUE, FALSE }

    public static ChildDirectedState getChildDirectedState() {
        return !setChildDirected ? ChildDirectedState.UNSET : childDirectedEnabled ? ChildDirectedState.TRUE : ChildDirectedState.FALSE;
    }
}
