/*
 * Draws one line-graph page of hourly weather data: a barometric-pressure polyline, pain and
 * medication icons per hour, menstrual-period marks and, for premium users or during the pain_now
 * campaign, a vertical pain-forecast bar at the centre slot. Each layer is read during onDraw from
 * MainApplication's shared weather map, keyed by the timestamps that the base class puts in
 * getDateList after calcDateRange. The pain bar has three render modes chosen by flags. An
 * animated mode is driven by a ValueAnimator whose updates call invalidate, a one-shot share mode
 * is turned on by setShare, and a static gradient is drawn only when isCurrentGraph reports this
 * page as the shown one. startCenterGraphAnimation begins the animation by posting the animator
 * start to the main thread, and resetCenterGraphAnimation returns the view to static drawing.
 */
package jp.co.bravazo.android.zutsu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;
import jp.co.bravazo.android.zutsu.util.MenstrualRecordItem;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.campaign.LimitedCampaign;

/**
 * Bitmaps, paints and the footer offset are prepared once in the constructor because they depend
 * on the base class's time width. onDraw only reads them, except the two pain paints, whose width,
 * colour and shader it rewrites on each frame.
 */
public class GraphLineView extends GraphBaseView {
    // アニメーション動作をコメント表示時に設定
    public static final int PAIN_ANIMATION_COMMENT = 0;
    // アニメーション動作を通常時に設定
    public static final int PAIN_ANIMATION_NORMAL = 1;

    private Paint mPaintLine = null;
    private Paint mPaintIcon = null;
    private Paint mPaintPain = new Paint();
    private Paint mPaintGrayPain = new Paint();
    /**
     * Indexed by pain level minus one: getPainImg maps levels 1 to 4 onto slots 0 to 3.
     */
    private final Bitmap[] mPainIcon = new Bitmap[4];
    /**
     * getDrugImg maps drug kinds 2, 3 and 4 onto slots 0, 1 and 2; kinds 0 and 1 have no icon.
     */
    private final Bitmap[] mDrugIcon = new Bitmap[3];

    // 登録画面へのフットマーク表示箇所からの距離
    private int mFooterDistance = 0;

    // 痛み中央値アニメーション用
    private ValueAnimator mAnimator = null;
    /**
     * Set to 2π, so the animator runs from 0 to about 6.283; onDraw compares the animated value
     * against it to find the final frame.
     */
    private final float mAnimationMaxValue;
    private int mAnimationMode = PAIN_ANIMATION_NORMAL;
    /**
     * True from startCenterGraphAnimation until the final frame or resetCenterGraphAnimation;
     * while it is true, onDraw takes the animated branch instead of the static one.
     */
    private boolean isAnimationStart = false;
    /**
     * Bound to the main looper, so the animator is started on the UI thread whichever thread asks
     * for the animation.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable centerGraphAnimation = new Runnable() {
        @Override
        public void run() {
            // The constructor always creates mAnimator through initAnimator, so it is non-null by
            // the time this runs.
            mAnimator.start();
        }
    };

    // 共有用フラグ
    private boolean isShare = false;

    // 痛みのShaderに設定する色
    private final int[] ColorChangeShaderPallet = new int[]{Color.argb(180, 30, 191, 187), Color.argb(199, 87, 182, 141),
            Color.argb(217, 143, 172, 94), Color.argb(236, 199, 163, 47), Color.argb(255, 255, 153, 0)};
    // 痛みのグラフ本体に設定する色
    private final int[] ColorChangePallet = new int[]{Color.argb(255, 30, 191, 187), Color.argb(255, 87, 182, 141),
            Color.argb(255, 143, 172, 94), Color.argb(255, 199, 163, 47), Color.argb(255, 255, 153, 0)};
    // 痛みグラフの色
    private final int mPainColor = Color.argb(255, 30, 191, 187);

    // 痛みグラフを描くX座標
    private final float mStartPainX = MainApplication.getTimeLength() * 15;
    /**
     * Read once at construction. Together with premium status, it decides whether the centre pain
     * bar is drawn at all.
     */
    boolean isPainNowCampaign = false;

    // 生理マーク
    private Bitmap menstrualMarkStart = null;
    private Bitmap menstrualMarkEnd = null;
    private Bitmap menstrualMarkStartExpected = null;
    private Bitmap menstrualMarkEndExpected = null;
    private Paint mMenstrualPaint = null;
    private Paint mMenstrualExpectedPaint = null;

    // 表示中グラフ判定用フラグメント
    private Fragment mFragment = null;

