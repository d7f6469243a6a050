package com.ogury.mobileads.internal

import com.google.android.gms.ads.AdRequest

internal object OguryErrorHandler {
    // Maps an Ogury error code to a Google Mobile Ads error code
    fun getGoogleErrorCode(error: Int): Int {
        // Any Ogury code not listed here becomes no fill.
        return when (error) {
            0 -> {
                AdRequest.ERROR_CODE_NETWORK_ERROR
            }
            2000 -> {
                AdRequest.ERROR_CODE_INVALID_REQUEST
            }
            2002,
            2006 -> {
                AdRequest.ERROR_CODE_INTERNAL_ERROR
            }
            else                               -> {
                AdRequest.ERROR_CODE_NO_FILL
            }
        }
    }

    // Maps a Google Mobile Ads error code to an Ogury error code
    fun translateGoogleToOgury(error: Int): Int {
        // The mapping does not round-trip. For example, NO_FILL becomes 2000, which maps back to
        // INVALID_REQUEST.
        return when (error) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> {
                2006
            }
            AdRequest.ERROR_CODE_NETWORK_ERROR -> {
                0
            }
            else -> {
                2000
            }
        }
    }
}
