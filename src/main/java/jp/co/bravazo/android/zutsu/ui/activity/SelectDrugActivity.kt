/*
 * Builds a drug basket for the caller. The incoming basket extra seeds it; taps in the OTC and
 * prescription tab pages, saved drug set rows or history rows change it; and the confirm button
 * returns it as the basket extra. The basket's medicine ids are mirrored into MainApplication's
 * drug list through setDrugAsUsedInBasket, so every basket change must also update that flag and
 * notify the list fragments. Search runs as three page modes driven by the search box, with
 * results kept in MainApplication. Server calls run on plain threads and post back to the main
 * thread through handler, doing nothing once the activity is finishing.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import java.util.Date
import java.util.HashMap
import java.util.UUID

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.drugdata.Basket
import jp.co.bravazo.android.zutsu.drugdata.DrugKind
import jp.co.bravazo.android.zutsu.drugdata.DrugUtility
import jp.co.bravazo.android.zutsu.drugdata.Medicine
import jp.co.bravazo.android.zutsu.drugdata.MedicineHistory
import jp.co.bravazo.android.zutsu.drugdata.MedicineSet
import jp.co.bravazo.android.zutsu.ui.fragment.SelectDrugFragment
import jp.co.bravazo.android.zutsu.util.DebugLogger
import jp.co.bravazo.android.zutsu.util.DrugItem
import jp.co.bravazo.android.zutsu.util.MedicineRecordItem
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.Record

import org.json.JSONArray
import org.json.JSONObject

/**
 * 薬選択画面. 市販薬・処方薬のタブ、薬セット、服用履歴、検索から薬をカゴに入れ、確定したカゴを呼び出し元に返す.
 */
class SelectDrugActivity : ExtensionActivity(), TextWatcher {

    // 表示ページ
    private var pageMode = TOP
    /**
     * The page showContents last drew. It starts at -1, which matches none of TOP, SEARCH_TOP or
     * SEARCH_RESULT, so the first showContents call always draws.
     */
    private var nowPage = -1

    /**
     * 文字入力領域
     */
    private var etSearchText: EditText? = null

    /**
     * 文字クリア
     */
    private var tvClearText: TextView? = null

    // 入力文字列
    private var mSearchText = ""

    // 最近の検索を表示するレイアウト
    private var mContentsLayout: FrameLayout? = null

    // 薬セット・履歴・薬リストのレイアウト
    private var mSelectDrugTop: View? = null

    /**
     * Looked up in onCreate. hideKeyboard does nothing while it is null.
     */
    private var mInputMethodManager: InputMethodManager? = null

    /**
     * This field is set when the activity is built on the main thread, so the runnables it posts
     * run there.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 現在カゴに入っている薬
     */
    private var basket = Basket()

    /**
     * サーバーから取得した薬セット
     */
    private val medicineSets: MutableList<MedicineSet> = ArrayList()

    /**
     * サーバーから取得した服用履歴
     */
    private var medicineHistories: List<MedicineHistory> = ArrayList()

    val isPageModeTop: Boolean
        get() = pageMode == TOP

