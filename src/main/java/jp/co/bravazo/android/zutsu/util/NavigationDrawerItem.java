/*
 * Carries the data for one drawer row (icon resource, title, section title, tag, banner id, new
 * flag, new-icon switch and link), plus the tag strings the adapter compares against. The
 * four-argument constructor creates a plain section or menu item with no banner, new flag 0 and no
 * new icon. Three static fields hold the current mini banner's type, id and link for the whole
 * process, shared by all instances and cleared together by initMiniBannerData.
 */
package jp.co.bravazo.android.zutsu.util;

public class NavigationDrawerItem {

	/**
	 * Values matched against getTag(): the adapter compares the divider and gradation constants
	 * and the literal strings of several others, so changing a value here changes which rows
	 * render specially.
	 */
	public static final String MODE_INAPPWEBVIEW = "inappwebview"; //InAppWebView呼び出し
	public static final String MODE_DIVIDER = "divider"; //デバイダ
	public static final String MODE_GRADATION_TOP = "gradation_top"; //グラデーション上部
	public static final String MODE_GRADATION_BOTTOM = "gradation_bottom"; //グラデーション下部

	public static final String MODE_HEADER = "header";
	public static final String MODE_LINK = "link";
	public static final String MODE_EDIT_PROFILE = "edit_profile";
	public static final String MODE_MODEL_CHANGE = "model_change";
	public static final String MODE_AUID_LOGIN = "auid_login";
	public static final String MODE_INTRO_PREMIUM = "intro_premium";
	public static final String MODE_RELOAD_IMG = "reloag_img";
	public static final String MODE_RECORD_PAIN = "record_pain";
	public static final String MODE_SUBMIT_GPS = "submit_gps";
	public static final String MODE_EDIT_MY_NOTIFICATION = "edit_my_notification";
	public static final String MODE_MENSTRUAL_PERIOD_RECORD = "menstrual_period_record";
	public static final String MODE_SUBMIT_POINT = "submit_point";
	public static final String MODE_HOW_TO_PREMIUM = "how_to_premium";
	public static final String MODE_EDIT_NOTIFICATION = "edit_notification";
	public static final String MODE_CHARACTER = "character";
	public static final String MODE_KNOWHOW = "knowhow";
	public static final String MODE_COLUMN = "column";
	public static final String MODE_RISE_WARNING = "rise_warning";
	public static final String MODE_PASSCODE = "pass_code";
	public static final String MODE_SUGOTOKU = "sugotoku";
	public static final String MODE_USE_DATA = "user_data";
	public static final String MODE_PRIVACY = "privacy";
	public static final String MODE_TOU = "tou";
	public static final String MODE_LICENSE = "license";
	public static final String MODE_REWARD = "reward";
	public static final String MODE_SMAPASS = "smapass";
	public static final String MODE_FAQ = "faq";
	public static final String MODE_CONTACT_US = "contact_us";

	// ドロワーから固定商品リンク画像タップ時のリンク先が入る
	private static String mMiniBannerType;
	/**
	 * Static, so there is one value per process rather than per item; set through the static
	 * setters and cleared by initMiniBannerData.
	 */
	private static String mMiniBannerId;
	private static String mMiniBannerLinkUrl;

	// Drawerに設定するアイテムのtag
	private int mIconRes;
	private String mTitle;
	/**
	 * The adapter calls equals on the section title and then on the title, so both must be
	 * non-null for non-banner items; an empty string marks a field as unused.
	 */
	private String mSectionTitle;
	/**
	 * Compared with the MODE_ constants; for section and menu rows the adapter calls equals on it
	 * directly, so it must not be null there.
	 */
	private String mTag;
	/**
	 * When non-null, the adapter draws the item as a banner row and ignores the title and section
	 * title.
	 */
	private String mHamburgerBannerObjectId;
	/**
	 * Stored and returned as given; the adapter decides the NEW icon from isShowNewIcon, not from
	 * this flag.
	 */
	private int mNewFlag;
	private boolean isShowNewIcon;
	private String linkUrl;

	public NavigationDrawerItem(int icon, String title, String sectionTitle, String tag) {
		// Passes banner id null, newFlag 0, showNewIcon false and link null, so the adapter
		// renders the item as a section or menu row.
		this(icon, title, sectionTitle, tag, null, 0, false, null);
	}

	public NavigationDrawerItem(int icon, String title, String sectionTitle, String tag, String hamburgerBannerObjectId,
			int newFlag, boolean showNewIcon, String linkUrl) {
		this.mIconRes = icon;
		this.mTitle = title;
		this.mSectionTitle = sectionTitle;
		this.mTag = tag;
		this.mHamburgerBannerObjectId = hamburgerBannerObjectId;
		this.mNewFlag = newFlag;
		this.isShowNewIcon = showNewIcon;
		this.linkUrl = linkUrl;
	}

	public int getIconRes() {
		return mIconRes;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSectionTitle() {
		return mSectionTitle;
	}

	public String getTag() {
		return mTag;
	}

	public String getHamburgerBannerObjectId() {
		return mHamburgerBannerObjectId;
	}

	public void setHamburgerBannerObjectId(String hamburgerBannerObjectId) {
		this.mHamburgerBannerObjectId = hamburgerBannerObjectId;
	}

	public int getNewFlag() {
		return mNewFlag;
	}

	public void setNewFlag(int newFlag) {
		this.mNewFlag = newFlag;
	}

	public boolean isShowNewIcon() {
		return isShowNewIcon;
	}

	public void setShowNewIcon(boolean showNewIcon) {
		this.isShowNewIcon = showNewIcon;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public static void initMiniBannerData() {
		// Clears all three static values together so a type from one banner is never paired with
		// an id or link from another.
		setMiniBannerType(null);
		setMiniBannerId(null);
		setMiniBannerLinkUrl(null);
	}

	public static String getMiniBannerType() {
		return mMiniBannerType;
	}

	public static void setMiniBannerType(String miniBannerType) {
		NavigationDrawerItem.mMiniBannerType = miniBannerType;
	}

	public static String getMiniBannerId() {
		return mMiniBannerId;
	}

	public static void setMiniBannerId(String miniBannerId) {
		NavigationDrawerItem.mMiniBannerId = miniBannerId;
	}

	public static String getMiniBannerLinkUrl() {
		return mMiniBannerLinkUrl;
	}

	public static void setMiniBannerLinkUrl(String miniBannerLinkUrl) {
		NavigationDrawerItem.mMiniBannerLinkUrl = miniBannerLinkUrl;
	}

	@Override
	public String toString() {
		// Includes instance fields only; the static mini banner values are left out.
		final StringBuilder sb = new StringBuilder("NavigationDrawerItem{");
		sb.append("mIconRes=").append(mIconRes);
		sb.append(", mTitle='").append(mTitle).append('\'');
		sb.append(", mSectionTitle='").append(mSectionTitle).append('\'');
		sb.append(", mTag='").append(mTag).append('\'');
		sb.append(", mHamburgerBannerObjectId='").append(mHamburgerBannerObjectId).append('\'');
		sb.append(", mNewFlag=").append(mNewFlag);
		sb.append(", isShowNewIcon=").append(isShowNewIcon);
		sb.append(", linkUrl='").append(linkUrl).append('\'');
		sb.append('}');
		return sb.toString();
	}

}
