/*
 * A header row of the drug list. Its text is null until setHeaderString is called.
 */
package jp.co.bravazo.android.zutsu.util;

/**
 * Section header row of the drug selection list (the first kana of the readings below it).
 */
public class DrugListHeaderItem extends DrugListItem {

	private String headerString = null;

	public String getHeaderString() {
		return headerString;
	}

	public void setHeaderString(String headerString) {
		this.headerString = headerString;
	}
}
