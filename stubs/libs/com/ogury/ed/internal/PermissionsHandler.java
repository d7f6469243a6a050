// Stand-in for a missing interface of an ad SDK whose payload models sit in the tree: the device facts its payload builders read.
package com.ogury.ed.internal;

public interface PermissionsHandler {
    String getLanguage();
    String getCountry();
    Integer getCpuCores();
    Integer getMemoryMb();
    Float getBatteryLevel();
    String getCarrierName();
    String getNetworkType();
    String getOsVersion();
    String getAdvertisingId();
    String getUserAgent();
    Boolean getLimitAdTracking();
    String getBundleId();
    String getAppName();
    String getInstallSource();
}
