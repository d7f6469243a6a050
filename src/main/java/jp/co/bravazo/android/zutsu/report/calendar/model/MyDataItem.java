/*
 * Holds one entry of calendar report data in plain fields. The constructor fills the values read
 * through the GetDataFromYourModel getters, while a separate group of package-visible myData
 * fields is filled and read only through their own setters and getters. No method checks or
 * converts its input: apart from getTime, each getter returns the stored value unchanged, and the
 * four image getters always return null.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model;

import java.util.Calendar;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.GetDataFromYourModel;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;

public class MyDataItem implements GetDataFromYourModel {

    /**
     * Only the ten-argument constructor fills these; the no-argument constructor leaves them null.
     */
    private String time, degree, pressure, timeDuration, userComments, weatherDetails,
            warnimgImage;
    String weatherWarning;
    private IIcons.Drug drug;
    private IIcons.Pain pain;
    private IIcons.WarningIcon warning;
    private IIcons.WeatherIcon weatherIcon;

    /**
     * Leaves every field null, so the interface getters other than getTime return null until the
     * values are filled another way.
     */
    public MyDataItem() {
    }

    /**
     * Stores each argument exactly as given, nulls included; it sets no myData field.
     */
    public MyDataItem(String time, String degree, String pressure,
                      String timeDuration, String userComments, String weatherDetails,
                      IIcons.Drug drug,
                      IIcons.Pain pain,
                      IIcons.WarningIcon warning,
                      IIcons.WeatherIcon weatherIcon) {

        this.time = time;
        this.degree = degree;
        this.pressure = pressure;
        this.timeDuration = timeDuration;
        this.userComments = userComments;
        this.weatherDetails = weatherDetails;
        this.drug = drug;
        this.pain = pain;
        this.warning = warning;
        this.weatherIcon = weatherIcon;
    }

    /**
     * Like the other myData fields, this one is package-visible, so classes in this package can
     * read or write it without going through the accessors.
     */
    Calendar myDataCal;

    public Calendar getMyDataCal() {
        return myDataCal;
    }

    /**
     * Keeps the caller's Calendar reference, so later changes to that object also show up through
     * getMyDataCal.
     */
    public void setMyDataCal(Calendar inMyDataCal) {
        this.myDataCal = inMyDataCal;
    }

    String myDataWeatherIcon;

    public String getMyDataWeatherIcon() {
        return myDataWeatherIcon;
    }

    public void setMyDataWeatherIcon(String inMyDataWeatherIcon) {
        this.myDataWeatherIcon = inMyDataWeatherIcon;
    }

    String myDataTempValue;

    public String getMyDataTempValue() {
        return myDataTempValue;
    }

    public void setMyDataTempValue(String inMyDataTempValue) {
        this.myDataTempValue = inMyDataTempValue;
    }


    String myDataPressValue;

    public String getMyDataPressValue() {
        return myDataPressValue;
    }

    public void setMyDataPressValue(String inMyDataPressValue) {
        this.myDataPressValue = inMyDataPressValue;
    }


    String myDataDeltaValue;

    public String getMyDataDeltaValue() {
        return myDataDeltaValue;
    }

    public void setMyDataDeltaValue(String inMyDataDeltaValue) {
        this.myDataDeltaValue = inMyDataDeltaValue;
    }


    String myDataCommentPain;

    public String getMyDataCommentPain() {
        return myDataCommentPain;
    }

    public void setMyDataCommentPain(String inMyDataCommentPain) {
        this.myDataCommentPain = inMyDataCommentPain;
    }


    String myDataCommentDrug;

    public String getMyDataCommentDrug() {
        return myDataCommentDrug;
    }

    public void setMyDataCommentDrug(String inMyDataCommentDrug) {
        this.myDataCommentDrug = inMyDataCommentDrug;
    }


    String myDataCommentText;

    public String getMyDataCommentText() {
        return myDataCommentText;
    }

    public void setMyDataCommentText(String inMyDataCommentText) {
        this.myDataCommentText = inMyDataCommentText;
    }


    String myDataCityCode;

    public String getMyDataCityCode() {
        return myDataCityCode;
    }


    public void setMyDataCityCode(String inMyDataCityCode) {
        this.myDataCityCode = inMyDataCityCode;
    }


    Calendar myDataDateLabel;

    public Calendar getMyDataDateLabel() {
        return myDataDateLabel;
    }

    /**
     * Stores the reference rather than a copy, the same as setMyDataCal.
     */
    public void setMyDataDateLabel(Calendar inMyDataDateLabel) {
        this.myDataDateLabel = inMyDataDateLabel;
    }


    String myDataCityChangeLabel;

    public String getMyDataCityChangeLabel() {
        return myDataCityChangeLabel;
    }

    public void setMyDataCityChangeLabel(String inMyDataCityChangeLabel) {
        this.myDataCityChangeLabel = inMyDataCityChangeLabel;
    }


    String myDataTag;

    public String getMyDataTag() {
        return myDataTag;
    }

    public void setMyDataTag(String inMyDataTag) {
        this.myDataTag = inMyDataTag;
    }

    /**
     * A null time is replaced with "1" and kept, so after the first call the field itself is no
     * longer null.
     */
    @Override
    public String getTime() {
        if (time == null) time = "1";
        return time;
    }

    @Override
    public String getDegree() {
        return degree;
    }

    @Override
    public String getPressure() {
        return pressure;
    }

    @Override
    public String getTimeDuration() {
        return timeDuration;
    }

    @Override
    public String getUserComments() {
        return userComments;
    }

    @Override
    public String getWeatherDetails() {
        return weatherDetails;
    }

    @Override
    public IIcons.Drug getDrugIcon() {
        return drug;
    }

    @Override
    public IIcons.Pain getPainIcon() {
        return pain;
    }

    @Override
    public IIcons.WarningIcon getWarningIcon() {
        return warning;
    }

    @Override
    public IIcons.WeatherIcon getWeatherIcon() {
        return weatherIcon;
    }

    /**
     * Returns null whatever the fields hold; drug, pain, warning and weather data are available
     * only as the icon enums from the getters above.
     */
    @Override
    public String etPainImage() {
        return null;
    }

    @Override
    public String getDrugImage() {
        return null;
    }

    @Override
    public String getWarningImage() {
        return null;
    }

    @Override
    public String getWeatherIconString() {
        return null;
    }
}
