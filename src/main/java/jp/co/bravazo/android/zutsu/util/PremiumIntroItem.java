/*
 * Holds a premium-intro entry's title, caption and image id, set once in the constructor with no
 * setters.
 */
package jp.co.bravazo.android.zutsu.util;

/**
 * プレミアム紹介のアイテムモデル
 * 
 * 
 */
public class PremiumIntroItem {

	private String mTitle;
	private String mCaption;
	private int mImgId;

	public PremiumIntroItem(String aTitle, String aCaption, int aImgId) {
		mTitle = aTitle;
		mCaption = aCaption;
		mImgId = aImgId;
	}
	
	public String getCaption() {
		return mCaption;
	}
	
	public int getImgId() {
		return mImgId;
	}
	
	public String getTitle() {
		return mTitle;
	}
}
