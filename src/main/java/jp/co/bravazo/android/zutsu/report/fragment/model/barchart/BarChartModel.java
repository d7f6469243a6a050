/*
 * Builds the hourly bar chart for the report screen in steps that share state through fields.
 * createBarChartView must run first, because it stores the resources, the axis font size and the
 * mode bean that later calls read. setBarCharData turns up to 24 hourly string values from a
 * parameter map into bars spaced 10 units apart, either refreshing the chart's first data set or
 * creating new chart data. setUpBarChartAxis sets both Y axes to 0..max of the data and formats
 * them so only the first label is shown, and addBarChart puts the chart into the bean's parent
 * layout, replacing what was there.
 */
package jp.co.bravazo.android.zutsu.report.fragment.model.barchart;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.report.fragment.GraphFragment;
import jp.co.bravazo.android.zutsu.report.graph.BarValueFormatter;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * Modelクラス
 * バーチャートクラスを作ってみる。
 */

public class BarChartModel extends BaseBarChartModel {

    /**
     * Set by createBarChartView and used by addBarChart and getModelBean, so neither gives a
     * usable bean before that call.
     */
    private BarChartModelBean bean;
    /**
     * res and AXIS_FONT_SIZE are filled by createBarChartView and read by setUpBarChartAxis, so
     * axis setup depends on that call having run first.
     */
    private Resources res;
    private float AXIS_FONT_SIZE;

    public BarChartModelBean getModelBean() {
        return bean;
    }

    /**
     * バーチャートを生成する.
     *
     * @param fragment      GraphFragment
     * @param mode          pain:痛み比率 drug:薬の服用
     * @return BarChart
     */
    public BarChart createBarChartView(GraphFragment fragment, String mode, Typeface lightFont) {

        // An unknown mode makes the bean constructor throw IllegalArgumentException before any
        // chart view is created.
        res = fragment.getResources();

        AXIS_FONT_SIZE = Utility.getFloat(fragment.getResources(), R.integer.barchart_axis_font_size);

        // ModelBean生成.
        bean = new BarChartModelBean(fragment, mode);

        // チャートレイアウト生成.
        BarChart barChart = new BarChart(fragment.getActivity());
        // 高さのサイズを調整.
        int height = fragment.getResources().getDimensionPixelOffset(R.dimen.view_barchart_height);
        // Width fills the parent; only the height and the left and right margins come from
        // dimension resources, and the top and bottom margins stay 0.
        RelativeLayout.LayoutParams chartParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        chartParams.setMargins(
                fragment.getResources().getDimensionPixelOffset(R.dimen.view_barchart_left_margin),
                0,
                fragment.getResources().getDimensionPixelOffset(R.dimen.view_barchart_right_margin),
                0);
        barChart.setLayoutParams(chartParams);

        // タイトル.
        setUpTitleText(bean.getParentView(), bean.getHeaderTitleStr(), lightFont);

        // デザイン設定.
        setUpBarChartOption(barChart);

        // The chart is returned without data; setBarCharData should fill it before
        // setUpBarChartAxis, because that method reads getYMax from the chart's data.
        return barChart;
    }

    /**
     * BarChartのオプションを付与したりしている.
     *
     */
    private void setUpBarChartOption(BarChart barChart) {

        // タッチが有効か?
        barChart.setTouchEnabled(false);

        // 薄い灰色の部分.
        barChart.setDrawBarShadow(true);

        // チャートの説明文章の有無.
        barChart.getDescription().setEnabled(false);

        // スケーリングが有効か?
        barChart.setPinchZoom(false);

        // 背景（横線の色など）.
        barChart.setDrawGridBackground(false);

        // 拡大縮小が有効か?
        barChart.setDoubleTapToZoomEnabled(false);

        // タップしたら色が変わるか.
        barChart.setHighlightFullBarEnabled(false);

        // クリック有効/無効.
        barChart.setClickable(false);

        // バーに対するスペースを取り除くか否か.
        barChart.setFitBars(true);

        // Y軸のアニメーション時間.
        barChart.animateY(2500);
    }

