/*
 * A settings-list row made of a main text, an optional sub text and an action key string. The
 * constructor sets the main text and the action, and the sub text stays null until setSubText is
 * called.
 */
package jp.co.bravazo.android.zutsu.util;

/**
 * SettingActivityのアイテムモデル
 * 
 * 
 */
public class SettingItem {
	private String mMainText = null;
	private String mSubText = null;
	private String mDoAction = null;
	/**
	 * Action key constants; nothing in this class checks that doAction is one of them, so any
	 * string is accepted.
	 */
	public static final String MODE_TOU = "tou";
	public static final String MODE_KNOWLEDGE = "knowledge";
	public static final String MODE_CONTACT_US = "contact_us";
	public static final String MODE_CHECK_PREMIUM = "setting_check_premium";
	public static final String MODE_REPAIR_BILLING = "setting_repair_billing";
	public static final String MODE_INTRO_PREMIUM = "setting_intro_premium";
	public static final String MODE_FAQ = "faq";
	public static final String MODE_SETTING_PROFILE = "setting_profile";
	public static final String MODE_SETTING_LOCATION = "setting_location";	
	public static final String MODE_SETTING_MY_NOTIFICATION = "setting_my_notification";
	public static final String MODE_MY_NOTIFICATION = "my_notification";
	public static final String MODE_BILLING_STATUS = "setting_billing_status";
	public static final String MODE_PUSH_SETTINGS = "push_settings";
	public static final String MODE_USE_DATA = "use_data";
	public static final String MODE_CHANGE_DEVICE = "change_device";

	public SettingItem(String aMainTxt, String aDoAction) {
		setMainText(aMainTxt);
		setDoAction(aDoAction);
	}

	public String getDoAction() {
		return mDoAction;
	}
	
	public String getMainText() {
		return mMainText;
	}

	public String getSubText() {
		return mSubText;
	}

	public void setDoAction(String mDoAction) {
		this.mDoAction = mDoAction;
	}
	
	public void setMainText(String mMainText) {
		this.mMainText = mMainText;
	}

	public void setSubText(String mSubText) {
		this.mSubText = mSubText;
	}
}
