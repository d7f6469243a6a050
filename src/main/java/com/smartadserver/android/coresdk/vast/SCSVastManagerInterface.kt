package com.smartadserver.android.coresdk.vast

/**
 * SCSVastManagerInterface gives access to the different [SCSVastAdInline] once parsing ad content
 * has been successful.
 */
interface SCSVastManagerInterface {

    /**
     * Returns the next inline ad of the ad pod.
     * @param timeout the timeout to wait for the ad
     */
    @Throws(SCSVastTimeoutException::class, SCSVastParsingException::class)
    fun getNextAdInAdPod(timeout: Long): SCSVastAdInline?

    /**
     * Returns the next ad to be used as a passback.
     * @param timeout the timeout to wait for the ad
     */
    @Throws(SCSVastTimeoutException::class)
    fun getNextPassbackAd(timeout: Long): SCSVastAdInline?
}
