/*
 * Fills the view white except for a downward-pointing triangle whose base is the top edge and
 * whose tip is the bottom center. Two filled triangles meet at the bottom center, and the region
 * above them stays unpainted.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PainCheckResMessageBottom extends View {
  private Paint mPaint = new Paint();

  private Path leftTrianglePath = new Path();
  private Path rightTrianglePath = new Path();

  public PainCheckResMessageBottom(Context context) {
    super(context);
    init();
  }

  public PainCheckResMessageBottom(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Coordinates come from the measured size at draw time, so the shape follows the view's
    // current width and height.
    leftTrianglePath.moveTo(0, 0); // 左上座標
    leftTrianglePath.lineTo(0, getMeasuredHeight()); // 左下座標
    leftTrianglePath.lineTo(getMeasuredWidth() / 2f, getMeasuredHeight()); // 下中央座標
    leftTrianglePath.close();

    rightTrianglePath.moveTo(getMeasuredWidth() / 2f, getMeasuredHeight()); // 下中央座標
    rightTrianglePath.lineTo(getMeasuredWidth(), 0); // 右上座標
    rightTrianglePath.lineTo(getMeasuredWidth(), getMeasuredHeight()); // 右下座標
    rightTrianglePath.close();


    canvas.drawPath(leftTrianglePath, mPaint);
    canvas.drawPath(rightTrianglePath, mPaint);
  }

  /**
   * Solid white fill shared by both triangles.
   */
  private void init() {
    mPaint = new Paint();
    mPaint.setColor(Color.WHITE);
    mPaint.setStyle(Paint.Style.FILL);
  }
}
