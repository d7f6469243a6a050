/*
 * A LinearLayout that accepts only ADG views. Each addView overload passes the child to the
 * superclass only when it is an ADG, and silently drops any other view, including null, which
 * fails the instanceof check.
 */
package com.socdm.d.adgeneration.interstitial.templates.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.socdm.d.adgeneration.ADG;

public class ADGLayout extends LinearLayout {

	public ADGLayout(Context context) {
		super(context);
	}
	
	/**
	 * Adding any other type through this or the other overloads leaves the layout unchanged and
	 * throws no exception.
	 */
	@Override
	public void addView(View child){
		if(child instanceof ADG){
			super.addView(child);
		}
	}
	@Override
	public void addView(View child, int index){
		if(child instanceof ADG){
			super.addView(child, index);
		}
	}
	
	@Override
	public void addView(View child, int width, int height){
		if(child instanceof ADG){
			super.addView(child, width, height);
		}
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params){
		if(child instanceof ADG){
			super.addView(child, index, params);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params){
		if(child instanceof ADG){
			super.addView(child, params);
		}
	}

}
