package com.ogury.ed.internal;

/**
 * Single optional content threshold read from settings.
 */
public final class TargetingInfo {
    
    private final String contentThreshold;

    public static final class Builder {
        
        private String contentThreshold;
        private final SettingsStore settingsStore;

        /**
         * Delegates with a null store. Such a builder always yields a null threshold.
         */
        private Builder() {
            this(null);
        }

        public Builder(SettingsStore settingsStore) {
            this.settingsStore = settingsStore;
        }

        // The store instance only gates the lookup; the value is read statically.
        public final Builder setContentThreshold() {
            // A non-null store only enables the static lookup. With no store the value is null.
            contentThreshold = settingsStore != null ? SettingsStore.getString("AD_CONTENT_THRESHOLD") : null;
            return this;
        }

        public final TargetingInfo build() {
            return new TargetingInfo(this.contentThreshold, (byte)0);
        }
    }

    private TargetingInfo(String contentThreshold) {
        this.contentThreshold = contentThreshold;
    }

    // Overload with an unused marker byte, called by the builder.
    public TargetingInfo(String contentThreshold, byte unused) {
        this(contentThreshold);
    }

    public final String getContentThreshold() {
        return contentThreshold;
    }
}
