/*
 * Draws the pressure scale of the weather graph and, when
 * MainApplication.Companion.isPremiumUser() or the "pain_now" campaign flag is true, a pain-index
 * bar chart behind it. On each draw, onDraw first paints the pain bars from
 * MainApplication.getWeatherData() and then builds the scale. calcListLinePress turns the lowest
 * and highest "pressure" values into tick keys in steps of 5, and calcDrawLinePos stores each
 * tick's Y as the "value" string of its map. getColorMat and getRangeMat then turn those ticks
 * into the colors and positions of a vertical gradient bar, with labels beside it. These steps
 * share mVerticalDrawMap and must run in that order, since later steps read the "value" entries
 * that calcDrawLinePos writes.
 */
package jp.co.bravazo.android.zutsu.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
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
import jp.co.bravazo.android.zutsu.util.campaign.LimitedCampaign;

// TODO 要データ整理
public class GraphPressScaleView extends GraphBaseView {

  /**
   * Stroke for the 20 px scale bar; its shader is replaced with a fresh gradient on every draw.
   */
  private Paint mHorizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mLinePaint = new Paint();
  private Paint mTextPaint = new Paint();

  // Colorのグラデーションに使う（気圧の推移グラフ）
  // 目盛りの値ごとに描画情報（isDash, value）を持つ
  private SparseArray<HashMap<String, String>> mVerticalDrawMap = new SparseArray<HashMap<String, String>>();;
  /**
   * Reused for each label to measure its height so the text can be centered on its tick.
   */
  private Rect mTextBounds = new Rect();

  /**
   * Semi-opaque (alpha 180) color used as the top stop of the pain-bar gradient.
   */
  private int mPainColor = Color.argb(180, 30, 191, 187);
  private Paint mPaintPain = new Paint();
  /**
   * Read once at construction, so a change in the campaign's state is seen only by a newly built
   * view.
   */
  boolean isPainNowCampaign = false;

  private final MainGraphFragment mMainGraphFragment;

  // **************************************************************************
  // コンストラクT
  // **************************************************************************
  public GraphPressScaleView(MainGraphFragment mainGraphFragment, long centerDateLong) {
    super(MainApplication.getAppContext(), centerDateLong);

    this.mMainGraphFragment = mainGraphFragment;

    // 初期化
    mVerticalDrawMap = new SparseArray<HashMap<String, String>>();

    mHorizontalPaint.setStyle(Paint.Style.STROKE);
    mHorizontalPaint.setStrokeWidth(20);

    mLinePaint.setStrokeWidth(7);
    mLinePaint.setAntiAlias(true);
    mLinePaint.setColor(Color.rgb(153, 215, 255));

    // 14 dp converted to pixels by the display density.
    mTextPaint.setTextSize(
        14 * MainApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

    mLinePaint.setAntiAlias(true);
    mTextPaint.setColor(Color.rgb(43, 72, 245));

    mPaintPain = new Paint();
    // Each bar is 90% of a time column wide, leaving a small gap between neighbouring columns.
    mPaintPain.setStrokeWidth(getTimeWidth() * 0.9f);
    mPaintPain.setAntiAlias(true);
    mPaintPain.setColor(mPainColor);

    isPainNowCampaign = new LimitedCampaign().checkLimitedCampaign("pain_now");
  }

  // **************************************************************************
  // DrawAction
  // **************************************************************************
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // 範囲を処理
    calcDateRange();

    // TODO 要リファクタ
    int canvasDrawHeight = getCanvasHeight() - getFooterMargin();

    // 頭痛指数の背景を作る
    if (getDateList().size() != 0) {
      if (MainApplication.Companion.isPremiumUser() || isPainNowCampaign) {
        float pointX = 0;
        float pointY = canvasDrawHeight;

        // Vertical gradient from transparent at the bottom of the drawing area to mPainColor 50 dp
        // above it; CLAMP keeps any part of a taller bar solid mPainColor above that point.
        LinearGradient linearGradient =
            new LinearGradient(0, pointY, 0, canvasDrawHeight - Utility.getPxFromDp(50),
                Color.argb(0, 0, 0, 0), mPainColor, Shader.TileMode.CLAMP);
        mPaintPain.setShader(linearGradient);

        // 最後の1件は描かない
        for (int i = 0; i < getDateList().size() - 1; i++) {

          // ハッシュから抜いてくる
          Long dateLong = getDateList().get(i);
          HashMap<String, String> weatherMap =
              MainApplication.getWeatherData().get(dateLong.longValue());

          // Skips dates without "pain_index" and the date from getTmpDateLong(); pointX still
          // advances below, so later bars stay in their own columns.
          if (weatherMap != null && weatherMap.containsKey("pain_index")
              && (dateLong.longValue() != getTmpDateLong())) {
            float value = Float.parseFloat(weatherMap.get("pain_index"));
            float calcHeight = calcHeight(value);
            // Bars grow upward from the bottom and are capped at half the drawing height. Example:
            // with canvasDrawHeight 800, pain index 80 gives calcHeight 0.5 and a 200 px bar; an
            // index of 150 or more reaches the 400 px cap.
            float painHeight = (canvasDrawHeight / 2) * calcHeight;
            if (painHeight > canvasDrawHeight / 2) {
              painHeight = (canvasDrawHeight / 2);
            }
            canvas.drawLine(pointX, pointY, pointX, pointY - painHeight, mPaintPain);
          }
          pointX += getTimeWidth();
        }
      }
    }

    // The pain bars above are drawn even when the fragment is missing or updating; the scale below
    // is not.
    if (mMainGraphFragment == null) return;

    // 更新中は描かない
    if (mMainGraphFragment.isUpdate()) return;

    // 気圧を処理
    calcListLinePress();

    // メモリを処理
    calcDrawLinePos();

    // 対象の色リストを持ってくる
    int[] colors = getColorMat();
    float[] Ranges = getRangeMat();
    // LinearGradient needs at least two colors, so with fewer ticks (for example when no pressure
    // data has been found) only the pain bars are shown.
    if (colors.length < 2) return;

    // 縦の目盛り線を引く
    LinearGradient gradient =
        new LinearGradient(getTimeWidth(), 0, getTimeWidth(), getDeviceHeight() * 4 / 5, colors,
            Ranges, Shader.TileMode.CLAMP);
    mHorizontalPaint.setShader(gradient);
    // Drawn at x = half the stroke width so the 20 px bar's left edge sits on x = 0; the gradient
    // spans the same 0 to 4/5 device height that getRangeMat divides by.
    canvas.drawLine(mHorizontalPaint.getStrokeWidth() / 2, 0,
        mHorizontalPaint.getStrokeWidth() / 2, getDeviceHeight() * 4 / 5, mHorizontalPaint);

    // 目盛りの数値を表記
    for (int i = 0; i < mVerticalDrawMap.size(); i++) {
      float pointY = Utility.checkParseFloat(mVerticalDrawMap.valueAt(i).get("value"));

      // Only ticks strictly inside the visible band are labeled; text starts right of the bar and
      // is shifted down by half its height to center on the tick.
      if (pointY > 0 && pointY < getDeviceHeight() * 4 / 5) {
        mTextPaint.getTextBounds(Integer.toString(mVerticalDrawMap.keyAt(i)), 0,
            Integer.toString(mVerticalDrawMap.keyAt(i)).length(), mTextBounds);
        // pointYの高さ = 線の高さ
        canvas.drawText(Integer.toString(mVerticalDrawMap.keyAt(i)),
            mHorizontalPaint.getStrokeWidth(), pointY + (mTextBounds.height() / 2), mTextPaint);

      }
    }
  }