    /**
     * Order matters here: super must set up the time width first, because scaledImg, the pain
     * stroke widths and setEditImgHeight all derive from getTimeWidth.
     */
    public GraphLineView(Context context, long date, Fragment fragment) {
        super(context, date);

        // One full sine period, used as the animation's end value so the damped sines in onDraw
        // return to their resting values.
        mAnimationMaxValue = 2.0f * ((float) Math.PI);

        // Lineの設定を行う
        mPaintLine = new Paint();
        mPaintLine.setStrokeWidth(10);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setColor(Color.rgb(81, 175, 255));

        mPaintIcon = new Paint();
        // 痛みのグラフの設定を行う
        mPaintPain = new Paint();
        // The bar is 90% of one time slot wide; the animation later widens it by (1 + twinkle).
        mPaintPain.setStrokeWidth(getTimeWidth() * 0.9f);
        mPaintPain.setAntiAlias(true);
        mPaintPain.setColor(mPainColor);

        mPaintGrayPain = new Paint();
        mPaintGrayPain.setStrokeWidth(getTimeWidth() * 0.9f);
        mPaintGrayPain.setAntiAlias(true);
        mPaintGrayPain.setColor(Color.argb(255, 204, 204, 204));

        // リソースの読み込みを行う
        Resources res = getResources();

        // Pain and drug icons are squares two time widths on a side; for example, a time width of
        // 20 px gives 40×40 px icons.
        mPainIcon[0] = scaledImg(BitmapFactory.decodeResource(res, IIcons.Pain.HEALTHY.getResId()));
        mPainIcon[1] = scaledImg(BitmapFactory.decodeResource(res, IIcons.Pain.SOME_PAIN.getResId()));
        mPainIcon[2] = scaledImg(BitmapFactory.decodeResource(res, IIcons.Pain.PAIN.getResId()));
        mPainIcon[3] = scaledImg(BitmapFactory.decodeResource(res, IIcons.Pain.PAINFUL.getResId()));
        mDrugIcon[0] = scaledImg(BitmapFactory.decodeResource(res, IIcons.Drug.PILL.getResId()));
        mDrugIcon[1] = scaledImg(BitmapFactory.decodeResource(res, IIcons.Drug.PRESCRIPTION.getResId()));
        mDrugIcon[2] = scaledImg(BitmapFactory.decodeResource(res, IIcons.Drug.MULTI.getResId()));

        // 編集マークの高さを設定する
        setEditImgHeight();

        // 痛みアニメーションの初期設定を行う
        initAnimator();

        // 期間限定キャンペーン設定
        isPainNowCampaign = new LimitedCampaign().checkLimitedCampaign("pain_now");

        // 生理のマークを設定
        menstrualMarkStart = scaledImg(BitmapFactory.decodeResource(MainApplication.getResource(), R.drawable.menstrual_mark_start), 1.5f);
        // Menstrual marks use the ratio overload, so they are 1.5 time widths square, smaller than
        // the pain icons.
        menstrualMarkEnd = scaledImg(BitmapFactory.decodeResource(MainApplication.getResource(), R.drawable.menstrual_mark_end), 1.5f);
        menstrualMarkStartExpected = scaledImg(BitmapFactory.decodeResource(MainApplication.getResource(), R.drawable.menstrual_mark_start_expected), 1.5f);
        menstrualMarkEndExpected = scaledImg(BitmapFactory.decodeResource(MainApplication.getResource(), R.drawable.menstrual_mark_end_expected), 1.5f);

        mMenstrualPaint = new Paint();
        mMenstrualPaint.setColor(Color.argb(255, 242, 134, 162));
        mMenstrualExpectedPaint = new Paint();
        mMenstrualExpectedPaint.setColor(Color.argb(255, 254, 211, 198));

        // 表示中グラフ判定用フラグメント
        mFragment = fragment;
    }

