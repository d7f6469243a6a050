package com.smartadserver.android.library.coresdkdisplay.util.identity;

import androidx.annotation.Nullable;

import com.smartadserver.android.library.coresdkdisplay.util.ccpastring.SCSCcpaString;
import com.smartadserver.android.library.coresdkdisplay.util.gppstring.SCSGppString;
import com.smartadserver.android.library.coresdkdisplay.util.tcfstring.SCSTcfString;

/**
 * Interface to define getters for every {@link SCSIdentity} data
 */
public interface SCSIdentityInterface {

    /**
     * Type of identity
     */
    enum Type {
        /**
         * Unknown identity.
         * This is usually the case when the advertisingId is not available or null (this is most likely because
         * the  Google play services library is not available)
         */
        UNKNOWN,

        /**
         * Advertising Id
         */
        ADVERTISING_ID,

        /**
         * Custom Id
         */
        CUSTOM_ID
    }

    /**
     * Returns whether or not the Publisher should prevent the use of the advertising id (as defined in <a href="https://support.google.com/googleplay/android-developer/answer/6048248?hl=en">https://support.google.com/googleplay/android-developer/answer/6048248?hl=en</a>)
     *
     * @return Defines whether or not the Publisher should prevent the use of the advertising id
     */
    boolean isTrackingLimited();

    /**
     * Get TCF string of IAB
     *
     * @return TCF string
     */
    @Nullable
    SCSTcfString getTcfString();

    /**
     * Get the IAB GPP string
     *
     * @return IAB GPP string
     */
    @Nullable
    SCSGppString getGppString();

    /**
     * Check that personnalized ads can be shown in the gpp string and if TCF string is null
     * otherwise, use the TCF string data
     */
    boolean canSendIDs();

    /**
     * Check if can send location to learn the location of the user in order to return him advertisements
     * targeted to their current location if the user consent to it
     *
     * @return true if send location is allowed according to user consent (and true by default)
     */
    boolean canSendLocation();

    /**
     * Get US Privacy string of IAB
     *
     * @return the US Privacy string AKA CCPA
     */
    @Nullable
    SCSCcpaString getCcpaString();

    /**
     * Get the current Advertising id (can be an empty String if no advertising id is available)
     *
     * @return current Advertising id
     */
    @Nullable
    String getAdvertisingId();

    /**
     * Get the custom id
     *
     * @return custom id
     */
    @Nullable
    String getCustomId();

    /**
     * IdType
     *
     * @return identity
     */
    Type getIdType();
}
