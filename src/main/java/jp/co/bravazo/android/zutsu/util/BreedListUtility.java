/*
 * Saves and loads the breed list as text in a local file with a fixed name. Both calls go through
 * Utility's local-data helpers. Saving returns the helper's boolean result.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;

/**
 * Keeps the breed list fetched from the server in a local file, like DrugListUtility does for the
 * drug list.
 */
public class BreedListUtility {

	private static final String BREED_LIST_FILE_NAME = "breedlist.json";

	/**
	 * Saving takes no Context, while loading needs one.
	 */
	public static boolean saveBreedList(String data){
		return Utility.saveLocalData(data, BREED_LIST_FILE_NAME);
	}

	public static String loadBreedList(Context context){
		return Utility.loadLocalData(context, BREED_LIST_FILE_NAME);
	}
}
