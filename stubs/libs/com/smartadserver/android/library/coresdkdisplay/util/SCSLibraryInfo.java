// Stand-in for a missing piece of the in-tree ad-server SDK: its library name and debug flag, read by its logger.
package com.smartadserver.android.library.coresdkdisplay.util;

public class SCSLibraryInfo {
    private static final SCSLibraryInfo sharedInstance = new SCSLibraryInfo();

    public static SCSLibraryInfo getSharedInstance() {
        return sharedInstance;
    }

    public String getName() {
        return "SCS";
    }

    public boolean isBuiltInDebug() {
        return false;
    }
}
