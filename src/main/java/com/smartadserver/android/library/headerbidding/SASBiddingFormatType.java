/*
 * Enumerates header bidding ad formats, each tied to an int code. A static map from code to
 * constant lets valueOf(int) decode a code, falling back to UNKNOWN for codes not in the map: 1
 * gives INTERSTITIAL, while 5 gives UNKNOWN. toFormatType and the static converter map each
 * constant to the SASFormatType of the same name.
 */
package com.smartadserver.android.library.headerbidding;

import com.smartadserver.android.library.model.SASFormatType;

import java.util.HashMap;

/**
 * This enumerated type contains the different ad formats that can be returned by an header bidding ad response.
 */
public enum SASBiddingFormatType {
    UNKNOWN(-1),
    BANNER(0),
    INTERSTITIAL(1),
    REWARDED_VIDEO(2);

    private int value;
    private static HashMap<Integer, SASBiddingFormatType> intToEnum = new HashMap<>();
    static {
        for (SASBiddingFormatType formatType : SASBiddingFormatType.values()) {
            intToEnum.put(formatType.value, formatType);
        }
    }

    SASBiddingFormatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Takes a numeric code, unlike the name-based valueOf(String). It never returns null: an
     * unmapped code yields UNKNOWN.
     */
    public static SASBiddingFormatType valueOf(int enumValue) {
        SASBiddingFormatType formatType = intToEnum.get(enumValue);
        if (formatType == null) {
            formatType = SASBiddingFormatType.UNKNOWN;
        }
        return formatType;
    }

    public static SASFormatType biddingFormatTypeToFormatType(SASBiddingFormatType biddingFormatType) {
        // Switching on a null argument throws NullPointerException.
        switch (biddingFormatType) {
            case BANNER:
                return SASFormatType.BANNER;
            case INTERSTITIAL:
                return SASFormatType.INTERSTITIAL;
            case REWARDED_VIDEO:
                return SASFormatType.REWARDED_VIDEO;
            case UNKNOWN:
                return SASFormatType.UNKNOWN;
            default:
                return SASFormatType.UNKNOWN;
        }
    }

    /**
     * Instance form of biddingFormatTypeToFormatType, with this constant as the argument.
     */
    public SASFormatType toFormatType() {
        return SASBiddingFormatType.biddingFormatTypeToFormatType(this);
    }

}
