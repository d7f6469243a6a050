/*
 * Turns the adapter's fixed version string and the Ogury SDK's reported version into VersionInfo
 * by splitting on dots into major, minor and micro numbers. SDK versions first lose any dash
 * suffix, and any parse failure falls back to 0.0.0.
 */
package com.ogury.mobileads.internal

import com.google.android.gms.ads.mediation.VersionInfo
import com.ogury.sdk.Ogury

object OguryVersionUtil {

    fun getAdapterVersionInfo(): VersionInfo {
        return try {
            buildVersionInfo("5.6.1.0")
        } catch (ignore: Exception) {
            VersionInfo(0, 0, 0)
        }
    }

    fun getSdkVersionInfo(): VersionInfo {
        return try {
            val sdkVersion = Ogury.getSdkVersion()
            val parsedSdkVersion = parseVersion(sdkVersion)
            buildVersionInfo(parsedSdkVersion)
        } catch (ignore: Exception) {
            VersionInfo(0, 0, 0)
        }
    }

    private fun buildVersionInfo(version: String): VersionInfo {
        val splitVersion: Array<String> = version.split("\\.".toRegex()).toTypedArray()
        val major = splitVersion[0].toInt()
        val minor = splitVersion[1].toInt()
        val micro = splitVersion[2].toInt()
        return VersionInfo(major, minor, micro)
    }

    // Drops any suffix such as "-beta" from the SDK version.
    private fun parseVersion(sdkVersion: String): String {
        return if (sdkVersion.contains("-")) {
            sdkVersion.split("-")[0]
        } else {
            sdkVersion
        }
    }

}
