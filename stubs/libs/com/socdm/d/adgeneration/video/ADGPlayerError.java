// Stand-in for a missing piece of the ad-generation SDK's video player: its error kinds.
package com.socdm.d.adgeneration.video;

public enum ADGPlayerError {
    UNSPECIFIED
}
