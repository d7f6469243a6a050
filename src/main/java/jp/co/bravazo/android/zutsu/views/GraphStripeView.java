/*
 * Draws the horizontal background of the pressure graph: alternating light grey and white bands,
 * plus dashed lines at every tick whose key is a multiple of 10. onDraw rebuilds the ticks the
 * same way as the scale view. calcListLinePress derives tick keys in steps of 5 from the lowest
 * and highest "pressure" values. calcDrawLinePos stores each tick's Y as the "value" string and
 * sets mPressBase, the band height, from the gap between the first two ticks. Bands are laid out
 * from the lowest-keyed tick in both directions, the dashes are drawn over them, and nothing is
 * drawn while the fragment is missing or updating.
 */
package jp.co.bravazo.android.zutsu.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.Utility;

// TODO 要データ整理
// 気圧目盛りの縞模様を描画
public class GraphStripeView extends GraphBaseView {

  private Paint mBorderColorPaint1 = new Paint(); // 灰色に近い色
  private Paint mBorderColorPaint2 = new Paint(); // 白
  /**
   * Only its 20 px stroke width is used here, to push the dashes past the scale bar.
   */
  private Paint mHorizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mLinePaint = new Paint();
  /**
   * Used only to measure label widths so dashes start after the scale's text; it draws no text in
   * this view.
   */
  private Paint mTextPaint = new Paint();

  // Colorのグラデーションに使う（気圧の推移グラフ）
  // 目盛りの値ごとに描画情報（isDash, value）を持つ
  private SparseArray<HashMap<String, String>> mVerticalDrawMap = new SparseArray<HashMap<String, String>>();;
  /**
   * Band height in pixels, recomputed by calcDrawLinePos on each draw; the stripe paints use it as
   * both stroke width and step.
   */
  private int mPressBase = 0;

  private final MainGraphFragment mMainGraphFragment;

