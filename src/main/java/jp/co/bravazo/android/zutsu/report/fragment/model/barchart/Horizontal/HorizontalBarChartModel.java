/*
 * Builds a horizontal bar chart with one bar per level, for either the pain or the drug mode.
 * createHorizontalBarChartView must be called first: it creates the mode bean, which the other
 * methods read for the image lists, the layout parameters and the parent view.
 * setHorizontalBarCharData reads level values from a parameter map (levels 4, 3, 2 for pain; 3, 2
 * for drug) and refreshes or creates the chart data. setUpHorizonalBarChartAxisAndLegend then
 * hides both value axes, fixes their range to the data maximum and installs an ExtendXAxis
 * renderer that receives the mode's image file list, and addHolizontaiBarChart puts the chart into
 * its container.
 */
package jp.co.bravazo.android.zutsu.report.fragment.model.barchart.Horizontal;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.report.fragment.GraphFragment;
import jp.co.bravazo.android.zutsu.report.fragment.model.barchart.BaseBarChartModel;
import jp.co.bravazo.android.zutsu.report.graph.BarValueFormatter;
import jp.co.bravazo.android.zutsu.report.graph.ExtendXAxis;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

public class HorizontalBarChartModel extends BaseBarChartModel {

    /**
     * Created by createHorizontalBarChartView; every other method reads it, so they must be called
     * after that method.
     */
    private HorizontalBarChartModelBean bean;

    public HorizontalBarChartModelBean getModelBean() {
        return bean;
    }

    /**
     * バーチャート（横1つのバー）を生成する.
     *
     * @param fragment       GraphFragment
     * @param mode           pain:痛み比率 drug:薬の服用
     * @param lightFont      Typeface
     * @param imagesForPain  痛み用の画像fileのリスト
     * @param imagesForDrugs 薬用の画像fileのリスト
     * @return BarChart Bar Chart
     */
    public HorizontalBarChart createHorizontalBarChartView(
            GraphFragment fragment,
            String mode,
            Typeface lightFont,
            List<String> imagesForPain,
            List<String> imagesForDrugs) {

        // ModelBean生成.
        bean = new HorizontalBarChartModelBean(fragment, mode, imagesForPain, imagesForDrugs);

        // チャートレイアウト生成.
        HorizontalBarChart horizonBarChart = new HorizontalBarChart(fragment.getActivity());

        // Height and margins were computed per mode when the bean was created.
        RelativeLayout.LayoutParams layoutParams = bean.getHorizontalBarChartParams();
        horizonBarChart.setLayoutParams(layoutParams);

        // タイトル.
        setUpTitleText(bean.getParentView(), bean.getHeaderTitleStr(), lightFont);

        // デザイン設定.
        setHorizontalBarChartOption(horizonBarChart);

        // The chart is returned without data; fill it with setHorizontalBarCharData before the
        // axis setup, which reads getYMax.
        return horizonBarChart;
    }

    /**
     * HorizonBarChartのPaintの情報等、オプションを付与する。
     *
     * @param horizonBarChart HorizonalBarChart
     */
    private void setHorizontalBarChartOption(HorizontalBarChart horizonBarChart) {

        // 棒グラフの背景のデザインを設定.
        horizonBarChart.setGridBackgroundColor(Color.TRANSPARENT);

        // 影を有効にするか.
        horizonBarChart.setDrawBarShadow(true);

        // チャートの説明文章の有無.
        horizonBarChart.getDescription().setEnabled(false);

        // スケーリングが有効か?
        horizonBarChart.setPinchZoom(false);

        // タッチが有効か?
        horizonBarChart.setTouchEnabled(false);

        // タップしたら色が変わるか.
        horizonBarChart.setHighlightFullBarEnabled(false);

        // 背景（横線の色など）.
        horizonBarChart.setDrawGridBackground(true);

        // 拡大縮小が有効か?
        horizonBarChart.setDoubleTapToZoomEnabled(false);

        // バーの上に値を描画するか.
        horizonBarChart.setDrawValueAboveBar(false);

        // クリック有効/無効.
        horizonBarChart.setClickable(false);
    }

