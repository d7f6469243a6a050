/*
 * Turns FiveAd's dotted semantic version string into Google's VersionInfo by parsing its first
 * three parts as integers.
 */
package com.elvovia.googleads;

import com.elvovia.ad.FiveAd;
import com.google.android.gms.ads.VersionInfo;

public class FiveSdkVersion {
    public static VersionInfo getSDKVersionInfo() {
        // Fewer than three parts or a non-numeric part makes this throw.
        String[] sdkVersion = FiveAd.getSdkSemanticVersion().split("\\.");
        int major = Integer.parseInt(sdkVersion[0]);
        int minor = Integer.parseInt(sdkVersion[1]);
        int microl = Integer.parseInt(sdkVersion[2]);
        return new VersionInfo(major, minor, microl);
    }
}
