/*
 * The base list row has no id: getId returns null and setId discards its value.
 */
package jp.co.bravazo.android.zutsu.util;

/**
 * One row of the drug selection list: either a drug (DrugItem) or a section header
 * (DrugListHeaderItem). Only drugs carry an id.
 */
public class DrugListItem {

	public String getId() {
		return null;
	}

	public void setId(String id) {
	}
}
