/*
 * A TextView that paints its own text in place of the usual TextView drawing, because onDraw does
 * not call super. It uses a Paint created once at the first layout, with the view's text size at
 * that moment. The text is drawn at x 0, with its baseline lowered by the font's top metric so the
 * tallest glyph starts at the view's top edge. onDraw also logs the stored layout position and
 * font metrics. It depends on onLayout having run first to create mPaint.
 */
package jp.co.bravazo.android.zutsu.graph.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

public class CustomText extends TextView {

    /**
     * XMLレイアウトを利用してページ内にCustomTextを配置する場合に必要
     *
     * @param context  コンテキスト
     * @param attrs   属性
     */
    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ソースコードからCustomTextを生成する場合に必要
     *
     * @param context  コンテキスト
     */
    public CustomText(Context context) {
        super(context);
    }

    /**
     * mLeft and mTop keep the position from the latest onLayout and are used only in the log
     * output.
     */
    private int mLeft;
    private int mTop;
    private Paint mPaint = null;
    private Bitmap mTopImg;
    private Bitmap mBottomImg;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mLeft = left;
        mTop = top;

        // The Paint is built only once, so the text size is taken from the first layout pass and
        // later size changes do not reach it.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setTextSize(getTextSize());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        FootprintKt.footprint(new Object[]{"log start"}, LogPriority.DEBUG, "Footprint");
        // fontMetrics.top is negative, measured up from the baseline, so its absolute value is the
        // baseline y that puts the glyph tops at 0. For example, top -40 draws the baseline at y
        // 40.
        canvas.drawText(getText().toString(), 0, Math.abs(mPaint.getFontMetrics().top), mPaint);
        FootprintKt.footprint(new Object[]{"top["+ mTop +"]"}, LogPriority.DEBUG, "Footprint");
        FootprintKt.footprint(new Object[]{"top["+ mLeft +"]"}, LogPriority.DEBUG, "Footprint");
        FootprintKt.footprint(new Object[]{"a["+ mPaint.getFontMetrics().ascent +"]"}, LogPriority.DEBUG, "Footprint");
        FootprintKt.footprint(new Object[]{"b["+ mPaint.getFontMetrics().bottom +"]"}, LogPriority.DEBUG, "Footprint");
        FootprintKt.footprint(new Object[]{"log end"}, LogPriority.DEBUG, "Footprint");
    }

}
