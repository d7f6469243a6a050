/*
 * Shows the user's profile tab: the saved birthday, gender and diseases read from preferences, a
 * ten-step pain-check progress gauge fetched from the server, and a menstrual-record web page
 * whose "native" scheme links are handled in Java. onCreateView builds the view, wires the tap
 * listeners and loads the web page. onStart then refreshes the profile text and the gauge each
 * time the fragment becomes visible. Network calls run on plain background threads and post their
 * UI work through the shared handler, so views are looked up again at run time and null-checked in
 * case the view is already gone.
 */
package jp.co.bravazo.android.zutsu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import jp.co.bravazo.android.zutsu.CommentActivity;
import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.MenstrualPeriodRecordSettingActivity;
import jp.co.bravazo.android.zutsu.PainCheckResultActivity;
import jp.co.bravazo.android.zutsu.ProfileActivity;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.IntegerUtility;
import jp.co.bravazo.android.zutsu.util.JsonUtility;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;
import jp.co.bravazo.android.zutsu.util.connect.Other;
import jp.co.bravazo.android.zutsu.util.connect.Record;

import org.json.JSONObject;

public class ProfileFragment extends ExtensionFragment {
    /**
     * Values compared against the "profile_sex" preference; updateProfile compares woman against a
     * literal 2 rather than this constant.
     */
    static final private int GENDER_MAN = 1;
    static final private int GENDER_WOMAN = 2;
    private View mParentView;
    private FragmentActivity mParentActivity;
    private WebView wvMenstrual;

    /**
     * Copies of the profile preferences, refreshed by updateProfile; the birthday copy also
     * decides what the condition button opens.
     */
    private String savedProfileBirthday = "";
    private int savedProfileGender = -1;
    private String savedProfileDisease = "";

    /**
     * Number of answered pain-check questions, from 0 to 10, drawn as a fraction of ten on the
     * gauge. It is written on the background thread and read inside the runnable posted from it.
     */
    private int checkCnt = 0;

    /**
     * Handler() binds to the looper of the thread that creates the fragment; every background
     * result is posted through it before views are touched.
     */
    private Handler handler = new Handler();

    /**
     * Raw JSON from the last gauge request, handed unchanged to PainCheckResultActivity. It stays
     * empty until a request succeeds and keeps its old value when a later request fails.
     */
    private String painCheckResult = "";

    private boolean riseWarningDefault = false;
    /**
     * History dialog currently on screen, or null; it is kept so the back icon and a graph link
     * can dismiss it.
     */
    private DialogFragment mMenstrualListMoreFragment = null;
    private ProfileFragment mFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment manager attaches the returned view itself.
        mParentView = inflater.inflate(R.layout.fragment_note_profile, null);
        mParentView.setClickable(false);
        mParentActivity = getActivity();
        mFragment = this;