    /**
     * HorizontalBarChartの中身を組み立てる.
     *
     * @param horizonBarChart HorizonalBarChart
     */
    public BarDataSet setHorizontalBarCharData(HorizontalBarChart horizonBarChart, HashMap<String, String> parameters) {

        BarDataSet barDataSet;
        IBarDataSet dataSet;
        List<String> listToUse;     // String(画像file)のList
        List<String> listParamKeys; // Parameterを取り出す為のKeyのList
        int listSize;
        // Bar width is 6 for drug mode and becomes 5 for pain mode; both are below the 10-unit
        // spacing between bars.
        float barWidth = 6f;
        ArrayList<BarEntry> rawDataList = new ArrayList<>();

        // The two lists are parallel: entry idx takes its value from listParamKeys at idx and its
        // data object from listToUse at idx. Pain reads levels 4, 3, 2 in that order, and drug
        // reads levels 3 and 2.
        if (bean.isUsePainImg()) {
            barWidth = 5f;
            // 痛みのページ.
            listToUse = new ArrayList<>(3);
            listToUse.add("inp_icon_pain4_3.png");
            listToUse.add("inp_icon_pain3_3.png");
            listToUse.add("inp_icon_pain2_3.png");

            listParamKeys = new ArrayList<>(3);
            listParamKeys.add("by_level_" + 4);
            listParamKeys.add("by_level_" + 3);
            listParamKeys.add("by_level_" + 2);

        } else {
            // 管理のページ.
            listToUse = new ArrayList<>(2);
            listToUse.add("inp_icon_drug_pre_3.png");
            listToUse.add("inp_icon_drug_otc_3.png");

            listParamKeys = new ArrayList<>(2);
            listParamKeys.add("by_level_" + 3);
            listParamKeys.add("by_level_" + 2);
        }

        DebugLogger.d("listTOUse = ", listToUse);
        // list作成
        listSize = listToUse.size();

        // The loop bound comes from listToUse, so both lists must be the same length.
        for (int idx = 0; idx < listSize; idx++) {

            // ListからKeyを取り出す.
            String key = listParamKeys.get(idx);

            // Parameterから値を取り出す.
            String value = parameters.get(key);

            // A missing level is skipped, and the remaining bars keep the x taken from idx, so an
            // empty slot is left.
            if (value == null) {
                continue;
            }

            // Example: pain level 3 has idx 1, so x = 10; drug level 2 also has idx 1 and x = 10.
            float x = idx;
            x = x * 10.f;
            // Float.parseFloat throws NumberFormatException on a non-numeric value, which aborts
            // the build.
            float y = Float.parseFloat(value);

            DebugLogger.d("key = ", key, "  x = ", x, " y = ", y);
            // Unlike the hourly chart, the data object here is the image file name for that level.
            rawDataList.add(new BarEntry(
                    x,
                    y,
                    listToUse.get(idx)
            ));
        }


        // Reuse path: the first data set gets the new values and the chart is notified; the bar
        // width is not applied again here, so the width from the first build stays.
        if ((horizonBarChart.getData() != null) && (horizonBarChart.getData().getDataSetCount() > 0)) {
            // 既存のデータセットを更新する.
            dataSet = horizonBarChart.getData().getDataSetByIndex(0);

            barDataSet = (BarDataSet) dataSet;
            barDataSet.setValues(rawDataList);
            barDataSet.setValueTextSize(10);

            horizonBarChart.getData().notifyDataChanged();
            horizonBarChart.notifyDataSetChanged();

        } else {
            // Data 1
            barDataSet = new BarDataSet(rawDataList, "");

            // 棒グラフ上部に表示される値の有無.
            barDataSet.setDrawValues(false);

            // 棒グラフの色.
            barDataSet.setColor(BaseBarChartModel.createBarMainColor());

            // 薄い灰色の部分.
            barDataSet.setBarShadowColor(BaseBarChartModel.createBarShadowColor());

            // bar setting
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);

            // Create the data
            BarData data = new BarData(dataSets);
            data.setValueTextSize(0);
            // Width is set on the whole data object, per mode as chosen above.
            data.setBarWidth(barWidth);

            // データをセット.
            horizonBarChart.setData(data);
        }

