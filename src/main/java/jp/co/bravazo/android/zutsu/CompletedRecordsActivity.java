/*
 * Shows the result screen after pain records are saved, based on the pain counts before and after
 * the change that arrive as intent extras. onCreate sorts the change into add, fix or del, or
 * finishes at once when nothing changed. It then picks the title and picture, wires the links,
 * applies fonts and may request a banner ad. Each time the window gains focus, startGaugeAnimation
 * replays a gauge from the previous report total to the current one out of ten, drops a numbered
 * pin and, at ten or more, blinks a star through the shared mHandler. Every link finishes with
 * RESULT_OK and a move_to extra of graph or note.
 */
package jp.co.bravazo.android.zutsu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.bravazo.android.zutsu.adprovider.AdFrameSize;
import jp.co.bravazo.android.zutsu.adprovider.AdgProvider;
import jp.co.bravazo.android.zutsu.util.JsonUtility;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.Utility;

import org.json.JSONObject;

public class CompletedRecordsActivity extends ExtensionActivity implements AdgProvider.Listener {

    private static final String TAG = CompletedRecordsActivity.class.getSimpleName();

    public static final String ARGS_KEY_CHECK_RESULT = "args_check_result"; // シミュレーション結果
    public static final String ARGS_KEY_BEFORE_PAIN_NUM = "args_pain_bf_num"; // ズツ申請前のズツの回数
    public static final String ARGS_KEY_AFTER_PAIN_NUM = "args_pain_af_num"; // ズツ申請後のズツの回数

    /**
     * Parsed from the ARGS_KEY_CHECK_RESULT extra in onCreate; only used again to hand the result
     * on as a string when the gauge is full.
     */
    private JSONObject checkResult = new JSONObject();
    /**
     * Report total read from preferences in onCreate; the gauge shows it out of ten, and 10 or
     * more counts as full.
     */
    private int reportCnt = 0;
    /**
     * Holds "add", "fix", "del" or stays empty; empty makes startGaugeAnimation stop right after
     * resetting its views.
     */
    private String resultKind = "";
    /**
     * Set by startGaugeAnimation only when reportCnt >= 10, and read by the delayed pin runnable
     * to decide whether to start the star.
     */
    private boolean hasStarAnimation = false;
    private int starAnimationCnt = 0;
    private int starAnimationResId = R.drawable.check_record_star01;
    /**
     * Created in startGaugeAnimation, and starAnimation posts to it, so the star runnable must
     * never be posted before that method has run.
     */
    private Handler mHandler;

    private LinearLayout mAdLayout = null;
    private CompletedRecordsActivity mActivity = null;

    /**
     * Maps text view ids to typefaces; the map is built when the activity object is constructed
     * and applied by the loop near the end of onCreate.
     */
    private HashMap<Integer, Typeface> textViewSetting = new HashMap<Integer, Typeface>() {
        {
            put(R.id.tv_check_records_min, MainApplication.getFont("font/mplus-1c-medium.ttf"));
            put(R.id.tv_check_records_max, MainApplication.getFont("font/mplus-1c-medium.ttf"));
            put(R.id.tv_check_records_max_text, MainApplication.getFont("font/mplus-1c-medium.ttf"));

            put(R.id.tv_complete_text, MainApplication.getFont("font/mplus-1c-medium.ttf"));
            put(R.id.tv_no_count_message_1, MainApplication.getFont("font/mplus-1c-regular.ttf"));
            put(R.id.tv_no_count_message_2, MainApplication.getFont("font/mplus-1c-regular.ttf"));
            put(R.id.tv_complete_records_about, MainApplication.getFont("font/mplus-1c-regular.ttf"));
        }
    };

    /**
     * Swaps the max star between two drawables every 200 ms. Starting from star01, counts 0 to 5
     * give six swaps (02, 01, 02, 01, 02, 01), so it ends on star01. The seventh call sees 6,
     * stops and resets the count, which lets a later focus change replay it.
     */
    private Runnable starAnimation = new Runnable() {
        @Override
        public void run() {
            if (findViewById(R.id.iv_check_records_max_star).getVisibility() != View.VISIBLE) { // 表示されていなければ
                findViewById(R.id.iv_check_records_max_star).setVisibility(View.VISIBLE);
            }

            if (starAnimationCnt > 5) { // 規定回数を超えたら終了
                starAnimationCnt = 0;
                mHandler.removeCallbacks(starAnimation); // 不要なハンドラなので除去
                return;
            } else if (starAnimationResId == R.drawable.check_record_star01) {
                starAnimationResId = R.drawable.check_record_star02;
            } else if (starAnimationResId == R.drawable.check_record_star02) {
                starAnimationResId = R.drawable.check_record_star01;
            } else {
                return;
            }
            ((ImageView) findViewById(R.id.iv_check_records_max_star)).setImageResource(starAnimationResId);
            starAnimationCnt++;
            mHandler.postDelayed(this, 200);
        }
    };
    /**
     * Receives this activity as listener in onCreate; started in onResume, stopped in onStop and
     * its view destroyed in onDestroy.
     */
    private AdgProvider adgProvider = new AdgProvider();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ステータスバーの非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルを消す
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adgProvider.setListener(this);

