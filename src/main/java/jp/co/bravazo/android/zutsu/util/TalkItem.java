package jp.co.bravazo.android.zutsu.util;

/**
 * 会話データのアイテムモデル
 *
 */
public class TalkItem {
	/**
	 * itemNo and itemPriority start at -1 and the strings start empty, so a new item is never
	 * null-valued. Nothing stops -1 from being set later.
	 */
	private int itemNo = -1;
	private String itemCategory = "";
	private String itemDetail = "";
	private String itemWords = "";
	private String itemCharacter = "";
	private String itemAction = "";
	private String itemFeel = "";
	private int itemPriority = -1;
	private String itemOption = "";

	
	/**
	 * @return the itemAction
	 */
	public String getItemAction() {
		return itemAction;
	}

	/**
	 * @return the itemCategory
	 */
	public String getItemCategory() {
		return itemCategory;
	}

	/**
	 * @return the itemCharacter
	 */
	public String getItemCharacter() {
		return itemCharacter;
	}

	/**
	 * @return the itemDetail
	 */
	public String getItemDetail() {
		return itemDetail;
	}

	/**
	 * @return the itemFeel
	 */
	public String getItemFeel() {
		return itemFeel;
	}

	/**
	 * @return the itemNo
	 */
	public int getItemNo() {
		return itemNo;
	}

	/**
	 * @return the itemOption
	 */
	public String getItemOption() {
		return itemOption;
	}

	/**
	 * @return the itemPriority
	 */
	public int getItemPriority() {
		return itemPriority;
	}

	/**
	 * @return the itemWords
	 */
	public String getItemWords() {
		return itemWords;
	}

	/**
	 * @param itemAction
	 *            the itemAction to set
	 */
	public void setItemAction(String itemAction) {
		// Every setter stores its value as given with no check. Passing null replaces the
		// empty-string default, so getters can then return null.
		this.itemAction = itemAction;
	}

	/**
	 * @param itemCategory
	 *            the itemCategory to set
	 */
	public void setItemCategory(String itemCategory) {
		this.itemCategory = itemCategory;
	}

	/**
	 * @param itemCharacter
	 *            the itemCharacter to set
	 */
	public void setItemCharacter(String itemCharacter) {
		this.itemCharacter = itemCharacter;
	}

	/**
	 * @param itemDetail
	 *            the itemDetail to set
	 */
	public void setItemDetail(String itemDetail) {
		this.itemDetail = itemDetail;
	}

	/**
	 * @param itemFeel
	 *            the itemFeel to set
	 */
	public void setItemFeel(String itemFeel) {
		this.itemFeel = itemFeel;
	}

	/**
	 * @param itemNo
	 *            the itemNo to set
	 */
	public void setItemNo(int itemNo) {
		this.itemNo = itemNo;
	}

	/**
	 * @param itemOption
	 *            the itemOption to set
	 */
	public void setItemOption(String itemOption) {
		this.itemOption = itemOption;
	}

	/**
	 * @param itemPriority
	 *            the itemPriority to set
	 */
	public void setItemPriority(int itemPriority) {
		// Any int is accepted; nothing here enforces a range or ordering for priority.
		this.itemPriority = itemPriority;
	}

	/**
	 * @param itemWords
	 *            the itemWords to set
	 */
	public void setItemWords(String itemWords) {
		this.itemWords = itemWords;
	}

}
