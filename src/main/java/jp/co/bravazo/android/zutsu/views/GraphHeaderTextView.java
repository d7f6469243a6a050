/*
 * Shrinks the text size after each measure pass until the text fits the view's last laid-out
 * height and then its width, one pixel at a time and never below 6 px. Each pass starts from the
 * current size, so the size can only decrease.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 横幅にあわせて自動的にフォントサイズを変更するTextView
 *
 */
public class GraphHeaderTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 6;// min font-size

    private Paint mPaint = new Paint();

    public GraphHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getMeasuredWidth() > 0) {
            shrinkTextSize();
        }
    }

    private void shrinkTextSize() {
        float textSize = getTextSize();
        mPaint.setTypeface(getTypeface());

        // Before the first layout all bounds are zero, so shrinking waits until the view has been
        // placed.
        if (this.getRight() == 0) {
            return;
        }

        while (this.getBottom() - this.getTop() < getTextHeight(textSize)) {
            textSize--;
            if (textSize <= MIN_TEXT_SIZE) {
                textSize = MIN_TEXT_SIZE;
                break;
            }
        }

        // The width loop continues from the size the height loop reached; e.g. 20 px text that
        // fits in height but first fits in width at 16 px ends at 16 px.
        while (this.getRight() - this.getLeft() < getTextWidth(textSize)) {
            textSize--;
            if (textSize <= MIN_TEXT_SIZE) {
                textSize = MIN_TEXT_SIZE;
                break;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private float getTextWidth(float textSize) {
        mPaint.setTextSize(textSize);
        return mPaint.measureText(getText().toString());
    }

    private float getTextHeight(float textSize) {
        mPaint.setTextSize(textSize);
        return mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;
    }
}
