/*
 * Turns the weather server's JSON text into a WeatherJsonBean holding one LocationBean per entry
 * of the locations array, each with forecasts carrying weather, temperature, humidity, pressure
 * and wind beans. parse is the only entry point, and failures inside it are recorded as a
 * WeatherJsonException on the returned bean instead of being thrown. Scalar values go through
 * getString, getInt and the parse helpers, which turn a missing key or unparsable text into an
 * empty string or zero. Nested objects and arrays are fetched directly, so their absence aborts
 * the whole parse.
 */
package jp.co.bravazo.android.zutsu.graph.json;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.ForecastBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.LocationBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.humidity.HumidityCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.pressure.PressureCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.temperature.TemperatureCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.weather.WeatherCategoryBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.wind.DirectionBean;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.wind.WindCategoryBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天気情報JSONを解析するクラス
 */

public class WeatherJsonParser {

  /** キー名 結果レスポンスコード */
  private static final String KEY_NAME_RESULT_CODE = "result_code";

  /** キー名 結果エラーメッセージ */
  private static final String KEY_NAME_RESULT_MESSAGE = "result_message";

  /** キー名 ロケーション */
  private static final String KEY_NAME_LOCATIONS = "locations";

  /** キー名 天気予報 */
  private static final String KEY_NAME_FORECASTS = "forecasts";

  /** キー名 地名 */
  private static final String KEY_NAME_CITY_NAME = "cityName";

  /** キー名 都道府県名 */
  private static final String KEY_NAME_PREFECTURE_NAME = "prefectureName";

  /** キー名 地点コード */
  private static final String KEY_NAME_CHITEN_CODE = "chitenCode";

  /** キー名 日付 */
  private static final String KEY_NAME_DATE = "date";

  /** キー名 タイプ */
  private static final String KEY_NAME_TYPE = "type";

  /** キー名 天気情報 */
  private static final String KEY_NAME_WEATHER = "weather";

  /** キー名 降水確率 */
  private static final String KEY_NAME_PRECIPITATION = "precipitation";

  /** キー名 天気コード */
  private static final String KEY_NAME_CODE = "code";

  /** キー名 天気名 */
  private static final String KEY_NAME_NAME = "name";

  /** キー名 気温 */
  private static final String KEY_NAME_TEMPERATURE = "temperature";

  /** キー名 最大気温 */
  private static final String KEY_NAME_MAX = "max";

  /** キー名 最小気温 */
  private static final String KEY_NAME_MIN = "min";

  /** キー名 単位 */
  private static final String KEY_NAME_UNIT = "unit";

  /** キー名 湿度 */
  private static final String KEY_NAME_HUMIDITY = "humidity";

  /** キー名 気圧 */
  private static final String KEY_NAME_PRESSURE = "pressure";

  /** キー名 風速 */
  private static final String KEY_NAME_WIND = "wind";

  /** キー名 風向 */
  private static final String KEY_NAME_DIRECTION = "direction";

  /** キー名 緯度 */
  private static final String KEY_NAME_LAT = "lat";

  /** キー名 経度 */
  private static final String KEY_NAME_LON = "lon";

  /** キー名 風力 */
  private static final String KEY_NAME_SPEED = "speed";

  /** キー名 気圧レベル */
  private static final String KEY_NAME_LEVEL = "level";

  /**
   * コンストラクタ
   */
  private WeatherJsonParser() {
  }

