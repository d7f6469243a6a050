package com.smartadserver.android.library.coresdkdisplay.util.ccpastring;

public class SCSCcpaString {

    /**
     * versions of US Privacy Strings as defined in the Framework
     */
    public enum CcpaVersion {

        CCPA_VERSION_1(1),
        CCPA_VERSION_UNKNOWN(-1);

        private int value;

        CcpaVersion(int v) {
            this.value = v;
        }

        /**
         * Only 1 maps to a known version. Any other value, including the -1 used when parsing
         * fails, gives CCPA_VERSION_UNKNOWN.
         */
        static CcpaVersion versionForValue(int v) {
            switch (v) {
                case 1:
                    return CCPA_VERSION_1;
            }

            return CCPA_VERSION_UNKNOWN;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * String containing Consent Info as defined in the Framework
     */
    private String ccpaString;

    /**
     * Whether the CCPA string is valid
     */
    private boolean isValid = true;

    /**
     * Version of the CCPA string
     */
    private CcpaVersion version = CcpaVersion.CCPA_VERSION_UNKNOWN;

    /**
     * Constructor.
     *
     * @param ccpaString String containing CCPA Info as defined in the Framework
     */
    public SCSCcpaString(String ccpaString) {

        // A DE-IDENTIFY Context String is a string of 4 character like this 1YNN
        if (!ccpaString.matches("\\d[YN-]{3}")) {
            // The pattern requires exactly four characters: a digit, then three of Y, N or '-'.
            // For example, "1YNN" matches, while "1ynn" and "1YNNN" do not.
            this.isValid = false;
        }
        // The raw value is kept even when it is invalid, so getCcpaString returns it either way.
        this.ccpaString = ccpaString;

        if (this.isValid) {
            int versionValue = -1;
            try {
                // The pattern has already guaranteed a digit at index 0. "1YNN" gives 1, while
                // "2YNN" parses to 2, maps to unknown and marks the string invalid.
                versionValue = Integer.parseInt("" + ccpaString.toCharArray()[0]);
            } catch (NumberFormatException e) {
                // keep the unknown version value
            }
            this.version = CcpaVersion.versionForValue(versionValue);

            if (this.version == CcpaVersion.CCPA_VERSION_UNKNOWN) {
                this.isValid = false;
            }
        }
    }

    /**
     * Check if Optout Sale is not YES / TRUE
     *
     * @return true if Optout Sale is not Yes, false otherwise
     */
    public boolean canSendIds() {

        // an invalid string does not allow sending ids
        if (!this.isValid) {
            return false;
        }
        // Validity guarantees that index 2 exists. In "1YYN" it is 'Y', so ids are withheld; 'N'
        // or '-' there allows them.
        if (this.ccpaString.charAt(2) == 'Y') {
            return false;
        }
        return true;
    }

    /**
     * get the CCPA raw string
     *
     * @return raw String
     */
    public String getCcpaString() {
        return ccpaString;
    }

    /**
     * Get the version of the CCPA consent string
     *
     * @return version of the CCPA consent string, CCPA_VERSION_UNKNOWN if not set or invalid
     */
    public CcpaVersion getVersion() {
        return version;
    }

    /**
     * Check if SCSCcpaString is valid
     *
     * @return true if valid, false otherwise
     */
    public boolean isValid() {
        return this.isValid;
    }

}
