/*
 * Prepares everything one pie chart needs for the chosen mode: the parent layout, header title,
 * slice values read from the report map, slice colors, legend views and the chart's layout size.
 * All of this work happens in the constructor, so every getter reflects the mode passed in. An
 * unknown mode throws IllegalArgumentException, and a null mode fails in the switch with
 * NullPointerException. Values, colors and legend containers line up by index: value i is drawn in
 * colors[i] and its legend goes to legendContainers[i].
 */
package jp.co.bravazo.android.zutsu.report.fragment.model.pie;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.report.fragment.GraphFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

public class PieChartModelBean {
    public static final String MODE_PRESSURE = "pressure";
    public static final String MODE_WEATHER = "weather";

    private static final int DARK_BLUE = Color.rgb(0, 113, 219);
    private static final int NORMAL_BULE = Color.rgb(110, 166, 219);
    private static final int LIGHT_BLUE = Color.rgb(175, 198, 219);
    /**
     * Used only for the placeholder slice that PieChartModel adds when the total is zero, so it is
     * appended after the real colors.
     */
    private static final int NOT_EXIST_DATA_COLOR  = Color.rgb(230, 230, 230);

    private int[] colors;
    private RelativeLayout.LayoutParams pieChartParams;
    private RelativeLayout parentView = null;
    private String headerTitle = "";
    private PieChartData pieChartData = new PieChartData();
    private LinearLayout[] legendContainers;

