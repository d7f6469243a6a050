// Stand-in for the unserved play-services-ads library: the older mediation-package VersionInfo (a VersionInfo).
package com.google.android.gms.ads.mediation;

public class VersionInfo extends com.google.android.gms.ads.VersionInfo {
    public VersionInfo(int majorVersion, int minorVersion, int microVersion) {
        super(majorVersion, minorVersion, microVersion);
    }
}
