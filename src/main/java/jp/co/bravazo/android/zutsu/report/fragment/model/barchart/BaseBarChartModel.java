/*
 * Supplies the two colours shared by the vertical and horizontal bar chart models: the bar fill
 * and the shadow colour drawn behind each bar.
 */
package jp.co.bravazo.android.zutsu.report.fragment.model.barchart;

import android.graphics.Color;

import jp.co.bravazo.android.zutsu.report.fragment.model.BaseChartModel;

/**
 * 各グラフModelのBaseModel.
 */
public abstract class BaseBarChartModel extends BaseChartModel {

    private final String TAG = getClass().getSimpleName();    // クラス名

    // Color（色）を作成する.
    // BarChartのバーのMainが青色
    protected static int createBarMainColor() {
        return Color.rgb(
                0,
                113,
                219);
    }

    // BarChartの太い灰色部分の色クリエイター.
    protected static int createBarShadowColor() {
        return Color.rgb(230, 230, 230);
    }

}
