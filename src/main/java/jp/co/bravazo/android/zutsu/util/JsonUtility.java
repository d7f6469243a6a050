package jp.co.bravazo.android.zutsu.util;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON操作のUtilクラス
 */
public class JsonUtility {

	/**
	 * JSONObject生成
	 * 
	 * @param json json
	 * @return JSONObject jsonObject
	 */
	public static JSONObject newJSONObject(String json) {
		// Never returns null. Null or empty input and malformed JSON all give an empty object, and
		// parse errors are only logged.
		JSONObject jsonObject = new JSONObject();
		try {

			if (StringUtility.isNullOrEmpty(json)) {
				return jsonObject;
			}

			jsonObject = new JSONObject(json);

		} catch (JSONException e) {
			FootprintKt.footprint(new Object[]{"error json : " + json}, LogPriority.ERROR, "Footprint");
			FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
		}
		return jsonObject;
	}

	/**
	 * JSONObject生成
	 * 
	 * @param json json
	 * @param key  assign key
	 * @return JSONObject jsonObject
	 */
	public static JSONObject newJSONObject(String json, String key) {
		JSONObject jsonObject = new JSONObject();
		try {

			if (StringUtility.isNullOrEmpty(json)) {
				return jsonObject;
			}

			// A missing key or a non-object value makes getJSONObject throw JSONException, so it
			// also returns an empty object.
			jsonObject = new JSONObject(json).getJSONObject(key);

		} catch (JSONException e) {
			FootprintKt.footprint(new Object[]{"error json : " + json}, LogPriority.ERROR, "Footprint");
			FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
		}
		return jsonObject;
	}

	/**
	 * JSONObjectからJSONArrayを洗い出す
	 * 
	 * @param json 対象のjson
	 * @param key  取る対象のkey
	 * @return JSONArray jsonArray
	 */
	public static JSONArray getJSONArrayFromJSONObject(JSONObject json, String key) {
		// json must not be null, because only JSONException is caught.
		JSONArray jsonArray = new JSONArray();
		try {
			if (!json.isNull(key)) {
				// Accepts a real array or a string holding array text. A missing key, JSON null or
				// any other type gives an empty array.
				if (json.get(key) instanceof JSONArray) {
					jsonArray = json.getJSONArray(key);

				} else if (json.get(key) instanceof String) {
					jsonArray = new JSONArray(json.getString(key));
				}
			}
		} catch (JSONException e) {
			FootprintKt.footprint(new Object[]{"Error"}, LogPriority.ERROR, "Footprint");
			FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
		}
		return jsonArray;
	}

	/**
	 * JSONArray生成
	 * 
	 * @param json json
	 * @return JSONArray jsonArray
	 */
	public static JSONArray newJSONArray(String json) {
		JSONArray jsonArray = new JSONArray();
		try {
			if (StringUtility.isNullOrEmpty(json)) {
				return jsonArray;
			}
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			FootprintKt.footprint(new Object[]{"error json : " + json}, LogPriority.ERROR, "Footprint");
			FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
		}
		return jsonArray;
	}

	/**
	 * JSONArray生成
	 * 
	 * @param jsonObject jsonObject
	 * @param key        key
	 * @return JSONArray jsonArray
	 */
	public static JSONArray newJSONArray(JSONObject jsonObject, String key) {
		JSONArray jsonArray = new JSONArray();
		try {
			// A null object, a missing key or a non-array value all return an empty array rather
			// than null.
			if(jsonObject == null){
				return jsonArray;
			}
			jsonArray = jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			FootprintKt.footprint(new Object[]{"error jsonObject : " + jsonObject}, LogPriority.ERROR, "Footprint");
			FootprintKt.footprint(new Object[]{"error key : " + key}, LogPriority.ERROR, "Footprint");
			FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
		}
		return jsonArray;
	}

	/**
	 * JSONArrayから JSONObject生成
	 * 
	 * @param jsonArray jsonArray
	 * @param position  取得場所
	 * @return JSONObject jsonObject
	 */
	public static JSONObject getJsonObjectFromJSONArray(JSONArray jsonArray, int position) {
		// The element is turned into text and parsed again, so the result is a new object and
		// changes to it do not reach jsonArray. An out-of-range position gives an empty object.
		return newJSONObject(getStringFromJSONArray(jsonArray, position));
	}

