/*
 * Parses the menu response text into a result code, a message and a list of record beans, and
 * sorts that list by each record's order value right after parsing. The constructor is the only
 * path that parses. The setters replace values directly, and setRecords stores the given list
 * without sorting it.
 */
package jp.co.bravazo.android.zutsu.hamburger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.bravazo.android.zutsu.util.DebugLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ハンバーガーメニューのJsonを保持するクラス。
 * records は order の昇順に並べ替えて保持する。
 */
public class HamburgerJsonBean {
    private int result_code;
    private String result_message;
    private List<HamburgerRecordBean> records = new ArrayList<>();

    /**
     * Throws when the JSON helper yields no object, so every constructed bean has run init.
     */
    public HamburgerJsonBean(String json) throws ZutsuHamburgerException {
        JSONObject jsonObject = JsonUtility.createJSONObject(json);
        if (jsonObject == null) {
            throw new ZutsuHamburgerException("json is null");
        }
        init(jsonObject);
    }

    private void init(JSONObject jsonObject) {
        DebugLogger.d("json = ", jsonObject);
        // Missing keys fall back to 0 for the code and null for the message.
        result_code = JsonUtility.getInt(jsonObject, "result_code", 0);
        result_message = JsonUtility.getString(jsonObject, "result_message", null);

        records = new ArrayList<>();
        JSONArray jLogs = JsonUtility.getJSONArray(jsonObject, "records");
        final int size = jLogs.length();
        for (int i = 0; i < size; i++) {
            JSONObject jo = JsonUtility.getJSONObject(jLogs, i);
            HamburgerRecordBean data = new HamburgerRecordBean(jo);
            records.add(data);
        }

        // Sorts ascending by order; records with equal order keep their position from the JSON
        // array, since Collections.sort is stable.
        Collections.sort(records, new HamburgerRecordComparator());
    }

    public int getResultCode() {
        return result_code;
    }

    public void setResultCode(int result_code) {
        this.result_code = result_code;
    }

    public String getResultMessage() {
        return result_message;
    }

    public void setResultMessage(String result_message) {
        this.result_message = result_message;
    }

    public List<HamburgerRecordBean> getRecords() {
        return records;
    }

    public void setRecords(List<HamburgerRecordBean> records) {
        this.records = records;
    }

    @Override
    public String toString() {
        return "HamburgerJsonBean{" +
                "result_code=" + result_code +
                ", result_message='" + result_message + '\'' +
                ", records=" + records +
                '}';
    }
}
