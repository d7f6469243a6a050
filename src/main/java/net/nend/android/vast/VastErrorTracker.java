/*
 * Keeps the first VAST error code reported and sends error codes to a tracking URL.
 */
package net.nend.android.vast;

import android.content.Context;

import net.nend.android.log.Log2;
import net.nend.android.sender.AdSender;
import net.nend.android.vastcommon.VastErrorCode;
import net.nend.android.vastcommon.VastUrlBuilder;

public class VastErrorTracker {

    private VastErrorCode errorCode = VastErrorCode.NONE;

    public VastErrorTracker() {
    }

    public void setErrorCode(VastErrorCode errorCode) {
        // First write wins: once a code is set, later codes are only logged as warnings and never
        // replace it.
        if (this.errorCode == VastErrorCode.NONE) {
            this.errorCode = errorCode;
            Log2.debug("VAST Error Code: " + errorCode.getCode());
        } else {
            Log2.warn("Already set VAST Error Code.");
        }
    }

    public VastErrorCode getErrorCode() {
        return errorCode;
    }

    public static void sendError(Context context, String spotId, VastErrorCode errorCode) {
        // This static method ignores any tracker state; it sends the given code's number for
        // spotId through AdSender at ERROR log level.
        new AdSender().send(context, VastUrlBuilder.build(VastUrlBuilder.UrlParam.ERRORCODE, spotId, Integer.toString(errorCode.getCode())), AdSender.LogLevel.ERROR);
    }
}
