/*
 * Draws a horizontal stacked bar that splits four pain-level counts from a string map into
 * proportional colored segments, with half-disc caps at both ends and, where there is room, a face
 * icon and a whole-number percentage on each segment. setPainInfo stores the map and requests a
 * redraw. onDraw then turns each count into a share of the bar, picks the first and last non-empty
 * paints for the caps, and draws the segments left to right while mStartX moves along.
 * setInputAnimation runs a one-shot damped wobble of the segment edges and, once it passes a
 * threshold, starts a fading flash ring centred on the segment named by the "pain" entry. Both
 * animators call invalidate on every tick, and nothing is drawn until onSizeChanged has supplied a
 * size.
 */
package jp.co.bravazo.android.zutsu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.StringUtility;

/**
 * 痛み入力画面の痛みの詳細表示部分に相当するView
 */

public class PainsView extends View {

    /**
     * Fill colors for levels 1 to 4. drawGaugeAnimation also compares these by reference with
     * mStartPaint and mEndPaint to decide how each segment wobbles.
     */
    Paint mFace1 = new Paint();
    Paint mFace2 = new Paint();
    Paint mFace3 = new Paint();
    Paint mFace4 = new Paint();
    Paint mPercent = new Paint();
    /**
     * Default paint, used only to draw icon bitmaps.
     */
    Paint mDummyPaint = new Paint();
    Paint mCirclePaint = new Paint();

    final float mStrokeWidth = 10;
    /**
     * Text size in sp, converted to pixels once in initialized.
     */
    final float mTextSize = 12;

    /**
     * View size from onSizeChanged. Both stay 0 until the first layout, which makes every drawn
     * shape empty.
     */
    private float mWidth = 0;
    private float mHeight = 0;
    /**
     * Running left edge of the next segment. onDraw resets it, and each gauge call advances it, so
     * segments must be drawn in level order.
     */
    private float mStartX = 0;
    /**
     * One third of the view height. It is the bar thickness and the diameter of both end caps.
     */
    private float mBarHeight = 0;
    private float mBarWidth = 0;
    /**
     * Recomputed on every draw and compared by identity, not by color.
     */
    Paint mStartPaint = null;
    Paint mEndPaint = null;

    private HashMap<String, String> mPainInfo = null;

    /**
     * Flash ring centre recorded during animated drawing. A Y of 0 means there is no position.
     */
    private float mFlashCircleX = 0;
    private float mFlashCircleY = 0;

    /**
     * End of the wave animator's range, one full turn in radians.
     */
    final float MAX_RANGE = (float)Math.PI * 2f;
    private ValueAnimator mWaveAnimation = null;
    /**
     * True from setInputAnimation until the wave reaches MAX_RANGE. It selects the animated
     * drawing path and blocks restarts.
     */
    private boolean isWaveAnimated = false;
    private float mWaveAnimationValue = 0;

    private ValueAnimator mFlashAnimation = null;
    private boolean isFlashAnimated = false;
    /**
     * Current flash alpha, counted down from 255 to 0.
     */
    private float mFlashAnimationValue = 0;

    public PainsView(Context context){
        super(context);
        this.initialized();
    }

