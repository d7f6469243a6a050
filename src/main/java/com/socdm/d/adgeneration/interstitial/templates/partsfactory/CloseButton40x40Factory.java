/*
 * Gives CloseButtonFactory a fixed 40 by 40 size and a single asset file name for the close button
 * image.
 */
package com.socdm.d.adgeneration.interstitial.templates.partsfactory;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes"})
public class CloseButton40x40Factory extends CloseButtonFactory {
	public CloseButton40x40Factory(Context context){
		super(context);
	}
	
	@Override
	public int getWidth(){
		return 40;
	}
	
	@Override
	public int getHeight(){
		return 40;
	}
	
	@Override
	public List getAvailableItems() {
		// Only one file name is listed, and a fresh one-element list is returned on each call.
		List<String> closeButtonFileNames = new ArrayList<>();
		closeButtonFileNames.add("adg_interstitial_cb_40x40_000.png");
		return closeButtonFileNames;
	}
}
