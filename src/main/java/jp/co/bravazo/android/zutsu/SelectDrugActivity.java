/*
 * Drives a screen for choosing one drug of a given kind, either prescription or over-the-counter,
 * and hands the choice back to the calling screen as a result. The screen has three pages: a top
 * page with past selections and an indexed list of every drug of that kind, a recent-searches
 * page, and a search-results page. They swap inside one frame according to pageMode. Search box
 * events move pageMode and call showContents, which inflates the page and runs its set-up method.
 * Selections, recent searches and the on/off switch for saving searches are kept through
 * PreferenceUtility. Picking a drug records it in the selection history, returns a result Intent
 * and finishes.
 */
package jp.co.bravazo.android.zutsu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.util.DrugItem;
import jp.co.bravazo.android.zutsu.util.NumberUtility;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;
import jp.co.bravazo.android.zutsu.util.connect.Other;

/**
 * Listens to its own search box as a TextWatcher, so typed text arrives in afterTextChanged and
 * leads to a live search that is never stored in the search history.
 */
public class SelectDrugActivity extends ExtensionActivity implements TextWatcher {

    /**
     * Intent extra key whose value must equal Kind.OTC or Kind.PRE; any other value leaves the
     * toolbar title, history icon, preference keys and drug filter unset.
     */
    public static String ARGS_KEY_SELECT_KIND = "key_select_kind";

    private static final String TAG = "SelectDrugActivity";

    /**
     * Upper bound on stored recent searches. When doSearch adds a new term to a full list, it
     * first drops the oldest entry at index 0.
     */
    private final int HISTORY_MAX = 20;

    /**
     * 薬要望送信時の薬名キー
     */
    private final String KEY_COMMENT_DRUG_NAME = "drug_name";

    /**
     * Page identifiers held in pageMode and nowPage; TOP is the selection list, SEARCH_TOP the
     * recent-searches page and SEARCH_RESULT the filtered list.
     */
    private final int TOP = 0;
    private final int SEARCH_TOP = 1;
    private final int SEARCH_RESULT = 2;

    // 表示ページ
    private int pageMode = TOP;
    /**
     * Page currently inflated in mContentsLayout. It starts at -1, which matches no page id, so
     * the first showContents call in onCreate always inflates the TOP page.
     */
    private int nowPage = -1;

    /**
     * 種類（otc or pre）
     */
    private String mKind = "";

    /**
     * 文字入力領域
     */
    private EditText etSearchText = null;

    /**
     * 文字クリア
     */
    private TextView tvClearText = null;

    // 入力文字列
    private String mSearchText = "";

    // 親レイアウト
    private FrameLayout mContentsLayout = null;

    private InputMethodManager mInputMethodManager;

    /**
     * Icon drawn on each selection-history row. It is chosen by kind in onCreate and stays null
     * for any other kind.
     */
    private Bitmap historyImg = null;

    /**
     * Created with the activity on the main thread, so requestDrugResult can post dialogs back to
     * the UI from the request thread.
     */
    private Handler handler = new Handler();

    // 履歴領域の高さ
    private int mHistoryViewHeight = 0;
    // 薬リスト領域の高さ
    private int mDrugListViewHeight = 0;