        mParentView.findViewById(R.id.tv_note_profile_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting an activity from a detached fragment or a finishing activity would
                // fail, so taps are ignored then.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Intent intent = new Intent(mParentActivity, ProfileActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        mParentView.findViewById(R.id.iv_note_profile_open_info).setOnClickListener(new View.OnClickListener() {
            // The parent fragment is captured once, when the listener is created during
            // onCreateView, not at tap time.
            Fragment parent = getParentFragment();

            @Override
            public void onClick(View v) {
                //イントロの表示
                if (parent instanceof NoteParentFragment) {
                    ((NoteParentFragment) parent).showPainCheckIntro();
                }
            }
        });

        wvMenstrual = (WebView) mParentView.findViewById(R.id.wv_menstrual);
        // The page needs JavaScript. The client below shows a loading dialog while a page loads
        // and routes every link through checkParseUri; returning true there stops the WebView from
        // navigating itself.
        wvMenstrual.getSettings().setJavaScriptEnabled(true);
        wvMenstrual.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeLoadingDialog();
            }

            // The String overload is the one older Android versions call, and the request overload
            // is used on newer ones, so both delegate to the same check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return checkParseUri(uri);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return checkParseUri(uri);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        // Page index 1 is the inline menstrual page; the history dialog loads index 2.
        String url = Utility.getCustomWebViewUrl(1);
        wvMenstrual.loadUrl(url);

        mParentView.findViewById(R.id.fl_menstrual_more_parent).setVisibility(View.GONE);

        mParentView.findViewById(R.id.iv_now_condition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a birthday the profile editor opens first; otherwise the comment screen
                // opens with data fetched for the current time.
                if (StringUtility.isNullOrEmpty(savedProfileBirthday)) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Intent intent = new Intent(mParentActivity, ProfileActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // The record request is network I/O, so it runs off the main thread and
                        // only the activity launch is posted back.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The current time in seconds becomes the "from" header, and
                                    // "to" is left null. The same string is converted back to a
                                    // Long for the intent, so CommentActivity receives exactly the
                                    // time that was requested.
                                    String parseFromLong = Long.toString(Utility.getNowSec());
                                    HashMap<String, String> header = new HashMap<>();
                                    header.put("from", parseFromLong);
                                    header.put("to", null);
                                    final String jsonStr = Record.accessRecord(16, header);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                Intent intent = new Intent(mParentActivity, CommentActivity.class);
                                                intent.putExtra("args_date_key", Long.valueOf(parseFromLong));
                                                intent.putExtra("args_comment_key", jsonStr);
                                                intent.putExtra("key_from", "from_setting");
                                                getActivity().startActivity(intent);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // Failures are only logged, so the tap has no visible effect
                                    // when the request fails.
                                    DebugLogger.ex(e, "コメント取得でエラー");
                                }
                            }
                        }).start();
                    }
                }
            }
        });

        mParentView.findViewById(R.id.iv_check_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                trackEvent("type_check_result", "tap", "", 0);
                Intent intent = new Intent(mParentActivity, PainCheckResultActivity.class);
                // Passes whatever painCheckResult holds at tap time, which is an empty string if
                // no gauge request has succeeded yet.
                intent.putExtra("args_check_result", painCheckResult);
                getActivity().startActivity(intent);
            }
        });

        return mParentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Running in onStart means edits saved in ProfileActivity appear as soon as the user
        // returns to this tab.
        updateProfile();
        updateGauge();
    }

    /**
     * Returns null once the fragment has no view, which can happen when a posted runnable runs
     * after the view was destroyed; every caller checks for it.
     */
    private View getViewById(int resId) {
        if (getView() == null) {
            return null;
        }

        return getView().findViewById(resId);
    }

    public void updateProfile() {
        // The birthday is expected as at least eight digits, year then month then day: "19900315"
        // is shown as "1990年03月15日". An empty value shows "未登録".
        savedProfileBirthday = PreferenceUtility.getString("profile_birthday", "");
        // The default 0 matches neither gender, so an unset gender shows as empty text.
        savedProfileGender = PreferenceUtility.getInt("profile_sex", 0);
        savedProfileDisease = PreferenceUtility.getString("profile_disease", "");

        String strBirthday = !StringUtility.isNullOrEmpty(savedProfileBirthday) ? savedProfileBirthday.substring(0, 4) + "年" + savedProfileBirthday.substring(4, 6) + "月" + savedProfileBirthday.substring(6, 8) + "日" : "未登録";
        String strGender = savedProfileGender == GENDER_MAN ? "男性" : savedProfileGender == 2 ? "女性" : "";
        String strDisease = "";
        if (!StringUtility.isNullOrEmpty(savedProfileDisease)) {
            // Diseases are stored as comma-separated 1-based indices into Define.diseaseList, and
            // 99 means the last entry. For example, "1,3,99" shows entries 0, 2 and the last one,
            // each followed by a full-width space. Other numbers must lie between 1 and the list
            // length, because the array access is not guarded.
            String[] a_number = savedProfileDisease.split(",");
            for (String number : a_number) {
                if (!StringUtility.isNullOrEmpty(number)) {
                    try {
                        int index = Integer.parseInt(number);
                        if (index == 99) {
                            // その他
                            index = Define.diseaseList.length;
                        }
                        strDisease += Define.diseaseList[index - 1] + "　";
                    } catch (NumberFormatException e) {
                        // A non-numeric entry is logged and skipped, and the remaining entries
                        // still display.
                        DebugLogger.ex(e, "プロフィール更新でエラー");
                    }
                }
            }
        }

        TextView tv_note_profile_birthday = (TextView) getViewById(R.id.tv_note_profile_birthday);
        if (tv_note_profile_birthday != null) {
            tv_note_profile_birthday.setText(strBirthday);
            tv_note_profile_birthday.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        }

        TextView tv_note_profile_gender = (TextView) getViewById(R.id.tv_note_profile_gender);
        if (tv_note_profile_gender != null) {
            tv_note_profile_gender.setText(strGender);
            tv_note_profile_gender.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        }

        TextView tv_note_profile_disease = (TextView) getViewById(R.id.tv_note_profile_disease);
        if (tv_note_profile_disease != null) {
            tv_note_profile_disease.setText(strDisease);
            tv_note_profile_disease.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        }
    }

    public void updateGauge() {
        // Reset before the request, so a response with no usable count leaves the field at 0
        // rather than an old value.
        checkCnt = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> header = new HashMap<>();
                    // Request 41 returns the pain-check status JSON. It is stored in the field, so
                    // the result button can pass it on later.
                    painCheckResult = Other.accessRecord(41, header);
                } catch (ZutsuServerException e) {
                    DebugLogger.ex(e, "ゲージの更新でサーバーエラー");
                } catch (IOException e) {
                    DebugLogger.ex(e, "ゲージの更新でエラー");
                } finally {
                    if (jp.co.bravazo.android.zutsu.graph.utility.StringUtility.isNullOrEmpty(painCheckResult)) {
                        return;
                    }
                    JSONObject result_json = JsonUtility.newJSONObject(painCheckResult);
                    // Code "1001" means all ten answers are done. Code "4000" carries the partial
                    // count in "record_count", which becomes 0 if it is missing or not a number.
                    // Any other code leaves the gauge untouched.
                    if ("1001".equals(JsonUtility.getString(result_json, "result_code"))) {
                        checkCnt = 10;
                    } else if ("4000".equals(JsonUtility.getString(result_json, "result_code"))) {
                        checkCnt = IntegerUtility.parseInt(JsonUtility.getString(result_json, "record_count"), 0);
                    } else {
                        return;
                    }

                    // Saved before the UI post, so the count persists even if the view is gone by
                    // the time the runnable runs.
                    PreferenceUtility.putInt("key_10_pain_check_count", checkCnt);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The labels and the result link are first put back into a baseline
                            // state, and the checks below then change only the ends of the range;
                            // counts 1 to 9 keep the baseline.
                            TextView tv_note_profile_min = (TextView) getViewById(R.id.tv_note_profile_min);
                            if (tv_note_profile_min != null) {
                                tv_note_profile_min.setVisibility(View.VISIBLE);
                            }
                            TextView tv_note_profile_max = (TextView) getViewById(R.id.tv_note_profile_max);
                            if (tv_note_profile_max != null) {
                                tv_note_profile_max.setVisibility(View.VISIBLE);
                            }
                            TextView tv_note_profile_max_text = (TextView) getViewById(R.id.tv_note_profile_max_text);
                            if (tv_note_profile_max_text != null) {
                                tv_note_profile_max_text.setVisibility(View.VISIBLE);
                            }
                            View tv_note_profile_max_text_transparent = getViewById(R.id.tv_note_profile_max_text);
                            if (tv_note_profile_max_text_transparent != null) {
                                tv_note_profile_max_text_transparent.setVisibility(View.INVISIBLE);
                            }
                            View iv_check_result = getViewById(R.id.iv_check_result);
                            if(iv_check_result != null){
                                iv_check_result.setVisibility(View.GONE);
                            }

                            // With no answers the minimum label is hidden and no result link
                            // appears.
                            if (checkCnt == 0) {
                                if (tv_note_profile_min != null) {
                                    tv_note_profile_min.setVisibility(View.INVISIBLE);
                                }
                                //初回はこちらに入る
                                if(iv_check_result != null){
                                    iv_check_result.setVisibility(View.GONE);
                                }
                            } else if (checkCnt == 10) {
                                //全問回答が完了したしたとき
                                if (tv_note_profile_max != null) {
                                    tv_note_profile_max.setVisibility(View.INVISIBLE);
                                }
                                //詳細を見るリンクを表示
                                if(iv_check_result != null){
                                    iv_check_result.setVisibility(View.VISIBLE);
                                }
                                if(tv_note_profile_max_text_transparent!= null){
                                    tv_note_profile_max_text_transparent.setVisibility(View.VISIBLE);
                                }
                            }

                            PreferenceUtility.putInt("key_10_pain_check_count", checkCnt);

                            TextView tv_note_profile_gauge_value = (TextView) getViewById(R.id.tv_note_profile_gauge_value);
                            if (tv_note_profile_gauge_value != null) {
                                // The bar scales horizontally from 0 to checkCnt/10 around a pivot
                                // at its left edge, so it grows to the right. A count of 4 ends at
                                // 40% width, and fillAfter keeps that width after the 50 ms run.
                                ScaleAnimation animation = new ScaleAnimation(0f, checkCnt / 10f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1);
                                animation.setDuration(50);
                                animation.setRepeatCount(0);
                                animation.setFillAfter(true);
                                tv_note_profile_gauge_value.startAnimation(animation);
                            }

                            FrameLayout fl_note_profile_gauge_bg = (FrameLayout) getViewById(R.id.fl_note_profile_gauge_bg);
                            ImageView iv_note_profile_pop = (ImageView) getViewById(R.id.iv_note_profile_pop);
                            if (fl_note_profile_gauge_bg != null) {
                                // getWidth returns 0 before the gauge is laid out, and the pin
                                // then stays at the left edge.
                                int width = fl_note_profile_gauge_bg.getWidth();
                                if (iv_note_profile_pop != null) {
                                    // The pin drawable is picked by a two-digit name: count 7
                                    // gives "check_record_pin07". It is shifted right by the same
                                    // fraction of the gauge width, so with width 600 it moves 420
                                    // px.
                                    String pinImageName = "check_record_pin"+String.format(Locale.JAPAN, "%02d", checkCnt);
                                    iv_note_profile_pop.setImageResource(getResources().getIdentifier(pinImageName, "drawable", MainApplication.getAppContext().getPackageName()));
                                    iv_note_profile_pop.setTranslationX(0);
                                    iv_note_profile_pop.setTranslationX(checkCnt / 10f * width);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Handles only links whose scheme is "native": it returns true for the three known hosts so
     * the WebView does not load them, and false for everything else so normal pages load. An
     * openGraph link without an "at" parameter also returns false, so the WebView tries to load it
     * itself.
     */
    private boolean checkParseUri(Uri uri) {
        if ("native".equals(uri.getScheme())) {
            if ("openGraph".equals(uri.getHost())) {
                String openDate = uri.getQueryParameter("at");
                if (StringUtility.isNullOrEmpty(openDate)) {
                    return false;
                }
                try {
                    // "at" is a time value passed to the host's graph tab. A parse failure or any
                    // other throwable here is swallowed and the link still counts as handled. The
                    // history dialog is closed so the graph is not hidden behind it.
                    long time = Long.parseLong(openDate);
                    trackEvent("note_tap", "tap", "", 1);
                    getListener().showGraphTab(time);
                    if (mMenstrualListMoreFragment != null) {
                        mMenstrualListMoreFragment.dismiss();
                        mMenstrualListMoreFragment = null;
                    }
                } catch (Throwable th) {
                }
                return true;
            } else if ("open_menstruation_setting".equals(uri.getHost())) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Intent intent = new Intent(mParentActivity, MenstrualPeriodRecordSettingActivity.class);
                    getActivity().startActivity(intent);
                }
                return true;
            } else if ("open_menstruation_history".equals(uri.getHost())) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The history view is inflated with the application context and shown inside a
                    // dialog. Its web view reuses the same client logic, so links inside the
                    // dialog go through this method too, including graph links that close the
                    // dialog.
                    final View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.layout_note_menstrual_list_more, null);
                    view.findViewById(R.id.iv_back_menstrual_list_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mMenstrualListMoreFragment != null) {
                                mMenstrualListMoreFragment.dismiss();
                                mMenstrualListMoreFragment = null;
                            }
                        }
                    });
                    WebView wvMenstrualListMore = (WebView) view.findViewById(R.id.wv_menstrual_list_more);
                    wvMenstrualListMore.getSettings().setJavaScriptEnabled(true);
                    wvMenstrualListMore.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            showLoadingDialog();
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            closeLoadingDialog();
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Uri uri = Uri.parse(url);
                            return checkParseUri(uri);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            Uri uri = request.getUrl();
                            return checkParseUri(uri);
                        }
                    });
                    String url = Utility.getCustomWebViewUrl(2);
                    wvMenstrualListMore.loadUrl(url);

                    // The dialog has no buttons and uses the inflated view as its whole layout.
                    // Allowing state loss lets show succeed even after the activity has saved its
                    // state.
                    DialogItem dialogItem = new DialogItem();
                    dialogItem.setMode(23);
                    dialogItem.setPositiveText(DialogItem.NO_TEXT);
                    dialogItem.setNegativeText(DialogItem.NO_TEXT);
                    dialogItem.setNeutralText(DialogItem.NO_TEXT);
                    dialogItem.setCustomLayoutId(-1);
                    dialogItem.setCustomLayout(view);
                    dialogItem.setAllowStateLoss(true);

                    mMenstrualListMoreFragment = DialogFragment.newInstance(dialogItem, null);
                    // The reference is kept so the back icon and graph links can dismiss this
                    // dialog and clear the field.
                    mMenstrualListMoreFragment.show(getActivity().getSupportFragmentManager(), null);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Reloads the inline page through the handler, so it can be called from any thread; the reload
     * itself runs on the handler's thread and is skipped if the view was never created.
     */
    public void showContents() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (wvMenstrual != null) {
                    wvMenstrual.loadUrl(Utility.getCustomWebViewUrl(1));
                }
            }
        });
    }
}