    /**
     * BarChartの中身を組み立てる.
     *
     * @param barChart BarChart
     */
    public BarDataSet setBarCharData(BarChart barChart, HashMap<String, String> parameters) {
        DebugLogger.d("start");

        IBarDataSet dataSet;
        BarDataSet barDataSet;
        // Entries are collected first, then either swapped into an existing data set or wrapped in
        // new chart data below.
        ArrayList<BarEntry> rawDataList = new ArrayList<>();

        // 時間ごとのkeyを作る.
        List<String> keys = BarChartModel.createKetNames();
        // list作成
        int keyCount = keys.size();

        // Keys come in the order by_hour_1 … by_hour_23, by_hour_0, so the list position idx, not
        // the hour in the key, decides where a bar is drawn.
        for (int idx = 0; idx < keyCount; idx++) {

            // ListからKeyを取り出す.
            String key = keys.get(idx);
            // Parameterから値を取り出す.
            String value = parameters.get(key);

            // A missing hour is skipped rather than drawn as zero; later bars keep their x
            // position because x comes from idx, so a gap is left.
            if (value == null) {
                DebugLogger.w("value is null key = " + key);
                continue;
            }

            // Bars are spaced 10 units apart: idx 3 (key by_hour_4) lands at x = 30, and with the
            // bar width of 7 set below there are 3 empty units between neighbours.
            float x = idx;
            x = x * 10.f;
            // Float.parseFloat throws NumberFormatException on a non-numeric value, which aborts
            // the whole build.
            float y = Float.parseFloat(value);

            DebugLogger.d("key = ", key, " x = ", x, " y = ", y);

            // The entry's data object is the index as text, for example "3", not the hour key.
            rawDataList.add(new BarEntry(
                    x,
                    y,
                    "" + idx));
        }


        // Add data
        if ((barChart.getData() != null) && (barChart.getData().getDataSetCount() > 0)) {

            // 既存のデータセットを更新する.
            dataSet = barChart.getData().getDataSetByIndex(0);

            // Reuse path: only the first data set gets the new values, and both the data and the
            // chart are notified so they recompute their bounds; the cast holds when the set was
            // created by this method.
            barDataSet = (BarDataSet) dataSet;
            barDataSet.setValues(rawDataList);
            barDataSet.setValueTextSize(10);

            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();

        } else {

            //Data 1
            barDataSet = new BarDataSet(rawDataList, "");

            // 棒グラフ上部に表示される値の有無.
            barDataSet.setDrawValues(false);

            // 棒グラフの色.
            barDataSet.setColor(BaseBarChartModel.createBarMainColor());

            // 薄い灰色の部分.
            barDataSet.setBarShadowColor(BaseBarChartModel.createBarShadowColor());

            // bar setting
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            // A single data set holds all hourly bars.
            dataSets.add(barDataSet);

            // Create the data
            BarData data = new BarData(dataSets);
            // Value text size 0, together with setDrawValues(false), keeps numbers off the bars;
            // the width of 7 is in x units, below the 10-unit spacing.
            data.setValueTextSize(0);
            data.setBarWidth((float) 7.0);

            // データをセット.
            barChart.setData(data);
        }

        DebugLogger.d("end");
        // Callers can pass the returned set to setUpBarChartAxis, whose X-axis formatter is built
        // from a DataSet.
        return barDataSet;
    }

    /**
     * 時間ごとのkeyのリストを生成する。
     *
     * @return List<String>
     */
    private static List<String> createKetNames() {
        // Makes 24 keys: the loop adds by_hour_1 to by_hour_23 for idx 0 to 22, and hour 0 is
        // added last, so the chart ends with hour 0.
        List<String> listToUse = new ArrayList<>(24);
        for (int idx = 0; idx < 23; idx++) {
            listToUse.add("by_hour_" + (idx + 1));
        }
        listToUse.add("by_hour_" + 0);
        return listToUse;
    }