    /**
     * The Up arrow returns RESULT_OK with no Intent, so the caller receives success but no
     * drug_type or drug_info extras.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK, null);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Order matters here: tvClearText is assigned only after the focus listener is registered,
     * which is why that listener checks it for null. showContents runs last, when mKind and
     * historyImg are already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_drug);

        // 処方種別取得
        mKind = getIntent().getStringExtra(ARGS_KEY_SELECT_KIND);

        // レイアウト
        mContentsLayout = findViewById(R.id.fl_select_drug_main_contents);
        // 入力補助
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 検索ボックス
        etSearchText = findViewById(R.id.ed_search_window);
        // Every text edit, including the clear and setText calls from other listeners, goes
        // through afterTextChanged below.
        etSearchText.addTextChangedListener(this);
        // 文字入力フォーカス
        etSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus matters. Losing focus leaves the current page and the clear
                // mark as they are.
                if (b) {
                    if (tvClearText != null && tvClearText.getVisibility() == View.GONE) {
                        // フォーカスされたら×を出現
                        tvClearText.setVisibility(View.VISIBLE);
                    }
                    // Focus on the box opens the recent-searches page, unless results are already
                    // shown; this keeps the result list when the user taps back into the box to
                    // refine a term.
                    if (pageMode != SEARCH_RESULT) {
                        // フォーカスされたらページを検索画面にする
                        pageMode = SEARCH_TOP;
                        showContents();
                    }
                }
            }
        });
        // 文字入力受付
        etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search action is the only path that stores the term in the
                // recent-search history (saveHistory true).
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (textView != null && textView.getText() != null) {
                        // キーボードを閉じる
                        hideKeyboard();
                        // 検索実行
                        doSearch(textView.getText().toString(), true);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // 文字クリア
        tvClearText = findViewById(R.id.tv_search_text_clear);
        // The clear mark starts hidden and appears once the box gets focus.
        tvClearText.setVisibility(View.GONE);
        tvClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 文字削除
                etSearchText.getEditableText().clear();
                // mSearchText is reset here so that running the same term again is not skipped by
                // the equality check in doSearch.
                mSearchText = "";
                // キーボードを閉じる
                hideKeyboard();
                // フォーカスを外す
                mContentsLayout.requestFocus();
                // テキストクリアを非表示にする
                if (tvClearText != null && tvClearText.getVisibility() == View.VISIBLE){
                    tvClearText.setVisibility(View.GONE);
                }
                // 選択画面に戻る
                pageMode = TOP;
                showContents();
            }
        });

        // toolbar
        Toolbar toolbar = findViewById(R.id.tb_select_drug);
        // Kind picks the toolbar title and the history icon file. With any other kind the title
        // stays at its default and historyImg stays null.
        if (Kind.PRE.equals(mKind)) {
            toolbar.setTitle("処方薬");
            this.historyImg = BitmapFactory.decodeFile(Utility.imgPath("inp_icon_drug_pre_3.png"));
        } else if (Kind.OTC.equals(mKind)) {
            toolbar.setTitle("市販薬");
            this.historyImg = BitmapFactory.decodeFile(Utility.imgPath("inp_icon_drug_otc_3.png"));
        }
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Up navigation is handled in onOptionsItemSelected through android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);

        /* レイアウト */
        showContents();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // charSequence 引数にはまだ変換が終わっていない文字列が入っている
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Empty text resets mSearchText, so typing the previous term again is treated as a new
        // search.
        if (editable.length() == 0) {
            mSearchText = "";
        }

        // 確定していない入力文字の解析が完了すると
        // UnderlineSpan もしくは CharacterSytle（CharacterStyle を継承した Span）が
        // 付加される
        Object[] spans = editable.getSpans(0, editable.length(), Object.class);

