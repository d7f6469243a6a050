/*
 * Serializable bag of dialog options: button texts, a mode, whether state loss is allowed, a
 * custom layout given as an id or a View, and an extras string. NO_TEXT and NO_VALUE mark fields
 * that are unset.
 */
package jp.co.bravazo.android.zutsu.util;

import android.view.View;

import java.io.Serializable;

public class DialogItem implements Serializable {
	
	public static final String NO_TEXT = null;
	public static final int NO_VALUE = -1;
	
	private int mode = NO_VALUE;
	
	private String positiveText;
	private String negativeText;
	private String neutralText;

	private boolean isAllowStateLoss;
	
	private int customLayoutId;
	/**
	 * Transient, so it is null after deserialization, while customLayoutId keeps its value.
	 */
	private transient View customLayout;
	
	private String extras;
	
	public DialogItem() {
		this.positiveText = NO_TEXT;
		this.negativeText = NO_TEXT;
		this.neutralText = NO_TEXT;
		this.isAllowStateLoss = false;
		this.customLayoutId = NO_VALUE;
		this.customLayout = null;
		this.extras = NO_TEXT;
	}

	public View getCustomLayout() {
		return customLayout;
	}

	public int getCustomLayoutId() {
		return customLayoutId;
	}

	public String getExtras() {
		return extras;
	}

	public int getMode() {
		return mode;
	}

	public String getNegativeText() {
		return negativeText;
	}

	public String getNeutralText() {
		return neutralText;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public boolean isAllowStateLoss() {
		return isAllowStateLoss;
	}

	public void setAllowStateLoss(boolean isAllowStateLoss) {
		this.isAllowStateLoss = isAllowStateLoss;
	}

	public void setCustomLayout(View customLayout) {
		this.customLayout = customLayout;
	}

	public void setCustomLayoutId(int customLayoutId) {
		this.customLayoutId = customLayoutId;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public void setNeutralText(String neutralText) {
		this.neutralText = neutralText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}
}
