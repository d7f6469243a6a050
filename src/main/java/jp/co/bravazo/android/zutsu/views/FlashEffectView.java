/*
 * Draws a yellow radial glow that fades from full opacity to invisible over 600 ms once
 * startAnimation is called. The animator's update callback stores the current alpha, records
 * whether the flash is still visible, and invalidates the view. onDraw paints the glow only while
 * that flag is set.
 */
package jp.co.bravazo.android.zutsu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlashEffectView extends ImageView {

    private Paint mPaint = new Paint();
    private RadialGradient gradient = null;

    /*
      アニメーションしたかどうか
     */
    private boolean isFlashAnimated = false;

    /*
      Integer型が小さくなっていくかわりにアニメーションから都度値をいれていく変数
     */
    private int mAnimationValue = 0;

    public FlashEffectView(Context context) {
        super(context);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public FlashEffectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //アニメーションしていない時は何も描写しない
        if (!isFlashAnimated)
            return;

        // The gradient is built from the canvas size on the first visible draw and reused
        // afterwards, so later size changes keep the first geometry.
        if (gradient == null) {
            gradient = new RadialGradient(canvas.getHeight() / 2, canvas.getWidth() / 2, canvas.getWidth() / 2, Color.YELLOW, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        }

        mPaint.setStrokeWidth(canvas.getHeight() / 2);
        mPaint.setShader(gradient);
        // Setting the alpha after the shader scales the whole gradient, so 255 shows it at full
        // strength and lower values fade it.
        mPaint.setAlpha(mAnimationValue);
        canvas.drawCircle(canvas.getHeight() / 2, canvas.getWidth() / 2, canvas.getWidth() / 2, mPaint);
    }

    /*
      外部からアニメーションを飛ばすやつ
     */
    public void startAnimation() {
        ValueAnimator va = ValueAnimator.ofInt(255, 0);
        va.setDuration(600);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimationValue = (int) animation.getAnimatedValue();
                invalidate();

                //alpha値を見てアニメーションしてるかどうかを判断
                if (mAnimationValue <= 0)
                    isFlashAnimated = false;
                else
                    isFlashAnimated = true;
            }
        });
        va.start();
    }
}
