/*
 * Gathers three privacy signals, an IAB consent string and two age-related flags, into an
 * immutable record. The consent string comes from the CoreWrapper. The two flags come from static
 * SettingsStore lookups keyed by fixed names, and those lookups happen only if a SettingsStore
 * instance was passed to the Builder. Unset fields stay null through build().
 */
package com.ogury.ed.internal;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyCompliance {
    
    private final String iabConsent;
    private final Boolean childUnderCoppa;
    private final Boolean underGdprAge;

    public static final class Builder {
        
        private String iabConsent;
        private Boolean childUnderCoppa;
        private Boolean underGdprAge;
        private final CoreWrapper coreWrapper;
        private final SettingsStore settingsStore;

        /**
         * coreWrapper must be non-null, but settingsStore is accepted as null; with a null store,
         * for example, new Builder(core, null).setChildUnderCoppa().build().getChildUnderCoppa()
         * returns null.
         */
        public Builder(CoreWrapper coreWrapper, SettingsStore settingsStore) {
            Intrinsics.checkNotNullParameter(coreWrapper, "coreWrapper");
            this.coreWrapper = coreWrapper;
            this.settingsStore = settingsStore;
        }

        public final Builder setIabConsent() {
            iabConsent = coreWrapper.getIabConsent();
            return this;
        }

        // The store instance only gates the lookup; the value is read statically.
        public final Builder setChildUnderCoppa() {
            childUnderCoppa = settingsStore != null ? SettingsStore.getBoolean("IS_CHILD_UNDER_COPPA") : null;
            return this;
        }

        public final Builder setUnderGdprAge() {
            // Follows the same pattern as the COPPA flag with its own key. A null here can come
            // from a missing store or from a skipped setter, and the two cases cannot be told
            // apart after build().
            underGdprAge = settingsStore != null ? SettingsStore.getBoolean("IS_UNDER_AGE_OF_GDPR_CONSENT") : null;
            return this;
        }

        public final PrivacyCompliance build() {
            return new PrivacyCompliance(this.iabConsent, this.childUnderCoppa, this.underGdprAge, (byte)0);
        }
    }

    private PrivacyCompliance(String iabConsent, Boolean childUnderCoppa, Boolean underGdprAge) {
        this.iabConsent = iabConsent;
        this.childUnderCoppa = childUnderCoppa;
        this.underGdprAge = underGdprAge;
    }

    // Overload with an unused marker byte, called by the builder.
    public PrivacyCompliance(String iabConsent, Boolean childUnderCoppa, Boolean underGdprAge, byte unused) {
        this(iabConsent, childUnderCoppa, underGdprAge);
    }

    public final String getIabConsent() {
        return iabConsent;
    }

    public final Boolean getChildUnderCoppa() {
        return childUnderCoppa;
    }

    public final Boolean getUnderGdprAge() {
        return underGdprAge;
    }
}