    /**
     * BarChartの軸関係を設定する.
     *
     * @param baseChart BarChart
     * @param dataSet DataSet
     * @param lightFont Typeface
     */
    public void setUpBarChartAxis(BarChart baseChart, DataSet dataSet, Typeface lightFont) {
        DebugLogger.d("start");
        // 凡例の無効化.
        baseChart.getLegend().setEnabled(false);

        // X axis: labels at the bottom, 24 labels to match the hourly keys, text from
        // BarValueFormatter built on the given data set, and no axis or grid lines.
        XAxis xAxis = baseChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new BarValueFormatter(dataSet));
        xAxis.setDrawAxisLine(false);
        xAxis.setLabelCount(24);
        xAxis.setTypeface(lightFont);
        xAxis.setTextSize(AXIS_FONT_SIZE);
        xAxis.setDrawGridLines(false);
        xAxis.setXOffset(Utility.getFloat(res, R.integer.barchart_xaxis_x_offset));
        xAxis.setYOffset(Utility.getFloat(res, R.integer.barchart_xaxis_y_offset));

        // getYMax reflects the data set by setBarCharData, so that call must come before this one.
        float yMax = baseChart.getYMax();

        // With empty or all-zero data the maximum is 0 and the axis range would be 0..0; raising
        // it to 1 gives both axes a span.
        if (yMax == 0) {
            yMax = 1;
        }

        YAxis axisLeft = baseChart.getAxisLeft();
        axisLeft.setDrawAxisLine(false);
        axisLeft.setEnabled(true);
        axisLeft.setTypeface(lightFont);
        // 横線を表示するか否か.
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setTextSize(AXIS_FONT_SIZE);
        axisLeft.setDrawZeroLine(false);
        // Pinning both ends to 0 and yMax ties the axis to the bar heights, and the right axis
        // gets the same range.
        axisLeft.setAxisMaximum(yMax);
        axisLeft.setAxisMinimum(0);
        axisLeft.setXOffset(Utility.getFloat(res, R.integer.barchart_yaxis_left_x_offset));
        axisLeft.setYOffset(Utility.getFloat(res, R.integer.barchart_yaxis_left_y_offset));

        // 0を独自表示する.
        axisLeft.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // mEntries holds the label positions the axis computed, and index 0 is the first
                // of them; with the minimum at 0, only that label reads "0" and all others are
                // blank.
                float zeroEntry = axis.mEntries[0];

                return (value == zeroEntry) ? "0" : "";

            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis axisRight = baseChart.getAxisRight();

        axisRight.setEnabled(true);
        // Right axis: one label, and its formatter shows "[h]" only at the first entry, so this
        // side shows a unit marker instead of numbers.
        axisRight.setLabelCount(1);
        axisRight.setTypeface(lightFont);
        // Y軸の値.
        axisRight.setTextSize(AXIS_FONT_SIZE);
        axisRight.setDrawZeroLine(false);
        // 縦軸を表示するか否か.
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawGridLines(false);

        // Same 0..yMax range as the left axis so both sides stay aligned.
        axisRight.setAxisMaximum(yMax);
        axisRight.setXOffset(Utility.getFloat(res, R.integer.barchart_yaxis_right_x_offset));
        axisRight.setYOffset(Utility.getFloat(res, R.integer.barchart_yaxis_right_y_offset));
        axisRight.setAxisMinimum(0);
        axisRight.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                float zeroEntry = axis.mEntries[0];

                return (value == zeroEntry) ? "[h]" : "";

            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        DebugLogger.d("end");
    }

    /**
     * BarChartを親Viewに付与する.
     *
     * @param barChart BarChart
     */
    public void addBarChart(BarChart barChart) {
        // Needs the bean from createBarChartView; the chart goes into the report_bar_chart
        // container inside the mode's parent view.
        RelativeLayout parentView = bean.getParentView();
        RelativeLayout layout = parentView.findViewById(R.id.report_bar_chart);
        // Clearing first means a second call replaces the earlier chart instead of adding another.
        layout.removeAllViews();
        layout.addView(barChart);
    }
}
