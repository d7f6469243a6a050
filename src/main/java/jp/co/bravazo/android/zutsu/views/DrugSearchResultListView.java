/*
 * A ListView whose height, unless the parent fixes it exactly, is the summed height of every
 * adapter row plus dividers, clamped by an AT_MOST limit; the width from the normal ListView
 * measurement is kept.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListViewを含める親View(ScrollView)とListViewのスクロールが重複しないようにします。
 * 本Viewはこれの実装のためです。
 */
public class DrugSearchResultListView extends ListView {

    public DrugSearchResultListView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Holds the height spec's mode (EXACTLY, AT_MOST or UNSPECIFIED), not a height.
        int measuredHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int h;

        if (measuredHeight != MeasureSpec.EXACTLY) {
            ListAdapter adapter = this.getAdapter();
            int count;
            if (adapter == null || adapter.isEmpty()) {
                h = 0;
            } else {
                int totalHeight = 0;

                // Each row is built fresh with no recycled view and measured with this view's own
                // specs.
                for (count = 0; count < adapter.getCount(); ++count) {
                    View oldView = adapter.getView(count, null, this);
                    if (oldView instanceof ViewGroup) {
                        // ViewGroup rows get WRAP_CONTENT params so they measure at their natural
                        // height.
                        oldView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    }

                    oldView.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += oldView.getMeasuredHeight();
                }

                // count equals the row count here, so 3 rows of 40px with 2px dividers give 126.
                h = totalHeight + this.getDividerHeight() * count;
            }

            // UNSPECIFIED keeps the full total; AT_MOST 100 with a total of 126 gives 100.
            if (measuredHeight == MeasureSpec.AT_MOST && h > specSize) {
                h = specSize;
            }
        } else {
            h = this.getMeasuredHeight();
        }

        this.setMeasuredDimension(this.getMeasuredWidth(), h);
    }
}
