package com.ogury.ed.internal;

/**
 * Holds only the SDK version string.
 */
public final class SdkInfo {
    
    private final String version;

    public static final class Builder {
        
        private String version;

        /**
         * Private so that the byte overload is the only way in.
         */
        private Builder() {}

        // Overload with an unused marker byte; the only public way to create a builder.
        public Builder(byte unused) {
            this();
        }

        public final Builder setVersion() {
            // Fixed literal. It stays null if this setter is not called before build().
            version = "4.5.1";
            return this;
        }

        public final SdkInfo build() {
            return new SdkInfo(this.version, (byte)0);
        }
    }

    private SdkInfo(String version) {
        this.version = version;
    }

    // Overload with an unused marker byte, called by the builder.
    public SdkInfo(String version, byte unused) {
        this(version);
    }

    public final String getVersion() {
        return version;
    }
}