  // **************************************************************************
  // コンストラクT
  // **************************************************************************
  public GraphStripeView(MainGraphFragment mainGraphFragment, long centerDateLong) {
    super(MainApplication.getAppContext(), centerDateLong);
    this.mMainGraphFragment = mainGraphFragment;

    // 初期化
    mVerticalDrawMap = new SparseArray<HashMap<String, String>>();

    // With stroke style and a stroke width set on each draw, every line becomes a solid band
    // mPressBase tall.
    mBorderColorPaint1.setStyle(Paint.Style.STROKE);
    mBorderColorPaint2.setStyle(Paint.Style.STROKE);
    mBorderColorPaint1.setColor(Color.argb(180, 242, 242, 242));
    mBorderColorPaint2.setColor(Color.argb(180, 255, 255, 255));

    mHorizontalPaint.setStyle(Paint.Style.STROKE);
    mHorizontalPaint.setStrokeWidth(20);

    mLinePaint.setStrokeWidth(7);
    mLinePaint.setAntiAlias(true);
    mLinePaint.setColor(Color.rgb(153, 215, 255));

    mTextPaint.setTextSize(
        14 * MainApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    mTextPaint.setColor(Color.BLUE);
  }


  // **************************************************************************
  // DrawAction
  // **************************************************************************
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (mMainGraphFragment == null) return;

    // 更新中は描かない
    if (mMainGraphFragment.isUpdate()) return;

    // 範囲を処理
    calcDateRange();

    // 気圧を処理
    calcListLinePress();

    // メモリを処理
    calcDrawLinePos();

    // 縞模様の線の細さ
    mBorderColorPaint1.setStrokeWidth(mPressBase);
    mBorderColorPaint2.setStrokeWidth(mPressBase);

    // 先頭の目盛りを基準に縞模様を描いていく
    if (mVerticalDrawMap.size() == 0) return;
    // keyAt(0) is the smallest key, since SparseArray keeps keys ascending, so bands are anchored
    // to the lowest tick; whether that key is a multiple of 10 picks which color comes first.
    HashMap<String, String> firstHashMap = mVerticalDrawMap.valueAt(0);
    float pointY = Utility.checkParseFloat(firstHashMap.get("value"));
    boolean hasColor1IsNext = firstHashMap.get("isDash").equals("true"); // 薄い灰色か 白
                                                                         // のどちらを先に描くか

    // 先頭の目盛りから上方向へ
    while (pointY > 0) {
      // 線の色を交互に変えて、縞模様を作る
      if (hasColor1IsNext) {
        // Offset up by half the stroke, so a band covers from pointY - mPressBase to pointY,
        // directly above its anchor Y.
        canvas.drawLine(0, pointY - mBorderColorPaint1.getStrokeWidth() / 2, getDeviceWidth(),
            pointY - mBorderColorPaint1.getStrokeWidth() / 2, mBorderColorPaint1);
        hasColor1IsNext = false;
      } else {
        canvas.drawLine(0, pointY - mBorderColorPaint1.getStrokeWidth() / 2, getDeviceWidth(),
            pointY - mBorderColorPaint1.getStrokeWidth() / 2, mBorderColorPaint2);
        hasColor1IsNext = true;
      }
      // Steps one band upward until the top edge is passed.
      pointY -= mPressBase;
    }

    // 先頭の目盛りから下方向へ
    pointY = Utility.checkParseFloat(firstHashMap.get("value"));

    // The downward pass restarts at the anchor but keeps the flag as the upward loop left it, so
    // its first color depends on how many bands were drawn above; it stops at the same 4/5 device
    // height limit the scale uses.
    while (pointY < getDeviceHeight() * 4 / 5) {
      if (hasColor1IsNext) {
        canvas.drawLine(0, pointY - mBorderColorPaint1.getStrokeWidth() / 2, getDeviceWidth(),
            pointY - mBorderColorPaint1.getStrokeWidth() / 2, mBorderColorPaint1);
        hasColor1IsNext = false;
      } else {
        canvas.drawLine(0, pointY - mBorderColorPaint1.getStrokeWidth() / 2, getDeviceWidth(),
            pointY - mBorderColorPaint1.getStrokeWidth() / 2, mBorderColorPaint2);
        hasColor1IsNext = true;
      }
      pointY += mPressBase;
    }

    // 10単位の目盛りに破線を引く
    for (int i = 0; i < mVerticalDrawMap.size(); i++) {
      HashMap<String, String> tmpHashMap = mVerticalDrawMap.valueAt(i);
      float tmpPointY = Utility.checkParseFloat(tmpHashMap.get("value"));

      if (tmpPointY > 0 && tmpPointY < getDeviceHeight() * 4 / 5) {
        // Dashes only at keys divisible by 10, as marked by calcListLinePress.
        if (tmpHashMap.get("isDash").equals("true")) {

          // The first dash starts after twice the scale bar's stroke plus the label width and is
          // half a time column long.
          float pointX = mHorizontalPaint.getStrokeWidth() * 2
              + mTextPaint.measureText(Integer.toString(mVerticalDrawMap.keyAt(i)));
          float stopX = getTimeWidth() / 2 + pointX;
          int dashCount = 0;
          while (stopX < getDeviceWidth()) {
            canvas.drawLine(pointX, tmpPointY, stopX, tmpPointY, mLinePaint);
            dashCount += 2;
            // Later dashes start at timeWidth / 2 * dashCount + label width + the 7 px line
            // stroke, so from the second dash on each dash and each gap is half a time column.
            // Example: timeWidth 40 and label width 30 give dashes at 70-90, 77-97, 117-137 and
            // 157-177, continuing until the end passes the device width.
            pointX = getTimeWidth() / 2 * dashCount
                + mTextPaint.measureText(Integer.toString(mVerticalDrawMap.keyAt(i)))
                + mLinePaint.getStrokeWidth();
            stopX = pointX + getTimeWidth() / 2;
          }
        }
      }
    }

  }