    /**
     * Created only once. Each frame just invalidates the view, and onDraw reads getAnimatedValue
     * itself, so the animator only supplies the timeline of 0 to 2π over 600 ms.
     */
    private void initAnimator() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, mAnimationMaxValue);
            mAnimator.setDuration(600);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
        }
    }

    /**
     * Steps through the five shader colours in bands of 0.2; for example, 0.5 is below 0.6 and
     * returns index 2. Since the animated value runs up to 2π, every value from 0.8 upward, which
     * is most of the run, gets the last, fully opaque entry.
     */
    private int getPainGraphShaderColor(float animationValue) {
        if (animationValue < 0.2f) {
            return ColorChangeShaderPallet[0];
        }

        if (animationValue < 0.4f) {
            return ColorChangeShaderPallet[1];
        }

        if (animationValue < 0.6f) {
            return ColorChangeShaderPallet[2];
        }

        if (animationValue < 0.8f) {
            return ColorChangeShaderPallet[3];
        }

        return ColorChangeShaderPallet[4];
    }

    /**
     * Same banding as getPainGraphShaderColor but over the opaque palette. onDraw calls it with
     * 0.0 at the end of an animation, which returns the first teal entry.
     */
    private int getPainGraphColor(float animationValue) {
        if (animationValue < 0.2f) {
            return ColorChangePallet[0];
        }

        if (animationValue < 0.4f) {
            return ColorChangePallet[1];
        }

        if (animationValue < 0.6f) {
            return ColorChangePallet[2];
        }

        if (animationValue < 0.8f) {
            return ColorChangePallet[3];
        }

        return ColorChangePallet[4];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base class refreshes getDateList here. With no dates there are no slots, so the
        // method returns before any layer is drawn.
        calcDateRange();
        if (getDateList().size() == 0) return;

        // Only the centre pain bar depends on premium status or the campaign; the menstrual, icon,
        // pressure and centre-dot layers below are drawn in either case.
        if (MainApplication.Companion.isPremiumUser() || isPainNowCampaign) {
            // 「痛み」の表示を行う
            long now = getTmpDateLong();
            // getTmpDateLong is the shown slot's timestamp; without pain_index in that slot's
            // entry, no bar is drawn.
            HashMap<String, String> weatherInfo = MainApplication.getWeatherData().get(now);
            if (weatherInfo != null && weatherInfo.containsKey("pain_index")) {
                // 天気気圧のデータが存在する場合

                float pain = calcHeight(Float.parseFloat(weatherInfo.get("pain_index")));
                // 痛みを表す縦棒をグラフ中央から表示する
                int graphHeight = getCanvasHeight() - getFooterMargin();  // 縦軸フルの長さ
                // calcHeight gives a fraction where 1 means a bar half the graph tall. For
                // example, pain_index 80 gives 0.5, so the bar is a quarter of graphHeight; values
                // above 150 exceed 1 and are clipped to half on the next lines.
                float painHeight = pain * ((float) graphHeight / 2); // 痛みの長さ
                if (painHeight > ((float) graphHeight / 2)) {
                    painHeight = ((float) graphHeight / 2);
                }

                if (isAnimationStart) {
                    float animatedValue = (float) mAnimator.getAnimatedValue();
                    float twinkleValue = 0.0f;
                    if (mAnimationMode == PAIN_ANIMATION_NORMAL) {
                        // The twinkle factor widens the bar. It grows linearly to 0.39 over the
                        // first 0.3 units and holds at 0.39 until 3.0. After that it follows a
                        // damped sine plus 0.3, capped at 0.39. For example, at 3.5 it is
                        // sin(10.5)/4.5 + 0.3 ≈ 0.10, and at the end value 2π it is 0.3.
                        if (animatedValue < 0.3f) {
                            twinkleValue = 1.3f * animatedValue;
                        } else if (animatedValue < 3.0f) {
                            twinkleValue = 1.3f * 0.3f;
                        } else {
                            float TargetValueTemp = (float) Math.sin(3.0f * animatedValue) / (animatedValue + 1.0f) + 0.3f;
                            if (TargetValueTemp > 1.3f * 0.3f) {
                                twinkleValue = 1.3f * 0.3f;
                            } else {
                                twinkleValue = TargetValueTemp;
                            }
                        }

                        // Both bars widen by the same factor, so the grey remainder stays the same
                        // width as the coloured bar.
                        mPaintPain.setStrokeWidth(getTimeWidth() * 0.9f * (1 + twinkleValue));
                        mPaintGrayPain.setStrokeWidth(getTimeWidth() * 0.9f * (1 + twinkleValue));
                        // Both gradient stops use the same banded colour, so the bar is filled
                        // with one translucent colour that switches each time the value crosses a
                        // 0.2 band.
                        LinearGradient gradient = new LinearGradient(mStartPainX, (float) graphHeight, mStartPainX, (float) graphHeight - Utility.getPxFromDp(50), getPainGraphShaderColor(animatedValue), getPainGraphShaderColor(animatedValue), Shader.TileMode.CLAMP);
                        mPaintPain.setShader(gradient);
                    } else {
                        // Comment mode keeps whatever width, colour and shader the paints already
                        // hold; only the bar's top moves.
                        twinkleValue = 0.0f;
                    }

                    {
                        float heightDiff = 0;
                        // The bounce applies only while the bar's top lies below the graph's
                        // middle. It is a damped sine with a 15 px amplitude that starts at 0, and
                        // at the end value sin(4π) brings it back to 0, so the bar settles at its
                        // true height.
                        if (mAnimationMode == PAIN_ANIMATION_COMMENT && (((float) graphHeight - painHeight) > ((float) graphHeight / 2))) {
                            float changeValue = animatedValue;
                            float remainValue = 2.0f * animatedValue;
                            heightDiff = (float) Math.sin(remainValue) / (changeValue + 1.0f) * 15.0f;
                        }

                        // Screen y grows downward, so a positive heightDiff lowers the bar's top.
                        float heightStartPoint = ((float) graphHeight - painHeight) + heightDiff;
                        canvas.drawLine(mStartPainX, (float) graphHeight, mStartPainX, heightStartPoint, mPaintPain);

                        // painHeight is capped at half the graph, so this test passes on every
                        // frame. The grey segment fills from the bar's top up to the middle line,
                        // showing the unfilled headroom.
                        if (((float) graphHeight - painHeight) >= ((float) graphHeight / 2)) {
                            canvas.drawLine(mStartPainX, heightStartPoint, mStartPainX, (float) graphHeight / 2, mPaintGrayPain);
                        }
                    }

                    // The flag is cleared only when the animator reports exactly the end value.
                    // The colour is then reset to the first palette entry, and the next draw takes
                    // the static branch.
                    if ((float) mAnimator.getAnimatedValue() == mAnimationMaxValue) {
                        isAnimationStart = false;
                        mPaintPain.setColor(getPainGraphColor(0.0f));
                    }
                } else if (isCurrentGraph(mFragment)) {
                    // Share mode draws with the paints as earlier frames left them, then clears
                    // the flag, so only the first qualifying draw after setShare(true) renders the
                    // share version.
                    if (isShare) {
                        canvas.drawLine(mStartPainX, (float) graphHeight, mStartPainX, (float) graphHeight - painHeight, mPaintPain);
                        if (((float) graphHeight - painHeight) >= ((float) graphHeight / 2)) {
                            canvas.drawLine(mStartPainX, (float) graphHeight - painHeight, mStartPainX, (float) graphHeight / 2, mPaintGrayPain);
                        }
                        setShare(false);
                    } else {
                        // Static mode restores the base width and colour. The bar fades from
                        // transparent at the graph's bottom to translucent teal 50 dp higher, and
                        // CLAMP keeps that teal over the rest of the bar. No grey remainder is
                        // drawn in this mode.
                        float gradientPosition = (float) graphHeight - Utility.getPxFromDp(50);
                        mPaintPain.setStrokeWidth(getTimeWidth() * 0.9f);
                        mPaintGrayPain.setStrokeWidth(getTimeWidth() * 0.9f);
                        mPaintPain.setColor(mPainColor);
                        LinearGradient gradient = new LinearGradient(mStartPainX, (float) graphHeight, mStartPainX, gradientPosition, Color.argb(0, 0, 0, 0), Color.argb(180, 30, 191, 187), Shader.TileMode.CLAMP);
                        mPaintPain.setShader(gradient);
                        canvas.drawLine(mStartPainX, (float) graphHeight, mStartPainX, (float) graphHeight - painHeight, mPaintPain);
                    }
                }
            }
        }

        // 生理のマークをつける
        {
            // 生理マークをつける座標
            float x = 0 + (MainApplication.getDeltaLength() / 2);

            // 女性の場合にのみ生理期間のマークをつける
            if (new PreferenceUtility().getInt("profile_sex", -1) == 2 &&
                    // 生理期間のマークをつけないプライバシー設定です
                    !Utility.enablePrivacyMode("privacy_setting_item_menstrual_period")) {
                // Marks appear only when profile_sex is 2 and menstrual privacy is off. Each slot
                // is checked against every record, so one slot can get marks from several records.
                List<MenstrualRecordItem> menstrualRecordItems = MainApplication.Companion.getMenstrualRecordItems();

                // メインアカウントの場合のみ描画
                boolean isCurrentAccountMain = MainApplication.Companion.isCurrentAccountMain();

                // As in the other per-slot loops, the last date is skipped. x starts at half the
                // delta length and advances by one time length per slot.
                for (int index = 0; index < getDateList().size() - 1; index++) {
                    // 日付を取得
                    long currentDateTime = getDateList().get(index);

                    // 生理のデータを取得
                    for (int menstrualRecordIndex = 0; menstrualRecordIndex < menstrualRecordItems.size(); menstrualRecordIndex++) {
                        MenstrualRecordItem currentMenstrualRecordItem = menstrualRecordItems.get(menstrualRecordIndex);

                        // 生理期間中かどうか
                        if (currentMenstrualRecordItem.isMenstrualPeriod(currentDateTime)) {
                            // For an account that is not the main one, no mark is drawn;
                            // invalidate() requests another draw pass.
                            if (isCurrentAccountMain) {
                                // A slot equal to the record's start gets the start mark, and one
                                // equal to its end gets the end mark. Any other slot inside the
                                // period gets a dot whose radius is a quarter time width. Expected
                                // records use the paler bitmaps and paint.
                                if (currentDateTime == currentMenstrualRecordItem.getStartDateTime()) {
                                    // 開始日
                                    if (!currentMenstrualRecordItem.isExpected()) {
                                        // Marks are centred vertically on the full canvas height,
                                        // not on the graph area above the footer.
                                        canvas.drawBitmap(menstrualMarkStart, x - (menstrualMarkEnd.getWidth() / 2.0f), ((float) getCanvasHeight() / 2) - (menstrualMarkStart.getHeight() / 2.0f), mMenstrualPaint);
                                    } else {
                                        canvas.drawBitmap(menstrualMarkStartExpected, x - (menstrualMarkStartExpected.getWidth() / 2.0f), ((float) getCanvasHeight() / 2) - (menstrualMarkStartExpected.getHeight() / 2.0f), mMenstrualExpectedPaint);
                                    }
                                } else if (currentDateTime == currentMenstrualRecordItem.getEndDateTime()) {
                                    // 終了日
                                    if (!currentMenstrualRecordItem.isExpected()) {
                                        canvas.drawBitmap(menstrualMarkEnd, x - (menstrualMarkEnd.getWidth() / 2.0f), ((float) getCanvasHeight() / 2) - (menstrualMarkEnd.getHeight() / 2.0f), mMenstrualPaint);
                                    } else {
                                        canvas.drawBitmap(menstrualMarkEndExpected, x - (menstrualMarkEndExpected.getWidth() / 2.0f), ((float) getCanvasHeight() / 2) - (menstrualMarkEndExpected.getHeight() / 2.0f), mMenstrualExpectedPaint);
                                    }
                                } else {
                                    // 期間中
                                    if (!currentMenstrualRecordItem.isExpected()) {
                                        canvas.drawCircle(x, (float) getCanvasHeight() / 2, (float) getTimeWidth() / 4, mMenstrualPaint);
                                    } else {
                                        canvas.drawCircle(x, (float) getCanvasHeight() / 2, (float) getTimeWidth() / 4, mMenstrualExpectedPaint);
                                    }
                                }
                            } else {
                                invalidate();
                            }
                        }
                    }

                    x += MainApplication.getTimeLength();
                }
            }
        }


        // アイコン描画のX座標
        float tempX = -(float) (getTimeWidth()) + ((float) MainApplication.getDeltaLength() / 2);

        // アイコン描画チェック用フラグ
        boolean hidePain = Utility.enablePrivacyMode("privacy_setting_item_record_pain");
        boolean hideDrug = Utility.enablePrivacyMode("privacy_setting_item_record_drug");

        // 痛みと服薬の表示を行う
        for (int i = 0; i < getDateList().size() - 1; i++) {
            long now = getDateList().get(i);

            // 天気気圧のデータを取得する
            HashMap<String, String> weatherInfo = MainApplication.getWeatherData().get(now);

            // 天気気圧のデータが存在する場合
            if (weatherInfo != null) {

                // 本日(UNIX時間)は痛みと服薬のアイコンの追加処理を行わない
                if (now != getTmpDateLong()) {

                    // Timestamps are Unix seconds, hence the ×1000. The parity of the hour
                    // staggers icons into two row pairs so that the two-slot-wide icons of
                    // neighbouring hours do not overlap; for example, 14:00 uses the lower rows
                    // and 15:00 the upper ones.
                    Calendar calender = Calendar.getInstance();
                    calender.setTimeInMillis(now * 1000L);
                    int sample = calender.get(Calendar.HOUR_OF_DAY) % 2;
                    String painIndex;

                    // 偶数の時刻の場合は痛み・服薬アイコンを下段に表示する
                    // データがない場合は表示しない
                    if (sample == 0) {
                        // For even hours, the pain icon's top sits a quarter of its height above
                        // the line canvasHeight − mFooterDistance, and the drug icon sits one time
                        // width higher.
                        painIndex = weatherInfo.get("pain");
                        // getPainImg returns a blank transparent bitmap instead of null for
                        // missing, unparsable or unknown values, so this check passes and blanks
                        // draw invisibly.
                        if (getPainImg(painIndex) != null) {
                            if (!hidePain) {
                                canvas.drawBitmap(getPainImg(painIndex), tempX, ((float) getCanvasHeight() - mFooterDistance) - (((float) getPainImg(painIndex).getHeight()) / 4), mPaintIcon);
                            }
                        }
                        // 服薬表示を行う　1以下(未選択)は服薬のアイコンを表示しない
                        String drugkind = weatherInfo.get("drug");
                        // A drug value that does not parse as an integer is treated as 0. Only 2
                        // to 4 map to icons, and 0 or 1 mean nothing was selected.
                        if (drugkind != null && parseDrugKind(drugkind) > 1) {
                            // The value has already passed the check for more than 1, but
                            // getDrugImg still returns a blank bitmap for kinds above 4.
                            Bitmap drugImg = getDrugImg(drugkind);
                            if (drugImg != null) {
                                if (!hideDrug) {
                                    canvas.drawBitmap(drugImg, tempX, ((float) getCanvasHeight() - mFooterDistance) - (((float) drugImg.getHeight()) / 4) - getTimeWidth(), mPaintIcon);
                                }
                            }
                        }
                    } else {
                        // 奇数の場合は痛み・服薬アイコンを表示する
                        painIndex = weatherInfo.get("pain");
                        // For odd hours, the pain icon moves two time widths above the even-hour
                        // base and the drug icon three.
                        if (getPainImg(painIndex) != null) {
                            if (!hidePain) {
                                canvas.drawBitmap(getPainImg(painIndex), tempX, ((float) getCanvasHeight() - mFooterDistance) - (((float) getPainImg(painIndex).getHeight()) / 4) - (float) getTimeWidth() * 2, mPaintIcon);
                            }
                        }
                        // 服薬表示を行う　1以下(未選択)は服薬のアイコンを表示しない
                        String drugkind = weatherInfo.get("drug");
                        if (drugkind != null && parseDrugKind(drugkind) > 1) {
                            Bitmap drugImg = getDrugImg(drugkind);
                            if (drugImg != null) {
                                if (!hideDrug) {
                                    canvas.drawBitmap(drugImg, tempX, ((float) getCanvasHeight() - mFooterDistance) - (((float) drugImg.getHeight()) / 4) - (float) getTimeWidth() * 3, mPaintIcon);
                                }
                            }
                        }
                    }
                }
            }
            // Advances even when the slot has no data or is the shown slot, which keeps icons
            // aligned with their hours.
            tempX += getTimeWidth();
        }

        // 気圧の折れ線を描画する
        {
            // Each segment joins slot i to slot i+1, and stopX carries the running x position from
            // one iteration to the next.
            float startX = 0, startY = 0, stopX = 0, stopY = 0;

            for (int i = 0; i < getDateList().size() - 1; i++) {

                HashMap<String, String> startWeatherInfo = MainApplication.getWeatherData().get(getDateList().get(i));
                HashMap<String, String> stopWeatherInfo = MainApplication.getWeatherData().get(getDateList().get(i + 1));
                float startPressure, endPressure;

                // 天気気圧のデータがどちらか欠如している場合は線を引かない
                if (startWeatherInfo == null || stopWeatherInfo == null) {
                    // A missing entry still advances stopX by one slot, so later segments keep
                    // their x positions.
                    stopX += getTimeWidth();
                    continue;
                }

                // Pressure is multiplied by 100 before calcY; for example, 1013.2 becomes 101320.
                // A zero result is treated as missing data, and its y is set to 0.
                startPressure = (Utility.checkParseFloat(startWeatherInfo.get("pressure"))) * 100;
                endPressure = (Utility.checkParseFloat(stopWeatherInfo.get("pressure"))) * 100;

                // Y座標の始点を求める
                if (i == 0) {
                    // The first segment starts at half the delta length; each later one starts at
                    // the previous segment's end.
                    startX = 0 + (float) (MainApplication.getDeltaLength() / 2);
                    if (startPressure == 0) {
                        startY = 0;
                    } else {
                        startY = calcY(startPressure, getCanvasHeight() - getFooterMargin());
                    }
                } else {
                    // 前回の終点を始点にする
                    startX = stopX;
                    startY = (startPressure == 0) ? 0 : calcY(startPressure, getCanvasHeight() - getFooterMargin());
                }

                // X座標とY座標を求める
                stopX = (i == 0) ? (float) (MainApplication.getDeltaLength() / 2) + getTimeWidth() : getTimeWidth() + stopX;

                if (endPressure == 0) {
                    stopY = 0;
                } else {
                    stopY = calcY(endPressure, getCanvasHeight() - getFooterMargin());
                }

                // 始点と終点の座標をチェックし、ともに0ではない場合に気圧のラインを描画する
                if (startY != 0 && stopY != 0) {
                    canvas.drawLine(startX, startY, stopX, stopY, mPaintLine);
                }
            }
        }

        // 中央の点を表記する
        {
            // The dot marks slot 15, the same slot the pain bar uses, at mid-height of the graph
            // area, with a fixed radius of 15 px.
            float startY = getCanvasHeight() - getFooterMargin();

            canvas.drawCircle(15 * MainApplication.getTimeLength() + MainApplication.getDeltaLength() / 2.0f, startY / 2, 15, mPaintLine);
        }
    }

    /**
     * 画像のスケーリング処理
     *
     * @param targetBitmap 処理対象のビットマップオブジェクト
     * @return スケーリングしたビットマップオブジェクト
     */
    private Bitmap scaledImg(Bitmap targetBitmap) {
        // Scales without filtering to a square two time widths on a side, the size the icon rows
        // are laid out for.
        return Bitmap.createScaledBitmap(targetBitmap, getTimeWidth() * 2, getTimeWidth() * 2, false);
    }

    private Bitmap scaledImg(Bitmap targetBitmap, float ratio) {
        // The side is time width × ratio truncated to an int; for example, 20 × 1.5 gives 30 px.
        return Bitmap.createScaledBitmap(targetBitmap, (int) (getTimeWidth() * ratio), (int) (getTimeWidth() * ratio), false);
    }

    /**
     * 痛みアイコンを取得する
     *
     * @param stringNumber JSONから取得した痛みの種類番号
     * @return 取得したBitmap
     */
    private Bitmap getPainImg(String stringNumber) {
        // 痛みアイコンが存在しない場合にはダミーアイコンを用意する
        if (StringUtility.isNullOrEmpty(stringNumber)) {
            return getDummyCommentIcon();
        }

        // 痛みが未選択の場合にはダミーアイコンを指定
        Bitmap target = getDummyCommentIcon();
        // Numbers 1 to 4 select the four pain icons. 0 (unselected), other numbers and unparsable
        // text return a fresh blank bitmap sized like the icons.
        int number = 0;
        try {
            number = Integer.parseInt(stringNumber);
        } catch (NumberFormatException e) {
            // A parse failure is logged through Footprint at error priority and falls back to the
            // blank icon.
            FootprintKt.footprint(new Object[]{"Error"}, LogPriority.ERROR, "Footprint");
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
            return target;
        }

        // Stringの数値(1から)によって処理を区別する（0は未選択）
        switch (number) {
            case 1:
                target = mPainIcon[0];
                break;
            case 2:
                target = mPainIcon[1];
                break;
            case 3:
                target = mPainIcon[2];
                break;
            case 4:
                target = mPainIcon[3];
                break;
        }

        return target;
    }

    /**
     * 薬の種類のアイコンを取得
     *
     * @param stringNumber JSONから取得した服薬の種類の番号
     * @return アイコンの入ったBitmapオブジェクト
     */
    private Bitmap getDrugImg(String stringNumber) {
        // 服薬アイコンが存在しない場合もしくは　とった薬がない場合にはダミーアイコンを用意する

        if (StringUtility.isNullOrEmpty(stringNumber)) {
            return getDummyCommentIcon();
        }

        // 薬の種類が未選択の場合及び薬を飲んでいない場合にはダミーアイコンを指定
        Bitmap target = getDummyCommentIcon();
        int number = 0;
        try {
            number = Integer.parseInt(stringNumber);
        } catch (NumberFormatException e) {
            FootprintKt.footprint(new Object[]{"Error"}, LogPriority.ERROR, "Footprint");
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
            return target;
        }

        // Only 2, 3 and 4 map to icons; 0, 1 and any other number return the blank bitmap.
        switch (number) {
            case 2:
                target = mDrugIcon[0];
                break;
            case 3:
                target = mDrugIcon[1];
                break;
            case 4:
                target = mDrugIcon[2];
                break;
        }

        return target;
    }

    private Bitmap getDummyCommentIcon() {
        // Each call allocates a new, fully transparent ARGB_8888 bitmap two time widths square. It
        // matches the icon size, so drawing a blank places nothing at the same spot.
        return Bitmap.createBitmap(getTimeWidth() * 2, getTimeWidth() * 2, Bitmap.Config.ARGB_8888);
    }

    private int parseDrugKind(String value) {
        try {
            // Feeds only the check for more than 1 in onDraw; unparsable text counts as 0, meaning
            // no drug.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 編集マークのサイズ設定を行う
     */
    private void setEditImgHeight() {
        // The pen and foot images are decoded only to measure their heights and are recycled at
        // the end.
        Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.btn_pen);
        Bitmap footImg = BitmapFactory.decodeResource(getResources(), R.drawable.my_position_foot_img);

        Paint p = new Paint();
        // 1文字の縦幅を決める。画面幅の8割を28分割する。
        p.setTextSize((float) MainApplication.displayData().x * 0.8f / 28f);

        Paint.FontMetrics fm = p.getFontMetrics();

        // 文字の上下を考慮した描画高さを算出
        int h = (int) (Math.abs(fm.top) + Math.abs(fm.descent));

        // 編集ボタンの高さを算出
        mFooterDistance = img.getHeight() + (h * 3) + Utility.getDpFromPx(30) + Utility.getPxFromDp(10) + footImg.getHeight();

        // フッター表示の場合のみタブバーのことも考慮して表示位置を調整する
        if (MainApplication.displayType() == 2) {
            mFooterDistance += Utility.getPxFromDp(50);
        }
        img.recycle();
        footImg.recycle();
    }

    /**
     * 現在表示中のグラフに対し、表示中日のアニメーションを開始する
     */
    public void startCenterGraphAnimation(int mode) {
        // Checks, in order, that the shared weather map, the shown slot's entry and its pain_index
        // all exist and that the bar would have a nonzero height. Any failed check returns without
        // animating.
        long injestDateLong = getTmpDateLong();
        LinkedHashMap<Long, HashMap<String, String>> weatherDataList = MainApplication.getWeatherData();
        if (weatherDataList == null) {
            // 天気データが存在しない場合
            return;
        }
        HashMap<String, String> weatherData = weatherDataList.get(injestDateLong);
        if (weatherData == null) {
            // 今日の情報だけ存在しない場合
            return;
        }

        if (weatherData.get("pain_index") == null) {
            // 今日の痛みデータが存在しない場合
            return;
        }

        // 今日の痛みデータがグラフに反映されているかチェックする
        // グラフに反映されていない場合はアニメーションを行わない
        {
            float painIndex = Float.parseFloat(weatherData.get("pain_index"));
            float pain = calcHeight(painIndex);
            // calcHeight is 0 for a pain_index of 10 or less; for example, 8 gives 0, so there is
            // no bar to animate.
            if (pain == 0) {
                // アニメーションで表示する必要がない場合、予告せず終了
                return;
            }
        }

        // すでにアニメーションが動作している場合は処理を変更しない
        if (isAnimationStart) {
            // A request that arrives while an animation runs is ignored, including its mode.
            return;
        }

        mAnimationMode = mode;
        // The flag is set before posting, so every frame drawn once the animator starts takes the
        // animated branch.
        isAnimationStart = true;
        // Posting defers the start to the main thread's queue; calling start on an animator that
        // has already run starts it again from 0.
        mHandler.post(centerGraphAnimation);
    }

    public void resetCenterGraphAnimation() {
        // Only the flag is cleared, and the animator is not cancelled. Its remaining updates keep
        // invalidating, but onDraw then draws the static bar.
        if (isAnimationStart) {
            isAnimationStart = false;
            invalidate();
        }
    }

    /**
     * Maps a pain index linearly from 10..150 onto 0..1 as (p − 10) / 140; for example, 80 gives
     * 0.5 and 150 gives 1. Values of 10 or less give 0, and values above 150 give more than 1,
     * which onDraw caps.
     */
    private float calcHeight(float p) {
        float y = 0.0f;
        // 最大値
        float max = 150;
        // 最小値
        float min = 10;
        float pCal = p - min; // 標準最小値を引く

        if (pCal <= 0) {
            y = 0;
        } else {
            y = pCal / (max - min);
        }

        return y;
    }

    /**
     * 共有されるグラフだけフラグをオンにする
     * NOTE: 本メソッドは共有前に呼び出し、共有グラフの作成後にはオフにする
     *
     * @param isShared 共有されるグラフはtrue, それ以外はfalse
     */
    public void setShare(boolean isShared) {
        // onDraw also calls setShare(false) after one share rendering on the current page, so the
        // flag clears itself on the first qualifying draw.
        isShare = isShared;
    }
}
