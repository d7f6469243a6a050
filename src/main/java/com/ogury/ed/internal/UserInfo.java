/*
 * Collects user-level ad data (advertising id, locale, user agent and the limit-ad-tracking flag)
 * into an immutable value. Three setters pull from the PermissionsHandler at call time, while the
 * locale is passed in already built. build() copies the fields as they stand, so any skipped
 * setter leaves a null.
 */
package com.ogury.ed.internal;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfo {
    
    private final String advertisingId;
    private final LocaleInfo locale;
    private final String userAgent;
    /**
     * Boxed so that an unread flag stays null and is not mistaken for false.
     */
    private final Boolean limitAdTracking;

    public static final class Builder {
        
        private String advertisingId;
        private LocaleInfo locale;
        private String userAgent;
        private Boolean limitAdTracking;
        private final PermissionsHandler permissionsHandler;

        /**
         * Three of the four values are pulled from this handler. The locale must be built
         * separately with LocaleInfo.Builder.
         */
        public Builder(PermissionsHandler permissionsHandler) {
            Intrinsics.checkNotNullParameter(permissionsHandler, "permissionsHandler");
            this.permissionsHandler = permissionsHandler;
        }

        /**
         * Reads the handler when called; calling it again replaces the earlier id.
         */
        public final Builder setAdvertisingId() {
            advertisingId = permissionsHandler.getAdvertisingId();
            return this;
        }

        /**
         * Unlike the other setters, this one takes a value and rejects null, so the locale is null
         * only if this setter is never called.
         */
        public final Builder setLocale(LocaleInfo locale) {
            Intrinsics.checkNotNullParameter(locale, "locale");
            this.locale = locale;
            return this;
        }

        public final Builder setUserAgent() {
            userAgent = permissionsHandler.getUserAgent();
            return this;
        }

        public final Builder setLimitAdTracking() {
            limitAdTracking = permissionsHandler.getLimitAdTracking();
            return this;
        }

        /**
         * Uses the builder's current fields, so objects built before a later setter call keep
         * their old values.
         */
        public final UserInfo build() {
            return new UserInfo(this.advertisingId, this.locale, this.userAgent, this.limitAdTracking, (byte)0);
        }
    }

    private UserInfo(String advertisingId, LocaleInfo locale, String userAgent, Boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.locale = locale;
        this.userAgent = userAgent;
        this.limitAdTracking = limitAdTracking;
    }

    // Overload with an unused marker byte, called by the builder.
    public UserInfo(String advertisingId, LocaleInfo locale, String userAgent, Boolean limitAdTracking, byte unused) {
        this(advertisingId, locale, userAgent, limitAdTracking);
    }

    public final String getAdvertisingId() {
        return advertisingId;
    }

    public final LocaleInfo getLocale() {
        return locale;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    public final Boolean getLimitAdTracking() {
        return limitAdTracking;
    }
}
