/*
 * Reads the Google Mobile Ads version from the "version" property of play-services-ads.properties,
 * using the context's class loader, and caches the result in this object for later calls.
 */
package com.ogury.mobileads.internal

import android.content.Context
import java.io.InputStream
import java.util.Properties

object OguryGoogleMobileAdVersionExtractor {
    private const val UNKNOWN_ADMOB_VERSION = "0"
    private var googleMobileAdVersion: String? = null

    @JvmStatic
    fun getGoogleMobileAdVersion(context: Context): String? {
        // After the first call, a non-null stored value is returned without reading again, and
        // that includes the "0" fallback.
        if (googleMobileAdVersion != null) {
            return googleMobileAdVersion
        }

        var inputStream: InputStream? = null
        try {
            inputStream = context.javaClass.classLoader.getResourceAsStream(
                "play-services-ads.properties"
            )
            val properties = Properties()
            properties.load(inputStream)
            // getProperty returns null when the key is missing, which leaves the cache empty, so
            // the next call reads the file again.
            googleMobileAdVersion = properties.getProperty("version")
        } catch (exception: Exception) {
            // Any failure, including a missing resource (Properties.load then gets a null stream),
            // records "0".
            googleMobileAdVersion = UNKNOWN_ADMOB_VERSION
        } finally {
            inputStream.closeInputStream()
        }

        return googleMobileAdVersion
    }

    /**
     * Close errors are ignored so they cannot replace the version already found.
     */
    private fun InputStream?.closeInputStream() {
        if (this != null) {
            try {
                close()
            } catch (exception: Exception) {
            }
        }
    }
}
