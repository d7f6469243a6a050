package com.smartadserver.android.library.coresdkdisplay.util.identity;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.smartadserver.android.library.coresdkdisplay.util.SCSUtil;
import com.smartadserver.android.library.coresdkdisplay.util.ccpastring.SCSCcpaString;
import com.smartadserver.android.library.coresdkdisplay.util.gppstring.SCSGppString;
import com.smartadserver.android.library.coresdkdisplay.util.logging.SCSLog;
import com.smartadserver.android.library.coresdkdisplay.util.tcfstring.SCSTcfString;

import java.lang.ref.WeakReference;

/**
 * Class holding information related to the user's identity (advertising id, custom id and GDPR preferences)<br/>
 * This class is used to share user specific informations.
 */
public class SCSIdentity implements SCSIdentityInterface {

    /**
     * Type of identity
     */
    @Deprecated
    public enum Type {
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
        CUSTOM_ID;

        /**
         * Maps by name onto the interface enum; UNKNOWN reaches the default branch.
         */
        public SCSIdentityInterface.Type convertToNewType() {
            switch (this) {
                case ADVERTISING_ID:
                    return SCSIdentityInterface.Type.ADVERTISING_ID;
                case CUSTOM_ID:
                    return SCSIdentityInterface.Type.CUSTOM_ID;
                default:
                    return SCSIdentityInterface.Type.UNKNOWN;
            }
        }
    }

    /**
     * Weak reference to application context
     */
    private WeakReference<Context> contextWeakReference;

    /**
     * Advertising Id
     */
    private String advertisingId;

    /**
     * Custom Id
     */
    private String customId;

    /**
     * IdType String
     */
    private SCSIdentityInterface.Type idType;

    @Deprecated
    private Type type;

    @Deprecated
    private String identity;

    /**
     * Constructor
     *
     * @param context  Android context
     * @param customId The custom id defined by the publisher
     */
    public SCSIdentity(@Nullable Context context, @Nullable String customId) {

        // Only a weak reference is held. Once the context is collected, the consent getters return
        // null and isTrackingLimited returns false.
        contextWeakReference = new WeakReference<>(context);
        this.customId = customId;
        // The advertising id is read once here, so later changes are not seen by this instance.
        advertisingId = SCSUtil.getAdvertisingID(context);

        // we initialize the deprecated members too, for compatibility.

        if (customId == null) {
            // A non-null custom id always wins, even an empty one, while an empty advertising id
            // counts as absent.
            if (advertisingId != null && advertisingId.length() > 0) {
                idType = SCSIdentityInterface.Type.ADVERTISING_ID;

                type = Type.ADVERTISING_ID; //Deprecated
                identity = advertisingId; //Deprecated
            } else {
                idType = SCSIdentityInterface.Type.UNKNOWN;

                type = Type.UNKNOWN; //Deprecated
                // The deprecated getIdentity returns sixteen zeros when no id is available.
                identity = "0000000000000000"; //Deprecated
            }
        } else {
            idType = SCSIdentityInterface.Type.CUSTOM_ID;

            type = Type.CUSTOM_ID; //Deprecated
            identity = customId; //Deprecated
        }
    }

    /**
     * Deprecated Constructor
     *
     * @param context        android context
     * @param isIdHashed     Indicates whether or not the identity has been hashed (not in use)
     * @param customId       the customId
     */
    @Deprecated
    public SCSIdentity(@Nullable Context context, boolean isIdHashed, @Nullable String customId) {
        this(context, customId);
    }

    /**
     * Returns whether or not the advertising id should be used (as defined in <a href="https://support.google.com/googleplay/android-developer/answer/6048248?hl=en">https://support.google.com/googleplay/android-developer/answer/6048248?hl=en</a>)
     */
    @Override
    public boolean isTrackingLimited() {

        Context context = contextWeakReference.get();
        if (context != null) {
            return SCSUtil.isLimitAdTrackingEnabled(context);
        } else {
            return false;
        }
    }

    /**
     * Get TCF string of IAB
     *
     * @return TCF string
     */
    @Nullable
    @Override
    public SCSTcfString getTcfString() {

        Context context = contextWeakReference.get();

        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // Get the IAB TCF compliant string.
            String iabTcfString = sharedPreferences.getString("IABTCF_TCString", null);
            // The TCF v2 key takes precedence; the v1 key is read only when the v2 key is absent.
            if (iabTcfString == null) {
                // If not found, get the IAB V1 compliant string.
                iabTcfString = sharedPreferences.getString("IABConsent_ConsentString", null);
            }

            if (iabTcfString != null) {
                return new SCSTcfString(iabTcfString, false);
            }
        }

