/*
 * Holds one constant that names the SDK error domain.
 */
package com.ogury.mobileads

object SharedConstants {
    const val SDK_ERROR_DOMAIN = "com.google.ads.mediation.ogury"
}
