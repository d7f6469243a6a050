/*
 * Wraps a single ScreenInfo behind its own builder, which needs no dependencies, and exposes it
 * unchanged through getScreenInfo().
 */
package com.ogury.ed.internal;

public final class ScreenWrapper {
    
    private final ScreenInfo screenInfo;

    public static final class Builder {
        
        private ScreenInfo screenInfo;

        /**
         * No null check is made, so passing null, or never calling this, leaves getScreenInfo()
         * returning null.
         */
        public final Builder setScreenInfo(ScreenInfo screenInfo) {
            this.screenInfo = screenInfo;
            return this;
        }

        public final ScreenWrapper build() {
            return new ScreenWrapper(this.screenInfo, (byte)0);
        }
    }

    private ScreenWrapper(ScreenInfo screenInfo) {
        this.screenInfo = screenInfo;
    }

    // Overload with an unused marker byte, called by the builder.
    public ScreenWrapper(ScreenInfo screenInfo, byte unused) {
        this(screenInfo);
    }

    public final ScreenInfo getScreenInfo() {
        return screenInfo;
    }
}
