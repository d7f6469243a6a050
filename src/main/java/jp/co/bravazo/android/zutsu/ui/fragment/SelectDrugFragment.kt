/*
 * Shows a list of drugs for one DrugKind, taken from the fragment arguments and mapped through
 * FragmentKind to a layout, a list id and a side index id. onCreateView inflates the root once and
 * keeps it, and onViewCreated then wires the side index, the list, the request footer, item clicks
 * and the adapter on the first pass. On later passes it only reruns the search. The host activity
 * is cast to SelectDrugActivity throughout, so any other host makes those casts throw. Tapping a
 * side index letter scrolls the list to that section. The footer's text goes to requestDrug on the
 * activity.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.WrapperListAdapter

import androidx.fragment.app.Fragment

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.drugdata.DrugKind
import jp.co.bravazo.android.zutsu.ui.activity.SelectDrugActivity
import jp.co.bravazo.android.zutsu.util.DrugItem
import jp.co.bravazo.android.zutsu.util.SelectDrugAdapter
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility

class SelectDrugFragment() : Fragment() {

    /**
     * The kind goes in the arguments, so a fragment the system recreates with no arguments to its
     * constructor gets it back.
     */
    constructor(kind: DrugKind) : this() {
        arguments = Bundle().apply { putSerializable(ARG_DRUG_KIND, kind) }
    }

    /**
     * Maps each drug kind to its layout, list view id and side index container id.
     */
    private enum class FragmentKind(val rootViewResId: Int, val listViewResId: Int, val drugKind: DrugKind,val sideIndexResId: Int) {
        OTC(R.layout.layout_select_drug_otc, R.id.lv_drug_otc_list, DrugKind.OTC, R.id.ll_drug_otc_side_index),
        PRE(R.layout.layout_select_drug_pre, R.id.lv_drug_pre_list, DrugKind.PRE, R.id.ll_drug_pre_side_index);

        companion object {
            fun getFragmentKind(kind: DrugKind): FragmentKind {
                // A kind with no matching entry falls back to OTC.
                return values().firstOrNull { it.drugKind == kind } ?: OTC
            }
        }
    }

    /**
     * Lazy, so the arguments are read only once the view is first built. With no arguments,
     * requireArguments throws. A missing key makes the cast to DrugKind fail.
     */
    private val fragmentKind: FragmentKind by lazy {
        FragmentKind.getFragmentKind(requireArguments().getSerializable(ARG_DRUG_KIND) as DrugKind)
    }

    /**
     * Frameworkから取得するルートView
     */
    private var rootView: View? = null

    /**
     * Once non-null, it marks that the view has been wired, and onViewCreated skips setup.
     */
    var listView: ListView? = null

    /**
     * フッター
     */
    private lateinit var footerView: View

    /**
     * 薬剤リクエスト用_EditText
     */
    private lateinit var etDrugRequest: EditText

    /**
     * 薬剤リクエスト用_Button
     */
    private lateinit var btSendDrugRequest: Button

    /**
     * タイトルに対する読み方の先頭文字
     */
    private lateinit var sideIndex: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // ViewのInflate
        this.rootView = rootView ?: inflater.inflate(fragmentKind.rootViewResId, container, false)

        // The root is inflated only on the first call and reused afterwards. The listView, footer
        // and side index kept in fields therefore stay attached to the view that is returned.
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //サイドインデックス
        sideIndex = view.findViewById(fragmentKind.sideIndexResId)
        // The empty listener makes the strip clickable, so taps in the gaps between letters are
        // consumed by it.
        sideIndex.setOnClickListener { }
        setSideIndexVisible()

        // On a repeat pass the listeners, footer and adapter already exist. It only refreshes the
        // search when the activity has search text and results exist for this kind, then stops, so
        // nothing is added twice.
        if (listView != null) {
            (activity as? SelectDrugActivity)?.let {
                if (it.existsSearchText() && MainApplication.existsSearchResult(fragmentKind.drugKind)) {
                    this.adapter?.search(fragmentKind.drugKind)
                }
            }
            return
        }

        // リストビュー初期化
        listView = view.findViewById<View>(fragmentKind.listViewResId) as ListView?


        footerView = this.layoutInflater.inflate(R.layout.layout_search_drug_result_footer, null)
        etDrugRequest = footerView.findViewById(R.id.ed_request_form)
        btSendDrugRequest = footerView.findViewById(R.id.btn_send_drug_request)

        // フッター設定
        setFooterLister()
        // Called after setFooterLister because the footer's text field and button must have their
        // listeners before the footer can be shown.
        setFooterVisible()

        //塗替防止
        if (listView?.onItemClickListener != null) return

        // 薬剤選択時の処理
        listView?.setOnItemClickListener { parent, _, position, _ ->

            (activity as SelectDrugActivity).hideKeyboard()

            // The adapter here may be the ListView's footer wrapper. The footer row is added with
            // null data, so tapping it yields no DrugItem and is ignored.
            val item = parent.adapter.getItem(position)

            if (item is DrugItem) {
                (activity as SelectDrugActivity).onClickDrugItem(item)
            }
        }


        // 検索文字列がすでに存在する場合はアダプタを消さない。
        if (listView?.adapter != null) {
            (activity as? SelectDrugActivity)?.let {
                if (it.existsSearchText() && MainApplication.existsSearchResult(fragmentKind.drugKind)) {
                    this.adapter?.search(fragmentKind.drugKind)
                }
            }
            // An adapter already on the list is kept, so typed search results are not replaced by
            // a fresh adapter.
            return
        }

        // アダプタ設定
        listView?.adapter = SelectDrugAdapter(context, activity as SelectDrugActivity, fragmentKind.drugKind)

        // アダプタが有効でないなら処理しない
        if (this.adapter !is SelectDrugAdapter) {
            return
        }


        // The check above ensures this cast succeeds.
        val adapter = this.adapter as SelectDrugAdapter
        // Letters are built only when the adapter is first created, so the strip is filled once.
        setSideIndex(adapter, sideIndex)

    }


    /**
     * ページモードに応じたフッター表示/非表示切替メソッド.
     */
    private fun setFooterVisible() {
        // The request footer appears only on the search result page.
        if ((activity as SelectDrugActivity).isPageModeSearchResult) {
            this.setFooterVisible(true)
        } else {
            this.setFooterVisible(false)
        }
    }

    /**
     * フッター表示/非表示メソッド.
     *
     * @param isEnabled true...表示／false...非表示
     */
    fun setFooterVisible(isEnabled: Boolean) {

        // Before the list view is found, this does nothing.
        val listView = listView ?: return

        if (isEnabled) {
            // footerViewsCount keeps at most one footer. Clearing the text each time it is shown
            // means an old request is not resent.
            if (listView.footerViewsCount == 0) {
                etDrugRequest.text.clear()
                listView.addFooterView(footerView)
            }
        } else {
            if (listView.footerViewsCount > 0) {
                listView.removeFooterView(footerView)
            }
        }
    }

    /**
     * フッターのリスナーをセット
     */
    private fun setFooterLister() {
        // 薬剤リクエスト用_EditText
        etDrugRequest.setOnEditorActionListener { view, i, _ ->
            if (view == null || view.text == null) return@setOnEditorActionListener true
            //空文字の場合、処理スキップ
            if (StringUtility.isNullOrEmpty(view.text.toString())) return@setOnEditorActionListener true
            //　送信ボタン選択時処理
            if (i == EditorInfo.IME_ACTION_SEND) {
                (activity as SelectDrugActivity).hideKeyboard()

                (activity as SelectDrugActivity).requestDrug(view.text.toString())

                // Returning true consumes the send action. Empty text also returns true above, so
                // no request goes out.
                return@setOnEditorActionListener true
            }

            // Other IME actions are not handled here and fall through to the default handling.
            false
        }

        // 薬剤リクエスト用_Button
        btSendDrugRequest.setOnClickListener {
            (activity as SelectDrugActivity).hideKeyboard()
            // The keyboard is hidden even when the text turns out to be empty.
            val searchText = etDrugRequest.text.toString()
            //空文字の場合、処理スキップ
            if (StringUtility.isNullOrEmpty(searchText)) return@setOnClickListener

            (activity as SelectDrugActivity).requestDrug(searchText)
        }
    }

    /**
     * ページモードに応じたサイドインデックス表示/非表示切替メソッド.
     */
    private fun setSideIndexVisible() {
        // The side index is shown only on the top page.
        if ((activity as SelectDrugActivity).isPageModeTop) {
            setSideIndexVisible(true)
        } else {
            setSideIndexVisible(false)

        }
    }

    /**
     * サイドインデックス表示/非表示メソッド.
     *
     * @param isVisible true...表示／false...非表示
     */
    fun setSideIndexVisible(isVisible: Boolean) {
        if (isVisible) {
            sideIndex.visibility = View.VISIBLE
        } else {
            sideIndex.visibility = View.GONE
        }
    }


    /**
     * サイドインデックス設定メソッド
     */
    private fun setSideIndex(adapter: SelectDrugAdapter, sideIndex: LinearLayout) {

        // One params object is shared by every letter. Weight 1 gives each letter an equal share
        // of the strip.
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        params.weight = 1F

        // A null section map leaves the strip empty. Letters appear in the map's key iteration
        // order.
        val sectionIndex = SelectDrugAdapter.getSectionIndex(adapter)
        sectionIndex?.keys?.forEach { c ->
            val alphabet = c.toString()
            val inflater = this@SelectDrugFragment.layoutInflater

            (inflater.inflate(R.layout.layout_select_drug_side_index, null) as TextView).also {
                it.gravity = Gravity.CENTER_HORIZONTAL
                // The 1 dp padding is converted to pixels for each side.
                it.setPadding(Utility.getPxFromDp(1), Utility.getPxFromDp(1), Utility.getPxFromDp(1), Utility.getPxFromDp(1))
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                it.setTextColor(resources.getColor(R.color.drugListSideIndexTextColor, activity?.theme))
                it.text = alphabet
                it.setOnClickListener { view ->
                    val s = (view as TextView).text.toString()
                    // Looks up the first row for the tapped letter. An offset of 0 puts that row
                    // flush with the top of the list.
                    this@SelectDrugFragment.adapter?.getSectionIndexPosition(s)?.let { index ->
                        listView?.setSelectionFromTop(index, 0)
                    }
                }
                it.layoutParams = params
            }.let { textView ->
                sideIndex.addView(textView)
            }
        }
    }

    /**
     * After addFooterView, the ListView wraps its adapter in a WrapperListAdapter, so this unwraps
     * it to reach the SelectDrugAdapter. It returns null until an adapter is set.
     */
    val adapter: SelectDrugAdapter?
        get() = listView?.adapter?.run {
            (this as? SelectDrugAdapter) ?: this.run {
                (this as WrapperListAdapter).wrappedAdapter
            } as SelectDrugAdapter
        }

    private companion object {
        /**
         * Bundle key under which the constructor stores the DrugKind.
         */
        const val ARG_DRUG_KIND = "drug_kind"
    }
}
