/*
 * Read-only contract for one calendar entry, exposing text fields and the pain, drug, warning and
 * weather IIcons values; Utilities returns MyDataItem objects through it.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model.interfaces;

public interface GetDataFromYourModel {
    String getWeatherIconString();
    String getTime();
    String getPressure();
    String getTimeDuration();
    String getDegree();
    String getUserComments();
    String getDrugImage();
    String etPainImage();
    String getWarningImage();
    String getWeatherDetails();

    IIcons.Pain getPainIcon();
    IIcons.Drug getDrugIcon();
    IIcons.WarningIcon getWarningIcon();
    IIcons.WeatherIcon getWeatherIcon();
}