  /**
   * 天気情報JSONを解析
   * @param weatherJsonString 天気情報JSONString
   * @return 解析結果
   */
  public static WeatherJsonBean parse(String weatherJsonString) {

    // The raw text is stored first so callers still have it when parsing fails.
    WeatherJsonBean result = new WeatherJsonBean();
    result.setWeatherJson(weatherJsonString);

    FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

    try {
      // Malformed text throws here and lands in the catch below, giving error code 4100.
      JSONObject root = new JSONObject(weatherJsonString);
      FootprintKt.footprint(new Object[]{"weatherJsonString[" + weatherJsonString + "]"},
          LogPriority.DEBUG, "Footprint");

      // A missing or non-integer result_code reads as 0, which passes the check below and lets
      // parsing continue.
      final int resultCode = getInt(root, KEY_NAME_RESULT_CODE);
      result.setResultCode(resultCode);

      // Any code of 4000 or more counts as a server-side failure: the message is only logged, the
      // bean gets code 4101, and the location list stays empty. For example result_code 4003
      // returns here, while 200 goes on to parse locations.
      if (4000 <= resultCode) {
        final String resultMessage = getString(root, KEY_NAME_RESULT_MESSAGE);
        FootprintKt.footprint(new Object[]{
            "result_code = " + resultCode
                + " result_message = " + resultMessage}, LogPriority.WARN, "Footprint");
        WeatherJsonException parserException = new WeatherJsonException(
            "天気情報が取得できませんでした。",
            4101);
        result.setException(parserException);
        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
        return result;
      }

      // Unlike scalar fields, a missing locations array or a non-object entry throws, so one bad
      // location discards every location parsed so far.
      JSONArray locations = root.getJSONArray(KEY_NAME_LOCATIONS);
      int length = locations.length();
      List<LocationBean> weatherList = new ArrayList<>(length);
      JSONObject child;
      for (int i = 0; i < length; i++) {
        LocationBean LocationBean = new LocationBean();
        child = locations.getJSONObject(i);
        LocationBean.setCityName(getString(child, KEY_NAME_CITY_NAME));
        LocationBean
            .setPrefectureName(getString(child, KEY_NAME_PREFECTURE_NAME));
        LocationBean.setChitenCode(getString(child, KEY_NAME_CHITEN_CODE));
        // A location's forecasts are parsed in full before the bean is added; an exception there
        // also ends the whole parse.
        LocationBean
            .addForecasts(getForecastBeans(child.getJSONArray
                (KEY_NAME_FORECASTS)));

        weatherList.add(LocationBean);
      }

      result.setLocationBeans(weatherList);
    }
    catch (Exception e) {
      // Catches every exception, not only JSONException, so a failure in any helper or bean setter
      // becomes code 4100 with the original as its cause, while the location list keeps its empty
      // default because it is only set after the loop finishes.
      FootprintKt.footprint(new Object[]{"天気情報の解析に失敗しました"},
          LogPriority.ERROR, "Footprint");
      FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
      result.setException(new WeatherJsonException(
          "天気情報の解析に失敗しました",
          4100, e));
    }

    // Reached after success and after the catch; the early return for server errors logs its own
    // end.
    FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    return result;
  }

  /**
   * JSONArrayから天気予報Beanリストを取得
   * @param forecasts JSONArray
   * @return 天気予報Beanリスト
   * @throws JSONException パラメータJSONObject解析例外
   */
  private static List<ForecastBean> getForecastBeans(
      JSONArray forecasts)
      throws JSONException {

    // Builds one ForecastBean per array element in order; an element that is not an object, or
    // lacks a readable date or any of the five nested groups, throws JSONException up to parse.
    final int length = forecasts.length();
    final List<ForecastBean> result = new ArrayList<>(length);

    ForecastBean forecastBean;
    JSONObject child;
    for (int i = 0; i < length; i++) {
      forecastBean = new ForecastBean();
      child = forecasts.getJSONObject(i);
      // The date must be readable as an int, otherwise JSONException is thrown; it is stored as
      // decimal text, e.g. 7 becomes "7".
      forecastBean.setDate(String.valueOf(child.getInt(KEY_NAME_DATE)));
      forecastBean.setType(getString(child, KEY_NAME_TYPE));

      // Each nested group is fetched with getJSONObject, so a missing group throws, whereas
      // missing fields inside a group only fall back to defaults.
      JSONObject weather = child.getJSONObject(KEY_NAME_WEATHER);
      forecastBean.setWeather(getWeatherBean(weather));

      JSONObject temperature = child.getJSONObject(KEY_NAME_TEMPERATURE);
      forecastBean.setTemperature(getTemperatureBean(temperature));

      JSONObject humidity = child.getJSONObject(KEY_NAME_HUMIDITY);
      forecastBean.setHumidity(getHumidityBean(humidity));

      JSONObject pressure = child.getJSONObject(KEY_NAME_PRESSURE);
      forecastBean.setPressure(getPressureBean(pressure));

      JSONObject wind = child.getJSONObject(KEY_NAME_WIND);
      forecastBean.setWind(getWindBean(wind));

      result.add(forecastBean);
    }

    return result;
  }

  /**
   * JSONObjectから天気Beanを取得
   * @param weather JSONObject
   * @return 天気Bean
   */
  private static WeatherCategoryBean getWeatherBean(final JSONObject weather) {
    // Numeric fields are read as strings and then parsed, so a JSON number or numeric text are
    // both accepted; anything else, including a missing key, becomes 0. For example "30" gives 30,
    // while "30.5" gives 0 because parseInt rejects decimals.
    WeatherCategoryBean result = new WeatherCategoryBean();
    result.setPrecipitation(
        parseInt(getString(weather, KEY_NAME_PRECIPITATION)));
    result.setWeatherCode(
        parseInt(getString(weather, KEY_NAME_CODE)));
    result.setWeatherName(getString(weather, KEY_NAME_NAME));
    return result;
  }

