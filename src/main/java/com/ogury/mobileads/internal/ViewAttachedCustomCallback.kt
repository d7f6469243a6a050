/*
 * Declares one callback, onViewAttached, with no arguments and no result.
 */
package com.ogury.mobileads.internal

internal interface ViewAttachedCustomCallback {
    fun onViewAttached()
}
