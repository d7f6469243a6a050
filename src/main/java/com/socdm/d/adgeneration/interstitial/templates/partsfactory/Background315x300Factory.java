/*
 * Supplies BackgroundFactory with the asset file names of four 315x300 interstitial background
 * images.
 */
package com.socdm.d.adgeneration.interstitial.templates.partsfactory;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes"})
public class Background315x300Factory extends BackgroundFactory {
	public Background315x300Factory(Context context){
		super(context);
	}
	
	@Override
	public List getAvailableItems() {
		// A new list is built on every call, so a caller changing the returned list doesn't affect
		// later calls.
		List<String> backgroundFileNames = new ArrayList<>();
		backgroundFileNames.add("adg_interstitial_bg_315x300_001.png");
		backgroundFileNames.add("adg_interstitial_bg_315x300_002.png");
		backgroundFileNames.add("adg_interstitial_bg_315x300_003.png");
		backgroundFileNames.add("adg_interstitial_bg_315x300_004.png");
		return backgroundFileNames;
	}
	
}
