// Stand-in for the unserved ad-generation SDK core (the tree holds only satellite pieces): its error codes and wipe positions.
package com.socdm.d.adgeneration;

public class ADGConsts {
    public enum ADGErrorCode {
        EXCEED_LIMIT,
        NEED_CONNECTION,
        NO_AD,
        RECEIVED_FILLER,
        TEMPLATE_FAILED,
        COMMUNICATION_ERROR,
        UNKNOWN
    }

    public enum ADGWipePosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }
}
