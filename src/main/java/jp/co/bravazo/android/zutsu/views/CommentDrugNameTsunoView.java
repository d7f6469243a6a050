/*
 * Draws a white triangle with its tip at the middle of the left edge and its base on the right
 * edge, backed by two translucent dark copies that act as a soft shadow. onDraw builds the same
 * triangle three times through getTsunoPath, using step 0 and step 1 for the two shadow paints and
 * step 2 for the main paint. Each later path paints over the earlier ones, so the shadows show
 * only where they stick out. The path switch reads the orientation, so setOrientation must be
 * called before the first draw.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import jp.co.bravazo.android.zutsu.util.Utility;

public class CommentDrugNameTsunoView extends View {

    public CommentDrugNameTsunoView(Context context) {
        super(context);
        initPaint();
    }

    public CommentDrugNameTsunoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public enum Orientation {
        LEFT
    }
    /**
     * Only LEFT exists, and the default branch shares its geometry, so every value set here yields
     * the same triangle.
     */
    private Orientation mOrientation;

    private final int background = Color.parseColor("#FFFFFF");
    private final int shadowColor1 = Color.parseColor("#0F000000");
    private final int shadowColor2 = Color.parseColor("#1E000000");

    private final Paint tsunoMain = new Paint();
    private final Paint tsunoMainShadow1 = new Paint();
    private final Paint tsunoMainShadow2 = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw shadow
        canvas.drawPath(getTsunoPath(0), tsunoMainShadow1);
        canvas.drawPath(getTsunoPath(1), tsunoMainShadow2);

        //main
        canvas.drawPath(getTsunoPath(2), tsunoMain);

    }

    private void initPaint() {
        tsunoMain.setColor(background);

        //影を少しずつつけるための変数のセット
        tsunoMainShadow1.setColor(shadowColor1);
        tsunoMainShadow1.setStyle(Paint.Style.FILL);
        tsunoMainShadow1.setStrokeWidth(Utility.getPxFromDp(1));

        tsunoMainShadow2.setColor(shadowColor2);
        tsunoMainShadow2.setStyle(Paint.Style.FILL);
        tsunoMainShadow2.setStrokeWidth(Utility.getPxFromDp(1));

    }

    /**
     * Builds the triangle path from the measured size, shifted outward by 2px per step of num.
     */
    private Path getTsunoPath(int num) {
        final Path path = new Path();

        switch (getOrientation()) {
            case LEFT:
            default:
                // Each step moves the tip and the base 2 px right and stretches the base 2 px past
                // the top and bottom; e.g. width 20, height 40 and num 2 give (4,20), (24,44) and
                // (24,-4).
                path.moveTo(0 + 2 * num, getMeasuredHeight() / 2.0F);
                path.lineTo(getMeasuredWidth() + 2 * num, getMeasuredHeight() + 2 * num);
                path.lineTo(getMeasuredWidth() + 2 * num, 0 - 2 * num);
        }

        //path の閉じ
        path.close();

        return path;
    }

    private Orientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(Orientation orientation) {
        this.mOrientation = orientation;
    }
}
