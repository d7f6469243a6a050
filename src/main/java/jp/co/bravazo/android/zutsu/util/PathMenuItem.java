/*
 * A menu entry holding an image name, a type, the class name to move to and a category, with the
 * TYPE_ and CATEGORY_ constants as the expected values. The constructor stores its arguments as
 * given, even null, in place of the empty-string defaults.
 */
package jp.co.bravazo.android.zutsu.util;

/**
 * pathMenuのアイテムモデル
 * 
 * 
 */
public class PathMenuItem {
	private String mImgName = "";
	private String mType = "";
	private String mCategory = "";
	private String mMoveToClassName = "";
	/**
	 * Plain string constants; the setters do not check that the type or category is one of them.
	 */
	public static final String TYPE_ACTIVITY = "ACTIVITY";
	public static final String TYPE_FRAGMENT = "FRAGMENT";
	public static final String TYPE_OTHER = "OTHER";
	public static final String CATEGORY_SETTING = "SETTING";
	public static final String CATEGORY_KIROKU = "KIROKU";
	public static final String CATEGORY_SHARE = "SHARE";
	
	public PathMenuItem(String img, String type, String moveToClassName, String category) {
		setImgName(img);
		setType(type);
		setMoveToClassName(moveToClassName);
		setCategory(category);
	}

	public String getCategory() {
		return mCategory;
	}

	public String getImgName() {
		return mImgName;
	}

	public String getMoveToClassName() {
		return mMoveToClassName;
	}
	
	public String getType() {
		return mType;
	}
	
	public void setCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public void setImgName(String mImgName) {
		this.mImgName = mImgName;
	}
	
	public void setMoveToClassName(String mMoveToClassName) {
		this.mMoveToClassName = mMoveToClassName;
	}
	
	public void setType(String mType) {
		this.mType = mType;
	}
}
