/*
 * Holds one data asset read from a JSON object: its value and label strings and an untyped ext
 * entry, exposed through getters.
 */
package com.socdm.d.adgeneration.nativead;

import org.json.JSONObject;

public class ADGData {

    /**
     * データの値
     */
    private String value;

    /**
     * データのラベル
     */
    private String label;

    /**
     * その値の項目の区分
     */
    private Object ext;

    /**
     * コンストラクタ
     */
    public ADGData(JSONObject obj) {
        // A null object leaves all three fields null; missing value or label keys read as empty
        // strings.
        if (obj != null) {
            value = obj.optString("value");
            label = obj.optString("label");
            ext = obj.opt("ext");
        }
    }

    /**
     * extを取得
     */
    public Object getExt() {
        return ext;
    }

    /**
     * labelを取得
     */
    public String getLabel() {
        return label;
    }

    /**
     * valueを取得
     */
    public String getValue() {
        return value;
    }
}
