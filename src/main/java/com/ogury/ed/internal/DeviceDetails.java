/*
 * Snapshots device facts (CPU cores, memory, battery level, carrier, network type and OS version)
 * into an immutable value. Each no-argument Builder setter asks the shared PermissionsHandler for
 * one value at the moment it is called, and build() copies the six captured fields as they stand.
 * Setters may run in any order. A field whose setter never runs reaches the object as null, so
 * readers must treat every getter as nullable.
 */
package com.ogury.ed.internal;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceDetails {
    
    /**
     * All six fields use boxed types so that "not collected" (null) stays distinct from a real
     * zero.
     */
    private final Integer cpuCores;
    private final Integer memoryMb;
    private final Float batteryLevel;
    private final String carrierName;
    private final String networkType;
    private final String osVersion;

    public static final class Builder {
        
        private Integer cpuCores;
        private Integer memoryMb;
        private Float batteryLevel;
        private String carrierName;
        private String networkType;
        private String osVersion;
        private final PermissionsHandler permissionsHandler;

        /**
         * Rejects a null handler with an exception before any setter can dereference it.
         */
        public Builder(PermissionsHandler permissionsHandler) {
            Intrinsics.checkNotNullParameter(permissionsHandler, "permissionsHandler");
            this.permissionsHandler = permissionsHandler;
        }

        /**
         * Calling a setter twice overwrites the earlier read; for example, two calls to
         * setBatteryLevel() keep only the second value returned by the handler.
         */
        public final Builder setCpuCores() {
            cpuCores = permissionsHandler.getCpuCores();
            return this;
        }

        public final Builder setMemoryMb() {
            memoryMb = permissionsHandler.getMemoryMb();
            return this;
        }

        public final Builder setBatteryLevel() {
            batteryLevel = permissionsHandler.getBatteryLevel();
            return this;
        }

        public final Builder setCarrierName() {
            carrierName = permissionsHandler.getCarrierName();
            return this;
        }

        public final Builder setNetworkType() {
            networkType = permissionsHandler.getNetworkType();
            return this;
        }

        public final Builder setOsVersion() {
            osVersion = permissionsHandler.getOsVersion();
            return this;
        }

        /**
         * Builds from the current builder state, so later setter calls on the same builder affect
         * only objects built afterwards.
         */
        public final DeviceDetails build() {
            return new DeviceDetails(this.cpuCores, this.memoryMb, this.batteryLevel, this.carrierName, this.networkType, this.osVersion, (byte)0);
        }
    }

    private DeviceDetails(Integer cpuCores, Integer memoryMb, Float batteryLevel, String carrierName, String networkType, String osVersion) {
        this.cpuCores = cpuCores;
        this.memoryMb = memoryMb;
        this.batteryLevel = batteryLevel;
        this.carrierName = carrierName;
        this.networkType = networkType;
        this.osVersion = osVersion;
    }

    // Overload with an unused marker byte, called by the builder.
    public DeviceDetails(Integer cpuCores, Integer memoryMb, Float batteryLevel, String carrierName, String networkType, String osVersion, byte unused) {
        this(cpuCores, memoryMb, batteryLevel, carrierName, networkType, osVersion);
    }

    public final Integer getCpuCores() {
        return cpuCores;
    }

    public final Integer getMemoryMb() {
        return memoryMb;
    }

    public final Float getBatteryLevel() {
        return batteryLevel;
    }

    public final String getCarrierName() {
        return carrierName;
    }

    public final String getNetworkType() {
        return networkType;
    }

    public final String getOsVersion() {
        return osVersion;
    }
}
