/*
 * Captures an app's bundle id and name as an immutable pair. A Builder holds a PermissionsHandler
 * and copies each value from it only when the matching setter is called. build() then passes
 * whatever was captured to the constructor, and any field whose setter was skipped stays null.
 */
package com.ogury.ed.internal;

import kotlin.jvm.internal.Intrinsics;

public final class AppIdentity {
    
    private final String bundleId;
    private final String appName;

    public static final class Builder {
        
        private String bundleId;
        private String appName;
        private final PermissionsHandler permissionsHandler;

        public Builder(PermissionsHandler permissionsHandler) {
            Intrinsics.checkNotNullParameter(permissionsHandler, "permissionsHandler");
            this.permissionsHandler = permissionsHandler;
        }

        /**
         * Reads the handler at call time, so calling it again after build() does not change an
         * AppIdentity that was already built.
         */
        public final Builder setBundleId() {
            bundleId = permissionsHandler.getBundleId();
            return this;
        }

        public final Builder setAppName() {
            appName = permissionsHandler.getAppName();
            return this;
        }

        public final AppIdentity build() {
            return new AppIdentity(this.bundleId, this.appName, (byte)0);
        }
    }

    private AppIdentity(String bundleId, String appName) {
        this.bundleId = bundleId;
        this.appName = appName;
    }

    // Overload with an unused marker byte, called by the builder.
    public AppIdentity(String bundleId, String appName, byte unused) {
        this(bundleId, appName);
    }

    public final String getBundleId() {
        return bundleId;
    }

    public final String getAppName() {
        return appName;
    }
}
