/*
 * Loads the signed-in account's hourly weather for a time range into the map that MainApplication
 * stores, keyed by the hour in epoch seconds, and also fills the home-screen widget from the
 * current hour's record. loadWeather runs up to three server calls in a fixed order. First come
 * the weather records, which replace the map's contents. Then the comment records, which are
 * merged into hours already present. For premium users or an active campaign, pain-log counts for
 * recent hours follow. The stored map is replaced only at the end, and getDayList reads that
 * stored map.
 */
package jp.co.bravazo.android.zutsu.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.campaign.LimitedCampaign;
import jp.co.bravazo.android.zutsu.util.connect.HttpBase;
import jp.co.bravazo.android.zutsu.util.connect.Other;
import jp.co.bravazo.android.zutsu.util.connect.Record;
import jp.co.bravazo.android.zutsu.widget.ZutsuAppWidget;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherUtility {

	//========================================================================================//
	// Key List
	//========================================================================================//
	public static final String KEY_PLACE = "city_code";
	/**
	 * KEY_HOUR holds the hour as epoch seconds. These keys name fields in the server's JSON, and
	 * most are also reused as entry names inside each hourly map.
	 */
	public static final String KEY_HOUR = "hour";
	public static final String KEY_SEC = "sec";
	public static final String KEY_PRESS = "pressure";
	public static final String KEY_DELTA = "pressure_diff";
	public static final String KEY_DELTA_LV = "pressure_level";
	public static final String KEY_TEMP = "temperature";
	public static final String KEY_WEATHER = "weather_code";
	public static final String KEY_PAIN_LEVEL_1 = "count_pain_level1";
	public static final String KEY_PAIN_LEVEL_2 = "count_pain_level2";
	public static final String KEY_PAIN_LEVEL_3 = "count_pain_level3";
	public static final String KEY_PAIN_LEVEL_4 = "count_pain_level4";
	public static final String KEY_PAIN_INDEX = "pain_index";

	/**
	 * Names of fields in comment records only; their values are stored in the hourly map under
	 * KeyInApp names instead.
	 */
	public static final String KEY_COMMENT_TEXT = "comment";
	public static final String KEY_COMMENT_PAIN_ICON = "pain";
	public static final String KEY_COMMENT_DRUG_ICON = "drug";
	public static final String KEY_COMMENT_DRUG_NAMES = "drug_names";
	public static final String KEY_COMMENT_DRUG_GROUP_NAME = "drug_group_name";
	public static final String KEY_COMMENT_MEDICINES = "medicines";

	//========================================================================================//
	// Delta Warning Level
	//========================================================================================//
	public static final int WARNING_LV_NONE = 0;
	/**
	 * Levels as compared in updateWidgetData: 0 and 1 share one icon, and level 5 has no constant,
	 * so a 5 shows no alert icon.
	 */
	public static final int WARNING_LV_1 = 1;
	public static final int WARNING_LV_2 = 2;
	public static final int WARNING_LV_3 = 3;
	public static final int WARNING_LV_4 = 4;
	public static final int WARNING_LV_6 = 6;

	//========================================================================================//
	// Weather Code
	//========================================================================================//

	// basic weather code
	public static final int WEATHER_CODE_NOTHING = -1;
	public static final int WEATHER_CODE_SUNNY = 1;
	public static final int WEATHER_CODE_CLOUD = 2;
	public static final int WEATHER_CODE_RAINY = 3;
	public static final int WEATHER_CODE_SNOW = 4;

	// weather code with "sometimes"
	public static final int WEATHER_CODE_SUNNY_SOMETIMES_CLOUD = 101;
	public static final int WEATHER_CODE_SUNNY_SOMETIMES_RAIN1 = 102;
	public static final int WEATHER_CODE_SUNNY_SOMETIMES_RAIN2 = 103;
	public static final int WEATHER_CODE_SUNNY_SOMETIMES_SNOW1 = 104;
	public static final int WEATHER_CODE_SUNNY_SOMETIMES_SNOW2 = 105;

	public static final int WEATHER_CODE_CLOUD_SOMETIMES_SUNNY = 201;
	public static final int WEATHER_CODE_CLOUD_SOMETIMES_RAIN1 = 202;
	public static final int WEATHER_CODE_CLOUD_SOMETIMES_RAIN2 = 203;
	public static final int WEATHER_CODE_CLOUD_SOMETIMES_SNOW1 = 204;
	public static final int WEATHER_CODE_CLOUD_SOMETIMES_SNOW2 = 205;

	public static final int WEATHER_CODE_RAIN_SOMETIMES_SUNNY = 301;
	public static final int WEATHER_CODE_RAIN_SOMETIMES_CLOUD = 302;
	public static final int WEATHER_CODE_RAIN_SOMETIMES_SNOW1 = 303;
	public static final int WEATHER_CODE_SNOW_SOMETIMES_SUNNY = 401;
	public static final int WEATHER_CODE_SNOW_SOMETIMES_CLOUD = 402;
	public static final int WEATHER_CODE_SNOW_SOMETIMES_RAIN1 = 403;

	// future weather code
	public static final int WEATHER_CODE_FUTURE_SUNNY = 100;
	public static final int WEATHER_CODE_FUTURE_CLOUD = 200;
	public static final int WEATHER_CODE_FUTURE_RAIN = 300;
	public static final int WEATHER_CODE_FUTURE_SNOW = 400;

	public static final int WEATHER_CODE_SNOW_SOMETIMES_RAIN2 = 409;

	public static final int WEATHER_CODE_RAIN_SOMETIMES_SNOW2 = 309;

	/**
	 * Only "1" to "4" map to a code. Any other number (such as "101"), null or non-numeric text
	 * ends up as WEATHER_CODE_NOTHING, because parse exceptions are swallowed. Example: "3" gives
	 * 3 and "x" gives -1.
	 */
	public static int getWeatherCode(String targetCode) {
		int ret = WEATHER_CODE_NOTHING;
		try {
			switch (Integer.parseInt(targetCode)) {
				case 1: ret = WEATHER_CODE_SUNNY; break;
				case 2: ret = WEATHER_CODE_CLOUD; break;
				case 3: ret = WEATHER_CODE_RAINY; break;
				case 4: ret = WEATHER_CODE_SNOW; break;
			}
		} catch (Exception e) {}

		return ret;
	}

	/**
	 * Returns 99f when the text does not parse; updateWidgetData uses the same 99 value to mean
	 * "no value".
	 */
	public static float checkParsePressFloat(String target) {
		float ret;
		try {
			ret = Float.parseFloat(target);
		} catch (Exception e) {
			ret = 99f;
		}
		return ret;
	}

	/**
	 * fromDate and toDate are epoch seconds. Weather or comment failures propagate and leave the
	 * stored map untouched, while pain-log failures are absorbed by zeroing the pain fields.
	 */
	public static void loadWeather(final long fromDate, final long toDate)
			throws ZutsuServerException, IOException, EncryptedPreferenceUtility.EncryptedPreferenceException, HttpBase.NullUserInfoException {
		// set default weather
		final Calendar calendarToDate = Calendar.getInstance();
		final Calendar calendarFromDate = Calendar.getInstance();
		calendarToDate.setTimeInMillis(toDate * 1000L);
		calendarFromDate.setTimeInMillis(fromDate * 1000L);
		// Works on a copy, so the shared map changes only at setWeatherData below, and an
		// exception thrown before then leaves the old data in place.
		final LinkedHashMap<Long, HashMap<String, String>> targetWeatherData = new LinkedHashMap<>(MainApplication.getWeatherData());

		// Get weather data from ZutsuServer
		final String from = Long.toString(calendarFromDate.getTimeInMillis() / 1000);
		final String to = Long.toString(calendarToDate.getTimeInMillis() / 1000);
		final String userId = MainApplication.getCurrentAccountUserId();
		final String userToken = MainApplication.getCurrentAccountUserToken();

		String responseData;
		JSONArray weatherRecord;
		HashMap<String, String> weatherArgs;

		try {
			final HashMap<String, String> aryArgs = new HashMap<>();
			aryArgs.put("user_id", userId);
			aryArgs.put("user_token", userToken);
			aryArgs.put("from", from);
			aryArgs.put("to", to);

			// 設定ONのときだけ、リクエストにinclude_rise_warningを足す
			final PreferenceUtility pref = new PreferenceUtility();
			// An unset preference counts as on, so the flag is sent by default.
			final boolean showAlertIcons = pref.getBoolean("rise_warning_flg", true);
			if (showAlertIcons) {
				aryArgs.put("include_rise_warning", "1");
			}

			// Kept so the comment request below uses the same range and include_rise_warning flag.
			weatherArgs = aryArgs;
			FootprintKt.footprint(new Object[]{"weatherArgs[" + weatherArgs + "]"}, LogPriority.DEBUG, "Footprint");
			responseData = Other.accessRecord(8, aryArgs);
			weatherRecord = JsonUtility.newJSONArray(responseData);
			// An empty or unparseable response is treated as a server error, so no partial weather
			// map is ever stored.
			if (weatherRecord == null || weatherRecord.length() == 0) {
				throw new ZutsuServerException("天気データの解析に失敗しました。\n[" + responseData + "]");
			}
			// Clears the copied old data, so only hours from this response remain, in the server's
			// order.
			targetWeatherData.clear();

			final long now = Utility.getNowSec();

			for (int i = 0; i < weatherRecord.length(); i++) {
				final JSONObject weatherRecordObj = JsonUtility.getJsonObjectFromJSONArray(weatherRecord, i);
				if (weatherRecordObj.has(KEY_HOUR)) {
					final HashMap<String, String> aryWeatherData = new HashMap<>();
					// A non-numeric hour throws NumberFormatException, which is not caught here
					// and aborts the whole load.
					final long hour = Long.parseLong(JsonUtility.getString(weatherRecordObj, KEY_HOUR));
					aryWeatherData.put(KEY_PLACE, JsonUtility.getString(weatherRecordObj, KEY_PLACE));
					aryWeatherData.put(KEY_DELTA, JsonUtility.getString(weatherRecordObj, KEY_DELTA));
					aryWeatherData.put(KEY_PRESS, JsonUtility.getString(weatherRecordObj, KEY_PRESS));
					aryWeatherData.put(KEY_TEMP, JsonUtility.getString(weatherRecordObj, KEY_TEMP));
					aryWeatherData.put(KEY_WEATHER, JsonUtility.getString(weatherRecordObj, KEY_WEATHER));
					aryWeatherData.put(KEY_DELTA_LV, JsonUtility.getString(weatherRecordObj, KEY_DELTA_LV));
					// NOW requires an exact match with getNowSec(); any earlier hour is PAST and
					// any later hour is FUTURE.
					if (now == hour) {
						aryWeatherData.put(KeyInApp.TENSE.get(), Define.TenseEnum.NOW.name());
					} else {
						if (now > hour) {
							aryWeatherData.put(KeyInApp.TENSE.get(), Define.TenseEnum.PAST.name());
						} else {
							aryWeatherData.put(KeyInApp.TENSE.get(), Define.TenseEnum.FUTURE.name());
						}
					}
					targetWeatherData.put(hour, aryWeatherData);
				}
			}
		} catch (final ZutsuServerException e) {
			throw e;
		}

		try {
			final HashMap<String, String> aryArgs = new HashMap<>(weatherArgs);
			aryArgs.put("user_id", userId);
			aryArgs.put("user_token", userToken);

			responseData = Record.accessRecord(16, aryArgs);
			final JSONArray commentRecord = JsonUtility.newJSONArray(responseData);
			// Only null is rejected; an empty array just means there are no comments.
			if (commentRecord == null) {
				throw new ZutsuServerException("コメントデータの解析に失敗しました。\n[" + responseData + "]");
			}

			for (int i = 0; i < commentRecord.length(); i++) {
				final JSONObject commentRecordObj = JsonUtility.getJsonObjectFromJSONArray(commentRecord, i);
				if (commentRecordObj.has(KEY_HOUR)) {
					// In comment records the hour is a nested object, and its sec field is the map
					// key.
					final JSONObject hour = JsonUtility.newJSONObject(commentRecordObj.toString(), KEY_HOUR);
					final long sec = Long.parseLong(JsonUtility.getString(hour, KEY_SEC));
					// Comments for hours missing from the weather map are dropped.
					if (targetWeatherData.get(sec) != null) {
						final HashMap<String, String> aryWeatherData = targetWeatherData.get(sec);
						aryWeatherData.put(KeyInApp.COMMENT.get(), JsonUtility.getString(commentRecordObj, KEY_COMMENT_TEXT));
						aryWeatherData.put(KeyInApp.PAIN.get(), JsonUtility.getString(commentRecordObj, KEY_COMMENT_PAIN_ICON));
						aryWeatherData.put(KeyInApp.DRUG.get(), JsonUtility.getString(commentRecordObj, KEY_COMMENT_DRUG_ICON));
						final String rawDrugNames = JsonUtility.getString(commentRecordObj, KEY_COMMENT_DRUG_NAMES);
						// Turns text like ["A","B"] into "A,B" through parseDrugNames; empty or
						// null text becomes "".
						final String drugNames = StringUtility.isNullOrEmpty(rawDrugNames) ? "" : String.join(",", parseDrugNames(rawDrugNames));
						aryWeatherData.put(KeyInApp.DRUG_NAMES.get(), drugNames);
						aryWeatherData.put(KeyInApp.DRUG_GROUP_NAME.get(), JsonUtility.getString(commentRecordObj, KEY_COMMENT_DRUG_GROUP_NAME));
						// The medicines array is stored as JSON text; if newJSONArray returns
						// null, String.valueOf stores the text "null".
						aryWeatherData.put(KeyInApp.MEDICINES.get(), String.valueOf(JsonUtility.newJSONArray(commentRecordObj, KEY_COMMENT_MEDICINES)));
						targetWeatherData.put(sec, aryWeatherData);
					}
				}
			}
		} catch (final Exception e) {
			// コメントデータでこけてもそのままthrowする
			throw e;
		}

		// CampaignClass
		final LimitedCampaign limitedCampaign = new LimitedCampaign();
		final boolean limitedCampaignFlg = limitedCampaign.checkLimitedCampaign("pain_now");

		// Pain counts are fetched only for premium users or while the "pain_now" campaign is
		// active.
		if (MainApplication.Companion.isPremiumUser() || limitedCampaignFlg) {
			// Search Latest Non Update Pain
			long tmpTime = Utility.getNowSec();
			final long nowSec = Utility.getNowSec();
			long hour = 0;
			// Steps back an hour at a time while that hour is in the map. Example: if keys T,
			// T-3600 and T-7200 exist but T-10800 does not, the loop ends with hour=10800. It
			// stops after 72 steps back, capping hour at 259200.
			while (targetWeatherData.containsKey(tmpTime)) {
				tmpTime -= 60 * 60;
				if (tmpTime < nowSec - (60 * 60 * 72)) {
					// 72時間以上前から更新がない場合は更新しない
					break;
				}
				hour += (60 * 60);
			}
			// tmpTime becomes the start of the walk-back, e.g. T-10800 in the example above, which
			// is the first hour not in the map, or T-259200 at the cap.
			tmpTime = nowSec - hour;

			// ヒットするデータが1件もない場合は更新しない
			if (hour > 0) {
				// The range runs one hour past now, so the loop below also reaches the next hour.
				final long toDateEnd = nowSec + (60 * 60);
				final HashMap<String, String> aryArgs = new HashMap<>();
				aryArgs.put("from", Long.toString(tmpTime));
				aryArgs.put("to", Long.toString(toDateEnd));
				aryArgs.put("user_id", userId);
				aryArgs.put("user_token", userToken);

				try {
					// Read Log
					String logData = Other.accessRecord(38, aryArgs);
					final JSONArray jsonArrayLog = JsonUtility.newJSONArray(logData);

					// Visits every hour from tmpTime to toDateEnd inclusive, and the whole log is
					// scanned again for each hour present. Each present hour is zeroed first, so
					// hours with no log entry end up with zero counts.
					do {
						if (targetWeatherData.get(tmpTime) != null) {
							final HashMap<String, String> aryWeatherData1 = targetWeatherData.get(tmpTime);
							aryWeatherData1.put(KEY_PAIN_LEVEL_1, "0");
							aryWeatherData1.put(KEY_PAIN_LEVEL_2, "0");
							aryWeatherData1.put(KEY_PAIN_LEVEL_3, "0");
							aryWeatherData1.put(KEY_PAIN_LEVEL_4, "0");
							aryWeatherData1.put(KEY_PAIN_INDEX, "0");
							targetWeatherData.put(tmpTime, aryWeatherData1);

							for (int i = 0; i < jsonArrayLog.length(); i++) {
								final JSONObject jsonObject = JsonUtility.getJsonObjectFromJSONArray(jsonArrayLog, i);
								if (jsonObject.has(KEY_HOUR)) {
									final long hour1 = Long.parseLong(JsonUtility.getString(jsonObject, KEY_HOUR));
									if (targetWeatherData.get(hour1) != null) {
										final HashMap<String, String> aryWeatherData = targetWeatherData.get(hour1);
										if (hour1 == tmpTime) {
											aryWeatherData.put(KEY_PAIN_LEVEL_1, JsonUtility.getString(jsonObject, KEY_PAIN_LEVEL_1, "0"));
											aryWeatherData.put(KEY_PAIN_LEVEL_2, JsonUtility.getString(jsonObject, KEY_PAIN_LEVEL_2, "0"));
											aryWeatherData.put(KEY_PAIN_LEVEL_3, JsonUtility.getString(jsonObject, KEY_PAIN_LEVEL_3, "0"));
											aryWeatherData.put(KEY_PAIN_LEVEL_4, JsonUtility.getString(jsonObject, KEY_PAIN_LEVEL_4, "0"));

											// 痛みの件数が0件なら痛み指数も0とする
											if (Integer.parseInt(JsonUtility.getString(jsonObject, KEY_PAIN_LEVEL_1, "0"))
													+ Integer.parseInt(JsonUtility.getString(jsonObject, KEY_PAIN_LEVEL_2, "0"))
													+ Integer.parseInt(JsonUtility.getString(jsonObject, KEY_PAIN_LEVEL_3, "0"))
													+ Integer.parseInt(JsonUtility.getString(jsonObject, KEY_PAIN_LEVEL_4, "0")) == 0) {
												aryWeatherData.put(KEY_PAIN_INDEX, "0");
											} else {
												aryWeatherData.put(KEY_PAIN_INDEX, JsonUtility.getString(jsonObject, "pain", "0"));
											}

											targetWeatherData.put(hour1, aryWeatherData);
											// Stops at the first log entry for this hour; later
											// duplicates are ignored.
											break;
										}
									}
								}
							}
							tmpTime += 60 * 60;
						} else {
							tmpTime += 60 * 60;
						}
					} while (tmpTime <= toDateEnd);
				} catch (final ZutsuServerException ex) {
					FootprintKt.stacktraceFootprint(ex, LogPriority.ERROR, "Footprint");
					// Zeros only from the hour the loop had reached, so hours already filled keep
					// their counts. If the request itself failed, tmpTime is still the start and
					// every hour is zeroed.
					setInitPain(targetWeatherData, tmpTime, toDateEnd);
					// A 503 also opens the maintenance screen; other failure codes only zero the
					// pain fields.
					if (ex.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
						ActivityStarter.INSTANCE.startMaintenanceActivity();
					}
				} catch (final Exception ex) {
					// レスポンスエラー・接続エラーの場合など => 痛み無しとする
					FootprintKt.stacktraceFootprint(ex, LogPriority.ERROR, "Footprint");

					// Covers parse errors too, such as a non-numeric count in Integer.parseInt.
					setInitPain(targetWeatherData, tmpTime, toDateEnd);
				}
			}
		}

		// Set WeatherData
		MainApplication.setWeatherData(targetWeatherData);
	}

	/**
	 * Collects one distinct parseDayFromMs value per stored hour, in map order, and puts null at
	 * both ends. Real days therefore sit at indices 1 to size-2, and an empty map gives [null,
	 * null].
	 */
	public static ArrayList<Long> getDayList() {
		final ArrayList<Long> dates = new ArrayList<>();
		dates.add(null);

		for (long key : MainApplication.getWeatherData().keySet()) {
			final Calendar day = Utility.parseDayFromMs(key * 1000);

			// contains() on the list makes duplicate removal linear per key, so the whole pass
			// grows quadratically with the number of hours.
			if (!dates.contains(day.getTimeInMillis())) {
				dates.add(day.getTimeInMillis());
			}
		}
		dates.add(null);

		return dates;
	}

	/**
	 * Sets all five pain fields to "0" for each hour present, from tmpTime up to and including
	 * toDateEnd. Example: starting at toDateEnd-7200 covers toDateEnd-7200, toDateEnd-3600 and
	 * toDateEnd. The inner maps are changed in place.
	 */
	private static void setInitPain(LinkedHashMap<Long, HashMap<String, String>> targetWeatherData,
									long tmpTime,
									long toDateEnd) {
		while (tmpTime < (toDateEnd + (60 * 60))) {
			HashMap<String, String> aryWeatherData1 = targetWeatherData.get(tmpTime);
			if (aryWeatherData1 != null) {
				aryWeatherData1.put(KEY_PAIN_LEVEL_1, "0");
				aryWeatherData1.put(KEY_PAIN_LEVEL_2, "0");
				aryWeatherData1.put(KEY_PAIN_LEVEL_3, "0");
				aryWeatherData1.put(KEY_PAIN_LEVEL_4, "0");
				aryWeatherData1.put(KEY_PAIN_INDEX, "0");
				targetWeatherData.put(tmpTime, aryWeatherData1);
			}
			tmpTime += (60 * 60);
		}
	}

	/**
	 * Drops the first and last characters and every double quote, then splits on commas.
	 * '["A","B"]' becomes 'A","B', then A,B, then {"A","B"}. Null or empty input gives an array of
	 * two nulls, and "[]" gives one empty string.
	 */
	public static String[] parseDrugNames(String drugNames) {
		if (StringUtility.isNullOrEmpty(drugNames)) {
			return new String[2];
		} else {
			final String subStr = drugNames.substring(1, drugNames.length() - 1);
			final String replaceStr = subStr.replace("\"", "");
			return replaceStr.split(",");
		}
	}

	/**
	 * Uses the record whose hour equals the start of the current local hour; if several match, the
	 * last one wins. With no match the widget is left unchanged.
	 */
	public static void updateWidgetData(final JSONArray weatherRecord) {
		final Calendar now = Calendar.getInstance();
		// set() leaves the milliseconds field as it was, and the division by 1000 below drops
		// them.
		now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), 0, 0);
		JSONObject nowData = null;

		for (int i = 0; i < weatherRecord.length(); i++) {
			final JSONObject weatherRecordObj = JsonUtility.getJsonObjectFromJSONArray(weatherRecord, i);
			final String hour = JsonUtility.getString(weatherRecordObj, WeatherUtility.KEY_HOUR);
			// A record whose hour is missing or non-numeric throws here, even if it comes after
			// the match.
			if (now.getTimeInMillis() / 1000 == Long.parseLong(hour)) {
				nowData = weatherRecordObj;
			}
		}

		if (nowData == null) return;

		String cityName;
		float temp;
		String weatherCd;
		String press;
		String deltaLv;

		boolean hotTempFlg = false;
		int weatherImg = 0;
		int deltaImg = 0;

		// A fresh RemoteViews carries only the changes set below, and it is pushed to the widget
		// at the end.
		final RemoteViews rv = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.zutsu_app_widget);

		// place
		final String placeCd = JsonUtility.getString(nowData, "city_code");
		final CityCodeUtility cityUtility = new CityCodeUtility();
		cityName = cityUtility.getCityName(placeCd);
		rv.setTextViewText(R.id.tv_widget_place, cityName);


		// hour
		final String sec = JsonUtility.getString(nowData, KEY_HOUR);
		final Calendar cNow = Calendar.getInstance();
		cNow.setTimeInMillis(Long.parseLong(sec) * 1000);
		final SpannableStringBuilder spanStr1 = new SpannableStringBuilder();
		spanStr1.append(Integer.toString(cNow.get(Calendar.HOUR_OF_DAY)) + ":00");
		final int hourSp = spanStr1.length();
		spanStr1.append(" 現在");
		// Shows the hour as "H:00", with the following suffix drawn at 70% size.
		spanStr1.setSpan(new RelativeSizeSpan(0.7f), hourSp, spanStr1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		rv.setTextViewText(R.id.tv_widget_time, spanStr1);

		// temprature
		String val1 = JsonUtility.getString(nowData, WeatherUtility.KEY_TEMP);
		// 99f is the no-value sentinel: the temperature then shows "-", and the hot flag stays
		// false.
		temp = NumberUtility.parseFloatFromString(val1, 99f);
		if (temp != 99f) {
			// The hot flag only chooses the hot sunny icon for code 1.
			if (temp >= 35.0f) {
				hotTempFlg = true;
			}
			// Rounded to a whole degree, e.g. "27.6" becomes "28".
			val1 = Integer.toString(Math.round(Float.parseFloat(val1)));
		} else {
			val1 = "-";
		}
		final SpannableStringBuilder spanStr2 = new SpannableStringBuilder();
		spanStr2.append(val1);
		final int tempSp = spanStr2.length();
		spanStr2.append("℃");
		spanStr2.setSpan(new RelativeSizeSpan(0.6f), tempSp, spanStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		rv.setTextViewText(R.id.tv_widget_temp, spanStr2);

		boolean darkMode = false;
		// isNightModeActive needs API 30, so older devices always get the light icons and black
		// text.
		if (Build.VERSION.SDK_INT >= 30) {
			darkMode = MainApplication.getAppContext().getResources().getConfiguration().isNightModeActive();
		}

		// weather
		weatherCd = JsonUtility.getString(nowData, KEY_WEATHER);
		val1 = weatherCd;
		final int valWeather = NumberUtility.parseIntFromString(val1, -1);

		// Only codes 1 to 4 have icons, with _2 drawables for dark mode; any other code leaves
		// weatherImg at 0, so the previous icon stays.
		switch (valWeather) {
			case 1:
				if (darkMode) {
					weatherImg = hotTempFlg ? R.drawable.wicon_haremax_2 : R.drawable.wicon_hare_2;
				} else {
					weatherImg = hotTempFlg ? R.drawable.wicon_haremax : R.drawable.wicon_hare;
				}
				break;

			case 2:
				weatherImg = darkMode ? R.drawable.wicon_kumori_2 : R.drawable.wicon_kumori;
				break;

			case 3:
				weatherImg = darkMode ? R.drawable.wicon_ame_2 : R.drawable.wicon_ame;
				break;

			case 4:
				weatherImg = darkMode ? R.drawable.wicon_yuki_2 : R.drawable.wicon_yuki;
				break;
		}
		if (weatherImg != 0) rv.setImageViewResource(R.id.iv_widget_weather_icon, weatherImg);

		// press
		press = JsonUtility.getString(nowData, WeatherUtility.KEY_PRESS);
		final double val2 = NumberUtility.parseDoubleFromString(press, 99d);
		if (val2 != 99d) {
			// Floors before formatting, so "1013.7" becomes "1013"; since the value is already
			// whole, "0.#" never shows a decimal.
			press = new DecimalFormat("0.#").format(Math.floor(Double.parseDouble(press)));
		} else {
			press = "-";
		}

		final SpannableStringBuilder spanStr3 = new SpannableStringBuilder();
		spanStr3.append(press);
		final int pressureSp = spanStr3.length();
		spanStr3.append(" hPa");
		spanStr3.setSpan(new RelativeSizeSpan(0.7f), pressureSp, spanStr3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		rv.setTextViewText(R.id.tv_widget_pressure, spanStr3);


		// warning
		deltaLv = JsonUtility.getString(nowData, WeatherUtility.KEY_DELTA_LV);
		final int deltaLevel = NumberUtility.parseIntFromString(deltaLv, -1);
		// Level 6 uses the fifth icon; unknown levels leave the icon as it was.
		switch (deltaLevel) {
			case WARNING_LV_NONE:
			case WARNING_LV_1:
				deltaImg = R.drawable.warning_icon_widget_001;
				break;

			case WARNING_LV_2:
				deltaImg = R.drawable.warning_icon_widget_002;
				break;

			case WARNING_LV_3:
				deltaImg = R.drawable.warning_icon_widget_003;
				break;

			case WARNING_LV_4:
				deltaImg = R.drawable.warning_icon_widget_004;
				break;

			case WARNING_LV_6:
				deltaImg = R.drawable.warning_icon_widget_005;
				break;
		}
		if (deltaImg != 0) rv.setImageViewResource(R.id.iv_widget_alert_icon, deltaImg);

		// A successful update always hides the error container.
		rv.setViewVisibility(R.id.ll_widget_error_parent, View.GONE);

		// Only place, time and pressure text are recolored; the temperature text keeps its layout
		// color.
		if (darkMode) {
			rv.setTextColor(R.id.tv_widget_place, Color.WHITE);
			rv.setTextColor(R.id.tv_widget_time, Color.WHITE);
			rv.setTextColor(R.id.tv_widget_pressure, Color.WHITE);
		} else {
			rv.setTextColor(R.id.tv_widget_place, Color.BLACK);
			rv.setTextColor(R.id.tv_widget_time, Color.BLACK);
			rv.setTextColor(R.id.tv_widget_pressure, Color.BLACK);
		}

		final ComponentName thisWidget = new ComponentName(MainApplication.getAppContext(), ZutsuAppWidget.class);
		final AppWidgetManager manager = AppWidgetManager.getInstance(MainApplication.getAppContext());
		// Applies the same views to every instance of the ZutsuAppWidget provider.
		manager.updateAppWidget(thisWidget, rv);
	}
}
