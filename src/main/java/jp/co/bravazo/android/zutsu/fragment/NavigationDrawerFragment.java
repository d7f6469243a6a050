/*
 * Builds and hosts the contents of a side drawer list. When the view is created it assembles one
 * header row, banner rows built from hamburger menu records, and a fixed block of settings and
 * other rows, then hands the array to a new NavigationDrawerAdapter. The hosting context must
 * implement NavigationDrawerCallbacks, which onAttach enforces, and the activity must call setUp
 * with its DrawerLayout before the drawer can open, close or toggle, since mDrawerLayout and
 * mDrawerToggle are only assigned there. Banner records are filtered by platform, user type,
 * banner type and a time window in seconds. Records positioned as the mini banner are written into
 * static fields on NavigationDrawerItem instead of becoming rows.
 */
package jp.co.bravazo.android.zutsu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.hamburger.HamburgerMenuInfo;
import jp.co.bravazo.android.zutsu.hamburger.HamburgerRecordBean;
import jp.co.bravazo.android.zutsu.hamburger.ZutsuHamburgerException;
import jp.co.bravazo.android.zutsu.store.DefaultDrawerItemProvider;
import jp.co.bravazo.android.zutsu.store.DrawerItemProvider;
import jp.co.bravazo.android.zutsu.store.StoreKt;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.NavigationDrawerAdapter;
import jp.co.bravazo.android.zutsu.util.NavigationDrawerItem;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;

