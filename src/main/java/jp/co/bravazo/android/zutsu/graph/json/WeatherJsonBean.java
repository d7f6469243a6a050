/*
 * Holds the outcome of one parse of weather JSON: the raw text, the server's result code, the
 * parsed location list and, when parsing failed or the server reported an error, the exception.
 * The parser fills it through the setters, and callers check isError before reading the locations.
 */
package jp.co.bravazo.android.zutsu.graph.json;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.LocationBean;

/**
 * 天気情報JSONから解析した結果を保持するBean
 */

public class WeatherJsonBean {

  /** 天気情報JSON */
  private String weatherJson;

  /** サーバレスポンスコード */
  private int resultCode = -1;

  /** 天気情報リスト */
  private List<LocationBean> LocationBeans = new ArrayList<>();

  /** 例外(天気情報に問題ないならnull) */
  private WeatherJsonException exception;

  @Override
  public String toString() {
    final StringBuilder sb =
        new StringBuilder("WeatherJsonBean{");
    sb.append("weatherJson='").append(weatherJson).append('\'');
    sb.append(", resultCode=").append(resultCode);
    sb.append(", LocationBeans=").append(LocationBeans);
    sb.append(", exception=").append(exception);
    sb.append('}');
    return sb.toString();
  }

  /**
   * @return exception
   */
  public WeatherJsonException getException() {
    return exception;
  }

  /**
   * @return weatherBeans
   */
  public List<LocationBean> getLocationBeans() {
    return LocationBeans;
  }

  /**
   * @return resultCode
   */
  public int getResultCode() {
    return resultCode;
  }

  /**
   * @return weatherJson
   */
  public String getWeatherJson() {
    return weatherJson;
  }

  /**
   * @return 例外があればtrue
   */
  public boolean isError() {
    // Error state depends only on whether an exception was set; the result code alone never makes
    // this true, so a server error must also be recorded as an exception.
    return exception != null;
  }

  /**
   * @param exception Set exception
   */
  public void setException(
      WeatherJsonException exception) {
    this.exception = exception;
  }

  /**
   * @param weatherBeans Set weatherBeans
   */
  public void setLocationBeans(
      List<LocationBean> weatherBeans) {
    // Stores the given list itself, replacing the empty list created with the object.
    this.LocationBeans = weatherBeans;
  }

  /**
   * @param resultCode Set resultCode
   */
  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  /**
   * @param weatherJson Set weatherJson
   */
  public void setWeatherJson(String weatherJson) {
    this.weatherJson = weatherJson;
  }
}
