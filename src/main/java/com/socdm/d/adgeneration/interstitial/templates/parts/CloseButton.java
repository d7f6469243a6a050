/*
 * Contract for close button parts, which expose their View through get().
 */
package com.socdm.d.adgeneration.interstitial.templates.parts;

import android.view.View;

public interface CloseButton {
	public View get();
}
