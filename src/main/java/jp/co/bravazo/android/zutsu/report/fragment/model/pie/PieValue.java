/*
 * One slice for PieChartData; PieChartModel copies its label and value into a PieEntry, and all
 * three fields are set only in the constructor.
 */
package jp.co.bravazo.android.zutsu.report.fragment.model.pie;

/**
 * 円グラフ用のデータ クラス
 * キー、ラベル表示名、値を保持する。
 */
public class PieValue {
    private String key;
    private String labelName;
    private float value;

    public PieValue(String key, String labelName, float value) {
        this.key = key;
        this.labelName = labelName;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getLabelName() {
        return labelName;
    }

    public float getValue() {
        return value;
    }
}