    public PieChartModelBean(GraphFragment target, String mode, HashMap<String, String> reportDetailMap) {
        switch (mode) {
            case MODE_PRESSURE:
                // Both setups look up views through target.getView(), so the fragment's view must
                // already exist.
                setupModePressure(target, reportDetailMap);
                break;
            case MODE_WEATHER:
                setupModeWether(target, reportDetailMap);
                break;
            default:
                throw new IllegalArgumentException("不明なモード mode = " + mode);
        }

        // The width fills the parent; the height comes from a dimension resource that is already
        // converted to pixels.
        int chartViewHeight = target.getResources().getDimensionPixelSize(R.dimen.view_piechart_height);
        DebugLogger.d("height = ", chartViewHeight);
        pieChartParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                chartViewHeight);
    }

    /**
     * 気圧モードのセットアップ
     */
    private void setupModePressure(final GraphFragment target, HashMap<String, String> reportDetailMap) {
        // ヘッダーの設定
        parentView = target.getView().findViewById(R.id.pressureOneBar);
        headerTitle = "痛み発生時の気圧";

        pieChartData.setPieValues(createPressurePieValues(reportDetailMap));
        // カラーの設定 データがない時は「データなし」用の色を追加する
        if (0 < pieChartData.calcTotal()) {
            colors = new int[]{LIGHT_BLUE, DARK_BLUE};
        } else {
            colors = new int[]{LIGHT_BLUE, DARK_BLUE, NOT_EXIST_DATA_COLOR};
        }

        // 凡例の表示 中央の凡例はInvisibleにする。
        LinearLayout legendContainer = parentView.findViewById(R.id.ll_include_one_horizontal_bar_legend_container);
        LinearLayout legankd1 = legendContainer.findViewById(R.id.ll_include_one_horizontal_bar_include_pie_legend_left);
        LinearLayout legankd2 = legendContainer.findViewById(R.id.ll_include_one_horizontal_bar_include_pie_legend_center);
        LinearLayout legankd3 = legendContainer.findViewById(R.id.ll_include_one_horizontal_bar_include_pie_legend_right);
        // INVISIBLE keeps the center slot's space, so the two shown legends stay in their own
        // slots.
        legankd2.setVisibility(View.INVISIBLE);
        // Right comes first: legend entry 0 (気圧上昇時, light blue) goes to the right slot and entry 1
        // (気圧下降時, dark blue) goes to the left.
        legendContainers = new LinearLayout[]{legankd3, legankd1};
    }

    /**
     * 天気モードのセットアップ
     */
    private void setupModeWether(final GraphFragment target, HashMap<String, String> reportDetailMap) {
        // ヘッダーの設定
        parentView = target.getView().findViewById(R.id.weatherOneBar);
        headerTitle = "痛み発生時の天気";

        // データの設定
        pieChartData.setPieValues(createWeatherPieValues(reportDetailMap));
        // カラーの設定 データがない時は「データなし」用の色を追加する
        if (0 < pieChartData.calcTotal()) {
            colors = new int[]{DARK_BLUE, NORMAL_BULE, LIGHT_BLUE};
        } else {
            colors = new int[]{DARK_BLUE, NORMAL_BULE, LIGHT_BLUE, NOT_EXIST_DATA_COLOR};
        }

        // 凡例の表示 表示されるものは3つ
        LinearLayout legendContainer = parentView.findViewById(R.id.ll_include_one_horizontal_bar_legend_container);
        LinearLayout legankd1 = legendContainer.findViewById(R.id.ll_include_one_horizontal_bar_include_pie_legend_left);
        LinearLayout legankd2 = legendContainer.findViewById(R.id.ll_include_one_horizontal_bar_include_pie_legend_center);
        LinearLayout legankd3 = legendContainer.findViewById(R.id.ll_include_one_horizontal_bar_include_pie_legend_right);
        // Reverse order: the right slot gets 雨/雪 (dark), the center 曇り (normal) and the left 晴れ
        // (light).
        legendContainers = new LinearLayout[]{legankd3, legankd2, legankd1};
    }

    /**
     * 痛み発生時の気圧データの作成
     * @return 気圧データ
     */
    private static List<PieValue> createPressurePieValues(final HashMap<String, String> reportDetailMap) {
        // 受け取った値を2倍にして使用する
        float painByDescOrigin = Float.parseFloat(reportDetailMap.get("pain_by_desc"));
        DebugLogger.d("加工前pain_by_desc =  ", painByDescOrigin);
        // Doubling every value scales all slices equally, so the proportions do not change: 3 and
        // 1 become 6 and 2, still 75% and 25%.
        float painByDesc = painByDescOrigin * 2;
        DebugLogger.d("加工後pain_by_desc =  ", painByDesc);

        float painByAscOrigin = Float.parseFloat(reportDetailMap.get("pain_by_asc"));
        DebugLogger.d("加工前pain_by_asc = ", painByAscOrigin);
        float painByAsc = painByAscOrigin * 2;
        DebugLogger.d("加工後pain_by_asc = ", painByAsc);

        PieValue pbdPie = new PieValue("pain_by_desc", "気圧下降時", painByDesc);
        PieValue pbaPie = new PieValue("pain_by_asc", "気圧上昇時", painByAsc);

        List<PieValue> dataList = new ArrayList<>();
        // List order fixes the color and legend position: the ascending value comes first and gets
        // colors[0], and the descending value gets colors[1].
        dataList.add(pbaPie);
        dataList.add(pbdPie);
        return dataList;
    }

    /**
     * 痛み発生時の天気のデータ作成
     * @return 天気データ
     */
    private static List<PieValue> createWeatherPieValues(final HashMap<String, String> reportDetailMap) {
        // 受け取った値を2倍にして使用する
        float painBySunnyOrigin = Float.parseFloat(reportDetailMap.get("pain_by_sunny"));
        DebugLogger.d("加工前 pain_by_sunny =  ",painBySunnyOrigin);
        float painBySunny = painBySunnyOrigin * 2;
        DebugLogger.d("加工後 pain_by_sunny =  ", painBySunny);

        float painByCloudyOrigin = Float.parseFloat(reportDetailMap.get("pain_by_cloudy"));
        DebugLogger.d("加工前 pain_by_cloudy = ", painByCloudyOrigin);
        float painByCloudy = painByCloudyOrigin * 2;
        DebugLogger.d("加工後 pain_by_cloudy = ", painByCloudy);

        float painByRainSnowOrigin = Float.parseFloat(reportDetailMap.get("pain_by_rain_snow"));
        DebugLogger.d("加工前 pain_by_rain_snow = ", painByRainSnowOrigin);
        float painByRainSnow = painByRainSnowOrigin * 2;
        DebugLogger.d("加工後 pain_by_rain_snow = ", painByRainSnow);

        PieValue psPie = new PieValue("pain_by_sunny", "晴れ", painBySunny);
        PieValue pcPie = new PieValue("pain_by_cloudy","曇り", painByCloudy);
        PieValue prsPie = new PieValue("pain_by_rain_snow","雨/雪", painByRainSnow);

        List<PieValue> dataList = new ArrayList<>();
        // The order rain/snow, cloudy, sunny maps to DARK_BLUE, NORMAL_BULE and LIGHT_BLUE.
        dataList.add(prsPie);
        dataList.add(pcPie);
        dataList.add(psPie);
        return dataList;
    }


    public RelativeLayout getParentView() {
        return parentView;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public RelativeLayout.LayoutParams getPieChartParams() {
        return pieChartParams;
    }

    public PieChartData getPieChartData() {
        return pieChartData;
    }

    /**
     * Returns the stored array itself, so changes made by a caller affect the chart colors.
     */
    public int[] getColors() {
        return colors;
    }

    public LinearLayout[] getLegendContainers() {
        return legendContainers;
    }
}
