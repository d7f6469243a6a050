/*
 * Holds one header bidding result: placement, price, format type and the ad JSON. The
 * package-private constructor means only code in this package creates instances. The JSON can be
 * taken only once through consumeAdJSONString, which sets isConsumed. The other getters can be
 * read any number of times, and isConsumed tells whether the JSON has been taken.
 */
package com.smartadserver.android.library.headerbidding;

import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASFormatType;

public class SASBiddingAdResponse {
    private SASAdPlacement adPlacement;
    private SASBiddingAdPrice biddingAdPrice;
    private SASFormatType formatType;
    private String adJSONString;
    /**
     * Starts false, is set true only by consumeAdJSONString, and is never reset.
     */
    private boolean isConsumed = false;

    /********************************************************************************
     *  CONSTRUCTOR
     ********************************************************************************/
    SASBiddingAdResponse(SASAdPlacement adPlacement, SASBiddingAdPrice biddingAdPrice, SASFormatType formatType, String adJSONString) {
        this.adPlacement = adPlacement;
        this.biddingAdPrice = biddingAdPrice;
        this.formatType = formatType;
        this.adJSONString = adJSONString;
    }

    /********************************************************************************
     *  METHODS
     ********************************************************************************/
    /**
     * Retrieves the ad JSON string once; later calls return null.
     *
     * @return the ad JSON string, or null if already consumed
     */
    public String consumeAdJSONString(){
        // The first call returns the string and marks the response consumed; every later call
        // returns null. If adJSONString was null, the first call also returns null but still
        // counts as consumption.
        if (!isConsumed){
            isConsumed = true;
            return adJSONString;
        }
        else
            return null;
    }

    /********************************************************************************
     *  ACCESSORS / PROPERTIES
     ********************************************************************************/

    public SASAdPlacement getAdPlacement() {
        return adPlacement;
    }

    /**
     * The bidding ad price fetched.
     */
    public SASBiddingAdPrice getBiddingAdPrice() {
        return biddingAdPrice;
    }

    /**
     * Ad format type fetched.
     */
    public SASFormatType getFormatType() {
        return formatType;
    }

    /**
     * True once consumeAdJSONString has run, even if it returned null.
     */
    public boolean isConsumed() {
        return isConsumed;
    }
}