        return null;
    }

    /**
     * Utility to check if Personalized Ads can be displayed or not
     *
     * @return true if personalized ads can be shown according to user consent, false otherwise
     */
    @Override
    public final boolean canSendIDs() {
        Context context = contextWeakReference.get();

        // First checks for gpp string
        SCSGppString gppString = getGppString();
        // The GPP string is checked first and a valid one decides the result. If it throws, the
        // warning is logged and the TCF string is tried next.
        if (gppString != null && gppString.isValid()) {
            try {
                return gppString.canSendIds(context);
            } catch (SCSGppString.WrongCMPImplementationException exception) {
                SCSLog.getSharedInstance().logWarning(exception.getMessage() + "");
            }
        }

        // Second checks for tcf string
        SCSTcfString tcfString = getTcfString();
        if (tcfString != null) {
            try {
                // Unlike the GPP branch, a failure here does not fall through; it denies ids.
                return tcfString.canSendIds(context);
            } catch (SCSGppString.WrongCMPImplementationException exception) {
                return false;
            }
        }

        // Third checks for IABTCF_gdprApplies
        int gdprApplies = -1;
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key reads as -1. Only an explicit 1 blocks ids, so 0 or a missing key allows
            // them.
            gdprApplies = sharedPreferences.getInt("IABTCF_gdprApplies", -1);
        }

        return gdprApplies != 1;
    }

    @Override
    public boolean canSendLocation() {

        Context context = contextWeakReference.get();

        // First checks for gpp string
        SCSGppString gppString = getGppString();
        // Location consent comes only from a valid GPP string. In every other case, including a
        // failure, it is allowed.
        if (gppString != null && gppString.isValid()) {
            try {
                return gppString.canSendLocation(context);
            } catch (SCSGppString.WrongCMPImplementationException exception) {
                SCSLog.getSharedInstance().logWarning(exception.getMessage() + "");
                return true;
            }
        }

        // No other info available, let's say OK but the app publisher may have its own cmp implementation
        return true;
    }

    @Nullable
    @Override
    public SCSGppString getGppString() {

        Context context = contextWeakReference.get();
        SCSGppString gppString = null;

        if (context != null) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // The version defaults to -1 when missing and is not required. The object is built
            // only when both the string and the section ids are present.
            int gppVersion = sharedPreferences.getInt("IABGPP_HDR_Version", -1);
            String gppStringValue = sharedPreferences.getString("IABGPP_HDR_GppString", null);
            String gppSSId = sharedPreferences.getString("IABGPP_GppSID", null);

            if (gppStringValue != null && gppSSId != null) {
                gppString = new SCSGppString(gppStringValue, gppSSId, gppVersion);
            }
        }

        return gppString;
    }

    /**
     * gdpr string
     *
     * @return the gdpr consent string
     */
    @Nullable
    @Deprecated
    public String getGDPRConsentString() {
        SCSTcfString tcfString = getTcfString();
        if (tcfString != null) {
            return tcfString.getTcfString();
        }
        return null;
    }

    @Nullable
    @Override
    public SCSCcpaString getCcpaString() {

        Context context = contextWeakReference.get();
        SCSCcpaString ccpaString;

        if (context != null) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            String ccpaStringValue = sharedPreferences.getString("IABUSPrivacy_String", null);
            // A missing key gives null, while a present but malformed value gives an instance
            // whose isValid is false.
            if (ccpaStringValue != null) {
                ccpaString = new SCSCcpaString(ccpaStringValue);
            } else {
                ccpaString = null;
            }
        } else {
            ccpaString = null;
        }

        return ccpaString;
    }

    @Nullable
    @Override
    public String getAdvertisingId() {
        return advertisingId;
    }

    @Nullable
    @Override
    public String getCustomId() {
        return customId;
    }

    @Override
    public SCSIdentityInterface.Type getIdType() {
        return idType;
    }

    @Deprecated
    public boolean isHashed() {
        // Always false; the isIdHashed constructor argument is ignored.
        return false;
    }

    @Deprecated
    public String getIdentity() {
        return identity;
    }

    @Deprecated
    public Type getType() {
        return type;
    }
}
