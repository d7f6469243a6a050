/*
 * Holds the per-mode settings for a report chart, chosen once in the constructor from the mode
 * string: the layout inside the fragment's view that hosts the chart, its header title, a count
 * and whether pain images are used. Only "pain" and "drug" are accepted, and any other value
 * throws IllegalArgumentException.
 */
package jp.co.bravazo.android.zutsu.report.fragment.model.barchart;

import android.widget.RelativeLayout;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.report.fragment.GraphFragment;

/**
 * BarChartModelBeanクラス
 */
public class BarChartModelBean {

    private RelativeLayout parentView = null;
    private String headerTitleStr = "";
    private int count = 0;
    private boolean usePainImg = false;

    // 痛み比率か服用管理か (痛み比率はpainのみ、服用管理はdrugのみ間違ったmodeが設定されたら開発者のミス).
    public static final String MODE_PAIN = "pain";
    public static final String MODE_DRUG = "drug";

    /**
     * コンストラクタ
     *
     * @param fragment GraphFragment
     * @param mode 痛み比率か服用管理かの状態
     */
    public BarChartModelBean(GraphFragment fragment, String mode) {

        // A switch on a String throws NullPointerException for a null mode, and fragment.getView()
        // must already return the inflated view for the lookups below.
        switch (mode) {

            case MODE_PAIN:
                parentView = fragment.getView().findViewById(R.id.hurt_percentage);
                headerTitleStr = "痛み比率";
                count = 24;
                usePainImg = true;
                break;

            case MODE_DRUG:
                parentView = fragment.getView().findViewById(R.id.drugUsageGraph);
                headerTitleStr = "薬の服用";
                count = 2;
                usePainImg = false;
                break;

            default:
                throw new IllegalArgumentException("不明なモード mode= " + mode);
        }
    }

    public RelativeLayout getParentView() {
        return parentView;
    }

    public void setParentView(RelativeLayout parentView) {
        this.parentView = parentView;
    }

    public String getHeaderTitleStr() {
        return headerTitleStr;
    }

    public void setHeaderTitleStr(String headerTitleStr) {
        this.headerTitleStr = headerTitleStr;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isUsePainImg() {
        return usePainImg;
    }

    public void setUsePainImg(boolean usePainImg) {
        this.usePainImg = usePainImg;
    }
}
