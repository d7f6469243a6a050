/*
 * Holds the slice values for one pie chart and sums them; the chart code treats a zero sum as "no
 * data" and switches to its placeholder display.
 */
package jp.co.bravazo.android.zutsu.report.fragment.model.pie;

import java.util.ArrayList;
import java.util.List;

public class PieChartData {
    private List<PieValue> pieValues = new ArrayList<>();

    /**
     * ゲッター
     */
    public List<PieValue> getPieValues() {
        return pieValues;
    }

    /**
     * セッター
     */
    public void setPieValues(List<PieValue> pieValues) {
        this.pieValues = pieValues;
    }

    /**
     * 合計
     */
    public float calcTotal() {
        // An empty list also gives 0, the same as all-zero values.
        float total = 0;
        for (PieValue pieValue : pieValues) {
            total = total + pieValue.getValue();
        }
        return total;
    }
}
