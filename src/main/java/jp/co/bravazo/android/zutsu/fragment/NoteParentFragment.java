/*
 * Shows a tabbed pager of four child pages (profile, note, calendar, report, going by the
 * analytics names) with a banner ad area below it. onCreate caches the host activity. onCreateView
 * inflates the layout and calls initTab, which wires the pager, tabs, ad container and page-change
 * listener. The ad provider follows the fragment lifecycle: it starts in onResume, stops in onStop
 * and is torn down in onDestroy. It is also shown or removed as pages change. A purchase result
 * refreshes the created child pages, hides the tab lock icons and may trigger the host's review
 * check.
 */
package jp.co.bravazo.android.zutsu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

import jp.co.bravazo.android.zutsu.MainActivity;
import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.adprovider.AdFrameSize;
import jp.co.bravazo.android.zutsu.adprovider.AdgProvider;
import jp.co.bravazo.android.zutsu.report.fragment.GraphFragment;
import jp.co.bravazo.android.zutsu.store.StoreKt;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.NoteParentAdapter;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;

@SuppressWarnings("WeakerAccess")
public class NoteParentFragment extends ExtensionFragment {


    public static final int REQUEST_CODE_COMMENT = 12;

    /**
     * Index of the page last reported by onPageSelected. It starts at 0 to match the first page,
     * which initTab reports directly.
     */
    private int mNowPosition = 0;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment;
     * unlockContents posts its tab edits to that thread's queue.
     */
    private Handler mHandler = new Handler();
    private String mPrice = "-";

    public static final int REQUEST_CODE_PROFILE = 13;
    public static final int REQUEST_CODE_PURCHASE = 2000;
    private static final String TAG = "NoteParentFragment";
    /**
     * Cached in onCreate so checkReview can reach the host later; checkReview still guards against
     * null and finishing.
     */
    private FragmentActivity mParentActivity;
    private View mParentView;

    /**
     * Ad provider shared by the lifecycle callbacks, showAdg and removeAdg; after removeAdg or
     * onDestroy, a new ad is only created by another showAdg call.
     */
    AdgProvider adgProvider = new AdgProvider();

    /**
     * 広告の表示レイアウト
     */
    private LinearLayout mAdLayout = null;

    public NoteParentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here rather than read at use time so checkReview works from the handler of a
        // returned result.
        mParentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mParentView = inflater.inflate(R.layout.fragment_note_parent, null);
        // Asks the host to rebuild its options menu for this screen.
        getActivity().invalidateOptionsMenu();
        // Must run after inflation, because initTab looks up the pager, tab bar and ad area inside
        // mParentView.
        initTab();

