/*
 * Copies a language and a country out of a handler into an immutable value. The builder holds the
 * handler, each setter copies one value out of it, and build passes both fields through the
 * three-argument constructor into the private one. The setters chain, and either one may be called
 * again to refresh its value before build.
 */
package com.ogury.ed.internal;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable language and country pair. Either value is null when its builder setter was never
 * called.
 */
public final class LocaleInfo {
    
    private final String language;
    private final String country;

    public static final class Builder {
        
        private String language;
        private String country;
        private final PermissionsHandler permissionsHandler;

        /**
         * The handler must be non-null; a null throws here rather than on the first setter call.
         */
        public Builder(PermissionsHandler permissionsHandler) {
            Intrinsics.checkNotNullParameter(permissionsHandler, "permissionsHandler");
            this.permissionsHandler = permissionsHandler;
        }

        /**
         * Reads the value from the handler at call time, so a later change in the handler is not
         * seen by this builder.
         */
        public final Builder setLanguage() {
            language = permissionsHandler.getLanguage();
            return this;
        }

        /**
         * Follows the same snapshot rule as setLanguage: the country is copied now, and a repeat
         * call overwrites it.
         */
        public final Builder setCountry() {
            country = permissionsHandler.getCountry();
            return this;
        }

        /**
         * Passes through whatever was set. Unset fields stay null, with no validation.
         */
        public final LocaleInfo build() {
            return new LocaleInfo(this.language, this.country, (byte)0);
        }
    }

    private LocaleInfo(String language, String country) {
        this.language = language;
        this.country = country;
    }

    // Overload with an unused marker byte, called by the builder.
    public LocaleInfo(String language, String country, byte unused) {
        this(language, country);
    }

    public final String getLanguage() {
        return language;
    }

    public final String getCountry() {
        return country;
    }
}