  /**
   * JSONObjectから気温Beanを取得
   * @param temperature JSONObject
   * @return 気温Bean
   */
  private static TemperatureCategoryBean getTemperatureBean(
      final JSONObject temperature) {
    TemperatureCategoryBean result = new TemperatureCategoryBean();
    // max and min go through parseInt, so a fractional value such as "12.5" is stored as 0, not
    // 12.
    result.setMax(parseInt(getString(temperature, KEY_NAME_MAX)));
    result.setMin(parseInt(getString(temperature, KEY_NAME_MIN)));
    result.setUnit(getString(temperature, KEY_NAME_UNIT));
    return result;
  }

  /**
   * JSONObjectから湿度Beanを取得
   * @param humidity JSONObject
   * @return 湿度Bean
   */
  @SuppressWarnings("UnnecessaryLocalVariable")
  private static HumidityCategoryBean getHumidityBean(
      final JSONObject humidity) {
    HumidityCategoryBean result = new HumidityCategoryBean();
    // The humidity value is taken from the min key and parsed as a double, so decimals survive; a
    // missing or non-numeric value gives 0.0.
    result.setHumidityPar(parseDouble(getString(humidity, KEY_NAME_MIN)));
    result.setUnit(getString(humidity, KEY_NAME_UNIT));
    return result;
  }

  /**
   * JSONObjectから気圧Beanを取得
   * @param pressure JSONObject
   * @return 気圧Bean
   */
  private static PressureCategoryBean getPressureBean(
      final JSONObject pressure) {
    PressureCategoryBean result = new PressureCategoryBean();
    // level is parsed as an integer from text; name is kept as given, or empty when absent.
    result.setLevel(parseInt(getString(pressure, KEY_NAME_LEVEL)));
    result.setName(getString(pressure, KEY_NAME_NAME));
    return result;
  }

  /**
   * JSONObjectから風速Beanを取得
   * @param wind JSONObject
   * @return 風速Bean
   * @throws JSONException JSONObject取得例外
   */
  private static WindCategoryBean getWindBean(final JSONObject wind)
      throws JSONException {

    WindCategoryBean result = new WindCategoryBean();
    result.setUnit(getString(wind, KEY_NAME_UNIT));
    // speed is parsed as a double, e.g. "3.5" gives 3.5.
    result.setWindSpeed(parseDouble(getString(wind, KEY_NAME_SPEED)));

    // direction is a required nested object; its absence throws, unlike the unit and speed fields
    // above.
    JSONObject direction = wind.getJSONObject(KEY_NAME_DIRECTION);

    DirectionBean directionBean = new DirectionBean();
    directionBean.setCode(parseInt(getString(direction, KEY_NAME_CODE)));
    directionBean.setName(getString(direction, KEY_NAME_NAME));

    result.setDirection(directionBean);
    return result;
  }

  /**
   * JSONObjectから対応するKeyのStringを取得
   * @param jsonObject JSONObject
   * @param key Key名
   * @return 対応するValue
   */
  private static String getString(
      final JSONObject jsonObject, final String key) {
    // Any JSONException, including one for a missing key, is swallowed and the empty string is
    // returned instead of throwing.
    String result = "";

    try {
      result = jsonObject.getString(key);
    }
    catch (JSONException e) {
    }

    return result;
  }

  /**
   * JSONObjectから対応するKeyのdoubleを取得
   * @param jsonObject JSONObject
   * @param key Key名
   * @return 対応するValue
   */
  private static double getDouble(
      final JSONObject jsonObject, final String key) {
    // Returns 0 when the key is missing or the value is not numeric.
    double result = 0;
    try {
      result = jsonObject.getDouble(key);
    }
    catch (JSONException ignored) {
    }
    return result;
  }

  /**
   * JSONObjectから対応するKeyのintを取得
   * @param jsonObject JSONObject
   * @param key Key名
   * @return 対応するValue
   */
  private static int getInt(
      final JSONObject jsonObject, final String key) {
    // Missing or non-integer values become 0 instead of throwing; parse relies on this for
    // result_code.
    int result = 0;
    try {
      result = jsonObject.getInt(key);
    }
    catch (JSONException ignored) {
    }
    return result;
  }

  /**
   * 文字列をintに変換
   * @param value 文字列
   * @return 変換結果(変換できなければ0)
   */
  private static int parseInt(final String value) {
    // Integer.parseInt accepts an optional leading sign and digits only, e.g. "-3" gives -3 while
    // "1.0" and "" give 0.
    int result = 0;
    try {
      result = Integer.parseInt(value);
    }
    catch (NumberFormatException ignored) {
    }
    return result;
  }

  /**
   * 文字列をdoubleに変換
   * @param value 文字列
   * @return 変換結果(変換できなければ0)
   */
  private static double parseDouble(final String value) {
    // Double.parseDouble accepts decimal and exponent forms; unparsable text gives 0.
    double result = 0;
    try {
      result = Double.parseDouble(value);
    }
    catch (NumberFormatException ignored) {
    }
    return result;
  }
}
