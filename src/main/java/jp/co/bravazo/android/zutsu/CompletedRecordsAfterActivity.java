/*
 * Shows a result screen after pain records are saved, using the before and after pain counts
 * passed as intent extras. It finishes at once when both counts are zero or equal; otherwise it
 * shows a delete, new or edit title and a picture for counts 0 to 4, with no gauge. A rectangle ad
 * fills ll_ad_parent unless the user is premium or a reward period is still running, and in those
 * cases the container is hidden. The close, graph and note links all finish with RESULT_OK and a
 * move_to extra of graph or note.
 */
package jp.co.bravazo.android.zutsu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.bravazo.android.zutsu.adprovider.AdFrameSize;
import jp.co.bravazo.android.zutsu.adprovider.AdgProvider;
import jp.co.bravazo.android.zutsu.ui.activity.ExtensionActivity;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;

public class CompletedRecordsAfterActivity extends ExtensionActivity implements AdgProvider.Listener {

    private static final String TAG = CompletedRecordsAfterActivity.class.getSimpleName();

    public static final String ARGS_KEY_BEFORE_PAIN_NUM = "args_pain_bf_num"; // ズツ申請前のズツの回数
    public static final String ARGS_KEY_AFTER_PAIN_NUM = "args_pain_af_num"; // ズツ申請後のズツの回数

    private Handler mHandler;
    private LinearLayout mAdLayout = null;
    private CompletedRecordsAfterActivity mActivity = null;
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

        setContentView(R.layout.activity_complete_records_after);

        // Missing extras read as 0, so an intent without both counts finishes in the first branch.
        int afNum = getIntent().getIntExtra(ARGS_KEY_AFTER_PAIN_NUM, 0);
        int bfNum = getIntent().getIntExtra(ARGS_KEY_BEFORE_PAIN_NUM, 0);

        int resId;
        // Traces: bf 0, af 2 shows the new title; bf 3, af 0 the delete title; bf 1, af 3 and bf
        // 3, af 1 both show the edit title; bf 2, af 2 finishes.
        if (afNum == 0) { // ズツ申請後の回数が0のとき
            if (bfNum == 0) { // ズツ申請前のズツ回数も0の場合、削除も追加も無い。終了する。
                finish();
                return;
            }
            // ズツを削除
            resId = R.drawable.check_record_delete_title;
        } else if (afNum == bfNum) { // ズツ申請前後のズツ回数が同じ
            finish();
            return;
        } else if (bfNum == 0) { // ズツを新規で追加
            resId = R.drawable.check_record_new_title;
        } else { // ズツを修正
            resId = R.drawable.check_record_edit_title;
        }

        // closeボタン
        findViewById(R.id.iv_check_records_after_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns the same result as the graph link.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("move_to", "graph");
                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        ((ImageView) findViewById(R.id.iv_check_records_after_title)).setImageResource(resId); // タイトル表示

        // ビューの表示
        int imageRes = 0;
        // Counts above 4 match no case and leave imageRes at 0.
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

        ((ImageView)findViewById(R.id.iv_complete_records_after_img)).setImageResource(imageRes); // ズツ画像

        // Fetched before the checks because both the hide paths and showAdg use it.
        mAdLayout = (LinearLayout) findViewById(R.id.ll_ad_parent);
        if(!MainApplication.Companion.isPremiumUser()) { // プレミアムユーザでないなら、広告表示

            if (!hasExpireDate()) { // 期限なしor期限切れなら
                // The "bell" attribute selects a different ad code from the default.
                String attributeCode = new PreferenceUtility().getString("user_attribute_code", "");
                // 表示
                mAdLayout.setVisibility(View.VISIBLE);
                if ("bell".equals(attributeCode)) {
                    showAdg("107747");
                } else {
                    showAdg("106032");
                }
            } else {// 有効期限内なら
                mAdLayout.setVisibility(View.GONE);
            }
        } else { // プレミアムユーザなら
            mAdLayout.setVisibility(View.GONE);
        }

        // レビュー依頼
        checkReviewFromRecords(mActivity);

        // グラフへの導線
        findViewById(R.id.tv_complete_records_after_to_graph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("move_to", "graph");
                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        findViewById(R.id.tv_complete_records_after_to_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("move_to", "note");
                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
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

    /**
     * 広告を表示する
     */
    private void showAdg(final String adCode) {
        // Uses the rectangle size inside mAdLayout, which onCreate sets before calling this.
        adgProvider.showAd(this, adCode, AdFrameSize.Rectangle, mAdLayout);
    }

    private TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * 広告の有効期限が存在するかどうかチェックする。
     * @return 有効期限があるなら、true, 期限切れなら、false
     */
    private boolean hasExpireDate() {
        // True only while a stored reward time is later than now; a missing key or the default -1
        // gives false.
        if (new PreferenceUtility().hasKey("show_next_reward_date")
                && new PreferenceUtility().getLong("show_next_reward_date", -1) > Calendar.getInstance().getTimeInMillis()) { // 有効期限内なら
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