    val isPageModeSearchResult: Boolean
        get() = pageMode == SEARCH_RESULT

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Going back up returns RESULT_OK with no intent, so the caller keeps its own
                // selection.
                setResult(RESULT_OK, null)
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_drug)

        // 編集中のカゴ（記録画面で選択済みの薬）
        val medicineHistory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The typed getSerializableExtra needs API 33. Before that, the cast gives null for a
            // missing extra and throws if the extra has another type.
            intent.getSerializableExtra("basket", MedicineHistory::class.java)
        } else {
            intent.getSerializableExtra("basket") as MedicineHistory?
        }
        // setBasket runs before initBasket draws the basket. It carries over usedDate from the
        // basket it replaces, which here is still a fresh Basket().
        medicineHistory?.let { setBasket(it.name, it.kind, it.medicines) }
        // This is applied after setBasket because setBasket replaces basket. A value of 0 means no
        // date was passed, and the Basket default stays.
        val dateLong = intent.getLongExtra("date_long", 0L)
        if (dateLong != 0L) {
            basket.usedDate = Date(dateLong)
        }

        // 検索結果をクリアし、カゴの中身を薬リストに反映
        MainApplication.clearDrugListSearchResult()
        // Every drug's flag is cleared first because the flags live in MainApplication rather than
        // in this activity, then only the basket's own medicines are marked.
        for (drug in MainApplication.drugList) {
            drug.setUsedInBasket(false)
        }
        for (medicine in basket.medicines) {
            MainApplication.setDrugAsUsedInBasket(medicine.id, true)
        }

        // レイアウト
        mContentsLayout = findViewById(R.id.fl_select_drug_main_contents)
        mSelectDrugTop = findViewById(R.id.select_drug_top)
        // 入力補助
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        // 検索ボックス
        etSearchText = findViewById(R.id.ed_search_window)
        // This activity is the TextWatcher, so afterTextChanged searches as the user types.
        etSearchText?.addTextChangedListener(this)
        // 文字入力フォーカス
        etSearchText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (tvClearText != null && tvClearText?.visibility == View.GONE) {
                    // フォーカスされたら×を出現
                    tvClearText?.visibility = View.VISIBLE
                }
                // When results are shown, focusing the box keeps them instead of switching back
                // to the recent search page.
                if (pageMode != SEARCH_RESULT) {
                    pageMode = SEARCH_TOP
                    showContents()
                }
            }
        }
        // 文字入力受付
        etSearchText?.setOnEditorActionListener { textView, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                if (textView != null && textView.text != null) {
                    hideKeyboard()
                    // Only the IME search action saves the word to the recent search history;
                    // searches started by typing pass false.
                    doSearch(textView.text.toString(), true)
                }
                true
            } else {
                false
            }
        }
        // 文字クリア
        tvClearText = findViewById(R.id.tv_search_text_clear)
        tvClearText?.visibility = View.GONE
        tvClearText?.setOnClickListener {
            // clear() fires afterTextChanged first, which on a result page switches to SEARCH_TOP.
            // The lines below then end on TOP.
            etSearchText?.editableText?.clear()
            // Resetting the stored text keeps doSearch from skipping the next search for the same
            // word.
            mSearchText = ""
            MainApplication.clearDrugListSearchResult()
            hideKeyboard()
            // フォーカスを外す
            mSelectDrugTop?.requestFocus()
            tvClearText?.visibility = View.GONE
            // 選択画面に戻る
            pageMode = TOP
            showContents()
        }

        // toolbar
        val toolbar = findViewById<Toolbar>(R.id.tb_select_drug)!!
        toolbar.title = "くすりの選択"
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        initDrugList()
        initBasket()
        initSectionToggle(R.id.tb_drug_set_view_open, R.id.ll_drug_set_view)
        initSectionToggle(R.id.tb_drug_history_view_open, R.id.ll_drug_history_view)

        // Draws TOP, since nowPage is still -1. refreshDrugListPages skips tab fragments whose
        // views are not created yet.
        showContents()

        // Drug sets and history load last, on a background thread. Until they arrive, both
        // sections are empty.
        loadDrugSetAndHistory()
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // charSequence 引数にはまだ変換が終わっていない文字列が入っている
    }

    /**
     * Runs after every edit. While a word is still being composed it carries an UnderlineSpan and
     * nothing happens, so with kana conversion the search runs once the converted word is
     * committed rather than on each kana.
     */
    override fun afterTextChanged(editable: Editable) {
        // Resetting here lets doSearch run again when the same word is typed after the box was
        // emptied.
        if (editable.isEmpty()) {
            mSearchText = ""
        }

        // 確定していない入力文字には UnderlineSpan が付加される
        val spans = editable.getSpans(0, editable.length, Any::class.java)
        if (spans != null) {
            val underlineFound = spans.any { it is UnderlineSpan }
            if (!underlineFound) {
                val s = editable.toString()
                if (!StringUtility.isNullOrEmpty(s)) {
                    // 薬検索
                    doSearch(s, false)
                } else {
                    // Emptying the box on the result page returns to SEARCH_TOP, the recent search
                    // page, not TOP. Only the clear button goes back to TOP.
                    if (pageMode == SEARCH_RESULT) {
                        MainApplication.clearDrugListSearchResult()
                        pageMode = SEARCH_TOP
                        showContents()
                    }
                }
            }
        }
    }

    /**
     * 検索文字列が入力されているか
     */
    fun existsSearchText(): Boolean {
        // Reflects the last word searched, not the box contents, so it stays set while a new word
        // is still being composed.
        return !StringUtility.isNullOrEmpty(mSearchText)
    }

    /**
     * Shows the part of the screen for pageMode and refreshes the drug list pages for it.
     */
    private fun showContents() {
        // 対象のページが同じ場合は何もしない
        if (nowPage == pageMode) return
        nowPage = pageMode

        val contents = mContentsLayout ?: return
        val top = mSelectDrugTop ?: return

        when (pageMode) {
            // TOP and SEARCH_RESULT both use the tab pages. SEARCH_TOP hides them and inflates the
            // recent search layout into contents.
            TOP, SEARCH_RESULT -> {
                contents.removeAllViews()
                contents.visibility = View.GONE
                top.visibility = View.VISIBLE
                // 薬セットと履歴は薬選択トップでのみ表示
                val sectionVisibility = if (pageMode == TOP) View.VISIBLE else View.GONE
                findViewById<View>(R.id.ll_drug_set_view_parent)?.visibility = sectionVisibility
                findViewById<View>(R.id.ll_drug_history_view_parent)?.visibility = sectionVisibility
                // The no-results row is only hidden here on TOP. On SEARCH_RESULT, doSearch has
                // already set it.
                if (pageMode == TOP) {
                    findViewById<View>(R.id.tv_search_drug_none)?.visibility = View.GONE
                    findViewById<View>(R.id.view_search_drug_none_divider)?.visibility = View.GONE
                }
                refreshDrugListPages()
            }
            SEARCH_TOP -> {
                top.visibility = View.GONE
                contents.removeAllViews()
                contents.visibility = View.VISIBLE
                contents.addView(layoutInflater.inflate(R.layout.layout_search_drug_top, contents, false))
                // Must run after addView, because recentlySearchView looks up the list and buttons
                // inside the layout just inflated.
                recentlySearchView()
            }
        }
    }

    /**
     * 市販薬・処方薬のタブとページを初期化する
     */
    private fun initDrugList() {
        val pager = findViewById<ViewPager2>(R.id.select_drug_pager)!!
        val tab = findViewById<TabLayout>(R.id.select_drug_tab)!!
        val kinds = arrayOf(DrugKind.OTC, DrugKind.PRE)

        // FragmentStateAdapter creates the fragments as the pager needs them, so other code finds
        // them through supportFragmentManager rather than keeping references.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = kinds.size
            // Position 0 is OTC and position 1 is prescription. The tab titles come from the same
            // kinds array.
            override fun createFragment(position: Int): Fragment = SelectDrugFragment(kinds[position])
        }
        TabLayoutMediator(tab, pager) { t, position ->
            t.text = if (kinds[position] == DrugKind.PRE) "処方薬" else "市販薬"
        }.attach()
    }

    /**
     * 表示中の薬リストをページモードと検索結果に合わせて更新する
     */
    private fun refreshDrugListPages() {
        for (fragment in supportFragmentManager.fragments) {
            // Fragments without a view are skipped. This method is only reached in TOP or
            // SEARCH_RESULT, because showContents and doSearch call it only in those modes.
            if (fragment !is SelectDrugFragment || fragment.view == null) continue
            val adapter = fragment.adapter ?: continue
            // The kind comes from the list view id, not the pager position: lv_drug_pre_list means
            // PRE and anything else OTC.
            val kind = if (fragment.listView?.id == R.id.lv_drug_pre_list) DrugKind.PRE else DrugKind.OTC
            if (pageMode == SEARCH_RESULT) {
                adapter.search(kind)
            } else {
                adapter.setInitData()
            }
            // The footer shows only on SEARCH_RESULT and the side index only on TOP.
            fragment.setFooterVisible(isPageModeSearchResult)
            fragment.setSideIndexVisible(isPageModeTop)
            adapter.notifyDataSetChanged()
        }
    }

    private fun initSectionToggle(toggleResId: Int, targetResId: Int) {
        val toggle = findViewById<ToggleButton>(toggleResId) ?: return
        // Both sections start open. Unchecking the toggle hides the target view, and checking it
        // shows the view again.
        toggle.isChecked = true
        toggle.setOnCheckedChangeListener { _, isChecked ->
            findViewById<View>(targetResId)?.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }

    /**
     * 最近の検索画面表示
     */
    private fun recentlySearchView() {
        // 自動保存が有効かを取得
        val enabled = PreferenceUtility().getBoolean("is_enabled_recently_search", true)

        val adapter: ArrayAdapter<String>
        if (enabled) {
            // 最近の検索情報を取得
            val recentlyItemList = PreferenceUtility().loadListFromPreference("key_recently_search")
            // doSearch appends new words at the end, so reversing puts the newest first.
            recentlyItemList.reverse()
            // An empty history shows a single placeholder row in the plain text layout instead of
            // an empty list.
            if (recentlyItemList.size == 0) {
                recentlyItemList.add("最近の検索履歴はありません")
                adapter = ArrayAdapter(
                        MainApplication.getAppContext(),
                        R.layout.layout_simple_text_list_item,
                        R.id.tv_simple_text_list_item,
                        recentlyItemList.toTypedArray())
            } else {
                adapter = ArrayAdapter(
                        MainApplication.getAppContext(),
                        android.R.layout.simple_list_item_1,
                        recentlyItemList.toTypedArray())
            }
        } else {
            // While the setting is off, the list holds only a notice row and the stored history is
            // not read.
            adapter = ArrayAdapter(
                    MainApplication.getAppContext(),
                    R.layout.layout_simple_text_list_item,
                    R.id.tv_simple_text_list_item,
                    arrayOf("「最近の検索」機能が無効になっています"))
        }

        val lvRecentlySearch = findViewById<ListView>(R.id.lv_recently_search)!!
        // フッターの追加
        if (lvRecentlySearch.footerViewsCount == 0) {
            lvRecentlySearch.addFooterView(layoutInflater.inflate(R.layout.layout_search_drug_top_footer, null))
        }
        lvRecentlySearch.adapter = adapter
        lvRecentlySearch.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val o = parent.adapter.getItem(position)
            if (o != null && !StringUtility.isNullOrEmpty(o.toString())) {
                // 検索文字列を設定
                etSearchText?.editableText?.clear()
                // setText fires afterTextChanged, which searches without saving history.
                // setSelection then moves the cursor to the end.
                etSearchText?.setText(o.toString())
                etSearchText?.setSelection(o.toString().length)
            }
        }

        // 自動保存活性化テキスト
        if (enabled) {
            findViewById<TextView>(R.id.tv_enable_history)!!.text = "自動保存を無効にする"
            findViewById<View>(R.id.tv_clear_history)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.tv_clear_history)!!.setOnClickListener { showClearDialog() }
        } else {
            findViewById<TextView>(R.id.tv_enable_history)!!.text = "自動保存を有効にする"
            findViewById<View>(R.id.tv_clear_history)!!.visibility = View.GONE
        }
        findViewById<View>(R.id.tv_enable_history)!!.setOnClickListener { showRecentlySearchEnableDialog() }
    }

    /**
     * 検索履歴クリア確認ダイアログ
     */
    private fun showClearDialog() {
        AlertDialog.Builder(this)
                .setTitle("確認")
                .setMessage("最近の検索を全て削除しますか？")
                .setCancelable(false)
                .setPositiveButton("削除") { _, _ ->
                    PreferenceUtility().saveListToPreference("key_recently_search", ArrayList())
                    // Redraws the list so the placeholder row replaces the cleared entries.
                    recentlySearchView()
                }
                .setNegativeButton("キャンセル", null)
                .create().show()
    }

    /**
     * 最近の検索有効無効ダイアログ
     */
    private fun showRecentlySearchEnableDialog() {
        val enabled = PreferenceUtility().getBoolean("is_enabled_recently_search", true)

        var message = "「最近の検索」機能をオンにしますか"
        var positiveButtonName = "オンにする"
        if (enabled) {
            message = "「最近の検索」機能をオフにしますか"
            positiveButtonName = "オフにする"
        }

        AlertDialog.Builder(this)
                .setTitle("確認")
                .setMessage(message)
                .setCancelable(false)
                // The current setting is captured when the dialog opens, and confirming stores its
                // opposite.
                .setPositiveButton(positiveButtonName) { _, _ ->
                    PreferenceUtility().putBoolean("is_enabled_recently_search", !enabled)
                    recentlySearchView()
                }
                .setNegativeButton("キャンセル", null)
                .create().show()
    }

    /**
     * 検索文字列をもとに検索実行
     * @param target 文字列
     * @param saveHistory 検索履歴に保存するか
     */
    private fun doSearch(target: String, saveHistory: Boolean) {
        if (StringUtility.isNullOrEmpty(target)) return

        // 検索履歴保存
        val enabled = PreferenceUtility().getBoolean("is_enabled_recently_search", true)
        // History is saved before the same-word check, so repeating a search still moves it. With
        // 20 stored (HISTORY_MAX), a new word drops index 0 and is appended; a word already stored
        // is removed and appended, so the size stays the same.
        if (saveHistory && enabled) {
            val searches = PreferenceUtility().loadListFromPreference("key_recently_search")
            if (!searches.contains(target)) {
                // 最大超えたら先頭を削除
                if (searches.size >= HISTORY_MAX) {
                    searches.removeAt(0)
                }
            } else {
                searches.remove(target)
            }
            searches.add(target)
            PreferenceUtility().saveListToPreference("key_recently_search", searches)
        }

        // 検索文字が同じなら何もしない
        if (mSearchText == target) {
            return
        }
        mSearchText = target

        // 薬名・メーカー名（読みを含む）に検索文字列を含む薬
        val match = { item: DrugItem ->
            (item.drugName ?: "").contains(target) || (item.drugNameHira ?: "").contains(target) ||
                    (item.makerName ?: "").contains(target) || (item.makerNameHira ?: "").contains(target)
        }
        // The match is a case-sensitive substring test on the drug name, maker name and both
        // readings, and a null field counts as empty. For example, a word found only in the
        // maker's reading still matches. Results go into MainApplication before the pages refresh.
        MainApplication.drugListSearchResultOtc = MainApplication.drugListOtc.filter(match)
        MainApplication.drugListSearchResultPre = MainApplication.drugListPre.filter(match)

        // The no-results row and its divider show only when both kinds come back empty.
        val none = MainApplication.drugListSearchResultOtc.isEmpty() && MainApplication.drugListSearchResultPre.isEmpty()
        findViewById<View>(R.id.tv_search_drug_none)?.visibility = if (none) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_search_drug_none_divider)?.visibility = if (none) View.VISIBLE else View.GONE

        // The result pages are refreshed in place; showContents would return early because
        // nowPage already equals SEARCH_RESULT.
        if (pageMode == SEARCH_RESULT) {
            refreshDrugListPages()
        } else {
            // Switching to SEARCH_RESULT makes showContents hide the set and history sections and
            // refresh the pages in search mode.
            pageMode = SEARCH_RESULT
            showContents()
        }
    }

    /**
     * 薬リストの薬をタップした時の処理. カゴにない薬は入れ、ある薬は取り出す.
     */
    fun onClickDrugItem(item: DrugItem) {
        // Basket membership is checked by medicine id, so the basket's own entry is removed even
        // when it is a different object from the one built from item.
        val medicine = DrugUtility.getMedicineByDrugItem(item)
        val inBasket = basket.medicines.firstOrNull { it.id == medicine.id }
        if (inBasket != null) {
            basket.removeMedicines(inBasket)
            MainApplication.setDrugAsUsedInBasket(medicine.id, false)
        } else {
            basket.addMedicines(medicine)
            MainApplication.setDrugAsUsedInBasket(medicine.id, true)
        }
        // Both the basket strip and every drug page are redrawn so the used-in-basket marks match
        // the basket.
        updateBasket()
        notifyDrugListPages()
    }

    private fun notifyDrugListPages() {
        // Every SelectDrugFragment is notified, including fragments with no adapter yet, which the
        // safe call skips.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is SelectDrugFragment) {
                fragment.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 薬要望送信
     */
    fun requestDrug(drugName: String) {
        // The server request runs off the main thread. requestDrugResult posts the dialog back to
        // the UI thread.
        Thread {
            try {
                val sendData = HashMap<String, String>()
                sendData["user_id"] = MainApplication.getCurrentAccountUserId()
                sendData["user_token"] = MainApplication.getCurrentAccountUserToken()
                sendData[KEY_COMMENT_DRUG_NAME] = drugName
                // Called on this worker thread. A ZutsuServerException gives the server error
                // message and any other exception the unknown error message; success gives the
                // sent message.
                Other.accessRecord(40, sendData)
                requestDrugResult("確認", "送信しました。")
            } catch (e: jp.co.bravazo.android.zutsu.util.ZutsuServerException) {
                requestDrugResult("確認", "サーバーエラーが発生しました。")
            } catch (e: Exception) {
                requestDrugResult("確認", "不明なエラーが発生しました")
            }
        }.start()
    }

    private fun requestDrugResult(title: String, msg: String) {
        handler.post {
            // Checked on the main thread when the post runs, so no dialog opens on an activity
            // that is closing.
            if (isFinishing) return@post
            AlertDialog.Builder(this@SelectDrugActivity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .create().show()
        }
    }

    /**
     * Needs a focused view to get the window token; without one the keyboard is left as it is.
     */
    fun hideKeyboard() {
        val focus = currentFocus
        if (focus != null && mInputMethodManager != null) {
            mInputMethodManager?.hideSoftInputFromWindow(focus.windowToken, 0)
        }
    }

    /**
     * 通信エラー時のエラー画面を表示する. 別スレッドから呼ばれてもよい.
     */
    fun showErrorPage() {
        // Posted to the main thread so worker threads can call this. Nothing happens if the layout
        // has no select_drug_error view.
        handler.post {
            val webView = findViewById<WebView>(R.id.select_drug_error) ?: return@post
            webView.visibility = View.VISIBLE
            webView.loadDataWithBaseURL(null, "<p>" + getString(R.string.medicine_list_get_error) + "</p>", "text/html", "UTF-8", null)
        }
    }

    /*
     * カゴ
     ******************************************************************************
     */

    private fun initBasket() {
        // The basket goes back as a Serializable extra. updateBasket disables this button while
        // the basket is empty, so an empty basket is not returned this way.
        findViewById<View>(R.id.btn_basket_confirm)!!.setOnClickListener {
            // 確定したカゴを記録画面に返す
            val intent = Intent()
            intent.putExtra("basket", basket)
            setResult(RESULT_OK, intent)
            finish()
        }
        findViewById<View>(R.id.iv_basket_favorite_icon)!!.setOnClickListener {
            recordDrugSet()
        }
        findViewById<View>(R.id.iv_basket_edit_icon)!!.setOnClickListener {
            showEditBasketNameDialog()
        }
        // Drawn once here. Every later change calls updateBasket itself.
        updateBasket()
    }

    /**
     * カゴの中身を入れ替える（薬セット・履歴の選択、記録画面から渡されたカゴ）
     */
    private fun setBasket(name: String, kind: Int, medicines: List<Medicine>, medicineSetId: String = "") {
        // The old basket's flags are cleared before it is replaced and the new basket's flags are
        // set afterwards; skipping either step leaves drug rows marked wrongly. The default empty
        // medicineSetId leaves the basket unlinked from any saved set, so recordDrugSet creates a
        // new id.
        for (medicine in basket.medicines) {
            MainApplication.setDrugAsUsedInBasket(medicine.id, false)
        }
        basket = Basket(medicineSetId).apply {
            this.name = name
            this.kind = kind
            // Inside apply, basket still refers to the old basket, because the field is assigned
            // only when apply returns. Choosing a set or history row therefore keeps the date the
            // caller passed.
            this.usedDate = basket.usedDate
            this.medicines = medicines.map { it.copy() }.toMutableList()
        }
        for (medicine in basket.medicines) {
            MainApplication.setDrugAsUsedInBasket(medicine.id, true)
        }
    }

    private fun updateBasket() {
        // Rebuilds every row on each call. Each row's close button removes that medicine, clears
        // its flag and redraws both the basket and the drug pages.
        val listView = findViewById<LinearLayout>(R.id.ll_basket_list_view) ?: return
        listView.removeAllViews()
        for (medicine in basket.medicines) {
            val v = layoutInflater.inflate(R.layout.layout_select_drug_basket_item, listView, false)
            val kind = if (medicine.isPrescription) DrugKind.PRE else DrugKind.OTC
            v.findViewById<ImageView>(R.id.iv_drug_icon)!!.setImageBitmap(kind.icon)
            v.findViewById<TextView>(R.id.tv_drug_item_name)!!.text = medicine.name
            v.findViewById<View>(R.id.iv_drug_item_close)!!.setOnClickListener {
                basket.removeMedicines(medicine)
                MainApplication.setDrugAsUsedInBasket(medicine.id, false)
                updateBasket()
                notifyDrugListPages()
            }
            listView.addView(v)
        }

        val isEmpty = basket.medicines.isEmpty()
        findViewById<View>(R.id.tv_basket_none_selected)?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_basket_confirm)?.isEnabled = !isEmpty
        findViewById<ImageView>(R.id.iv_basket_drug_icon)?.setImageBitmap(DrugKind.getIcon(basket.kind))
        findViewById<TextView>(R.id.tv_basket_name)?.text = basket.name
        // 登録済みの薬セットと同じ内容ならお気に入りを選択状態にする
        findViewById<View>(R.id.iv_basket_favorite_icon)?.isSelected =
                !isEmpty && existsInDrugSetByNameAndMedicines(basket.name, basket.medicines)
    }

    private fun showEditBasketNameDialog() {
        // An empty basket has no name to edit, so the dialog does not open.
        if (basket.medicines.isEmpty()) return
        val editText = EditText(this)
        editText.setText(basket.name)
        AlertDialog.Builder(this)
                .setTitle("セット名")
                .setView(editText)
                .setPositiveButton("OK") { _, _ ->
                    basket.name = editText.text.toString()
                    updateBasket()
                }
                .setNegativeButton("キャンセル", null)
                .create().show()
    }

    /*
     * 薬セット・服用履歴
     ******************************************************************************
     */

    private fun loadDrugSetAndHistory() {
        // A failed drug set request leaves drugSetJson null and medicineSets as it was, while the
        // history still loads. refreshDrugHistoryList also runs on this thread.
        Thread {
            var drugSetJson: String? = null
            try {
                val keyValue = HashMap<String, String>()
                keyValue["user_id"] = MainApplication.getCurrentAccountUserId()
                keyValue["user_token"] = MainApplication.getCurrentAccountUserToken()
                drugSetJson = Record.accessRecord(50, keyValue)
            } catch (e: Exception) {
                DebugLogger.ex(e, "薬セット取得でエラー")
            }
            val histories = DrugUtility.refreshDrugHistoryList(this)
            // updateBasket runs last so the favorite icon is checked against the sets just loaded.
            handler.post {
                if (isFinishing) return@post
                drugSetJson?.let { setDrugSet(it) }
                medicineHistories = ArrayList(histories)
                showDrugSets()
                showDrugHistories()
                updateBasket()
            }
        }.start()
    }

    /**
     * サーバーの薬セット一覧（JSON配列）を更新日順に取り込む
     */
    private fun setDrugSet(json: String) {
        // The list is cleared and refilled in update_date order, which DrugSetUpdateDateComparator
        // compares as strings.
        medicineSets.clear()
        Utility.jsonString2HashMap4JsonArray(json).sortedWith(DrugSetUpdateDateComparator()).forEach { drugSet ->
            val medicines = ArrayList<Medicine>()
            // Each entry's medicines value is itself a JSON array in string form and is parsed
            // separately. When it is missing, the set gets no medicines.
            val medicinesJson = drugSet["medicines"] as String?
            if (medicinesJson != null) {
                val array = JSONArray(medicinesJson)
                for (i in 0 until array.length()) {
                    val item: MedicineRecordItem = JsonToMedicineRecordItem(array.optJSONObject(i))
                    // Only a prescription_flag of exactly 1 marks a medicine as prescription.
                    medicines.add(Medicine(item.id, item.name, item.nameHira, item.makerName, item.makerNameHira, item.prescriptionFlag == 1))
                }
            }
            medicineSets.add(MedicineSet().apply {
                // toString on a missing key gives the text "null", not an empty string.
                id = drugSet["drugset_id"].toString()
                name = drugSet["drugset_name"].toString()
                // update_date is read as seconds: "100" becomes Date(100000). A missing or
                // non-numeric value gives time 0.
                updatedDate = Date(((drugSet["update_date"] as String?)?.toLongOrNull() ?: 0) * 1000)
                this.medicines = medicines
            })
        }
    }

    private fun showDrugSets() {
        val parent = findViewById<LinearLayout>(R.id.ll_drug_set_view) ?: return
        parent.removeAllViews()
        for (medicineSet in medicineSets) {
            val v = layoutInflater.inflate(R.layout.layout_select_drug_history_item, parent, false)
            v.findViewById<ImageView>(R.id.iv_history_drug_mark)!!.setImageBitmap(DrugKind.getIcon(getKind(medicineSet.medicines)))
            v.findViewById<TextView>(R.id.tv_history_drug_name)!!.text = medicineSet.name
            v.setOnClickListener {
                // Passing the set's id links the basket to this set, so a later favorite tap
                // updates it instead of adding another set.
                setBasket(medicineSet.name, getKind(medicineSet.medicines), medicineSet.medicines, medicineSet.id)
                updateBasket()
                notifyDrugListPages()
            }
            v.setOnLongClickListener {
                AlertDialog.Builder(this)
                        .setTitle("確認")
                        .setMessage("「" + medicineSet.name + "」を削除しますか？")
                        .setPositiveButton("削除") { _, _ -> removeMedicineSet(medicineSet.name) }
                        .setNegativeButton("キャンセル", null)
                        .create().show()
                true
            }
            parent.addView(v)
        }
    }

    private fun showDrugHistories() {
        val parent = findViewById<LinearLayout>(R.id.ll_drug_history_view) ?: return
        parent.removeAllViews()
        // 新しい順に表示する
        for (history in medicineHistories.reversed()) {
            val v = layoutInflater.inflate(R.layout.layout_select_drug_history_item, parent, false)
            v.findViewById<ImageView>(R.id.iv_history_drug_mark)!!.setImageBitmap(DrugKind.getIcon(history.kind))
            // Untitled history rows show their medicine names joined with 、.
            v.findViewById<TextView>(R.id.tv_history_drug_name)!!.text =
                    if (StringUtility.isNullOrEmpty(history.name)) history.medicines.joinToString("、") { it.name } else history.name
            v.setOnClickListener {
                // No set id is passed, so a basket loaded from history is not linked to any saved
                // set.
                setBasket(history.name, history.kind, history.medicines)
                updateBasket()
                notifyDrugListPages()
            }
            parent.addView(v)
        }
    }

    private fun getKind(medicines: List<Medicine>): Int {
        // For example, no medicines gives NONE, a single OTC medicine gives OTC, and two or more
        // of any kind give MULTI.
        return when (medicines.size) {
            0 -> DrugKind.NONE.kind
            1 -> if (!medicines[0].isPrescription) DrugKind.OTC.kind else DrugKind.PRE.kind
            else -> DrugKind.MULTI.kind
        }
    }

    /**
     * カゴの中身を薬セットとして登録する. カゴが既存の薬セットから作られていればそのセットを更新する.
     */
    private fun recordDrugSet() {
        if (basket.medicines.isEmpty()) return
        // An unnamed basket takes the first free セットN name.
        val name = if (StringUtility.isNullOrEmpty(basket.name)) findNonDuplicatedDrugSetName() else basket.name
        // An empty medicineSetIdInBasket means a new set with a random UUID. Otherwise the
        // existing id is reused, so the request and the local list replace that set.
        val medicineSet = MedicineSet(
                if (StringUtility.isNullOrEmpty(basket.medicineSetIdInBasket)) UUID.randomUUID().toString() else basket.medicineSetIdInBasket,
                name,
                Date(),
                ArrayList(basket.medicines)
        )
        // The request runs off the main thread. The local list and the basket change only after it
        // returns, in the posted block.
        Thread {
            try {
                val medicines = JSONArray()
                for (med in medicineSet.medicines) {
                    val medicine = JSONObject()
                    medicine.put("id", med.id)
                    medicine.put("name", med.name)
                    medicine.put("name_hira", med.nameHira)
                    medicine.put("maker_name", med.makerName)
                    medicine.put("maker_name_hira", med.makerNameHira)
                    medicine.put("prescription_flag", if (med.isPrescription) 1 else 0)
                    medicines.put(medicine)
                }
                val keyValue = HashMap<String, String>()
                keyValue["user_id"] = MainApplication.getCurrentAccountUserId()
                keyValue["user_token"] = MainApplication.getCurrentAccountUserToken()
                keyValue["drugset_id"] = medicineSet.id
                keyValue["drugset_name"] = medicineSet.name
                keyValue["medicines"] = medicines.toString()
                Record.accessRecord(48, keyValue)
                handler.post {
                    if (isFinishing) return@post
                    // 同じIDのセットは置き換える
                    medicineSets.removeAll(MedicineSetIdMatcher(medicineSet))
                    medicineSets.add(medicineSet)
                    // Linking the basket to the saved id makes the next favorite tap update this
                    // set.
                    basket.medicineSetIdInBasket = medicineSet.id
                    basket.name = medicineSet.name
                    showDrugSets()
                    updateBasket()
                }
            } catch (e: Exception) {
                DebugLogger.ex(e, "薬セット登録でエラー")
                // On failure the local list stays unchanged and a dialog is posted through
                // requestDrugResult.
                requestDrugResult("確認", "薬セットを登録できませんでした。")
            }
        }.start()
    }

    /**
     * 指定した名前の薬セットを削除する
     */
    private fun removeMedicineSet(drugSetName: String) {
        // A name with no matching set returns without sending any request.
        val medicineSet = DrugUtility.getMedicineSetByName(medicineSets, drugSetName) ?: return
        Thread {
            try {
                val keyValue = HashMap<String, String>()
                keyValue["user_id"] = MainApplication.getCurrentAccountUserId()
                keyValue["user_token"] = MainApplication.getCurrentAccountUserToken()
                keyValue["drugset_id"] = medicineSet.id
                Record.accessRecord(49, keyValue)
                handler.post {
                    if (isFinishing) return@post
                    // Locally, every set named drugSetName is removed from the list.
                    medicineSets.removeAll(MedicineSetNameMatcher(drugSetName))
                    // A basket built from the deleted set is unlinked, so a later favorite tap
                    // creates a new set.
                    if (basket.medicineSetIdInBasket == medicineSet.id) {
                        basket.medicineSetIdInBasket = ""
                    }
                    showDrugSets()
                    updateBasket()
                }
            } catch (e: Exception) {
                DebugLogger.ex(e, "薬セット削除でエラー")
                requestDrugResult("確認", "薬セットを削除できませんでした。")
            }
        }.start()
    }

    /**
     * 既存の薬セットと重ならない名前（セット1、セット2…）を返す
     */
    private fun findNonDuplicatedDrugSetName(): String {
        // Counts up from 1 until a name is free: with セット1 and セット3 taken, the result is セット2.
        var number = 1
        while (medicineSets.any { it.name == DRUG_SET_NAME_PREFIX + number }) number++
        return DRUG_SET_NAME_PREFIX + number
    }

    /**
     * 同じ名前・同じ薬の組み合わせの薬セットが登録済みか（薬の順番は問わない）
     */
    private fun existsInDrugSetByNameAndMedicines(name: String, medicines: List<Medicine>): Boolean {
        val byId = MedicineIdComparator()
        // Both lists are sorted with MedicineIdComparator before ==, which compares them element
        // by element using Medicine's own equals.
        val sorted = medicines.sortedWith(byId)
        return medicineSets.any { it.name == name && it.medicines.sortedWith(byId) == sorted }
    }

    companion object {
        /**
         * Values for pageMode. nowPage uses -1 to mean that no page has been drawn yet.
         */
        private const val TOP = 0
        private const val SEARCH_TOP = 1
        private const val SEARCH_RESULT = 2

        /**
         * Upper bound on stored recent searches. doSearch enforces it by dropping the oldest entry
         * before appending.
         */
        private const val HISTORY_MAX = 20

        /**
         * 薬要望送信時の薬名キー
         */
        private const val KEY_COMMENT_DRUG_NAME = "drug_name"

        private const val DRUG_SET_NAME_PREFIX = "セット"
    }
}
