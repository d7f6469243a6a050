/*
 * A LinearLayout that holds only close button parts. Each addView overload passes the child to the
 * superclass only when it implements CloseButton, such as CBImageView, and silently drops any
 * other view, including null.
 */
package com.socdm.d.adgeneration.interstitial.templates.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.socdm.d.adgeneration.interstitial.templates.parts.CloseButton;

public class CloseButtonLayout extends LinearLayout {

	public CloseButtonLayout(Context context) {
		super(context);
	}
	
	/**
	 * Because the check is on the interface, any View class implementing CloseButton passes,
	 * whatever its concrete type.
	 */
	@Override
	public void addView(View child){
		if(child instanceof CloseButton){
			super.addView(child);
		}
	}
	@Override
	public void addView(View child, int index){
		if(child instanceof CloseButton){
			super.addView(child, index);
		}
	}
	
	@Override
	public void addView(View child, int width, int height){
		if(child instanceof CloseButton){
			super.addView(child, width, height);
		}
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params){
		if(child instanceof CloseButton){
			super.addView(child, index, params);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params){
		if(child instanceof CloseButton){
			super.addView(child, params);
		}
	}

}