        // A search runs only when no UnderlineSpan is present. While an input method is still
        // composing, the composing span marks unconfirmed text, and searching at that point would
        // use half-converted characters.
        if (spans != null) {
            boolean underlineFound = false;
            for (Object o : spans) {
                if (o instanceof UnderlineSpan) {
                    underlineFound = true;
                    break;
                }
            }
            if (!underlineFound) {
                // Spanに入っている場合は検索を行わない
                String s = editable.toString();
                // Non-empty confirmed text searches without saving history. Empty text leaves the
                // results page for the recent-searches page, and any other page stays as it is.
                if (!StringUtility.isNullOrEmpty(s)) {
                    // 薬検索
                    doSearch(s, false);
                } else {
                    // Any page other than the results page is left as it is when the box becomes
                    // empty.
                    if (pageMode == SEARCH_RESULT) {
                        pageMode = SEARCH_TOP;
                        showContents();
                    }
                }
            }
        }
    }

    /**
     * Replaces the frame's content with the layout for pageMode and then calls initPage. Because
     * of the nowPage check, setting pageMode to the page already shown does nothing, so callers
     * that want a refresh of the current page, like doSearch on the results page, call the set-up
     * method themselves.
     */
    private void showContents() {

        // 対象のレイアウトが同じ場合は何もしない
        if (nowPage == pageMode) return;

        // 親がなければ何もしない
        if (mContentsLayout == null) return;

        // 表示中のViewを削除
        mContentsLayout.removeAllViews();
        // レイアウト読み込み
        LayoutInflater inflater = getLayoutInflater();
        // An unknown pageMode leaves v null. The method then returns with the frame already
        // emptied and nowPage unchanged.
        View v = null;
        switch (pageMode) {
            // 薬選択画面
            case TOP:
                v = inflater.inflate(R.layout.layout_select_drug_top, null);
                mContentsLayout.isFocused();
                break;
            case SEARCH_TOP:
                v = inflater.inflate(R.layout.layout_search_drug_top, null);
                break;
            case SEARCH_RESULT:
                // 検索結果のレイアウト設定
                v = inflater.inflate(R.layout.layout_search_drug_result, null);
                break;
        }
        if (v == null) return;

        // nowPage is updated only after a layout was inflated, so a failed switch can be retried.
        nowPage = pageMode;

        mContentsLayout.addView(v);

        // 各ページのViewを表示
        initPage();
    }

    /**
     * 各ページ表示後の初期化処理
     */
    private void initPage() {
        // Each set-up method looks up views with findViewById on the activity, so it must run
        // after the page's layout has been added to the frame.
        switch (pageMode) {
            case TOP:
                // 薬選択画面
                selectDrugTop();
                break;
            case SEARCH_TOP:
                // 最近の検索画面
                recentlySearchView();
                break;
            case SEARCH_RESULT:
                // 検索実行
                searchDrug();
                break;
        }

    }

    /**
     * 薬選択トップ画面表示
     */
    private void selectDrugTop() {
        // 履歴格納View
        LinearLayout llHistory = findViewById(R.id.ll_select_history_parent);

        LayoutInflater inflater = getLayoutInflater();

        // Other kinds get an empty list, so neither history rows nor any error appear.
        ArrayList<String> ids = new ArrayList<>();
        if (Kind.OTC.equals(mKind)) {
            // 市販薬
            ids = PreferenceUtility.loadListFromPreference("key_otc_select");
        } else if (Kind.PRE.equals(mKind)) {
            // 処方薬
            ids = PreferenceUtility.loadListFromPreference("key_pre_select");
        }

        // 逆順にする
        Collections.reverse(ids);

        // 格納
        for (int i = 0; i < ids.size(); i++) {

            // レイアウト設定
            View v = inflater.inflate(R.layout.layout_select_drug_history_item, null);
            // アイテムマーク
            ImageView iv =  v.findViewById(R.id.iv_history_drug_mark);
            // Each history row shows the kind's icon, which may be null.
            iv.setImageBitmap(historyImg);

            // その他の薬
            if ("other".equals(ids.get(i))) {

                // Rows with the id "other" get a fixed label and are not looked up in the drug
                // list.
                TextView tv =  v.findViewById(R.id.tv_history_drug_name);
                tv.setText("その他のくすり");

            } else {

                // 薬リストからID一致検索
                for (DrugItem drug : MainApplication.getDrugList()) {

                    // Linear scan of the global drug list for the first drug with this id. If none
                    // matches, the row keeps the name text from its layout.
                    if (!StringUtility.isNullOrEmpty(drug.getId())
                            && ids.get(i).equals(drug.getId())) {

                        // 商品名
                        TextView tv =  v.findViewById(R.id.tv_history_drug_name);
                        tv.setText(drug.getDrugName());

                        break;
                    }
                }
            }
            // クリック
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drug id is read from the row's tag, set further down, so the listener
                    // needs no captured loop variable.
                    if (view == null || view.getTag() == null) return;

                    String id = view.getTag().toString();

                    // "other" is rebuilt as a fresh DrugItem with an empty maker, the same shape
                    // used by the adapter and the results page.
                    if ("other".equals(id)) {

                        // その他の薬
                        // 呼び出し
                        DrugItem drug = new DrugItem();
                        drug.setId("other");
                        drug.setMakerName("");
                        drug.setDrugName("その他のくすり");
                        selectedDrug(drug);

                    } else {
                        // A stored id with no matching drug makes the tap do nothing.
                        for (DrugItem drug : MainApplication.getDrugList()) {
                            if (!StringUtility.isNullOrEmpty(drug.getId())
                                    && drug.getId().equals(id)) {
                                // 呼び出し
                                selectedDrug(drug);
                                break;
                            }
                        }
                    }
                }
            });
            // The tag holds the raw stored id that the click listener reads back.
            v.setTag(ids.get(i));
            // 履歴に追加
            llHistory.addView(v);
        }

        // アダプタ宣言 & 初期化
        final DrugAdapter da = new DrugAdapter(mKind, false);

        // リスト初期化
        ListView lvDrugList = findViewById(R.id.lv_drug_list);
        // Browsing adapter (isSearch false): every drug of this kind with an "その他のくすり" entry
        // appended at the end, and a section index built.
        lvDrugList.setAdapter(da);

        // リストクリック
        lvDrugList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ここでアイテムを選択した時の処理を記述
                Object o = parent.getAdapter().getItem(position);
                // The item is a DrugItem, including the appended "other" entry, so the cast holds
                // for every row.
                selectedDrug((DrugItem) o);
            }
        });

        // サイドインデックスの表示
        LinearLayout llSideIndex = findViewById(R.id.ll_side_index);
        // サイドインデックスをクリックさせないように何もしないクリックリスナーを設定。
        llSideIndex.setOnClickListener(new View.OnClickListener() {
            // An empty listener makes the index strip consume taps, so taps between letters do not
            // reach the list underneath.
            public void onClick(View v) {
            }
        });

        // サイドインデックス用のレイアウト＆パラメーター
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 for each letter spreads the letters evenly over the strip's height.
        lp.gravity = Gravity.CENTER;
        lp.weight = 1f;
        // One letter per key of the adapter's LinkedHashMap, in the order each section first
        // appears in the drug list; sections with no drug get no letter.
        for (Object sectionName : da.getSectionIndex().keySet()) {
            String strSectionName = sectionName.toString();
            TextView tv = (TextView) getLayoutInflater().inflate(
                    R.layout.layout_select_drug_side_index, null);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(Utility.getPxFromDp(1), Utility.getPxFromDp(1),
                    Utility.getPxFromDp(1), Utility.getPxFromDp(1));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setText(strSectionName);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a letter reads its text back and scrolls the list so that the
                    // section's first drug is at the top. A letter without a stored position
                    // scrolls to position 0.
                    DrugAdapter daAdapterInner = (DrugAdapter) lvDrugList.getAdapter();
                    String strIndex = ((TextView) v).getText().toString();
                    int intPosition = daAdapterInner.getSectionIndexPosition(strIndex);
                    lvDrugList.setSelectionFromTop(intPosition, 0);
                }
            });
            tv.setLayoutParams(lp);
            llSideIndex.addView(tv);
        }

        // 履歴表示スイッチ
        ((ImageButton) findViewById(R.id.ib_history_open))
                .setImageResource(R.drawable.baseline_keyboard_arrow_up_black_18);
        ((ImageButton) findViewById(R.id.ib_history_open))
                .setTag(R.drawable.baseline_keyboard_arrow_up_black_18);
        // The button's tag holds the drawable id it shows, and that id serves as the toggle state:
        // an up arrow means the history is visible, a down arrow means hidden.
        findViewById(R.id.ib_history_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null || view.getTag() == null) return;

                // The tag is parsed from its string form with 0 as fallback. A tag matching
                // neither arrow falls to the default branch and changes nothing.
                int resId = NumberUtility.parseIntFromString(view.getTag().toString(), 0);
                View ll = findViewById(R.id.ll_select_history_parent);
                if (ll == null) return;

                switch (resId) {
                    case R.drawable.baseline_keyboard_arrow_down_black_18:
                        resId = R.drawable.baseline_keyboard_arrow_up_black_18;
                        ll.setVisibility(View.VISIBLE);
                        break;
                    case R.drawable.baseline_keyboard_arrow_up_black_18:
                        resId = R.drawable.baseline_keyboard_arrow_down_black_18;
                        ll.setVisibility(View.GONE);
                        break;
                    default:
                        return;
                }
                // Tag and image are updated together so the next tap reads the new state.
                view.setTag(resId);
                ((ImageButton) view).setImageResource(resId);
            }
        });
    }

    /**
     * 最近の検索画面表示
     */
    private void recentlySearchView() {

        // 自動保存が有効かを取得
        boolean enabled = PreferenceUtility.getBoolean("is_enabled_recently_search", true);

        // Three cases: saving disabled, enabled with no entries, and enabled with entries. The two
        // message cases use a custom row layout, the real entries the platform's simple row.
        ArrayAdapter<String> adapter;
        if (enabled) {
            // 最近の検索情報を取得
            ArrayList<String> recentlyItemList = PreferenceUtility.loadListFromPreference("key_recently_search");
            // 逆順にする
            Collections.reverse(recentlyItemList);
            // アダプタ宣言 & 初期化
            if (recentlyItemList.size() == 0) {
                // An empty history is shown as a single message row. This reversed copy is only
                // used to feed the adapter and is not written back.
                recentlyItemList.add("最近の検索履歴はありません");
                adapter = new ArrayAdapter<String>(
                        MainApplication.getAppContext(),
                        R.layout.layout_simple_text_list_item,
                        R.id.tv_simple_text_list_item,
                        recentlyItemList.toArray(new String[recentlyItemList.size()]));
            } else {
                // リストに設定
                adapter = new ArrayAdapter<String>(
                        MainApplication.getAppContext(),
                        android.R.layout.simple_list_item_1,
                        recentlyItemList.toArray(new String[recentlyItemList.size()]));
            }
        } else {
            // While saving is disabled, stored entries are not loaded at all; only a notice row is
            // shown.
            ArrayList<String> items = new ArrayList<>();
            items.add("「最近の検索」機能が無効になっています");
            adapter = new ArrayAdapter<>(
                    MainApplication.getAppContext(),
                    R.layout.layout_simple_text_list_item,
                    R.id.tv_simple_text_list_item,
                    items.toArray(new String[items.size()]));
        }

        // This method is also called again after the dialogs change preferences, and it then
        // replaces the adapter on the same ListView.
        ListView lvRecentlySearch = findViewById(R.id.lv_recently_search);
        // リストに設定
        lvRecentlySearch.setAdapter(adapter);
        // リストクリック
        lvRecentlySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ここでアイテムを選択した時の処理を記述
                Object o = parent.getAdapter().getItem(position);
                // Tapping a row clears the box and then sets the text. Each change goes through
                // afterTextChanged, so the clear can drop a results page back to this page, and
                // the new text then runs an unsaved search.
                if (o != null && !StringUtility.isNullOrEmpty(o.toString())) {
                    // 検索文字列を設定
                    etSearchText.getEditableText().clear();
                    etSearchText.setText(o.toString());
                    // カーソル最後尾に
                    etSearchText.setSelection(o.toString().length());
                }
            }
        });

        // フッターの追加
        if(lvRecentlySearch.getFooterViewsCount() == 0) {
            // The footer is added only while the list has none. Calling this method again from the
            // dialogs would otherwise stack duplicate footers on the same ListView.
            lvRecentlySearch.addFooterView(getLayoutInflater().inflate(R.layout.layout_search_drug_top_footer, null));
        }

        // 自動保存活性化テキスト
        if (enabled) {
            ((TextView) findViewById(R.id.tv_enable_history)).setText("自動保存を無効にする");
            // The delete-all link appears only while saving is enabled.
            findViewById(R.id.tv_clear_history).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_clear_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showClearDialog();
                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_enable_history)).setText("自動保存を有効にする");
            findViewById(R.id.tv_clear_history).setVisibility(View.GONE);
        }
        // 自動保存有効無効変更
        findViewById(R.id.tv_enable_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecentlySearchEnableDialog();
            }
        });
    }

    /**
     * 検索履歴クリア確認ダイアログ
     */
    private void showClearDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("確認");
        alert.setMessage("最近の検索を全て削除しますか？");
        alert.setCancelable(false);
        alert.setPositiveButton("削除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // クリア
                ArrayList<String> recentlyItemList = new ArrayList<>();
                // Saving an empty list removes every recent search, and the re-render then shows
                // the no-history row.
                PreferenceUtility.saveListToPreference("key_recently_search", recentlyItemList);
                // リスト再表示
                recentlySearchView();
            }
        });

        alert.setNegativeButton("キャンセル", null);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * 最近の検索有効無効ダイアログ
     */
    private void showRecentlySearchEnableDialog() {
        // 自動保存が有効かを取得
        boolean enabled = PreferenceUtility.getBoolean("is_enabled_recently_search", true);

        // Dialog text and button label are chosen from the current flag, defaulting to on when it
        // was never stored.
        String message = "「最近の検索」機能をオンにしますか";
        String positiveButtonName = "オンにする";
        if (enabled) {
            message = "「最近の検索」機能をオフにしますか";
            positiveButtonName = "オフにする";
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("確認");
        alert.setMessage(message);
        alert.setCancelable(false);
        // The flag is captured once, when the dialog is built, and the positive button writes its
        // inverse.
        final boolean finalEnabled = enabled;
        alert.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 有効無効保存
                PreferenceUtility.putBoolean("is_enabled_recently_search",!finalEnabled);
                // リスト再表示
                recentlySearchView();
            }
        });

        alert.setNegativeButton("キャンセル", null);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * 薬検索
     */
    private void searchDrug() {
        // リスト取得
        final DrugAdapter adapter = new DrugAdapter(mKind, true);
        // Search-mode adapter: no "other" entry. It is rebuilt from the full list on every call,
        // so each term filters all drugs of the kind and never narrows an earlier result.
        adapter.search(mSearchText);

        // 0件通知
        View tvNone = findViewById(R.id.tv_search_drug_none);
        // The no-match notice follows the count after filtering.
        if (adapter.getCount() == 0) {
            tvNone.setVisibility(View.VISIBLE);
        } else {
            tvNone.setVisibility(View.GONE);
        }

        // リストアイテム表示
        ListView lvSearchResult = findViewById(R.id.lv_search_result);
        lvSearchResult.setAdapter(adapter);

        // リストクリック
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ここでアイテムを選択した時の処理を記述
                hideKeyboard();

                Object o = parent.getAdapter().getItem(position);
                // 呼び出し
                selectedDrug((DrugItem) o);
            }
        });

        // 要望入力
        final EditText etDrugRequest = findViewById(R.id.ed_request_form);
        // The request box sends only on the send action with non-empty text. Empty text consumes
        // the action without sending.
        etDrugRequest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true for missing or empty text swallows any editor action, so nothing
                // is sent or passed on.
                if (textView == null || textView.getText() == null) {
                    return true;
                }
                if (StringUtility.isNullOrEmpty(textView.getText().toString())) {
                    return true;
                }
                if (i == EditorInfo.IME_ACTION_SEND) {
                    // キーボードを閉じる
                    hideKeyboard();
                    // 要望送信
                    requestDrug(textView.getText().toString());
                    return true;
                } else {
                    return false;
                }
            }
        });
        // 要望送信
        findViewById(R.id.btn_send_drug_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // キーボードを閉じる
                hideKeyboard();
                String request = etDrugRequest.getText().toString();
                // The send button applies the same empty check as the keyboard action.
                if (StringUtility.isNullOrEmpty(request)) return;
                requestDrug(request);
            }
        });
        // その他の薬クリック
        findViewById(R.id.tv_other_drug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // 呼び出し
                DrugItem drug = new DrugItem();
                // Choosing "other" from the results page goes through the same path as the list
                // entry and is stored in history under the id "other".
                drug.setId("other");
                drug.setMakerName("");
                drug.setDrugName("その他のくすり");
                selectedDrug(drug);
            }
        });

    }

    /**
     * 薬選択
     */
    private void selectedDrug(DrugItem drug) {
        /*
         * 履歴を保存する
         */
        int drugType = -1;
        // drug_type is 2 for OTC and 3 for PRE. Any other kind sends -1 and uses an empty
        // preference key.
        String prefKey = "";
        if (Kind.OTC.equals(mKind)) {
            drugType = 2;
            prefKey = "key_otc_select";
        } else if (Kind.PRE.equals(mKind)) {
            drugType = 3;
            prefKey = "key_pre_select";
        }
        // 履歴
        ArrayList<String> ids = PreferenceUtility.loadListFromPreference(prefKey);
        // Remove then add keeps each id once and moves it to the end. A drug with an empty id is
        // not recorded, but it is still returned to the caller.
        if (!StringUtility.isNullOrEmpty(drug.getId())) {
            // 重複削除
            ids.remove(drug.getId());
            // 最新
            ids.add(drug.getId());
        }
        // 履歴保存
        PreferenceUtility.saveListToPreference(prefKey, ids);

        // 呼び出し
        Intent intent = new Intent();
        // The caller reads the extras "drug_type" as an int and "drug_info" as the Serializable
        // DrugItem.
        Bundle bundle = new Bundle();
        bundle.putInt("drug_type", drugType);
        bundle.putSerializable("drug_info", drug);
        intent.putExtras(bundle);
        // 結果設定
        setResult(RESULT_OK, intent);
        // finish runs right after setResult, so choosing any drug closes this screen.
        finish();
    }

    /**
     * 薬要望送信
     */
    private void requestDrug(final String drugName) {

        // The network call runs on a new thread. Each outcome, success or either failure type, is
        // reported through requestDrugResult, which posts back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> sendData = new HashMap<>();
                    sendData.put(KEY_COMMENT_DRUG_NAME, drugName);
                    // The typed name is sent under the key "drug_name" in a one-entry map.
                    Other.accessRecord(40, sendData);
                    requestDrugResult("確認","送信しました。");
                } catch (ZutsuServerException e) {
                    requestDrugResult("確認", "サーバーエラーが発生しました。");
                } catch (IOException e) {
                    requestDrugResult("確認","不明なエラーが発生しました");
                }
            }
        }).start();
    }

    private void requestDrugResult(final String title, final String msg) {
        // The dialog is built inside the posted Runnable, so it is shown on the main thread even
        // though the request thread called this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(SelectDrugActivity.this);
                alert.setTitle(title);
                alert.setMessage(msg);
                alert.setCancelable(false);
                alert.setPositiveButton("OK", null);
                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });
    }


    /**
     * 検索文字列をもとに検索実行
     * @param target 文字列
     * @param saveHistory 検索履歴に保存するか
     */
    private void doSearch(String target, boolean saveHistory) {
        // Empty or null terms are ignored before any history or page change.
        if (StringUtility.isNullOrEmpty(target)) return;

        // 検索履歴保存
        boolean enabled = PreferenceUtility.getBoolean("is_enabled_recently_search", true);
        // History is written only for submitted searches while saving is enabled. Live typing
        // passes saveHistory false.
        if (saveHistory && enabled) {
            ArrayList<String> searches = PreferenceUtility.loadListFromPreference("key_recently_search");
            // 既存の場合は最新に移動する
            if (!searches.contains(target)) {
                // 最大超えたら先頭を削除
                if (searches.size() >= HISTORY_MAX) {
                    // The oldest entry is dropped only when the term is new and the list already
                    // holds HISTORY_MAX items. For example, with 20 stored, "a" at index 0 is
                    // removed and the new term becomes the 20th.
                    searches.remove(0);
                }
                // 最新追加
                searches.add(target);
                // 保存
                PreferenceUtility.saveListToPreference("key_recently_search", searches);
            } else {
                // 一旦削除
                searches.remove(target);
                // 最新に
                searches.add(target);
                // A repeated term is moved to the end, the newest position, and the list size
                // stays the same.
                PreferenceUtility.saveListToPreference("key_recently_search", searches);
            }
        }

        // 検索文字が同じなら何もしない
        if (mSearchText.equals(target)) {
            // History is already saved by this point, so resubmitting the same term still moves it
            // to the newest position without redrawing the list.
            return;
        }
        // 保存
        mSearchText = target;

        // On the results page the list is refreshed in place, because showContents would do
        // nothing for an unchanged page. From any other page the switch to SEARCH_RESULT inflates
        // the page, and searchDrug runs through initPage.
        if (pageMode == SEARCH_RESULT) {
            // 既存の表示を更新
            searchDrug();
        } else {
            // ページを再描画
            pageMode = SEARCH_RESULT;
            showContents();
        }
    }


    private void hideKeyboard() {
        // Does nothing when no view has focus, since a window token is needed to hide the
        // keyboard.
        if (getCurrentFocus() != null && mInputMethodManager != null ) {
            // キーボードを閉じる
            mInputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    /**
     * Inner list adapter over the global drug list filtered to one kind. It also builds a hiragana
     * section index for the side strip and can narrow itself to a search term.
     */
    private class DrugAdapter extends BaseAdapter {

        /**
         * 日本語頭文字
         */
        private final String INDEX_CHARS = "あかさたなはまやらわ";

        /**
         * Entry j lists the non-initial hiragana of row j, so a first letter found in entry j maps
         * to INDEX_CHARS.charAt(j). For example, "く" is in entry 1 and maps to "か".
         */
        private final String[] OTHER_HIRA_LIST = new String[] {
                "いうえお", "きくけこ", "しすせそ", "ちつてと",
                "にぬねの", "ひふへほ", "みむめも", "ゆよ", "りるれろ", "をん"
        };

        /**
         * The two strings align by index, so a voiced or semi-voiced kana maps to its unvoiced
         * form at the same position. For example, "ぐ" at index 3 maps to "く", and "ぱ" maps to "は".
         */
        private final String ZEN_DAKU_CHARS = "ゔがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽ";
        private final String ZEN_NOT_DAKU_CHARS = "うかきくけこさしすせそたちつてとはひふへほはひふへほ";

        /**
         * The rows shown. It is replaced whole by the constructor and by search.
         */
        List<DrugItem> itemList =  new ArrayList<>();

        /**
         * Maps a row letter to the position of the first drug in that row. Insertion order is
         * kept, and that order sets the order of the side-index letters.
         */
        LinkedHashMap sectionIndex = new LinkedHashMap();

        /**
         * 種類（OTC or PRE）とともにインスタンス化
         * @param kind 種類
         * @param isSearch 検索用か（検索用なら「その他のくすり」を追加しない）
         */
        private DrugAdapter(String kind, boolean isSearch) {
            // Every drug that is neither prescription nor OTC is excluded for any kind other than
            // these two, so the adapter would be empty.
            List<DrugItem> drugListTmp = MainApplication.getDrugList();

            List<DrugItem> drugList = new ArrayList<>();
            // isPrescriptionFlag decides membership: true goes to PRE, false goes to OTC.
            for (int i=0; i< drugListTmp.size(); i++) {
                if (Kind.PRE.equals(kind)) {
                    // 処方薬のみ
                    if (drugListTmp.get(i).isPrescriptionFlag()) {
                        drugList.add(drugListTmp.get(i));
                    }
                } else if (Kind.OTC.equals(kind)) {
                    // 市販薬のみ
                    if (!drugListTmp.get(i).isPrescriptionFlag()) {
                        drugList.add(drugListTmp.get(i));
                    }
                }
            }

            // Index positions are taken from drugList before the "other" entry is appended at its
            // end, so each stored position points at the same drug in the browsing list.
            for (int i = 0; i < drugList.size(); i++) {
                String key = drugList.get(i).getDrugNameHira();
                if (StringUtility.isNullOrEmpty(key)) continue;

                // Only the first character of the hiragana reading is used; drugs with an empty
                // reading get no section.
                key = key.substring(0, 1);

                // 濁音・半濁音を清音に変換
                int daku = ZEN_DAKU_CHARS.indexOf(key);
                // Unvoiced form first, so voiced kana are grouped with their plain row.
                if (daku != -1) {
                    key = ZEN_NOT_DAKU_CHARS.substring(daku, daku+1);
                }

                // A first letter that is neither a row head nor in OTHER_HIRA_LIST, such as a
                // non-hiragana character, gets no section.
                if (!INDEX_CHARS.contains(key)) {
                    for (int j=0; j<OTHER_HIRA_LIST.length; j++) {
                        if (OTHER_HIRA_LIST[j].contains(key)) {
                            // 行の頭文字に適用させる
                            key = INDEX_CHARS.substring(j, j+1);
                            // Only the first drug found in a section is stored, so later drugs in
                            // the same row never change its position.
                            if (sectionIndex.get(key) == null) {
                                sectionIndex.put(key, i);
                            }
                        }
                    }
                } else {
                    if (sectionIndex.get(key) == null) {
                        sectionIndex.put(key, i);
                    }
                }
            }
            // Only browsing adapters get the trailing "その他のくすり" entry; search adapters leave it
            // out.
            if (!isSearch) {
                // その他の薬
                DrugItem drug = new DrugItem();
                drug.setId("other");
                drug.setMakerName("");
                drug.setDrugName("その他のくすり");
                drugList.add(drug);
            }
            // The filtered list, with any appended entry, becomes the content shown.
            itemList = drugList;
        }


        /**
         * Keeps a drug when the term is a substring of its name, hiragana name, maker or hiragana
         * maker. The sectionIndex built by the constructor is not rebuilt here.
         */
        private void search(String word) {
            List<DrugItem> searchResult = new ArrayList<>();
            for (DrugItem item : itemList) {

                // The "other" entry is always left out of results, and its empty maker fields are
                // never checked.
                if (!"other".equals(item.getId())) {
                    boolean b1 = item.getDrugName().contains(word);
                    boolean b2 = item.getDrugNameHira().contains(word);
                    boolean b3 = item.getMakerName().contains(word);
                    boolean b4 = item.getMakerNameHira().contains(word);

                    if (b1 || b2 || b3 || b4) {
                        searchResult.add(item);
                    }
                }
            }
            itemList = searchResult;
        }

        /**
         * Returned raw; callers only use its keys' toString.
         */
        private LinkedHashMap getSectionIndex() {
            return this.sectionIndex;
        }

        /**
         * Unknown letters return position 0, the top of the list.
         */
        private int getSectionIndexPosition(String sectionName){
            Object o = sectionIndex.get(sectionName);
            if(o == null){
                return 0;
            }else{
                return NumberUtility.parseIntFromString(o.toString(), 0);
            }
        }

        @Override
        public int getCount() {
            // After search this is the number of matches, which searchDrug uses to toggle the
            // no-match notice.
            return this.itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers look rows up through getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, so no row state carries over between positions.
            View v = getLayoutInflater().inflate(R.layout.layout_select_drug_item, parent, false);
            // データがなければ何もしない
            if (position >= itemList.size()) return v;

            // その他の薬だったらメーカーを表示しない
            if ("other".equals(itemList.get(position).getId())) {
                // "other" rows hide the maker view and show the fixed label.
                v.findViewById(R.id.tv_maker_name).setVisibility(View.GONE);
                TextView tvName = v.findViewById(R.id.tv_drug_name);
                tvName.setText("その他のくすり");
            } else {
                v.findViewById(R.id.tv_maker_name).setVisibility(View.VISIBLE);
                TextView tvMaker =  v.findViewById(R.id.tv_maker_name);
                tvMaker.setText(itemList.get(position).getMakerName());
                TextView tvName =  v.findViewById(R.id.tv_drug_name);
                tvName.setText(itemList.get(position).getDrugName());
            }
            return v;
        }

    }

    /**
     * The two kind values accepted through ARGS_KEY_SELECT_KIND and compared with equals
     * throughout the activity and adapter.
     */
    public static final class Kind {
        public static final String OTC = "otc";
        public static final String PRE = "pre";
    }
}