  /**
   ************************************
   * 気圧を処理
   * 気圧の最小値と最大値から、5単位の目盛りを mVerticalDrawMap に登録する
   ************************************
   **/
  private void calcListLinePress() {
    // Same key derivation as the scale view: the last date is skipped, zero pressures are dropped,
    // and keys run from one 5-step below the minimum's band to two above the maximum's. Example:
    // 998.6 to 1012.2 give bands 199 and 202, so keys 990 to 1020 are added.
    List<Float> tmpList = new ArrayList<Float>();

    /* ########################################################################
     	レンジを取り出す
     ######################################################################## */
    // まず最小と最大を取り出す
    for (int i = 0; i < getDateList().size() - 1; i++) {
      // ハッシュから抜いてくる
      Long dateLong = getDateList().get(i);

      HashMap<String, String> clouWeatherMap =
          MainApplication.getWeatherData().get(dateLong.longValue());
      if (clouWeatherMap != null) {
        float press = Utility.checkParseFloat(clouWeatherMap.get("pressure"));

        // 型変換 & 0以外を格納
        if (press != 0) tmpList.add(press);
      }
    }

    // 0件の場合もreturn
    if (tmpList.size() == 0) return;

    Collections.sort(tmpList);
    float tmpFloat = tmpList.get(0);
    BigDecimal bd = new BigDecimal(tmpFloat);

    // 小数点以下を切り捨てたものを格納
    int rangeMinBit = bd.setScale(0, BigDecimal.ROUND_DOWN).intValue();

    // 5単位に変換
    rangeMinBit = rangeMinBit / 5;

    Collections.reverse(tmpList);

    tmpFloat = tmpList.get(0);
    bd = new BigDecimal(tmpFloat);
    // 小数点以下を切り捨てたものを格納
    int rangeMaxBit = bd.setScale(0, BigDecimal.ROUND_DOWN).intValue();

    // 5単位に変換
    rangeMaxBit = rangeMaxBit / 5;

    // レンジを取り出すの終了
    tmpList.clear();

    /* ########################################################################
    	メモリを処理
    ######################################################################## */
    for (int i = (rangeMinBit - 1); i <= (rangeMaxBit + 2); i++) {
      HashMap<String, String> lineMap = new HashMap<String, String>();
      int bit = i * 5;

      // onDraw uses isDash both to place dashes and to choose the starting band color.
      if (bit % 10 == 0) {
        lineMap.put("isDash", "true");
      } else {
        lineMap.put("isDash", "false");
      }

      // 登録
      mVerticalDrawMap.put(bit, lineMap);
    }
  }

  // 目盛りごとのY座標を求める
  private void calcDrawLinePos() {
    // 先頭2つのY値を保持する
    float tmpFloat0 = 0;
    float tmpFloat1 = 0;

    for (int i = 0; i < mVerticalDrawMap.size(); i++) {
      HashMap<String, String> lineMap = mVerticalDrawMap.valueAt(i);
      // Each key times 100 goes to calcY with the height above the footer; the Y is stored as a
      // string under "value" for onDraw.
      float pointY = calcY(Utility.checkParseFloat(Integer.toString(mVerticalDrawMap.keyAt(i))) * 100, getCanvasHeight() - getFooterMargin());

      // mVerticalDrawMapを設定しなおす（必須）
      lineMap.put("value", Float.toString(pointY));
      mVerticalDrawMap.put(mVerticalDrawMap.keyAt(i), lineMap);

      // PressBase計算（Y値の差分を出す）
      if (tmpFloat0 == 0) {
        tmpFloat0 = pointY;
      } else if (tmpFloat1 == 0) {
        tmpFloat1 = pointY;
      }
    }

    // PressBase(グラフでの5ヘクトパスカルベースの距離)を求める
    mPressBase = (int) (Math.abs(tmpFloat0 - tmpFloat1) / 5.00f);
  }

  // グラデーションの色配列を作る
  private int[] getColorMat() {
    // Colors from Define.graphVerticalColor, ordered from the highest key to the lowest.
    int[] tmpColors = new int[mVerticalDrawMap.size()];

    int tmpCount = 0;
    for (int i = (mVerticalDrawMap.size() - 1); i >= 0; i--) {
      tmpColors[tmpCount] = Define.graphVerticalColor.get(mVerticalDrawMap.keyAt(i));
      tmpCount++;
    }
    return tmpColors;
  }

  // グラデーションの位置配列を作る
  private float[] getRangeMat() {
    float[] tmpRanges = new float[mVerticalDrawMap.size()];

    int tmpCount = 0;
    for (int i = (mVerticalDrawMap.size() - 1); i >= 0; i--) {
      // Each tick's Y as a fraction of 4/5 of the device height, highest key first; negatives
      // clamp to 0.
      float tmpY = Utility.checkParseFloat(mVerticalDrawMap.valueAt(i).get("value"))
          / ((getDeviceHeight()) * 4.0f / 5.0f);

      // マイナスの場合は0にする
      if (tmpY < 0) {
        tmpY = 0;
        tmpRanges[tmpCount] = tmpY;
      } else {
        tmpRanges[tmpCount] = tmpY;
      }
      tmpCount++;
    }
    return tmpRanges;
  }
}