	/**
	 * JSONArrayから String生成
	 * 
	 * @param jsonArray jsonArray
	 * @param position  取得場所
	 * @return String stringJson
	 */
	public static String getStringFromJSONArray(JSONArray jsonArray, int position) {
		String value = null;
		try {
			// An out-of-range position returns null instead of throwing.
			value = jsonArray.get(position).toString();
		} catch (JSONException e) {
			FootprintKt.footprint(new Object[]{"error"}, LogPriority.ERROR, "Footprint");
			FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
		}
		return value;
	}

	/**
	 * JSONArrayから Int生成
	 * @param jsonArray jsonArray
	 * @param position  取得場所
	 * @return 対象の値の整数
	 */
	public static int getIntFromJSONArray(JSONArray jsonArray, int position) {
		// A missing element is only logged. optInt then returns 0, as it also does for non-numeric
		// elements.
		if(jsonArray.isNull(position)){
			FootprintKt.footprint(new Object[]{"error: index=" + position}, LogPriority.ERROR, "Footprint");
		}

		return jsonArray.optInt(position);
	}

	/**
	 * JSONObjectから文字列を取得する。
	 * 
	 * @param json 対象のjson
	 * @param name 取る文字列の名前
	 * @return 対象の値の文字列
	 */
	public static String getString(JSONObject json, String name) {
		return getString(json, name, "");
	}
	
	/**
	 * JSONObjectから文字列を取得する。
	 * 
	 * @param json 対象のjson
	 * @param name 取る文字列の名前
	 * @param defaultVal 取得対象が無い場合などのデフォルト値
	 * @return 対象の値の文字列
	 */
	public static String getString(JSONObject json, String name, String defaultVal) {
		// A missing key is only logged, never thrown.
		if(!json.has(name)){
			FootprintKt.footprint(new Object[]{"キーが見つかりません。[" + name + "]"}, LogPriority.ERROR, "Footprint");
		}

		String value = json.optString(name, defaultVal);
		// Empty text and the text "null" both become "". A non-empty defaultVal is returned only
		// when the lookup falls back to it.
		if(StringUtility.isNullOrEmpty(value) || "null".equals(value)){
			value = "";
		}

		return value;
	}

	/**
	 * JSONObjectから真偽値を取得する。
	 * 
	 * @param json 対象のjson
	 * @param name 取る値の名前
	 * @return 対象の値
	 */
	public static boolean getBoolean(JSONObject json, String name) {
		if(!json.has(name)){
			FootprintKt.footprint(new Object[]{"キーが見つかりません。[" + name + "]"}, LogPriority.ERROR, "Footprint");
		}
		// A missing or non-boolean value gives false.
		boolean value = json.optBoolean(name);
		return value;
	}

	/**
	 * JSONObjectから整数を取得する。
	 * 
	 * @param json 対象のjson
	 * @param name 取る値の名前
	 * @return 対象の値
	 */
	public static int getInt(JSONObject json, String name) {
		// A null default makes getInt use optInt's own fallback of 0.
		return getInt(json, name, null);
	}

	/**
	 * JSONObjectから整数を取得する。省略値に対応版
	 * 
	 * @param json 対象のjson
	 * @param name 取る値の名前
	 * @param defaultVal 取得対象が無い場合などのデフォルト値
	 * @return 対象の値
	 */
	public static int getInt(JSONObject json, String name, Integer defaultVal) {
		if(!json.has(name)){
			FootprintKt.footprint(new Object[]{"キーが見つかりません。[" + name + "]"}, LogPriority.ERROR, "Footprint");
		}
		int value = 0;
		// defaultVal replaces missing or non-numeric values only when it is non-null.
		if(defaultVal != null){
			value = json.optInt(name, (int)defaultVal);
		}else{
			value = json.optInt(name);
		}

		return value;
	}

	/**
	 * JSONObjectから整数を取得する
	 *
	 * @param json 対象のjson
	 * @param name 取る値の名前
	 * @return 対象の値
	 */
	public static long getLong(JSONObject json, String name) {
		if(!json.has(name)){
			FootprintKt.footprint(new Object[]{"キーが見つかりません。[" + name + "]"}, LogPriority.ERROR, "Footprint");
		}

		long value = 0;
		// A missing or non-numeric value gives 0.
		value = json.optLong(name);
		return value;
	}

	/**
	 * JSONObjectに値を設定する。
	 * 
	 * @param jsonObject 対象のjson
	 * @param key put key
	 * @param value put value
	 */
	public static void putValue(JSONObject jsonObject, String key, String value) {
		try {
			// On failure the object is left as it was and the error is only logged.
			jsonObject.put(key, value);
		} catch (JSONException e) {
			FootprintKt.footprint(new Object[]{"Error"}, LogPriority.ERROR, "Footprint");
			FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
		}
	}

}
