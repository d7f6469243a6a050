package jp.co.bravazo.android.zutsu.util;

/**
 * Stringを各数値に変換処理するメソッドをまとめたクラス
 * 
 * 
 */
public class NumberUtility {
	
	/**
	 * Stringからintへの変換
	 * @param target
	 * @param intializeValue default value
	 * @return int型の数値
	 */
	public static int parseIntFromString(String target, int intializeValue) {
		// Returns the default when parsing fails. Integer.parseInt raises NumberFormatException
		// for null too, so null also yields the default.
		int aInt = intializeValue;
		
		try {
			aInt = Integer.parseInt(target);
		} catch(NumberFormatException e) {
		}
		return aInt;
	}
	
	/**
	 * Stringからintへの変換
	 * @param target
	 * @return int型の数値 or 0
	 */
	public static int parseIntFromString(String target) {
		return parseIntFromString(target, 0);
	}

	/**
	 * Stringからfloatへの変換
	 * @param target
	 * @param initializeValue default value
	 * @return float型の数値
	 */
	public static float parseFloatFromString(String target, float initializeValue) {
		float dFlot = initializeValue;
		try {
			// Float.parseFloat throws NullPointerException on null, and that is not caught here.
			// It trims whitespace, so " 12" gives 12.0, while the int version returns the default.
			dFlot = Float.parseFloat(target);
		} catch(NumberFormatException e) {
		}
		return dFlot;
	}
	
	/**
	 * Stringからfloatへの変換
	 * @param target
	 * @return float型の数値 or 0
	 */
	public static float parseFloatFromString(String target) {
		return parseFloatFromString(target, 0);
	}
	
	/**
	 * Stringからdoubleへの変換
	 * @param target
	 * @param initializeValue default value
	 * @return double型の数値
	 */
	public static double parseDoubleFromString(String target, double initializeValue) {
		double dObj = initializeValue;
		try {
			// As with float, a null target throws NullPointerException, which is not caught.
			dObj = Double.parseDouble(target);
		} catch(NumberFormatException e) {
		}
		return dObj;
	}
	
	/**
	 * Stringからdoubleへの変換
	 * @param target
	 * @return double型の数値 or 0
	 */
	public static double parseDoubleFromString(String target) {
		return parseDoubleFromString(target, 0);
	}
	
}
