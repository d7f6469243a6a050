/*
 * Wraps one install-source string read from a PermissionsHandler. The Builder fetches it only when
 * setInstallSource() is called; if that call is skipped, build() yields an ExtraInfo whose
 * getInstallSource() returns null.
 */
package com.ogury.ed.internal;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraInfo {
    
    private final String installSource;

    public static final class Builder {
        
        private String installSource;
        private final PermissionsHandler permissionsHandler;

        public Builder(PermissionsHandler permissionsHandler) {
            Intrinsics.checkNotNullParameter(permissionsHandler, "permissionsHandler");
            this.permissionsHandler = permissionsHandler;
        }

        /**
         * The value is taken at call time, so a second call replaces the first read.
         */
        public final Builder setInstallSource() {
            installSource = permissionsHandler.getInstallSource();
            return this;
        }

        public final ExtraInfo build() {
            return new ExtraInfo(this.installSource, (byte)0);
        }
    }

    private ExtraInfo(String installSource) {
        this.installSource = installSource;
    }

    // Overload with an unused marker byte, called by the builder.
    public ExtraInfo(String installSource, byte unused) {
        this(installSource);
    }

    public final String getInstallSource() {
        return installSource;
    }
}