        mActivity = this;

        // Comes after requestWindowFeature because Android only accepts window features requested
        // before content is set.
        setContentView(R.layout.activity_complete_records);

        // Missing extras read as 0, so an intent without both counts falls into the finish branch
        // below.
        int afNum = getIntent().getIntExtra(ARGS_KEY_AFTER_PAIN_NUM, 0);
        int bfNum = getIntent().getIntExtra(ARGS_KEY_BEFORE_PAIN_NUM, 0);

        // ズツ回数が1件の場合、枠を表示する。
        if (afNum == 1) {
            // The frame is shown for exactly one pain and hidden for two to four; a count of 0
            // hides it again in the del branch below.
            findViewById(R.id.ll_no_count_pain_parent).setVisibility(View.VISIBLE);
        } else if (afNum > 1 && afNum <= 4) {
            findViewById(R.id.ll_no_count_pain_parent).setVisibility(View.INVISIBLE);
        }

        // 閉じるボタン
        findViewById(R.id.iv_check_records_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the same result as the graph link, so closing leads the caller to the
                // graph.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("move_to", "graph");
                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        int resId;
        // resultKind tells startGaugeAnimation how the stored total moved: add means up by one,
        // del down by one, fix unchanged. Traces: bf 0, af 2 gives add with the new title; bf 3,
        // af 0 gives del with the delete title; bf 3, af 1 gives del with the edit title; bf 1, af
        // 3 gives add with the edit title; bf 2, af 4 gives fix; bf 2, af 2 finishes.
        if (afNum == 0) { // ズツ申請後の回数が0のとき
            if (bfNum == 0) { // ズツ申請前のズツ回数も0の場合、削除も追加も無い。終了する。
                // return keeps the rest of setup from running on a screen that is closing.
                finish();
                return;
            }
            // ズツを削除
            resultKind = "del";
            resId = R.drawable.check_record_delete_title;
            findViewById(R.id.ll_no_count_pain_parent).setVisibility(View.INVISIBLE);
        } else if (afNum == bfNum) { // ズツ申請前後のズツ回数が同じ
            finish();
            return;
        } else if (bfNum == 0) { // ズツを新規で追加
            resultKind = "add";
            resId = R.drawable.check_record_new_title;
        } else { // ズツを修正
            if (afNum == 1) {
                resultKind = "del";
            } else if (bfNum == 1) {
                resultKind = "add";
            } else {
                resultKind = "fix";
            }
            resId = R.drawable.check_record_edit_title;
        }
        ((ImageView) findViewById(R.id.iv_check_records_title)).setImageResource(resId); // タイトル表示

        // 診断結果を取得
        String result = getIntent().getStringExtra(ARGS_KEY_CHECK_RESULT);
        checkResult = JsonUtility.newJSONObject(result);

        reportCnt = PreferenceUtility.getInt("key_10_pain_check_count", 0); // 申請件数を取得

        // ビューの表示
        int imageRes = 0;
        // Picks the picture for the new count of 0 to 4; the check below replaces it with img05
        // whenever the report total is 10 or more.
        switch (afNum) {
            case 0:
                imageRes = R.drawable.check_record_img06;
                break;
            case 1:
                imageRes = R.drawable.check_record_img01;
                break;
            case 2:
                imageRes = R.drawable.check_record_img02;
                break;
            case 3:
                imageRes = R.drawable.check_record_img03;
                break;
            case 4:
                imageRes = R.drawable.check_record_img04;
                break;
        }
        if (reportCnt >= 10) {
            imageRes = R.drawable.check_record_img05; // 本診断画像の表示
        }
        ((ImageView)findViewById(R.id.iv_complete_records_img)).setImageResource(imageRes); // ズツ画像

        // テキストに下線を追加する
        TextView aboutTextView = (TextView) findViewById(R.id.tv_complete_records_about);
        // OR-ing keeps the flags the view already has and adds only underlining.
        aboutTextView.setPaintFlags(aboutTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        aboutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is tagged so its close button can find it again by tag in the parent
                // layout.
                View parentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_check_records_about, null);
                parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parentView.setTag("about_view");

                // 閉じるボタン
                View cancelButton = parentView.findViewById(R.id.iv_pain_info_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 閉じるボタンで閉じる
                        ViewGroup parent = (ViewGroup) findViewById(R.id.rl_complete_records_parent);
                        // The tag lookup returns null if the overlay is already gone, so the
                        // removal is skipped.
                        View aboutView = parent.findViewWithTag("about_view");
                        if (aboutView != null) {
                            parent.removeView(aboutView);
                        }
                    }
                });

                TextView aboutTextView = (TextView) parentView.findViewById(R.id.tv_pain_info_notice);
                aboutTextView.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf")); // フォントを充てる

                ViewGroup rParent = (ViewGroup) findViewById(R.id.rl_complete_records_parent);
                rParent.addView(parentView);
            }
        });

        // グラフへの導線
        findViewById(R.id.tv_complete_records_to_graph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("move_to", "graph");
                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // メモへの導線
        findViewById(R.id.tv_complete_records_to_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("move_to", "note");
                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // getTextView returns null for an id missing from this layout, and such entries are
        // skipped.
        for (Integer keys : textViewSetting.keySet()) {
            TextView tv = getTextView(keys);

            if (tv != null) {
                tv.setTypeface(textViewSetting.get(keys));
            }
        }

        // 広告の設定／表示
        if (!MainApplication.isPremiumUser() && !hasExpireDate()) { // プレミアムユーザでないなら、広告表示
            String attributeCode = PreferenceUtility.getString("user_attribute_code", "");
            if ("bell".equals(attributeCode)) {
                showAdg("106620");
            } else {
                showAdg("97659");
            }
        }

        // レビュー依頼
        checkReviewFromRecords(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        adgProvider.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        adgProvider.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adgProvider.destroyAdView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain, so the gauge, pin and star replay whenever the window returns
        // to the front.
        if (hasFocus) {
            startGaugeAnimation();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * ゲージのアニメーションをスタート
     */
    private void startGaugeAnimation() {

        // ピンのアニメーションを消しておく
        findViewById(R.id.iv_check_records_pop).clearAnimation();
        // Visibility is reset before the resultKind check, so an empty kind leaves both labels
        // shown and both link forms gone.
        hasStarAnimation = false;

        findViewById(R.id.tv_check_records_min).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_check_records_max).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_check_records_max_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_check_records_max_star).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_complete_records_to).setVisibility(View.GONE); // ボタン形態の導線をGONE
        findViewById(R.id.ll_complete_records_to_parent).setVisibility(View.GONE); // テキスト形態の導線もGONE

        int before;
        // The gauge starts from the total before this save. For example, reportCnt 7 with add
        // starts at 6, with del it starts at 8, and with fix it stays at 7.
        switch (resultKind) {
            case "add":
                before = reportCnt - 1; // 1減らして、アニメーション
                break;
            case "fix":
                before = reportCnt;
                break;
            case "del":
                before = reportCnt + 1;
                break;
            default:
                return;
        }

        findViewById(R.id.ll_complete_records_to_parent).setVisibility(View.VISIBLE); // テキスト形態を表示
        // A total of 0 hides the min label. At 10 or more the max label is hidden and the text
        // links give way to an image button.
        if (reportCnt == 0) {
            findViewById(R.id.tv_check_records_min).setVisibility(View.INVISIBLE);
        } else if (reportCnt >= 10) {
            findViewById(R.id.tv_check_records_max).setVisibility(View.INVISIBLE);

            findViewById(R.id.ll_complete_records_to_parent).setVisibility(View.GONE); // テキスト形態を非表示
            findViewById(R.id.iv_complete_records_to).setVisibility(View.VISIBLE); // ボタン形態を表示

            // iv-画像とボタン表示の切り替え
            ((ImageView) findViewById(R.id.iv_complete_records_to)).setImageResource(R.drawable.check_record_btn02);

            findViewById(R.id.iv_complete_records_to).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (reportCnt >= 10) {
                        trackEvent("type_check_result", "tap", "", 0);

                        // Passes the parsed result back out as a string under the same extra key.
                        Intent intent = new Intent(getApplicationContext(), PainCheckResultActivity.class);
                        intent.putExtra(ARGS_KEY_CHECK_RESULT, checkResult.toString());
                        startActivity(intent);

                        finish();
                    } else {
                        finish();
                    }
                }
            });

            // At the maximum the max text shows, the star is flagged for the pin runnable, and a
            // preference records that the max was reached.
            findViewById(R.id.tv_check_records_max_text).setVisibility(View.VISIBLE);

            // 星が光るアニメーション
            hasStarAnimation = true;

            // 申請がマックスに達したフラグをチェックしていく
            PreferenceUtility.putBoolean("is_show_pain_check_result", true);
        }

        // Scales only the X axis from before/10 to reportCnt/10, pivoting on the left-bottom
        // corner so the bar grows to the right; 6 to 7 animates from 0.6 to 0.7 of the bar's
        // width.
        ScaleAnimation a = new ScaleAnimation(before / 10f, reportCnt / 10f, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 1);
        a.setDuration(500);
        a.setRepeatCount(0);
        // fillAfter keeps the final scale, since the view's own size never changes.
        a.setFillAfter(true);
        a.setInterpolator(new LinearOutSlowInInterpolator());

        findViewById(R.id.tv_gauge_value).startAnimation(a); // ゲージのアニメーションをスタートさせる

        // Read after the window has focus, when the layout has normally been measured and the
        // width is known.
        int size = findViewById(R.id.fl_gauge_bg).getWidth();
        float per = reportCnt / 10f;

        // ピンを刺す場所の調整
        FrameLayout.LayoutParams flLayout = (FrameLayout.LayoutParams) findViewById(R.id.iv_check_records_pop).getLayoutParams();
        // The pin sits at the gauge fraction of the background width plus 4 dp; with a width of
        // 300 px and reportCnt 7 that is 210 px plus 4 dp.
        flLayout.setMargins((int) (per * size) + Utility.getPxFromDp(4), 0, 0, 0); // 4dp離す
        findViewById(R.id.iv_check_records_pop).setLayoutParams(flLayout);

        // A new Handler is made on each run, and starAnimation posts to whichever one is current.
        mHandler = new Handler();
        // The 500 ms delay matches the gauge duration, so the pin appears once the bar has
        // finished growing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Builds a name such as "check_record_pin07" for reportCnt 7; getIdentifier
                // returns 0 when no drawable has that name.
                String fileName = "check_record_pin" + String.format(Locale.JAPAN, "%02d", reportCnt);
                int resId = getResources().getIdentifier(fileName, "drawable", getPackageName());

                ((ImageView) findViewById(R.id.iv_check_records_pop)).setImageResource(resId);

                // Pops the pin from nothing to full size, pivoting on its bottom centre.
                ScaleAnimation a = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1);
                a.setDuration(500);
                a.setRepeatCount(0);
                a.setFillAfter(true);
                a.setInterpolator(new LinearOutSlowInInterpolator());

                findViewById(R.id.iv_check_records_pop).startAnimation(a); // ゲージの上のピンのアニメーションをスタートさせる

                if (hasStarAnimation) { // MAXになった場合
                    findViewById(R.id.iv_check_records_max_star).setTag(Integer.toString(R.drawable.check_record_star01));
                    // The star starts 500 ms later, once the pin's 500 ms pop has ended.
                    mHandler.postDelayed(starAnimation, 500);
                }
            }
        }, 500);
    }

    /**
     * 広告を表示する
     */
    private void showAdg(final String adCode) {
        // The banner goes into this container; it is looked up only when an ad is requested.
        mAdLayout = (LinearLayout) findViewById(R.id.fl_complete_records_ads);

        adgProvider.showAd(this, adCode, AdFrameSize.Banner, mAdLayout);
    }

    private TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * 広告の有効期限が存在するかどうかチェックする。
     * @return 有効期限があるなら、true, 期限切れなら、false
     */
    private boolean hasExpireDate() {
        // The stored value is compared with the current time in milliseconds; a missing key or the
        // default -1 gives false, and only a time still in the future gives true.
        if (PreferenceUtility.hasKey("show_next_reward_date")
            && PreferenceUtility.getLong("show_next_reward_date", -1) > Calendar.getInstance().getTimeInMillis()) { // 有効期限内なら
            return true;
        }

        return false;
    }

    @Override
    public void onClickAd(AdgProvider provider) {
        // Records each ad tap as an analytics event.
        trackEvent("AD_banner", "note", "", 1);
    }
}