    public PainsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialized();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null or empty map draws nothing.
        if(mPainInfo != null && mPainInfo.size() != 0) {
            // 各痛みのレベル情報を取得
            String level1Count = StringUtility.parseStringFromInt(mPainInfo.get("count_pain_level1"), 0);
            String level2Count = StringUtility.parseStringFromInt(mPainInfo.get("count_pain_level2"), 0);
            String level3Count = StringUtility.parseStringFromInt(mPainInfo.get("count_pain_level3"), 0);
            String level4Count = StringUtility.parseStringFromInt(mPainInfo.get("count_pain_level4"), 0);

            // 入力された痛みの合計
            int totalCount = Integer.parseInt(level1Count) + Integer.parseInt(level2Count) + Integer.parseInt(level3Count) + Integer.parseInt(level4Count);

            // Also keeps calcPainIconRatio from dividing by zero.
            if(totalCount == 0){
                return;
            }

            // 高さは端の丸部分をそろえるために用意する
            mBarHeight = mHeight / 3f;

            // 本体の横幅
            mBarWidth = mWidth * 0.9f - mBarHeight;

            // それぞれの横幅のサイズを計算する
            float level1Width = mBarWidth * calcPainIconRatio(totalCount, Integer.parseInt(level1Count));
            // With the counts above, the widths are 85, 170, 85 and 0.
            float level2Width = mBarWidth * calcPainIconRatio(totalCount, Integer.parseInt(level2Count));
            float level3Width = mBarWidth * calcPainIconRatio(totalCount, Integer.parseInt(level3Count));
            float level4Width = mBarWidth * calcPainIconRatio(totalCount, Integer.parseInt(level4Count));

            // 最初のPainの色を取得するために、0じゃないやつを求めが。
            mStartPaint = calcStartPain(level1Width, level2Width, level3Width, level4Width);

            // 最後のPainの色を取得するために、0じゃないやつを求める
            mEndPaint = calcEndPain(level1Width, level2Width, level3Width, level4Width);

            // もし最初のPainすら取得できないようなら、痛みの詳細は非表示
            if(mStartPaint == null){
                return;
            }

            // 開始の丸部分
            RectF rect = new RectF(mWidth * 0.05f, mHeight / 2f - mBarHeight / 2f, mWidth * 0.05f + mBarHeight, mHeight / 2f + mBarHeight / 2f);
            // Start angle 90 with a 180 sweep and useCenter draws the left half-disc. Its flat
            // side sits at x = 5% + barHeight/2, which is where the first segment begins.
            canvas.drawArc(rect, 90, 180, true, mStartPaint);

            // 終端の丸部分
            rect = new RectF(mWidth - mWidth * 0.05f - mBarHeight, mHeight / 2f - mBarHeight / 2f, mWidth - mWidth * 0.05f, mHeight / 2f + mBarHeight / 2f);
            // Start angle 270 draws the right half-disc, whose flat side meets the end of the last
            // segment.
            canvas.drawArc(rect, 270, 180, true, mEndPaint);

            // 開始点をセット
            mStartX = mWidth * 0.05f + mBarHeight / 2f;

            if(isWaveAnimated){
                // Level1からのLevel4の順に表示
                drawGaugeAnimation(canvas, mFace1, level1Width, R.drawable.inp_icon_pain1_4, 1);
                drawGaugeAnimation(canvas, mFace2, level2Width, R.drawable.inp_icon_pain2_4, 2);
                drawGaugeAnimation(canvas, mFace3, level3Width, R.drawable.inp_icon_pain3_4, 3);
                drawGaugeAnimation(canvas, mFace4, level4Width, R.drawable.inp_icon_pain4_4, 4);
            }else {
                // Level1からのLevel4の順に表示
                drawGauge(canvas, mFace1, level1Width, R.drawable.inp_icon_pain1_4);
                drawGauge(canvas, mFace2, level2Width, R.drawable.inp_icon_pain2_4);
                drawGauge(canvas, mFace3, level3Width, R.drawable.inp_icon_pain3_4);
                drawGauge(canvas, mFace4, level4Width, R.drawable.inp_icon_pain4_4);
            }

            // The ring appears only once an animated pass has recorded a non-zero Y for the
            // entered level.
            if(isFlashAnimated && mFlashCircleY != 0) {
                // The gradient fades from yellow at the centre to transparent at the ring radius,
                // and CLAMP keeps it transparent beyond that. Only the inner half of the wide
                // stroke is visible.
                RadialGradient mFlashEffect = new RadialGradient(mFlashCircleX, mFlashCircleY, mBarHeight * 1.1f, Color.YELLOW, Color.TRANSPARENT, Shader.TileMode.CLAMP);
                mCirclePaint.setDither(true);
                mCirclePaint.setShader(mFlashEffect);
                mCirclePaint.setStyle(Paint.Style.STROKE);
                mCirclePaint.setStrokeWidth(mBarHeight * 1.1f);
                // Alpha applied per frame from the flash animator.
                mCirclePaint.setAlpha((int) mFlashAnimationValue);

                canvas.drawCircle(mFlashCircleX, mFlashCircleY, mBarHeight * 1.1f, mCirclePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Cached for onDraw, which derives every coordinate from these two values.
        mWidth = w;
        mHeight = h;
    }

    /**
     * 初期化
     */
    private void initialized(){
        // 痛みレベルごとの色を定義する
        mFace1.setColor(Color.parseColor("#F6B552"));
        mFace2.setColor(Color.parseColor("#F37E82"));
        mFace3.setColor(Color.parseColor("#E23B49"));
        mFace4.setColor(Color.parseColor("#7E20FD"));

        mFace1.setStrokeWidth(mStrokeWidth);
        mFace2.setStrokeWidth(mStrokeWidth);
        mFace3.setStrokeWidth(mStrokeWidth);
        mFace4.setStrokeWidth(mStrokeWidth);

        mPercent.setColor(Color.WHITE);
        // Converted through the display metrics so the text follows the user's font scale.
        mPercent.setTextSize(toDimensionTextSize(mTextSize));

        // At draw time the shader and alpha set in onDraw decide what the ring looks like.
        mCirclePaint.setColor(Color.parseColor("#7E20FD"));
    }

    /**
     * 痛み情報をセットする
     */
    public void setPainInfo(HashMap<String, String> painInfo){
        mPainInfo = painInfo;
        // onDraw recomputes these anyway, and it returns early for empty data.
        mStartPaint = null;
        mEndPaint = null;

        invalidate();
    }

    /**
     * 入力時アニメーションをワンタイムだけセットする
     */
    public void setInputAnimation(){
        // Calls made while a wave is still running are ignored. A new one can start after the
        // final frame clears isWaveAnimated.
        if(isWaveAnimated){
            return;
        }

        isWaveAnimated = true;

        // Both animators are created only once, on first use.
        initAnimation();
        mWaveAnimation.start();
    }

    /**
     * ゲージを矩形でグラフに表現する
     * @param canvas キャンバス
     * @param paint 痛みポイントのグラフレベルの色
     * @param width ゲージの横幅
     * @param id 顔マークのID
     */
    private void drawGauge(Canvas canvas, Paint paint, float width, int id){
        // 痛みが一つも発生していないので処理を終了
        if(width == 0){
            return;
        }

        // 改めて、今回のゲージ横幅をセットする
        RectF rect = new RectF(mStartX, mHeight / 2f - mBarHeight / 2f, mStartX + width, mHeight / 2f + mBarHeight / 2f);
        canvas.drawRect(rect, paint);

        // アイコンの取得と、アイコンサイズに応じて拡大縮小処理を行う

        // アイコンにパーセントを表記
        Bitmap icon = getIcon(id);
        // Share of the whole bar, e.g. 85/340 = 0.25, shown as "25%".
        float scale = width / mBarWidth;
        Rect textRect = new Rect();
        // "%.0f" rounds to a whole number. The fixed locale keeps the digit format independent of
        // the device.
        String percent = new StringBuilder().append(String.format(Locale.JAPAN, "%.0f", scale * 100f)).append("%").toString();
        mPercent.getTextBounds(percent, 0, percent.length(), textRect);
        mPercent.measureText(percent);

        //  その場にアイコンとパーセントを収容できる最適サイズがある場合は、中央に配置をする
        if(width > icon.getWidth() + textRect.width()){
            // アイコン
            canvas.drawBitmap(icon, mStartX + width / 2f - (icon.getWidth() + textRect.width()) / 2f, mHeight / 2f - icon.getHeight() / 2, mDummyPaint);

            // パーセント
            canvas.drawText(percent, mStartX + width / 2f - (icon.getWidth() + textRect.width()) / 2f + icon.getWidth(), mHeight / 2f + textRect.height() / 2, mPercent);

        // その場にテキストだけを収容できる最適サイズしかない場合は、テキストだけを中央に配置処理する
        }
        else if(width > textRect.width()){
            // テキストだけ
            canvas.drawText(percent, mStartX + width / 2f - textRect.width() / 2, mHeight / 2f + textRect.height() / 2, mPercent);
        }

        // Advances even when no label fitted, so the next segment starts right at this one's end.
        mStartX = mStartX + width;
    }

    /**
     * ゲージを矩形でグラフに表現する(アニメーションバージョン)
     * @param canvas キャンバス
     * @param paint 痛みポイントのグラフレベルの色
     * @param width ゲージの横幅
     * @param id 顔マークのID
     */
    private void drawGaugeAnimation(Canvas canvas, Paint paint, float width, int id, int num){
        // 痛みが一つも発生していないので処理を終了
        if(width == 0){
            // Zero doubles as "no flash position" in onDraw. Only the input level clears the
            // position, so other zero-width levels leave it as stored.
            if(isInputPainLevel(num)) {
                mFlashCircleX = 0;
                mFlashCircleY = 0;
            }
            return;
        }

        // 波のアニメーション
        // addX: ゲージの伸縮量、addXDec: アイコンとテキストのずらし量
        float addX = 0;
        float addXDec = 0;
        // The first segment stretches its right edge by the wave value. The last segment shrinks
        // by the same amount so the bar's right end stays put. Middle segments keep their width
        // but shift with mStartX, and addXDec pulls their labels back.
        if(mStartPaint == paint){
            addX = mWaveAnimationValue;

        }else if(mEndPaint == paint){
            addX = -mWaveAnimationValue;
            addXDec = mWaveAnimationValue;

        }else{
            addXDec = mWaveAnimationValue;
        }

        // 改めて、今回のゲージ横幅をセットする
        RectF rect = new RectF(mStartX, mHeight / 2f - mBarHeight / 2f, mStartX + width + addX, mHeight / 2f + mBarHeight / 2f);
        canvas.drawRect(rect, paint);

        // アイコンの取得と、アイコンサイズに応じて拡大縮小処理を行う

        // アイコンにパーセントを表記
        Bitmap icon = getIcon(id);
        float scale = width / mBarWidth;
        Rect textRect = new Rect();
        String percent = new StringBuilder().append(String.format(Locale.JAPAN, "%.0f", scale * 100f)).append("%").toString();
        mPercent.getTextBounds(percent, 0, percent.length(), textRect);
        mPercent.measureText(percent);

        //  その場にアイコンとパーセントを収容できる最適サイズがある場合は、中央に配置をする
        if(width > icon.getWidth() + textRect.width()){

            if(isInputPainLevel(num)){
                // The flash centre is stored only for the segment whose level matches the entered
                // "pain" value.
                mFlashCircleX = mStartX + width / 2f - icon.getWidth() + textRect.width() / 2f - addXDec;
                mFlashCircleY = mHeight / 2f;
            }

            // アイコン
            canvas.drawBitmap(icon, mStartX + width / 2f - (icon.getWidth() + textRect.width()) / 2f - addXDec, mHeight / 2f - icon.getHeight() / 2, mDummyPaint);

            // パーセント
            canvas.drawText(percent, mStartX + width / 2f - (icon.getWidth() + textRect.width()) / 2f + icon.getWidth() - addXDec, mHeight / 2f + textRect.height() / 2, mPercent);

            // その場にテキストだけを収容できる最適サイズしかない場合は、テキストだけを中央に配置処理する
        }
        else if(width > textRect.width()){

            if(isInputPainLevel(num)){
                mFlashCircleX = mStartX + width / 2f - addXDec;
                mFlashCircleY = mHeight / 2f;
            }

            // テキストだけ
            canvas.drawText(percent, mStartX + width / 2f - textRect.width() / 2 - addXDec, mHeight / 2f + textRect.height() / 2, mPercent);
        }
        else{
            // ここに落ちるときは、アイコンもテキストも表示できる領域ないので、光だけを表示
            if(isInputPainLevel(num)) {
                // With no label drawn, the ring is centred on the segment itself.
                mFlashCircleX = mStartX + width / 2f;
                mFlashCircleY = mHeight / 2f;
            }
        }

        // The stretch is included so later segments follow the wobbling edge.
        mStartX = mStartX + width + addX;
    }

    /**
     * 与えられた高さに合わせてアイコンをリサイズして、それをBitmapとして返す
     * @param id アイコンリソースID
     */
    private Bitmap getIcon(int id) {
        // A bounds-only decode reads outHeight without loading pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(MainApplication.getResource(), id, options);

        // Scales the icon to 90% of the bar height. For example, a bar height of 20 and a source
        // height of 80 give 0.225.
        float scaleHeight = (mBarHeight * 0.9f) / (float)options.outHeight;
        options.inJustDecodeBounds = false;
        Bitmap icon = BitmapFactory.decodeResource(MainApplication.getResource(), id, options);

        Matrix matrix = new Matrix();

        matrix.postScale(scaleHeight,scaleHeight);

        // Applies the scale with filtering. A new bitmap is decoded and scaled on every call.
        icon = Bitmap.createBitmap(icon,0,0,icon.getWidth(),icon.getHeight(),matrix,true);
        return icon;
    }

    /**
     * テキストサイズをsp単位からpx単位に変換する
     */
    private float toDimensionTextSize(float size){
        // For example, 12 sp at a scaled density of 2 gives 24 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, MainApplication.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * 入力された痛みのレベルかどうかを返す
     */
    private boolean isInputPainLevel(int num){
        // Without data no level counts as entered, so no flash position is recorded.
        if (mPainInfo == null || mPainInfo.size() == 0) {
            return false;
        }
        String mLevel = mPainInfo.get("pain");
        if(StringUtility.isNullOrEmpty(mLevel)){
            return false;
        }
        // Compares text, e.g. "3" matches num 3.
        return mLevel.equals(Integer.toString(num));
    }

    /**
     * 痛みの棒グラフのアニメーションを初期化する
     */
    private void initAnimation(){
        if(mWaveAnimation == null) {
            // Runs 0 to 2π over 1000 ms.
            mWaveAnimation = ValueAnimator.ofFloat(0, MAX_RANGE);
            mWaveAnimation.setDuration(1000);
            mWaveAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float offsetX = (float)animation.getAnimatedValue();

                    // Maps the animated value onto a 0–1000 scale, so 200 corresponds to a value
                    // of 0.4π. The flash starts once, at the first tick past that point.
                    final float now = 1000 * (offsetX / MAX_RANGE);
                    if(now >= 200) {
                        if(!isFlashAnimated) {
                            isFlashAnimated = true;

                            mFlashAnimation.start();
                        }
                    }else {
                        // Below the threshold the flag is cleared, so onDraw draws no ring.
                        isFlashAnimated = false;
                    }

                    // A damped sine, e.g. at 0.5 it is sin(1.5)/1.5*50 ≈ 33. At 2π it returns to
                    // 0, so the bar settles to its exact widths.
                    mWaveAnimationValue = (float)Math.sin(offsetX * 3) / (1 + offsetX) * 50;

                    if(offsetX >= MAX_RANGE){
                        invalidate();

                        // invalidate only schedules a redraw, so the final frame is drawn through
                        // the static path.
                        isWaveAnimated = false;
                    }else {
                        invalidate();
                    }
                }
            });
        }

        if(mFlashAnimation == null){
            // Alpha fades from opaque to invisible over 1120 ms.
            mFlashAnimation = ValueAnimator.ofInt(255, 0);
            mFlashAnimation.setDuration(1120);
            mFlashAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int alphaValue = (int)animation.getAnimatedValue();

                    if(!isFlashAnimated){
                        isFlashAnimated = true;
                    }

                    mFlashAnimationValue = alphaValue;

                    if(alphaValue <= 0){
                        invalidate();
                        // At zero the flag is cleared so onDraw stops drawing the ring.
                        isFlashAnimated = false;
                    }else {
                        invalidate();
                    }
                }
            });
        }
    }

    /**
     * Returns the paint of the first non-zero level, checking 1 through 4, or null if all are
     * zero.
     */
    private Paint calcStartPain(float level1Width, float level2Width, float level3Width, float level4Width) {
        if(level1Width == 0) {
            if (level2Width == 0) {
                if (level3Width == 0) {
                    if (level4Width == 0) {
                        return null;
                    }else{
                        return mFace4;
                    }
                }else{
                    return mFace3;
                }
            }else{
                return mFace2;
            }
        }else{
            return mFace1;
        }
    }

    /**
     * Mirror of calcStartPain, checking 4 down to 1, so it gives the rightmost non-empty segment.
     */
    private Paint calcEndPain(float level1Width, float level2Width, float level3Width, float level4Width) {
        if(level4Width == 0) {
            if (level3Width == 0) {
                if (level2Width == 0) {
                    if (level1Width == 0) {
                        return null;
                    }else{
                        return mFace1;
                    }
                }else{
                    return mFace2;
                }
            }else{
                return mFace3;
            }
        }else{
            return mFace4;
        }
    }

    /**
     * 合計に対する割合を返す
     * */
    private float calcPainIconRatio(int total, int value){
        // The caller guarantees a non-zero total. The four ratios add up to 1.
        return (float)value / (float)total;
    }
}
