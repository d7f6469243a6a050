// Stand-in for a missing piece of the in-tree ad-server SDK: the ad placement its bidding ad response holds (nothing reads it).
package com.smartadserver.android.library.model;

public class SASAdPlacement {
}
