/*
 * Holds a notification setting's id, title and integer resource id, and all three can be changed
 * after construction.
 */
package jp.co.bravazo.android.zutsu.util;

/**
 * マイ通知設定のアイテムモデル
 * 
 */
public class NotificationSettingsItem {

	private int id;
	private String title;
	private int infoResId;

	public NotificationSettingsItem(int id, String title, int infoResId) {
		this.id = id;
		this.title = title;
		this.infoResId = infoResId;
	}

	public int getId() {
		return id;
	}

	public int getInfoResId() {
		return infoResId;
	}

	public String getTitle() {
		return title;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInfoResId(int infoResId) {
		this.infoResId = infoResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
