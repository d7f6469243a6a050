/*
 * Builds a note from a string map, filled either from a comment record (time, comment text, drug,
 * pain) or from a weather record (time, pressure, temperature, pressure change and level, weather
 * code), as the constructor's mode chooses. Each path sets only the fields whose keys are present
 * and leaves the rest at null or zero. The getters and setters of NoteItemModel then expose the
 * result. Numbers are read with Integer.parseInt or Long.parseLong, so a malformed value throws
 * out of the constructor.
 */
package jp.co.bravazo.android.zutsu.util;

import java.util.Calendar;
import java.util.HashMap;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;

/**
 * メモを管理するためのモデル
 *
 *
 */
public class NoteItem implements NoteItemModel {

    /**
     * Stays null until a parse path finds a usable "hour" entry or setCalendar is called.
     */
    private Calendar mCalendar = null;
	private int mPain;
	private String mPressure;
	private String mDegree;
	private String mDelta;
	private int mDeltaLv;
	private int mWarning;
	/**
	 * Neither parse path fills the weather icon, time duration or warning image, so only their
	 * setters set them.
	 */
	private IIcons.WeatherIcon mWeatherIcon;
	private String mTimeDuration;
	private String mUserComments;
	private String mWeatherDetails;
	private String mWarningImage;
	private int mDrug;
    private String mDrugName;

    public static final String MODE_WEATHER = "WEATHER";
    public static final String MODE_COMMENT = "COMMENT";

    /**
     * Not part of NoteItemModel, and null until setItemTag is called.
     */
    private String mItemTag = null;

    /**
     * コンストラクタ
     * @param targetHashMap 天気情報
     * @param xMode 処理させる内容(天気or コメント)
     */
    public NoteItem(HashMap<String, String> targetHashMap, String xMode) {
        // A mode other than the two constants leaves every field at its default, and a null mode
        // makes the string switch throw NullPointerException.
        switch (xMode) {
            case MODE_COMMENT: {
                createNoteFromComment(targetHashMap);
                break;
            }
            case MODE_WEATHER: {
                createNoteFromWeather(targetHashMap);
                break;
            }
            default :
        }
    }