  /*
   ************************************
   * 気圧を処理
   * 気圧の最小値と最大値から、5単位の目盛りを mVerticalDrawMap に登録する
   ************************************
  */
  private void calcListLinePress() {
    // The last date of getDateList() is left out, as in the pain loop, and pressures that parse to
    // 0 are dropped.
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

    // After sorting, the first element is the minimum; the reverse below makes the first element
    // the maximum.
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
      // Keys run from one 5-step below the minimum's band to two above the maximum's. Example:
      // pressures 1003.4 to 1017.8 give bands 200 and 203, so i runs 199 to 205, keys 995 to 1025
      // are added, and 1000, 1010 and 1020 get isDash "true".
      int bit = i * 5;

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
      // Each key times 100 goes to calcY with the height above the footer as the drawing height;
      // the resulting Y is kept as a string under "value" for onDraw and getRangeMat.
      float pointY = calcY(Utility.checkParseFloat(Integer.toString(mVerticalDrawMap.keyAt(i))) * 100, getCanvasHeight() - getFooterMargin());

      // mVerticalDrawMapを設定しなおす（必須）
      lineMap.put("value", Float.toString(pointY));
      mVerticalDrawMap.put(mVerticalDrawMap.keyAt(i), lineMap);

      if (tmpFloat0 == 0) {
        tmpFloat0 = pointY;
      } else if (tmpFloat1 == 0) {
        tmpFloat1 = pointY;
      }
    }
  }

  // グラデーションの色配列を作る
  private int[] getColorMat() {
    // Walks keys from highest to lowest, so index 0 holds the highest tick's color from
    // Define.graphVerticalColor, in the same order as getRangeMat.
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
      // Position is the tick's Y as a fraction of 4/5 of the device height; negatives clamp to 0
      // and values above 1 are kept.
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

  /**
   * Maps a pain index to a height fraction: 10 or less gives 0, otherwise (index - 10) / 140, so
   * 150 gives 1.0 and larger values exceed 1.
   */
  private float calcHeight(float target) {
    float result = target - 10;
    if (result <= 0) {
      result = (float) 0.0;
    } else {
      result /= 140;
    }
    return result;
  }
}
