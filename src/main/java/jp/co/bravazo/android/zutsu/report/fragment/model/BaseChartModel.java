/*
 * Shared base for the chart models: one static helper finds the header title view inside a chart's
 * parent layout and sets its font and text.
 */
package jp.co.bravazo.android.zutsu.report.fragment.model;

import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.bravazo.android.zutsu.R;

/**
 * 各グラフModelのBaseModel.
 */
public abstract class BaseChartModel {
    // ヘッダータイトルを設定する.
    protected static void setUpTitleText(RelativeLayout parentView, String title, Typeface font) {
        // The parent view must contain a headerTitle view; otherwise findViewById returns null and
        // the next line throws a NullPointerException.
        TextView headerTitle = (TextView) parentView.findViewById(R.id.headerTitle);
        headerTitle.setTypeface(font);
        headerTitle.setText(title);
    }
}