/**
 * ナビゲーションDrawerのFragment
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * NavigationDrawer表示時にコールバックが必要なActivityはここでコールバックの定義をする
     */
    public interface NavigationDrawerCallbacks {

        /**
         * ナビゲーションが選択された時のコールバック
         *
         * @param position ナビゲーションの位置
         */
        void onNavigationDrawerItemSelected(int position);
    }

    //ターゲットユーザの種別
    private static final int TARGET_USER_FREE = 0;
    /**
     * These codes are matched against each record's target-user list in both validators;
     * setTopAndBottomNavigationItem picks exactly one of them per build.
     */
    private static final int TARGET_USER_PREMIUM = 1;
    private static final int TARGET_USER_AUSP = 3;
    private static final int TARGET_USER_SUGOTOKU = 4;
    private static final int TARGET_USER_BELL = 5;
    //固定バナーのポジション
    private static final String POSITION_MINI_BANNER = "minibanner";
    /**
     * Compared with HamburgerRecordBean.getPosition(); a record that passes validation with any
     * other position is only logged and gets no row.
     */
    private static final String POSITION_TOP = "top";
    private static final String POSITION_BOTTOM = "bottom";

    /**
     * 初回表示の時に開くかどうかを判断するためのフラグを保存するプリファレンスの名前
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * 選択されたアイテムの位置を表す整数のインスタンスの状態フィールド
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * コールバック
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Drawerのトグルインスタンス
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * ドロワーレイアウト
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Index last passed to selectItem; it is saved under STATE_SELECTED_POSITION and marked
     * checked when the list view is built.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Set when onCreate receives a saved state; it stops setUp from opening the drawer
     * automatically after recreation.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Read once in onCreate from the default SharedPreferences; together with
     * mFromSavedInstanceState it decides whether setUp opens the drawer.
     */
    private boolean mUserLearnedDrawer;
    /**
     * Rows in display order, including header, gradation and divider rows, so an index into this
     * array is a list position.
     */
    private NavigationDrawerItem[] mNavigationDrawerItems;
    /**
     * Replaced by a new instance on every updateNavigationAdapter call, so it stays null until
     * onCreateView has run.
     */
    private NavigationDrawerAdapter mAdapter;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drawerがユーザによって開かれたことがあるかを確認する
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so on a device where the flag was never stored the drawer is treated
        // as not yet learned.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            // getInt returns 0 if the key is absent, which matches the field's initial value.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // メニュー項目が選択されるとユーザに提示する
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // アクションバーにこのフラグメントのメニュー項目が含まれることを示す
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The root of this layout is cast to ListView, so the layout's root element must be a
        // ListView; attachToRoot is false because the fragment manager adds the returned view
        // itself.
        mDrawerListView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer,
                container,
                false
        );
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        //ナビゲーションの項目を更新
        updateNavigationAdapter();
        // Runs after updateNavigationAdapter has set the adapter, so the restored position refers
        // to an existing row.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    /**
     * Drawerが表示されているか
     *
     * @return 表示されている場合はtrue
     */
    public boolean isDrawerOpen() {
        // Returns false before setUp has supplied a DrawerLayout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * ナビゲーションDrawerのFragmentを閉じる
     */
    public void closeDrawerFragment() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * フラグメントとそれに伴うDrawerLayoutを初期化する。
     *
     * @param fragmentId       このフラグメントのレイアウトIDを設定する。
     * @param drawerLayout     DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must name a view in the activity's own layout, so setUp has to run after the
        // activity's content view is set.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // Drawerの影を開始側のエッジに設定する。
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (isAdded()) {
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (isAdded()) {
                }
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
        // per the navigation drawer design guidelines.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // Opens only on a fresh start for a user whose learned flag is false; after recreation
            // this branch is skipped.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // ドロワートグルを同期させて、ナビゲーションDrawerインジゲータが
        // Drawerの状態と整合するようにする。
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers syncState until the DrawerLayout has been laid out, so the
                // indicator matches the drawer's actual open or closed state.
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as listener lets it follow drawer slides and open or close events
        // to update the indicator.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * ナビゲーションのアイテムを選択する
     *
     * @param position アイテムの位置
     */
    private void selectItem(int position) {
        // On the call from onCreate neither the list nor the drawer exists yet, so the null checks
        // leave only the position update and the callback; onAttach has already set mCallbacks, so
        // the host is told the restored position.
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(0, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }


    /**
     * ナビゲーションDrawerのUIを更新する。
     *
     * @param gpsStatus        GPSの状態
     * @param switchPage       ページ切り替え
     * @param isRiseExist      上昇アラートの有無
     * @param riseClickListener 上昇アラートのクリックイベント
     * @param passCodeListener パスコード設定のクリックイベント
     */
    public void invalidateDrawer(int gpsStatus, String switchPage, boolean isRiseExist,
                                 View.OnClickListener riseClickListener, View.OnClickListener passCodeListener) {
        // Requires onCreateView to have run, since mAdapter is only assigned in
        // updateNavigationAdapter.
        mAdapter.setGpsStatus(gpsStatus);
        mAdapter.setSwitchPage(switchPage);
        mAdapter.setShowBadge(isRiseExist);
        mAdapter.notifyDataSetChanged();
        mAdapter.setRiseWarningOnClickListener(riseClickListener);
        mAdapter.setPasscodeOnClickListener(passCodeListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, and the exception is
            // rethrown with a message naming the required interface.
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a selectItem call after detach does not reach the old host.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore the selection and mark the fragment as recreated.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drawerトグルに構成の変更を伝える
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // ナビゲーションDrawerが表示されている場合
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items go to
        // the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ナビゲーションのアダプタを更新
     */
    private void updateNavigationAdapter() {
        try {
            // If loading banner records throws ZutsuHamburgerException, the catch block builds the
            // list from header and other items only, without any banner rows.
            mNavigationDrawerItems = createNavigationItems();
            NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(
                    getContext(), mNavigationDrawerItems
            );
            mDrawerListView.setAdapter(adapter);
            // Both paths store the adapter they set, so invalidateDrawer, refreshAdapter and
            // updateNewFlag work on the adapter that is showing.
            mAdapter = adapter;
        } catch (ZutsuHamburgerException ze) {
            DebugLogger.ex(ze, "ナビゲーションの更新に失敗しました");
            // 固定バナーなしの項目で表示する
            List<NavigationDrawerItem> tmp = new ArrayList<>(getHeaderItems());
            tmp.addAll(getOtherItems());
            mNavigationDrawerItems = tmp.toArray(new NavigationDrawerItem[tmp.size()]);
            NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(
                    getContext(), mNavigationDrawerItems
            );
            mDrawerListView.setAdapter(adapter);
            mAdapter = adapter;
        }
    }

    /**
     * ナビゲーションに表示するアイテムの一覧を作成する。
     *
     * @return アイテムの一覧
     * @throws ZutsuHamburgerException 固定バナー読込失敗時
     */
    private NavigationDrawerItem[] createNavigationItems() throws ZutsuHamburgerException {
        // The records come from HamburgerMenuInfo; a load failure surfaces as
        // ZutsuHamburgerException and is handled by updateNavigationAdapter.
        HamburgerMenuInfo hamburgerMenuInfo = new HamburgerMenuInfo(getContext());
        List<NavigationDrawerItem> tmp = new ArrayList<>();
        // 固定バナーのレコードを取得
        List<HamburgerRecordBean> records = hamburgerMenuInfo.getHamburgerJsonBean().getRecords();
        List<NavigationDrawerItem> topItems = new ArrayList<>();
        List<NavigationDrawerItem> bottomItems = new ArrayList<>();
        // Besides filling the two lists, this call resets and may set the static mini banner data
        // on NavigationDrawerItem.
        setTopAndBottomNavigationItem(records, topItems, bottomItems);
        // ヘッダーの追加
        tmp.addAll(getHeaderItems());
        // Topメニューを追加
        if (1 <= topItems.size()) {
            // With three top items A, B and C the block becomes gradation_top, A, divider, B,
            // divider, C, gradation_bottom, which is seven rows; an empty list adds nothing.
            tmp.add(createGradationItem(true));
            int size = topItems.size();
            for (int i = 0; i < size; i++) {
                tmp.add(topItems.get(i));
                // 仕切り線
                if (i != size - 1) {
                    tmp.add(createDividerItem());
                }
            }
            tmp.add(createGradationItem(false));
        }
        // その他の各メニューの追加
        tmp.addAll(getOtherItems());
        // Bottomメニューを追加
        if (1 <= bottomItems.size()) {
            // Same layout as the top block, placed after the other items instead of before them.
            tmp.add(createGradationItem(true));
            int size = bottomItems.size();
            for (int i = 0; i < size; i++) {
                tmp.add(bottomItems.get(i));
                // 仕切り線
                if (i != size - 1) {
                    tmp.add(createDividerItem());
                }
            }
            tmp.add(createGradationItem(false));
        }
        // Order is header, optional top block, other items, optional bottom block.
        return tmp.toArray(new NavigationDrawerItem[tmp.size()]);
    }

    /**
     * アイテム間の仕切り線用のデータを生成する。
     *
     * @return アイテム
     */
    private NavigationDrawerItem createDividerItem() {
        // Divider rows carry no icon or text; only their tag sets them apart.
        return new NavigationDrawerItem(0, null, null, "divider");
    }

    /**
     * アイテム間のグラデーション用のデータを生成する。
     *
     * @param isMeetCharacter trueなら上側、falseなら下側のグラデーション
     * @return アイテム
     */
    private NavigationDrawerItem createGradationItem(boolean isMeetCharacter) {
        // true gives the row placed before a banner block and false the row placed after it.
        String tag = isMeetCharacter ? "gradation_top" : "gradation_bottom";
        return new NavigationDrawerItem(0, null, null, tag);
    }

    /**
     * 固定バナーで取得した情報でナビゲーションを作成する。
     *
     * @param records     固定バナーのレコード
     * @param topItems    上部に表示するアイテムの追加先
     * @param bottomItems 下部に表示するアイテムの追加先
     */
    private void setTopAndBottomNavigationItem(List<HamburgerRecordBean> records,
                                               List<NavigationDrawerItem> topItems,
                                               List<NavigationDrawerItem> bottomItems) {
        //現在のユーザの種別を特定
        int targetUser = TARGET_USER_FREE;
        // Sugotoku takes priority over billing; among charged users bell is checked before the
        // ausp flag, and an uncharged non-Sugotoku user stays FREE.
        boolean isCharged = isCharged();
        if (StoreKt.isSugotoku()) {
            targetUser = TARGET_USER_SUGOTOKU;
        } else if (isCharged) {
            if ("bell".equals(PreferenceUtility.getString("user_attribute_code", ""))) {
                targetUser = TARGET_USER_BELL;
            } else if (PreferenceUtility.getBoolean("is_ausp_auth_user", false)) {
                //au
                targetUser = TARGET_USER_AUSP;
            } else {
                //プレミアム
                targetUser = TARGET_USER_PREMIUM;
            }
        }

        List<String> readHamburgerMenuIds =
                PreferenceUtility.loadListFromPreference("read_hamburger_menu_ids");
        // Current time in whole seconds, so the record period start and end are compared as
        // seconds.
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        //ミニバナーデータを初期化
        NavigationDrawerItem.initMiniBannerData();
        for (int i = 0, size = records.size(); i < size; i++) {
            HamburgerRecordBean record = records.get(i);
            // Unknown banner types map to null, and both validators reject a null tag.
            String tag = bannerTypeToItemTag(record.getBannerType());
            // Mini banner records never become list rows, whether they pass validation or not.
            if (!record.getPosition().isEmpty() && record.getPosition().equals(POSITION_MINI_BANNER)) {
                //ミニバナーの場合
                if (!isVisibleMinibanner(record, tag, targetUser, now)) {
                    continue;
                }
                NavigationDrawerItem.setMiniBannerType(record.getBannerType());
                NavigationDrawerItem.setMiniBannerId(record.getId());
                NavigationDrawerItem.setMiniBannerLinkUrl(record.getLinkUrl());
                continue;
            } else {
                //Hamburgerの場合
                if (validateHamburger(record, tag, targetUser, now)) {
                    continue;
                }
            }
            boolean isNew = record.getNewFlag() == 1;
            // A record with new flag 1 whose id is not in read_hamburger_menu_ids is unread; if
            // its id is in that list it is new but not unread.
            boolean isUnread = isNew && !readHamburgerMenuIds.contains(record.getId());
            NavigationDrawerItem item = new NavigationDrawerItem(0, null, null, tag, record.getId(),
                    record.getNewFlag(), isUnread, record.getLinkUrl());
            // Rows are appended in record order within each position, so the JSON order decides
            // the display order.
            if (record.getPosition().equals(POSITION_BOTTOM)) {
                bottomItems.add(item);
            } else if (record.getPosition().equals(POSITION_TOP)) {
                topItems.add(item);
            } else {
                DebugLogger.w("不明なPosition");
            }
        }
    }

    /**
     * 該 固定バナーデータが有効か検証する。
     * 1.android対象ではないデータは無視する
     * 2.ターゲットユーザー以外は無視する
     * 3.データのstart-end期間外なら無視する
     * <p>
     * 無視する場合trueを返し、しない場合falseを返す。
     *
     * @return trueの場合無視する
     */
    private boolean validateHamburger(HamburgerRecordBean record, String tag, int targetUser, long now) {
        // Checks run in order platform, user type, tag, then period; the first failing check
        // decides the result.
        if (!record.hasAndroid()) {
            return true;
        }
        if (!record.getTargetUser().contains(targetUser)) {
            return true;
        }
        if (tag == null) {
            return true;
        }
        DebugLogger.d(now, " < ", record.getPeriodStart(), " || ", record.getPeriodEnd(), " < ", now);
        // Both ends are inclusive: with start 100 and end 200, now 200 keeps the record and now
        // 201 skips it.
        return now < record.getPeriodStart() || record.getPeriodEnd() < now;
    }

    /**
     * 該 固定バナーデータがHamburgerメニュー以外に
     * ミニバナーとして有効か検証する。
     * 1.android対象ではないデータは無視する
     * 2.ターゲットユーザー以外は無視する
     * 3.データのstart-end期間外なら無視する
     * <p>
     * 有効な場合trueを返し、しない場合falseを返す。
     *
     * @return trueの場合ミニバナーのデータであり、有効である
     */
    private boolean isVisibleMinibanner(HamburgerRecordBean record, String tag, int targetUser, long now) {
        if (!record.hasAndroid()) {
            return false;
        }
        if (!record.getTargetUser().contains(targetUser)) {
            return false;
        }
        if (tag == null) {
            return false;
        }
        // Only smapass and inappwebview banners can serve as the mini banner; other valid types
        // are not shown there.
        if (!tag.equals("smapass") && !tag.equals("inappwebview")) {
            return false;
        }
        DebugLogger.d(now, " < ", record.getPeriodStart(), " || ", record.getPeriodEnd(), " < ", now);
        // Same inclusive window as validateHamburger, written as the positive condition.
        return now >= record.getPeriodStart() && record.getPeriodEnd() >= now;
    }

    /**
     * 表示を更新する。
     */
    public void refreshAdapter() {
        // updateNavigationAdapter already sets a freshly built adapter, and the notify call then
        // runs on that new instance.
        updateNavigationAdapter();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * ナビゲーションの「New」アイコンの表示／非表示を変更する。
     *
     * @param itemIndex 変更対象アイテムのインデックス
     * @param isNew     Newアイコンの表示状態
     */
    public void updateNewFlag(int itemIndex, boolean isNew) {
        DebugLogger.d("start");
        DebugLogger.d("index = ", itemIndex, " isSHowNewIcon = ", isNew);
        // itemIndex is a list position that counts header, gradation and divider rows; an index
        // outside the array throws ArrayIndexOutOfBoundsException.
        mNavigationDrawerItems[itemIndex].setShowNewIcon(isNew);
        // The flag is set both on the stored array entry and on the adapter's item at the same
        // index.
        mAdapter.getItem(itemIndex).setShowNewIcon(isNew);
        mAdapter.notifyDataSetChanged();
        DebugLogger.d("end");
    }

    /**
     * その他のアイテムの一覧を作成する。
     *
     * @return アイテムの一覧
     */
    private List<NavigationDrawerItem> getOtherItems() {
        // The provider supplies the items appended at the very end of the block.
        DrawerItemProvider drawerItemProvider = new DefaultDrawerItemProvider();
        List<NavigationDrawerItem> tmpList = new ArrayList<>();
        // 設定カテゴリ
        tmpList.add(new NavigationDrawerItem(0, "", "設定", ""));
        // Each row gets a drawable id, a text, a second text and a tag string; the category row
        // above sets only its second text and an empty tag.
        tmpList.add(new NavigationDrawerItem(R.drawable.menu_icn_chiten_touroku, "地点登録", "", "submit_point"));
        tmpList.add(new NavigationDrawerItem(R.drawable.menu_icn_gps_setting, "GPS登録", "", "submit_gps"));
        tmpList.add(new NavigationDrawerItem(R.drawable.menu_icn_profile, "プロフィール設定", "", "edit_profile"));
        // 生理記録設定は女性専用
        if (PreferenceUtility.getInt("profile_sex", -1) == 2) {
            // Added only when the stored profile_sex value is 2; a missing key reads as -1 and
            // leaves it out.
            tmpList.add(new NavigationDrawerItem(
                    R.drawable.menu_icn_menstrual_period_record, "生理記録設定", "", "menstrual_period_record"));
        }
        tmpList.add(new NavigationDrawerItem(R.drawable.menu_icn_rise, "上昇アラートを表示", "", "rise_warning"));
        tmpList.add(new NavigationDrawerItem(R.drawable.menu_icn_push, "プッシュ受信設定", "", "edit_notification"));
        tmpList.add(new NavigationDrawerItem(R.drawable.menu_icn_timing, "マイ通知配信選択", "", "edit_my_notification"));
        tmpList.add(new NavigationDrawerItem(R.drawable.menu_icn_privacy, "プライバシー設定", "", "privacy"));
        tmpList.add(new NavigationDrawerItem(R.drawable.menu_icn_pass_code, "パスコード設定", "", "pass_code"));
        tmpList.add(new NavigationDrawerItem(R.drawable.menu_icn_kisyuhenkou, "機種変更", "", "model_change"));

        // その他カテゴリ
        tmpList.add(new NavigationDrawerItem(0, "", "その他", ""));
        tmpList.add(new NavigationDrawerItem(0, "よくある質問", "", "faq"));
        tmpList.add(new NavigationDrawerItem(0, "キャラクター紹介", "", "character"));
        tmpList.add(new NavigationDrawerItem(0, "お問い合わせ", "", "contact_us"));
        tmpList.add(new NavigationDrawerItem(0, "データの取り扱いについて", "", "user_data"));
        tmpList.add(new NavigationDrawerItem(0, "利用規約", "", "tou"));
        tmpList.add(new NavigationDrawerItem(0, "ライセンスについて", "", "license"));

        // On Play Store builds the auid_login row appears for every non-premium user, and for
        // premium users only when is_ausp_auth_user is true.
        if (StoreKt.isPlayStore()) {
            if (MainApplication.isPremiumUser()) {
                if (PreferenceUtility.getBoolean("is_ausp_auth_user", false)) {
                    tmpList.add(new NavigationDrawerItem(0, "auスマートパスご利用の方", "", "auid_login"));
                }
            } else {
                tmpList.add(new NavigationDrawerItem(0, "auスマートパスご利用の方", "", "auid_login"));
            }
        }

        tmpList.add(new NavigationDrawerItem(0, "画像データ再取得", "", "reloag_img"));
        tmpList.addAll(drawerItemProvider.getBottomOfOtherItems());
        return tmpList;
    }

    /**
     * ヘッダーのアイテムの一覧を作成する。
     *
     * @return アイテムの一覧
     */
    private List<NavigationDrawerItem> getHeaderItems() {
        List<NavigationDrawerItem> tmpList = new ArrayList<>();
        // A single header row; the fallback path in updateNavigationAdapter reuses it.
        tmpList.add(new NavigationDrawerItem(0, "", "ヘッダー", "header"));
        return tmpList;
    }

    /**
     * バナータイプをアイテムタグに変換する。
     *
     * @param bannerType バナータイプ
     * @return アイテムタグ。不明なバナータイプの場合はnull
     */
    private String bannerTypeToItemTag(String bannerType) {
        // Most types keep their own string as tag; movie becomes reward and premium becomes
        // how_to_premium.
        switch (bannerType) {
            case "movie":
                return "reward";
            case "knowhow":
                return "knowhow";
            case "link":
                return "link";
            case "premium":
                return "how_to_premium";
            case "smapass":
                return "smapass";
            case "sugotoku":
                return "sugotoku";
            case "inappwebview":
                return "inappwebview";
            default:
                DebugLogger.w("不明なバナータイプ : ".concat(bannerType));
                return null;
        }
    }

    /**
     * プレミアムユーザか判定する。
     *
     * @return 判定
     */
    private boolean isCharged() {
        // Reads billing_code from the private zutsu_pref file; a missing key yields "0", and only
        // "1" counts as charged.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("billing_code", "0");
        return str.equals("1");
    }

    private void showGlobalContextActionBar() {
    }

    /**
     * ナビゲーションの項目を取得。
     *
     * @return ナビゲーション項目リスト
     */
    public NavigationDrawerItem[] getNavigationDrawerItems() {
        // Returns the field itself, not a copy, so writes through the returned array change the
        // stored rows.
        return mNavigationDrawerItems;
    }


}
