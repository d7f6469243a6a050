/*
 * Builds an immutable pair of an ad enable flag and a limit. The builder collects values through
 * its setters, and build copies whatever is present into a new config through the public
 * three-argument constructor, which forwards to the private one. The setters return the builder,
 * so calls chain in any order, and one builder can be built more than once.
 */
package com.ogury.ed.internal;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds an enable flag and an optional limit. Both stay null unless their setters run.
 */
public final class AdConfig {
    
    private final Boolean enabled;
    private final Integer limit;

    public static final class Builder {
        
        private Boolean enabled;
        private Integer limit;
        private final ProfigGateway profigGateway;
        private final OmidSdkChecker omidSdkChecker;

        /**
         * Both arguments are checked for null first, so a null throws before the builder exists.
         */
        public Builder(ProfigGateway profigGateway, OmidSdkChecker omidSdkChecker) {
            Intrinsics.checkNotNullParameter(profigGateway, "profigGateway");
            Intrinsics.checkNotNullParameter(omidSdkChecker, "omidSdkChecker");
            this.profigGateway = profigGateway;
            this.omidSdkChecker = omidSdkChecker;
        }

        public final Builder setEnabled() {
            // Reads the static gateway and checker, not the instances held by this builder. Both
            // conditions must hold. When the config is disabled, isAvailable() is not called. Once
            // set, the value is never null.
            enabled = ProfigGateway.getInstance().getConfig().isEnabled() && OmidSdkChecker.isAvailable();
            return this;
        }

        /**
         * Accepts null, which leaves the limit unset.
         */
        public final Builder setLimit(Integer limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Each call makes a new config from the current fields, so later setter calls do not
         * change configs already built.
         */
        public final AdConfig build() {
            return new AdConfig(this.enabled, this.limit, (byte)0);
        }
    }

    private AdConfig(Boolean enabled, Integer limit) {
        this.enabled = enabled;
        this.limit = limit;
    }

    // Overload with an unused marker byte, called by the builder.
    public AdConfig(Boolean enabled, Integer limit, byte unused) {
        this(enabled, limit);
    }

    public final Boolean getEnabled() {
        return enabled;
    }

    public final Integer getLimit() {
        return limit;
    }
}
