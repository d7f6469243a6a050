/*
 * Turns the JSON text of a city-code response into a CityCodeBean, taking city_code from the
 * nested records object and result_message and result_code from the root object.
 */
package jp.co.bravazo.android.zutsu.gps.json;

import org.json.JSONException;
import org.json.JSONObject;

public class CityCodeParser {

	/**
	 * {
	 * "records":{"city_code":...},
	 * "result_message":...,
	 * "result_code":...
	 * }
	 */
	private static final String JSON_KEY_RECORDS = "records";
	private static final String JSON_KEY_CITY_CODE = "city_code";
	private static final String JSON_KEY_RESULT_MESSAGE = "result_message";
	private static final String JSON_KEY_RESULT_CODE = "result_code";

	private CityCodeParser() {
	}

	/**
	 * Returns null when the text is null or when parsing fails, for example on malformed JSON, a
	 * missing records object or a missing key.
	 */
	public static CityCodeBean parse(String jsonText) {
		CityCodeBean res = null;
		if(jsonText != null) {
			try {
				 res = new CityCodeBean();

				JSONObject root = new JSONObject(jsonText);
				JSONObject records = root.getJSONObject(JSON_KEY_RECORDS);
				res.setCityCode(records.getString(JSON_KEY_CITY_CODE));
				res.setResultMessage(root.getString(JSON_KEY_RESULT_MESSAGE));
				res.setResultCode(root.getInt(JSON_KEY_RESULT_CODE));
			} catch (JSONException e) {
				// Discards the partly filled bean so a caller gets either all three fields or
				// null.
				res = null;
			}
		}
		return res;
	}

}
