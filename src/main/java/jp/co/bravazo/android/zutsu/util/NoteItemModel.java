/*
 * Lists the getters and setters a note exposes: time, pain, drug type, user comment and weather
 * values. NoteItem implements it and fills these values from parsed maps. The drug name and item
 * tag live only on NoteItem and are not part of this contract.
 */
package jp.co.bravazo.android.zutsu.util;

import java.util.Calendar;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;

/**
 * メモ用クラスのモデル
 *
 */
public interface NoteItemModel {

    Calendar getCalendar();
    public int getPain();
    public String getPressure();
    public String getUserComments();
    public String getDegree();
    public String getDelta();
    public int getDeltaLv();
    public IIcons.WeatherIcon getWeatherIcon();
    public String getWeatherDetails();
    public String getWarningImage();
    public String getTimeDuration();
    public int getWarning();
    public int getDrug();

    public void setPain(int pain);
    public void setPressure(String pressure);
    public void setUserComments(String mUserComments);
    public void setTimeDuration(String mTimeDuration);
    public void setDegree(String mDegree);
    public void setDelta(String mDelta);
    public void setDeltaLv(int mDeltaLv);
    public void setWeatherIcon(IIcons.WeatherIcon mWeatherIcon);
    public void setWeatherDetails(String mWeatherDetails);
    public void setWarningImage(String mWarningImage);
    public void setWarning(int mWarning);
    /**
     * Replaces the note's time.
     */
    public void setCalendar(Calendar calendar);
    public void setDrug(int drug);
}