        // The returned set is what setUpHorizonalBarChartAxisAndLegend builds its X-axis formatter
        // from.
        return barDataSet;
    }

    /**
     * 軸を設定する.
     *
     * @param activity  Android標準のActivity
     * @param baseChart Chart
     * @param dataSet   BarDataSet
     */
    public void setUpHorizonalBarChartAxisAndLegend(Activity activity, HorizontalBarChart baseChart, DataSet dataSet) {

        // Comes from the lists passed to createHorizontalBarChartView; its size sets the X label
        // count, for example three in pain mode.
        List<String> listToUse = bean.isUsePainImg() ? bean.getImagesForPain() : bean.getImagesForDrugs();

        // X軸の目盛りを画像にする.
        XAxis xAxis = baseChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(listToUse.size());
        xAxis.setValueFormatter(new BarValueFormatter(dataSet));

        xAxis.setDrawAxisLine(false);

        xAxis.setDrawGridLines(false);

        // Clears any child views of the chart before the X-axis renderer is replaced; the new
        // renderer uses the left axis transformer and gets the activity and the image list.
        baseChart.removeAllViews();

        // defaultのObjectをCustomObjectに置き換えることで目盛りを入れ替える。
        baseChart.setXAxisRenderer(
                new ExtendXAxis(
                        baseChart.getViewPortHandler(),
                        xAxis,
                        baseChart.getTransformer(YAxis.AxisDependency.LEFT),
                        baseChart,
                        activity,
                        listToUse));

        // Both value axes are hidden, but their range is still set to 0..getYMax, so bar lengths
        // scale to the largest value; the data must be set first.
        YAxis axisLeft = baseChart.getAxisLeft();
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawZeroLine(false);
        axisLeft.setEnabled(false);

        axisLeft.setDrawGridLines(false);

        axisLeft.setAxisMinimum(0);
        axisLeft.setAxisMaximum(baseChart.getYMax());

        YAxis axisRight = baseChart.getAxisRight();

        axisRight.setDrawAxisLine(false);
        axisRight.setDrawZeroLine(false);

        axisRight.setDrawGridLines(false);

        axisRight.setEnabled(false);
        axisRight.setAxisMinimum(0);
        axisRight.setAxisMaximum(baseChart.getYMax());

        // バーに対するスペースを取り除くか否か.
        baseChart.setFitBars(true);

        // アニメーション有効時間.
        baseChart.animateY(2500);

        // 凡例の無効化.
        baseChart.getLegend().setEnabled(false);

        // 拡大縮小をできないようにする.
        baseChart.setScaleYEnabled(false);
        // With scaling off in both directions and touch already disabled in the options, the chart
        // does not respond to gestures.
        baseChart.setScaleXEnabled(false);

        // drawing cache
        baseChart.setDrawingCacheEnabled(true);
    }

    // HorizontalBarChartを親Viewに付与する.
    public void addHolizontaiBarChart(HorizontalBarChart barChart) {
        // Needs the bean; looks up report_horizontal_bar_chart inside the mode's parent view and
        // clears it, so a repeat call replaces the chart.
        RelativeLayout parentView = bean.getParentView();
        RelativeLayout layout = parentView.findViewById(R.id.report_horizontal_bar_chart);
        layout.removeAllViews();
        layout.addView(barChart);
    }
}
