/*
 * Wraps org.json reads so callers get a fallback value instead of handling JSONException. Each
 * getter returns the caller's default, or null, 0 or an empty container, when the key is absent,
 * holds JSON null, or cannot be converted, and logs conversion failures through DebugLogger. The
 * int, long, string and boolean getters also accept a null container and return their fallback for
 * it. The get, getJSONObject and getJSONArray methods expect a non-null container.
 * createJSONObject either builds an object from key/value pairs or parses text, returning null for
 * text that does not parse.
 */
package jp.co.bravazo.android.zutsu.hamburger;

import androidx.core.util.Pair;

import java.util.List;

import jp.co.bravazo.android.zutsu.util.DebugLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtility {
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private JsonUtility() {
	}
	
	/** Json Object 生成 */
	public static JSONObject createJSONObject(List<Pair<String, String>> pairs) {
		JSONObject json = new JSONObject();
		try {
			// Pairs are put in list order, so a repeated key keeps its last value. A JSONException
			// stops the loop partway, and the object comes back holding only the pairs put before
			// it.
			for(Pair<String, String> pair : pairs) {
				json.put(pair.first, pair.second);
			}
		} catch (JSONException e) {
			DebugLogger.ex(e);
		}
		
		return json;
	}

	/** Json Object 生成 */
	public static JSONObject createJSONObject(String str) {
		JSONObject json = null;
		try {
			// Unparsable text yields null rather than an exception, so callers must null-check the
			// result.
			json = new JSONObject(str);
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}
	
	public static int getInt(JSONObject json, String name, int defaultNumber) {
		int value = defaultNumber;
		
		if(json == null) {
			DebugLogger.w("json object is null");
			return value;
		}
		
		try {
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// keeps the default. A value that cannot be read as an int is logged and also leaves
			// the default.
			if(!json.isNull(name)) {
				value = json.getInt(name);
			}
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");				
		}
		return value;
	}
	
	public static long getLong(JSONObject json, String name, long defaultNumber) {
		long value = defaultNumber;
		
		if(json == null) {
			DebugLogger.w("json object is null");
			return value;
		}
		
		try {
			// Same rule as the int getter: a missing key, JSON null or an unconvertible value all
			// return defaultNumber.
			if(!json.isNull(name)) {
				value = json.getLong(name);
			}
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");				
		}
		return value;
	}
	
	public static int getInt(JSONArray jsonArray, int index) {
		if(jsonArray == null) {
			DebugLogger.w("json array is null");
			return 0;
		}
		
		int value = 0;
		
		try {
			// An out-of-range index or a non-numeric element is logged and gives 0, which looks
			// the same as a stored 0.
			value = jsonArray.getInt(index);
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");
		}
		return value;
	}
	
	public static String getString(JSONObject json, String name, String defaultValue) {
		String value = defaultValue;
		
		if(json == null) {
			DebugLogger.w("json object is null");
			return value;
		}
		
		try {
			if(!json.isNull(name)) {
				value = json.getString(name);
			}
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");				
		}
		return value;
	}
	
	public static boolean getBoolean(JSONObject json, String name, boolean defaultValue) {
		boolean value = defaultValue;
		
		if(json == null) {
			DebugLogger.w("json object is null");
			return value;
		}
		
		try {
			if(!json.isNull(name)) {
				value = json.getBoolean(name);
			}
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");				
		}
		return value;
	}

	public static Object get(JSONObject json, String name) {
		Object obj = null;
		
		try {
			// Missing or JSON-null keys give null; json itself must be non-null because isNull is
			// called on it directly.
			if(!json.isNull(name)) {
				obj = json.get(name);
			}
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");				
		}
		
		return obj;
	}
	
	public static JSONObject getJSONObject(JSONObject json, String name) {
		JSONObject jsonObject = null;
		
		try {
			// Returns null when the key is missing or null; a value that is not an object is
			// logged and also gives null.
			if(!json.isNull(name)) {
				jsonObject = json.getJSONObject(name);
			}
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");				
		}
		
		return jsonObject;
	}
	
	public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
		JSONObject jsonObject = null;
		
		try {
			// Unlike the keyed variant, a failed lookup returns an empty JSONObject rather than
			// null, so callers can read from the result directly.
			jsonObject = jsonArray.getJSONObject(index);
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");				
			jsonObject = new JSONObject();
		}
		
		return jsonObject;
	}
	
	public static JSONArray getJSONArray(JSONObject json, String name) {
		JSONArray jsonArray = null;
		
		try {
			if(!json.isNull(name)) {
				// Accepts an array stored either as a JSONArray or as a string of JSON text, e.g.
				// "[1,2]" parsed into a two-element array. Any other type, a missing key or a
				// parse failure gives an empty array, so a returned value is never null.
				if(json.get(name) instanceof JSONArray) {
					jsonArray = json.getJSONArray(name);
				} else if(json.get(name) instanceof String){
					jsonArray = new JSONArray(json.getString(name));
				} else {
					jsonArray = new JSONArray();
				}
			} else {
				jsonArray = new JSONArray();
			}
			
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");				
			jsonArray = new JSONArray();
		}
		
		return jsonArray;
	}
	
	public static String getString(JSONArray jsonArray, int index) {
		if(jsonArray == null) {
			DebugLogger.w("json array is null");
			return null;
		}
		
		String value = null;
		
		try {
			// A null array or a failed lookup gives null, not an empty string.
			value = jsonArray.getString(index);
		} catch (JSONException e) {
			DebugLogger.ex(e, "Error");
		}
		return value;
	}
}
