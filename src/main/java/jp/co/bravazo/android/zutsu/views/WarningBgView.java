/*
 * Draws one warning image, chosen by level through setDrawable and stretched over the whole view.
 * The view's height follows the image's aspect ratio at the width it is given, so a level change
 * measures the view again. With no image the view asks for zero height unless its parent forces
 * one.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import jp.co.bravazo.android.zutsu.R;

/**
 * グラフの気圧警戒レベルの帯
 * 6時間分の幅に、レベル(1〜4, 6)に応じた警戒アイコンを横幅いっぱいに描画する。0 やその他の値は何も描画しない。
 */
public class WarningBgView extends View {

    /** レベル 1, 2, 3, 4, 6 の順の警戒アイコン (ウィジェットのグラフと同じもの) */
    private static final int[] WARNING_DRAWABLES = {
            R.drawable.gmedium_warning001,
            R.drawable.gmedium_warning002,
            R.drawable.gmedium_warning003,
            R.drawable.gmedium_warning004,
            R.drawable.gmedium_warning005,
    };

    /**
     * Null means no level is shown: onMeasure asks for zero height and onDraw draws nothing.
     */
    private Drawable mDrawable = null;

    public WarningBgView(Context context) {
        this(context, null);
    }

    public WarningBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 警戒レベルを設定する
     * @param warningLevel 0:なし, 1〜4, 6
     */
    public void setDrawable(int warningLevel) {
        int index;
        switch (warningLevel) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Levels 1 to 4 map to indexes 0 to 3 and level 6 maps to 4; level 5 and every
                // other value fall to -1 and clear the image.
                index = warningLevel - 1;
                break;
            case 6:
                index = 4;
                break;
            default:
                index = -1;
                break;
        }
        mDrawable = index < 0 ? null : ContextCompat.getDrawable(getContext(), WARNING_DRAWABLES[index]);
        // The height depends on the image, so layout has to run again, not only a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mDrawable != null) {
            // When the width is unlimited, the image's own width is used.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = mDrawable.getIntrinsicWidth();
            }
            if (mDrawable.getIntrinsicWidth() > 0) {
                // Integer arithmetic keeps the aspect ratio: a width of 300 with a 100 x 40 image
                // gives 300 * 40 / 100 = 120. An image with no intrinsic width leaves the height
                // at 0.
                height = width * mDrawable.getIntrinsicHeight() / mDrawable.getIntrinsicWidth();
            }
        }
        // resolveSize lets an exact height from the parent replace the computed one, or an at-most
        // height cap it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable == null) {
            return;
        }
        // The image fills the view's full bounds, so a height forced by the parent stretches it.
        mDrawable.setBounds(0, 0, getWidth(), getHeight());
        mDrawable.draw(canvas);
    }
}
