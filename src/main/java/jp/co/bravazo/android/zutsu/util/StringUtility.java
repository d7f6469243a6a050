/*
 * String helpers that treat the literal text "null" the same as null or empty.
 */
package jp.co.bravazo.android.zutsu.util;

/**
 * string処理の便利メソッド
 * 
 * 
 */
public class StringUtility {
	public static boolean isNullOrEmpty(String str) {
		return (str == null || str.length() == 0 || "null".equals(str));
	}
	
	/**
	 * Normalises a numeric string: "007" gives "7", while "abc", "", null and "null" all give
	 * initValue as text.
	 */
	public static String parseStringFromInt(String str, int initValue) {
		if (isNullOrEmpty(str)) {
			return Integer.toString(initValue);
		}
		int val = initValue;
		try {
			val = Integer.parseInt(str);
		} catch(NumberFormatException e) {
			;	// 変換失敗なので何もしない
		}
		return Integer.toString(val);
	}
}
