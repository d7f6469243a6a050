/*
 * Saves, loads and checks the local drug list JSON under one file name; save and load go through
 * Utility, and the existence check looks in the app's files directory.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;

import java.io.File;

public class DrugListUtility {
	
	private static final String DRUG_LIST_FILE_NAME = "druglist.json";

	public static boolean saveDrugList(String data){
		return Utility.saveLocalData(data, DRUG_LIST_FILE_NAME);
	}
	
	public static String loadDrugList(Context context){
		return Utility.loadLocalData(context, DRUG_LIST_FILE_NAME);
	}
	
	public static boolean existsDrugList(Context context){
		File result = new File(context.getFilesDir(), DRUG_LIST_FILE_NAME);
		return result.exists();
		
	}
}
