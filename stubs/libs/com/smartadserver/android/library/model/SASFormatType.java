// Stand-in for a missing piece of the in-tree ad-server SDK: its ad formats, the ones its bidding format type maps to.
package com.smartadserver.android.library.model;

public enum SASFormatType {
    UNKNOWN,
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO
}
