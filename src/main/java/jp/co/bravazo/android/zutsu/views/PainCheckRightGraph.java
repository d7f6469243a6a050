/*
 * Draws a pressure-pattern chart: a triangle image with a stable icon above it and up and down
 * icons at its lower corners. Over it go three lines whose corners move across the triangle
 * according to the values passed to setPressPattern. All images are rescaled to fractions of the
 * view width on each draw, and the line geometry is computed from the rescaled sizes.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.Utility;

public class PainCheckRightGraph extends View {

  Bitmap pressUp = null;
  Bitmap pressDown = null;
  Bitmap pressStable = null;
  Bitmap pressBody = null;
  /**
   * Icons are scaled to 15% of the view width and the triangle image to 60%.
   */
  final float PRESS_ICON_RATIO = 0.15f;
  final float PRESS_BODY_RATIO = 0.6f;

  // ヘッダーの表示分
  float headerHeight = 0;

  private Paint mPressIconPaint = new Paint();
  private Paint mValueLinePaint = new Paint();

  // 気圧の値
  private int pressUpNum = 0;
  private int pressStableNum = 0;
  private int pressDownNum = 0;

  public PainCheckRightGraph(Context context) {
    super(context);
    init();
  }

  public PainCheckRightGraph(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // リサイズする
    pressUp = resizePressIconBitmap(getMeasuredWidth() * PRESS_ICON_RATIO, pressUp);
    pressDown = resizePressIconBitmap(getMeasuredWidth() * PRESS_ICON_RATIO, pressDown);
    pressStable = resizePressIconBitmap(getMeasuredWidth() * PRESS_ICON_RATIO, pressStable);
    pressBody = resizePressIconBitmap(getMeasuredWidth() * PRESS_BODY_RATIO, pressBody);

    // 気圧を描く。
    canvas.drawBitmap(pressStable, getMeasuredWidth() / 2f - pressUp.getWidth() / 2f,
        headerHeight + getMeasuredHeight() * 0.05f, mPressIconPaint);
    canvas.drawBitmap(pressBody, getMeasuredWidth() / 2f - pressBody.getWidth() / 2f,
        headerHeight + getMeasuredHeight() * 0.05f + pressUp.getHeight(), mPressIconPaint);

    canvas.drawBitmap(pressUp, getMeasuredWidth() / 2f - pressBody.getWidth() / 2f
        + pressBody.getWidth(), getMeasuredHeight() - pressUp.getHeight(), mPressIconPaint);
    canvas.drawBitmap(pressDown, getMeasuredWidth() / 2f - pressBody.getWidth() / 2f
        - pressDown.getWidth(), getMeasuredHeight() - pressDown.getHeight(), mPressIconPaint);

    // 気圧に合わせて、線を引く。
    float startX = getMeasuredWidth() / 2f;
    // Base point at two thirds of the triangle's height, raised by half the line stroke.
    float startY =
        headerHeight + getMeasuredHeight() * 0.05f + pressUp.getHeight() + pressBody.getHeight()
            * ((float) 2 / 3) - mValueLinePaint.getStrokeWidth() / 2f;

    // Values count in tenths of the triangle, so 10 moves a point its full extent. Example:
    // pressStableNum 10 lifts the apex to the triangle's top, and pressDownNum 10 puts the left
    // point at its bottom-left corner (half its width left, a third of its height down), ignoring
    // the stroke offset.
    float upStartY = startY - pressBody.getHeight() * ((float) 2 / 3) / 10f * pressStableNum;

    float stopX = startX - pressBody.getWidth() / 2f / 10f * pressDownNum;
    float stopY = startY + pressBody.getHeight() * ((float) 1 / 3) / 10f * pressDownNum;

    canvas.drawLine(startX, upStartY, stopX, stopY, mValueLinePaint);

    // 上昇パターンの線と、下降パターンの線を引く
    float upStopX = startX + pressBody.getWidth() / 2f / 10f * pressUpNum;
    float upStopY = startY + pressBody.getHeight() * ((float) 1 / 3) / 10f * pressUpNum;

    canvas.drawLine(startX, upStartY, upStopX, upStopY, mValueLinePaint);

    canvas.drawLine(upStopX, upStopY, stopX, stopY, mValueLinePaint);
  }

  private void init() {
    // 各ラインの値を初期化
    mValueLinePaint.setStrokeWidth((float) Utility.getPxFromDp(2));
    mValueLinePaint.setColor(Color.parseColor("#4CB9B3"));

    pressUp = BitmapFactory.decodeResource(getResources(), R.drawable.check_res_date_kiatsu01);
    pressStable =
        BitmapFactory.decodeResource(getResources(), R.drawable.check_res_date_kiatsu02);

    pressDown = BitmapFactory.decodeResource(getResources(), R.drawable.check_res_date_kiatsu03);
    pressBody = BitmapFactory.decodeResource(getResources(), R.drawable.check_res_date_triangle);
  }

  /**
   * 気圧のpngファイル等をリサイズする。
   * 
   * @param baseWidth リサイズしたファイルの幅
   * @param targetBitmap リサイズをするBitmapのFile
   * @return リサイズしたBitmapFile
   */
  private Bitmap resizePressIconBitmap(float baseWidth, Bitmap targetBitmap) {
    // 基準となる値と画像サイズの比率を求める
    float baseRatio = baseWidth / targetBitmap.getWidth();
    return Bitmap.createScaledBitmap(targetBitmap, (int) (targetBitmap.getWidth() * baseRatio),
        (int) (targetBitmap.getHeight() * baseRatio), true);
  }

  /**
   * Only stores the values; the view shows them when it is next drawn.
   */
  public void setPressPattern(int pressUpNum, int pressStableNum, int pressDownNum) {
    this.pressUpNum = pressUpNum;
    this.pressStableNum = pressStableNum;
    this.pressDownNum = pressDownNum;
  }
}