        return mParentView;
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
        // AdG SDKの掃除
        adgProvider.destroyAdView();
        // After the ad view is destroyed, the provider also drops its reference so a later showAdg
        // starts from a fresh state.
        adgProvider.setAdgNull();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only purchase results are handled. The intent and both "classname" and "fromclass"
        // extras must be present; otherwise nothing is refreshed.
        if (requestCode == REQUEST_CODE_PURCHASE) {
            //購入画面から戻ってきた
            if (data == null) {
                return;
            }
            String name = data.getStringExtra("classname");
            String fromClassName = data.getStringExtra("fromclass");
            if (name == null) {
                return;
            }
            if (fromClassName == null) {
                return;
            }

            // The three recognised class names all lead to the same full refresh. Any other name
            // leaves the screen unchanged, and fromClassName is only checked for null.
            if (name.equals(CalendarFragment.class.getName())) {
                updateAdapter();
                //カレンダーに戻る
            } else if (name.equals(GraphFragment.class.getName())) {
                updateAdapter();
            } else if (name.equals(ProfileFragment.class.getName())) {
                updateAdapter();
            }
        }

    }

    /**
     * Walks positions 0 to 3 and looks each page up by the "android:switcher:<pagerId>:<position>"
     * tag that FragmentPagerAdapter gives its pages. Pages not yet created return null and are
     * skipped.
     */
    public void updateAdapter() {

        for (int i = 0; i < 4; i++) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":" + i);
            if (fragment != null) {
                if (fragment instanceof CalendarFragment) {
                    ((CalendarFragment) fragment).showContents();

                } else if (fragment instanceof GraphFragment) {
                    ((GraphFragment) fragment).showContents();

                } else if (fragment instanceof ProfileFragment) {
                    // Finding the profile page also tears down the banner before that page
                    // refreshes.
                    removeAdg();
                    ((ProfileFragment) fragment).showContents();
                }
            }
        }

        // These run once after the loop, whichever pages were found.
        checkReview();
        unlockContents();
    }

    /**
     * Posted through mHandler, so the edits run after the current work finishes. It hides the icon
     * on tabs 2 and 3 and replaces the two-line calendar label set by editTabTitle with a single
     * line. This relies on editTabTitle having given those tabs custom views.
     */
    private void unlockContents() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TabLayout mTab = mParentView.findViewById(R.id.my_data_tab);
                //カレンダータブタイトル処理
                mTab.getTabAt(2).getCustomView().findViewById(R.id.tab_icon).setVisibility(View.GONE);
                ((TextView) mTab.getTabAt(2).getCustomView().findViewById(R.id.tab_text)).setText("カレンダー");

                //レポートタブタイトル処理
                mTab.getTabAt(3).getCustomView().findViewById(R.id.tab_icon).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps a page index to a screen name: 0 profile, 1 note, 2 calendar, 3 report. Any other index
     * sends nothing.
     */
    private void sendAnalytics(int position) {
        switch (position) {
            case 0: {
                trackScreenView("headache_profile");
                break;
            }
            case 1: {
                trackScreenView("headache_note");
                break;
            }
            case 2: {
                trackScreenView("headache_calendar");
                break;
            }
            case 3: {
                trackScreenView("headache_report");
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * No ad for premium users, or while hasExpireDate reports a future reward date. Otherwise a
     * banner is requested into mAdLayout, which initTab must already have assigned.
     */
    private void showAdg() {
        //プレミアムユーザなら無視
        if (MainApplication.isPremiumUser()) {
            return;
        }
        if (!hasExpireDate()) {
            //広告
            adgProvider.showAd(requireContext(), "33827", AdFrameSize.Banner, mAdLayout);
        }
    }

    /**
     * Full teardown of the provider plus clearing the container. The next showAdg builds a new ad
     * view rather than resuming this one.
     */
    public void removeAdg() {
        adgProvider.stop();
        adgProvider.destroyAdView();
        adgProvider.setAdgNull();

        mAdLayout.removeAllViews();
    }

    /**
     * Gives each entry of Define.myDataTab its own custom tab view. This assumes
     * setupWithViewPager has already created at least that many tabs.
     */
    private void editTabTitle() {

        TabLayout mTab = mParentView.findViewById(R.id.my_data_tab);

        for (int i = 0; i < Define.myDataTab.length; i++) {

            View view = getLayoutInflater().inflate(R.layout.view_tab_selector, null);


            // For non-premium users the calendar label is split over two lines; the icon rule
            // below keeps the icon visible beside it.
            if (i == 2) {
                //カレンダー
                if (!MainApplication.isPremiumUser()) {
                    ((TextView) view.findViewById(R.id.tab_text)).setText("カレン\nダー");
                } else {
                    ((TextView) view.findViewById(R.id.tab_text)).setText(Define.myDataTab[i]);
                }

            } else {
                ((TextView) view.findViewById(R.id.tab_text)).setText(Define.myDataTab[i]);
            }
            // Tabs 0 and 1 never show the icon; tabs 2 and above show it only for non-premium
            // users. For example, a free user sees tab 2 as "カレン\nダー" with the icon, and tab 1
            // with its plain label and no icon.
            if (i > 1) {
                if (MainApplication.isPremiumUser()) {
                    view.findViewById(R.id.tab_icon).setVisibility(View.GONE);
                }
            } else {
                view.findViewById(R.id.tab_icon).setVisibility(View.GONE);
            }
            mTab.getTabAt(i).setCustomView(view);
        }
    }

    /**
     * Lays a full-size view over rl_note_parent. The "about_view" tag lets the cancel button find
     * the overlay again and remove it.
     */
    public void showPainCheckIntro() {
        View aboutView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.layout_check_records_about, null);
        aboutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        aboutView.setTag("about_view");

        aboutView.findViewById(R.id.iv_pain_info_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup parent = mParentView.findViewById(R.id.rl_note_parent);
                if (parent == null) {
                    return;
                }
                View aboutV = parent.findViewWithTag("about_view");
                if (aboutV != null) {
                    parent.removeView(aboutV);
                }
            }
        });

        //処理は取る
        aboutView.setOnClickListener(null);

        ((TextView) aboutView.findViewById(R.id.tv_pain_info_notice)).setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));

        // If the container is not found, the overlay is built but never attached.
        ViewGroup parent = mParentView.findViewById(R.id.rl_note_parent);
        if (parent == null) {
            return;
        }
        parent.addView(aboutView);

    }


    /**
     * True only when the key exists and its stored millisecond time is later than now. For
     * example, a value one hour ahead gives true and suppresses ads; a past value gives false. The
     * -1 default is never reached because hasKey is checked first.
     */
    private boolean hasExpireDate() {

        if (PreferenceUtility.hasKey("show_next_reward_date")) {
            long preDate = PreferenceUtility.getLong("show_next_reward_date", -1L);
            long currentDate = Calendar.getInstance().getTimeInMillis();
            if (preDate > currentDate) {
                return true;
            }
        }


        return false;
    }

    /**
     * Delegates to MainActivity.checkReview. It is skipped for isSugotoku builds, when the
     * preference is false (a missing key counts as true), when the activity is gone or finishing,
     * and when the host is not a MainActivity.
     */
    private void checkReview() {
        // すごとくならスルー
        if (StoreKt.isSugotoku()) {
            return;
        }

        // 未設定時は true
        boolean isShow = PreferenceUtility.getBoolean("review_appeal_setting_is_show", true);
        if (!isShow) {
            return;
        }

        if (mParentActivity == null || mParentActivity.isFinishing()) {
            return;
        }

        if (mParentActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) mParentActivity;
            mainActivity.checkReview();
        }
    }

    /**
     * The adapter is set before setupWithViewPager so the tabs exist, and editTabTitle runs after
     * because it uses getTabAt. The first page does not fire onPageSelected, so its analytics and
     * ad are sent explicitly here.
     */
    public void initTab() {
        ViewPager mViewPager = mParentView.findViewById(R.id.my_data_pager);
        TabLayout mTab = mParentView.findViewById(R.id.my_data_tab);

        // Container that showAdg and removeAdg both write into; it must be set before either runs.
        mAdLayout = mParentView.findViewById(R.id.adg_area);

        NoteParentAdapter noteParentAdapter = new NoteParentAdapter(getChildFragmentManager());

        mViewPager.setAdapter(noteParentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is stored before the guard, so it stays current even when the rest
                // is skipped.
                mNowPosition = position;
                // Until the page-0 child exists in the child manager, a selection changes neither
                // analytics nor ads.
                if (getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":" + 0) == null) {
                    return;
                }
                sendAnalytics(mNowPosition);
                // Pages 0 and 1 show the banner; pages 2 and 3 remove it. Swiping from 1 to 2
                // destroys the ad, and swiping back to 1 builds a new one through showAdg.
                if (mNowPosition <= 1) {
                    //広告表示(プロファイル・ノート）
                    showAdg();
                } else {
                    //グラフ，カレンダー
                    removeAdg();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mTab.setupWithViewPager(mViewPager);
        editTabTitle();
        //初回アクセス送信
        sendAnalytics(0);
        //広告
        showAdg();
        //タイトル
        getListener().updateToolbar(7, "痛みノート", "");

    }

}
