package jp.co.bravazo.android.zutsu.util;

/**
 * 整数関連のUtilクラス
 * 
 */
public class IntegerUtility {

	/**
	 * 文字列を整数に変換する。
	 * 
	 * @param target 変換対象の文字列
	 * @return 変換結果
	 */
	public static int parseInt(String target) {
		// Any text that cannot be parsed gives 0.
		return parseInt(target, 0);
	}

	/**
	 * 文字列を整数に変換する。
	 * 
	 * @param target 変換対象の文字列
	 * @param errorValue 変換できないときの数値
	 * @return 正しく変換できたときの数値。元がnullかエラーが起きたときはその場合の数値(0とか)
	 */
	public static int parseInt(String target, int errorValue) {
		int result = errorValue;
		try {
			// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
			// out-of-int-range text such as "3000000000", so all of these return errorValue.
			result = Integer.parseInt(target);
		} catch (NumberFormatException nfe) {
			result = errorValue;
		}

		return result;
	}
}
