/*
 * Holds one image asset read from a JSON object: its URL, its width and height from the keys w and
 * h, and an untyped ext entry.
 */
package com.socdm.d.adgeneration.nativead;

import org.json.JSONObject;

public class ADGImage {

    /**
     * 画像URL
     */
    private String url;

    /**
     * 画像幅
     */
    private int width;

    /**
     * 画像高さ
     */
    private int height;

    /**
     * その値の項目の区分
     */
    private Object ext;

    /**
     * コンストラクタ
     */
    public ADGImage(JSONObject obj) {
        // With a null object, url and ext stay null and both sizes stay 0; a missing or
        // unparseable w or h also reads as 0.
        if (obj != null) {
            url = obj.optString("url");
            width = obj.optInt("w");
            height = obj.optInt("h");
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
     * heightを取得
     */
    public int getHeight() {
        return height;
    }

    /**
     * urlを取得
     */
    public String getUrl() {
        return url;
    }

    /**
     * widthを取得
     */
    public int getWidth() {
        return width;
    }
}
