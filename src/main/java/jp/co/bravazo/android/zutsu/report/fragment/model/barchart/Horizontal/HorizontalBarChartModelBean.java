/*
 * Extends the mode bean with the two image lists used by the horizontal chart's X-axis renderer
 * and with layout parameters for that chart. The superclass constructor runs first, so an unknown
 * mode throws before any layout work. The layout parameters are then computed once from per-mode
 * dimension resources and kept for createHorizontalBarChartView to apply.
 */
package jp.co.bravazo.android.zutsu.report.fragment.model.barchart.Horizontal;

import android.widget.RelativeLayout;

import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.report.fragment.GraphFragment;
import jp.co.bravazo.android.zutsu.report.fragment.model.barchart.BarChartModelBean;

/**
 * Horizontal (横のバー) のModelBeanクラス
 */
public class HorizontalBarChartModelBean extends BarChartModelBean {

    private List<String> imagesForPain;    // 痛み画像用のString(画像file)のList
    private List<String> imagesForDrugs;

    private RelativeLayout.LayoutParams horizontalBarChartParams;

    // コンストラクタ
    public HorizontalBarChartModelBean(
            GraphFragment fragment,
            String mode,
            List<String> imagesForPain,
            List<String> imagesForDrugs) {
        super(fragment, mode);
        this.imagesForPain = imagesForPain;
        this.imagesForDrugs = imagesForDrugs;

        // Runs after super, so the mode has already been checked.
        this.horizontalBarChartParams = createChartLayoutParams(fragment, mode);
    }

    // グラフのにviewのサイズ関係を計算しセットする.
    private RelativeLayout.LayoutParams createChartLayoutParams(GraphFragment fragment, String mode) {

        // The height 0 and zero margins remain only for a mode other than pain or drug, which the
        // superclass constructor already rejects.
        RelativeLayout.LayoutParams chartParams = null;
        int height = 0, leftMargin, rightMargin;

        leftMargin = rightMargin = 0;

        if (MODE_PAIN.equals(mode)) {
            height = fragment.getResources().getDimensionPixelOffset(R.dimen.view_horizontal_barchart_pain_height);
            leftMargin = fragment.getResources().getDimensionPixelOffset(R.dimen.view_horizontal_barchart_pain_left_margin);
            rightMargin = fragment.getResources().getDimensionPixelOffset(R.dimen.view_horizontal_barchart_pain_right_margin);
        } else if (MODE_DRUG.equals(mode)) {
            height = fragment.getResources().getDimensionPixelOffset(R.dimen.view_horizontal_barchart_drag_height);
            leftMargin = fragment.getResources().getDimensionPixelOffset(R.dimen.view_horizontal_barchart_drag_left_margin);
            rightMargin = fragment.getResources().getDimensionPixelOffset(R.dimen.view_horizontal_barchart_drag_right_margin);
        }

        // Full width and a mode-specific height; the top and bottom margins are 0.
        chartParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        chartParams.setMargins(leftMargin, 0, rightMargin, 0);

        return chartParams;
    }

    public List<String> getImagesForPain() {
        return imagesForPain;
    }

    public void setImagesForPain(List<String> imagesForPain) {
        this.imagesForPain = imagesForPain;
    }

    public List<String> getImagesForDrugs() {
        return imagesForDrugs;
    }

    public void setImagesForDrugs(List<String> imagesForDrugs) {
        this.imagesForDrugs = imagesForDrugs;
    }

    /**
     * Returns the same object on every call, built once in the constructor.
     */
    public RelativeLayout.LayoutParams getHorizontalBarChartParams() {
        return horizontalBarChartParams;
    }
}