    /**
     * 指定したキーの値がhashmapに存在するか
     * @param targetMap HaspMap
     * @param key キー
     * @return boolean
     */
    public static boolean hasHashMapKey(HashMap<String, String> targetMap, String key) {
        // Gives the same answer as containsKey, and a null map throws NullPointerException.
        if (targetMap.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * コメントからメモを作成
     * @param targetHashMap コメント情報
     */
    private void createNoteFromComment(HashMap<String, String> targetHashMap) {

        // Here "hour" holds a nested string that Utility.jsonString2HashMap turns into a map whose
        // "sec" entry counts seconds, so "sec" = 1500000000 becomes 1500000000000 ms. The time is
        // taken only while no calendar is set.
        if ((getCalendar() == null) && (hasHashMapKey(targetHashMap, "hour"))) {
            //日時を取得
            HashMap<String, String> targetHourMap = Utility.jsonString2HashMap(targetHashMap.get("hour"));
            if (hasHashMapKey(targetHourMap, "sec")) {
                long timeInMillis = Long.parseLong(targetHourMap.get("sec"));
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(timeInMillis * 1000);
                setCalendar(mCalendar);
            }
        }

        //コメントを取得
        if (hasHashMapKey(targetHashMap, "comment")) {
            setUserComments(targetHashMap.get("comment"));
        }

        //薬の種類を取得
        if (hasHashMapKey(targetHashMap, "drug")){
            int drugType = Integer.parseInt(targetHashMap.get("drug"));
            setDrug(drugType);
            // Only the first parsed name is kept, and without a "drug_names" key a fixed fallback
            // label is stored instead.
            if (hasHashMapKey(targetHashMap, "drug_names")) {
                String[] drugNames = parseDrugNames(targetHashMap.get("drug_names"));
                // If "drug_names" is null, empty or the text "null", parseDrugNames returns an
                // array of two nulls, so the drug name becomes null.
                setDrugName(drugNames[0]);
            } else {
                setDrugName("その他のくすり");
            }
        }

        //痛みの強さを取得
        if (hasHashMapKey(targetHashMap, "pain")){
            int pain = Integer.parseInt(targetHashMap.get("pain"));
            setPain(pain);
        }
    }
    /**
     * 天気情報からnote作成
     * @param targetHashMap 天気情報
     */
    private void createNoteFromWeather(HashMap<String, String> targetHashMap) {
        //日時が未設定なら天気情報の時刻を設定する
        Calendar mCalendar = Calendar.getInstance();
        // In this path "hour" is a plain count of seconds, not a nested string as in the comment
        // path, and it is multiplied by 1000 to give milliseconds.
        if (getCalendar() == null) {
            if (hasHashMapKey(targetHashMap, "hour")) {
                mCalendar.setTimeInMillis(Long.parseLong(targetHashMap.get("hour")) * 1000);
                setCalendar(mCalendar);
            }
        } else {
            mCalendar = (Calendar)getCalendar().clone();
        }
        //気圧を取得
        if (hasHashMapKey(targetHashMap, "pressure")) {
            setPressure(targetHashMap.get("pressure"));
        }
        //温度を取得
        if (hasHashMapKey(targetHashMap, "temperature")) {
            setDegree(targetHashMap.get("temperature"));
        }
        //変位を取得
        if (hasHashMapKey(targetHashMap, "pressure_diff")) {
            setDelta(targetHashMap.get("pressure_diff"));
        }
        //変位レベルを取得
        if (hasHashMapKey(targetHashMap, "pressure_level")) {
        	// The same parsed level is stored as both the delta level and the warning.
        	int lv = Integer.parseInt(targetHashMap.get("pressure_level"));
            setDeltaLv(lv);
            setWarning(lv);
        }
        //天気コードを取得
        if (hasHashMapKey(targetHashMap, "weather_code")) {
            setWeatherDetails(targetHashMap.get("weather_code"));
        }
    }

    /**
     * Drops the first and last characters, removes every double quote and splits on commas, so
     * ["A","B"] becomes A,B and then {"A", "B"}. Input shorter than two characters makes substring
     * throw.
     */
    private static String[] parseDrugNames(String target) {
        if (StringUtility.isNullOrEmpty(target)) {
            return new String[2];
        } else {
            return target.substring(1, target.length()-1).replace("\"", "").split(",");
        }
    }

    @Override
    public Calendar getCalendar() {
        return mCalendar;
    }

	@Override
	public String getDegree() {
		return mDegree;
	}
	@Override
	public String getDelta() {
		return mDelta;
	}
	@Override
	public int getDeltaLv() {
		return mDeltaLv;
	}

    @Override
    public int getDrug() {
        return mDrug;
    }

    /**
     * Not declared in NoteItemModel, so a caller needs a NoteItem reference to reach it.
     */
    public String getDrugName() {
        return mDrugName;
    }

    public String getItemTag() {
        return mItemTag;
    }

    @Override
	public int getPain() {
		return mPain;
	}
	@Override
	public String getPressure() {
		return mPressure;
	}
	@Override
	public String getTimeDuration() {
		return mTimeDuration;
	}
	@Override
	public String getUserComments() {
		return mUserComments;
	}
	@Override
	public int getWarning() {
		return mWarning;
	}
	@Override
	public String getWarningImage() {
		return mWarningImage;
	}
	@Override
	public String getWeatherDetails() {
		return mWeatherDetails;
	}
	@Override
	public IIcons.WeatherIcon getWeatherIcon() {
		return mWeatherIcon;
	}
    @Override
    public void setCalendar(Calendar mCalendar) {
        this.mCalendar = mCalendar;
    }
	@Override
	public void setDegree(String mDegree) {
		this.mDegree = mDegree;
	}
	@Override
	public void setDelta(String mDelta) {
		this.mDelta = mDelta;
	}
	@Override
	public void setDeltaLv(int mDeltaLv) {
		this.mDeltaLv = mDeltaLv;
	}

    @Override
    public void setDrug(int drug) {
        this.mDrug = drug;
    }

    public void setDrugName(String drugName) {
        this.mDrugName = drugName;
    }

    public void setItemTag(String itemTag) {
        this.mItemTag = itemTag;
    }

    @Override
	public void setPain(int mPain) {
		this.mPain = mPain;
	}
	@Override
	public void setPressure(String mPressure) {
		this.mPressure = mPressure;
	}
	@Override
	public void setTimeDuration(String mTimeDuration) {
		this.mTimeDuration = mTimeDuration;
	}
	@Override
	public void setUserComments(String mUserComments) {
		this.mUserComments = mUserComments;
	}
	@Override
	public void setWarning(int mWarning) {
		this.mWarning = mWarning;
	}
	@Override
	public void setWarningImage(String mWarningImage) {
		this.mWarningImage = mWarningImage;
	}
	@Override
	public void setWeatherDetails(String mWeatherDetails) {
		this.mWeatherDetails = mWeatherDetails;
	}
	@Override
	public void setWeatherIcon(IIcons.WeatherIcon mWeatherIcon) {
		this.mWeatherIcon = mWeatherIcon;
	}
}
