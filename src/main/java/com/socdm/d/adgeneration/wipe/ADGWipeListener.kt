/*
 * Extends ADGListener with one abstract callback, onCloseWipe, that every subclass must implement.
 */
package com.socdm.d.adgeneration.wipe

import com.socdm.d.adgeneration.ADGListener

abstract class ADGWipeListener : ADGListener() {
    /**
     * 消された時
     */
    abstract fun onCloseWipe()
}
