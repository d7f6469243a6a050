/*
 * Builds an MPAndroidChart pie chart for the pressure or weather report, fills it from the values,
 * colors and legend views that PieChartModelBean prepares, and places it in the layout.
 * createPieChartView must run first because it creates the bean that addPieChart reads; calling
 * addPieChart earlier fails on a null bean. Inside createPieChartView the order is fixed. Default
 * options are set before the no-data block so that block can turn center text back on. The legend
 * is copied only after setData, when the chart has built its legend entries. The chart's built-in
 * legend is hidden, and its labels and colors are copied into the layout's own legend views.
 */
package jp.co.bravazo.android.zutsu.report.fragment.model.pie;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.report.fragment.GraphFragment;
import jp.co.bravazo.android.zutsu.report.fragment.model.BaseChartModel;

public class PieChartModel extends BaseChartModel {
    private static final String TAG = "PieChartModel";
    /**
     * Set by createPieChartView and read by addPieChart; it stays null until the first create
     * call.
     */
    private PieChartModelBean bean;

    /**
     * 円グラフ作成
     * 天気/気圧グラフに応じて色合い や グラフのモードを変更する。
     * @return 生成した円グラフ
     */
    public PieChart createPieChartView(GraphFragment target, String mode, Typeface textTypeface, HashMap<String, String> reportDetailMap,
                                       Typeface emptyDataTypeface, Typeface legendTypeface) {
        // ビーンの初期化と各Viewの参照の取得は必ず初めに行う。 しないとNPE
        this.bean = new PieChartModelBean(target, mode, reportDetailMap);
        setUpTitleText(this.bean.getParentView(), this.bean.getHeaderTitle(), textTypeface);

        PieChart pieChart = new PieChart(target.getActivity());
        pieChart.setLayoutParams(this.bean.getPieChartParams());

        // 円グラフの初期化とDetail取得時のデータ
        setupPieChartOption(pieChart);
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (PieValue pieValue : this.bean.getPieChartData().getPieValues()) {
            entries.add(new PieEntry(pieValue.getValue(), pieValue.getLabelName()));
        }

        // データ設定
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setSliceSpace(0);

        pieDataSet.setDrawValues(false);
        pieDataSet.setSelectionShift(5f);
        // データがない時の処理
        if (this.bean.getPieChartData().calcTotal() == 0) {
            entries.add(new PieEntry(100f, null));
            // Re-sets the list so the data set picks up the entry added after the data set was
            // constructed.
            pieDataSet.setValues(entries);
            pieChart.setCenterText("データが"
                    .concat(System.getProperty("line.separator"))
                    .concat("ありません"));
            pieChart.setDrawCenterText(true);
            pieChart.setCenterTextColor(Color.argb(60, 0, 0, 0));
            pieChart.setCenterTextTypeface(emptyDataTypeface);
            pieChart.setCenterTextSize(14f);
            pieChart.setDrawEntryLabels(false);
            pieChart.setHighlightPerTapEnabled(false);
        }

        // 色の設定
        pieDataSet.setColors(this.bean.getColors());

        PieData pieData = new PieData(pieDataSet);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueTextSize(0);

        pieChart.setData(pieData);
        pieChart.invalidate();

        // 凡例の変更
        this.setPieLegend(pieChart, this.bean, legendTypeface);


        return pieChart;
    }

    /**
     * 円グラフに必要な設定を行う
     *
     * @param pieChart 設定する円グラフ
     */
    private void setupPieChartOption(final PieChart pieChart) {
        pieChart.setDrawCenterText(false); // 円グラフ中央の文字表示
        pieChart.getDescription().setEnabled(false); // 説明文の非表示
        pieChart.setDrawHoleEnabled(false); // 中央の穴を描画しない
        pieChart.setDrawEntryLabels(false); // グラフのラベル
        pieChart.setRotationEnabled(false); // グラフタッチしたときのくるくる判定
        pieChart.setHighlightPerTapEnabled(false); // グラフのハイライト
    }

    /**
     * 凡例の背景色の変更とラベル名の変更を行う
     *
     * @param pieChart 凡例を設定する円グラフ
     */
    private void setPieLegend(final PieChart pieChart, final PieChartModelBean bean,
                              final Typeface legendTypeface) {
        // 円グラフ標準の凡例の非表示
        Legend chartOriginLegend = pieChart.getLegend();
        chartOriginLegend.setEnabled(false);

        // ラベルのある凡例のみを集める
        List<LegendEntry> defaultLegendContainer = new ArrayList<>();
        // Each legend entry mirrors one slice's label and color; the placeholder slice has a null
        // label and is skipped here.
        for (LegendEntry le : chartOriginLegend.getEntries()) {
            if (le.label != null && le.form != Legend.LegendForm.NONE) {
                defaultLegendContainer.add(le);
            }
        }
        // 4つ以上の凡例には非対応
        if (4 <= defaultLegendContainer.size()) {
            throw new IllegalArgumentException("円グラフは4つ以上の凡例に対応していません");
        }

        // Container i receives labeled entry i, so the list needs at least as many labeled entries
        // as there are containers, or get(i) throws IndexOutOfBoundsException. The bean orders the
        // containers right to left, so for weather the right slot shows 雨/雪, the center 曇り and the
        // left 晴れ.
        for (int i = 0; i < bean.getLegendContainers().length; i++) {
            // 凡例を含むレイアウトの参照とデータの対応を取得
            LinearLayout pieLayout = bean.getLegendContainers()[i];
            LegendEntry le = defaultLegendContainer.get(i);

            //凡例項目に対し、色と表示名を別当てする
            View view = pieLayout.findViewById(R.id.view_include_pie_legend_square_box);
            TextView textView = pieLayout.findViewById(R.id.txt_include_pie_legend_label);
            textView.setTypeface(legendTypeface);

            // 色を変える。 デフォルトの色敵設定に上書きする。
            view.setBackgroundColor(le.formColor);

            // ラベルを別のものに。
            textView.setText(le.label);
        }
    }

    /**
     * 円グラフを指定したレイアウトに追加する
     *
     * @param pieChart 追加したい円グラフ
     */
    public void addPieChart(PieChart pieChart) {
        RelativeLayout pieRoot = this.bean.getParentView().findViewById(R.id.pieChartParent);
        // Clears any earlier chart, so repeated calls replace the chart instead of stacking
        // another one.
        pieRoot.removeAllViews();
        pieRoot.addView(pieChart);
    }
}
