/*
 * Holds screen width, height and density. Width and height are supplied by the caller, while
 * density is read from the AndroidDevice passed to the Builder when setDensity() runs. build()
 * boxes whatever was set and leaves skipped values null.
 */
package com.ogury.ed.internal;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenInfo {
    
    private final Integer width;
    private final Integer height;
    private final Float density;

    public static final class Builder {
        
        private Integer width;
        private Integer height;
        private Float density;
        private final AndroidDevice androidDevice;

        public Builder(AndroidDevice androidDevice) {
            Intrinsics.checkNotNullParameter(androidDevice, "androidDevice");
            this.androidDevice = androidDevice;
        }

        /**
         * The int argument is boxed into an Integer, so once this is called the width is never
         * null; no range check is made, so zero or negative values pass through unchanged.
         */
        public final Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public final Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Density is read at call time from the device rather than supplied by the caller.
         */
        public final Builder setDensity() {
            density = androidDevice.getDensity();
            return this;
        }

        public final ScreenInfo build() {
            return new ScreenInfo(this.width, this.height, this.density, (byte)0);
        }
    }

    private ScreenInfo(Integer width, Integer height, Float density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }

    // Overload with an unused marker byte, called by the builder.
    public ScreenInfo(Integer width, Integer height, Float density, byte unused) {
        this(width, height, density);
    }

    public final Integer getWidth() {
        return width;
    }

    public final Integer getHeight() {
        return height;
    }

    public final Float getDensity() {
        return density;
    }
}
