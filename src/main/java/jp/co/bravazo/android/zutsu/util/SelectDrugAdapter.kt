/*
 * Supplies a ListView with drug rows grouped under one-kana section headers, using either the
 * prescription list or the over-the-counter list from MainApplication. The constructor builds the
 * full list and a map from each index kana to the row where its section starts. If the hosting
 * SelectDrugActivity already has search text, it then switches to the search results. setInitData
 * and search later rebuild the rows from the full list or from the results, and every rebuild ends
 * with an empty header and an "other medicine" row. getView inflates a fresh view per row, and the
 * basket methods keep each row's used flag in step with MainApplication.
 */
package jp.co.bravazo.android.zutsu.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.drugdata.DrugKind
import jp.co.bravazo.android.zutsu.drugdata.Medicine
import jp.co.bravazo.android.zutsu.ui.activity.SelectDrugActivity

/********************************
 * 薬剤選択画面用の薬剤リストアダプタ
 */
class SelectDrugAdapter(context: Context?, activity: Activity, private val drugKind: DrugKind) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var itemList: List<DrugListItem> = ArrayList()

    /**
     * True while rows come from search results; getView then gives the icon a narrower right
     * padding.
     */
    private var searchFlag = false

    // インデックスに追加する文字
    private var sectionIndex: LinkedHashMap<String, Int>? = LinkedHashMap()

    /**
     * sectionIndex is filled only here, counting positions over the full list including header
     * rows. setItemList leaves it unchanged, so after a search the map still points into the full
     * layout.
     */
    init {
        val drugList = if (drugKind == DrugKind.PRE) MainApplication.drugListPre else MainApplication.drugListOtc
        val listAll = ArrayList<DrugListItem>()
        var currentSectionLabel = ""
        // リスト内での位置（ヘッダー行を含む）
        var position = 0
        for (item in drugList) {
            val sectionLabel = removeDakuten(item.drugNameHira.take(1))
            if (!StringUtility.isNullOrEmpty(item.drugNameHira)) {
                // A label that is itself an index kana is recorded directly. Otherwise, the row of
                // OTHER_HIRA_LIST that contains it gives the index kana at the same position; for
                // example, a label in "きくけこ" maps to "か". Only the first position per index kana
                // is kept, and it is the position the new header takes. For example, if the first
                // drug gives 0, its header sits at 0 and the drug at 1.
                if (INDEX_CHARS.contains(sectionLabel)) {
                    if (sectionIndex?.get(sectionLabel) == null) {
                        sectionIndex?.put(sectionLabel, position)
                    }
                } else {
                    // 各行の先頭文字をインデックス文字に対応付ける
                    for (i in OTHER_HIRA_LIST.indices) {
                        if (OTHER_HIRA_LIST[i].contains(sectionLabel)) {
                            val indexChar = INDEX_CHARS.substring(i, i + 1)
                            if (sectionIndex?.get(indexChar) == null) {
                                sectionIndex?.put(indexChar, position)
                            }
                        }
                    }
                }

                // 先頭文字が前回と違う場合はヘッダー文字を追加
                if (sectionLabel != currentSectionLabel) {
                    val headerItem = DrugListHeaderItem()
                    headerItem.headerString = sectionLabel
                    listAll.add(headerItem)
                    position++
                    currentSectionLabel = sectionLabel
                }

                listAll.add(item)
                position++
            }
        }

        listAll.add(otherDrugHeader)
        listAll.add(getOtherDrugItem(this.drugKind))

        itemList = listAll

        // The cast requires a SelectDrugActivity as the host; any other Activity throws
        // ClassCastException.
        if ((activity as SelectDrugActivity).existsSearchText()) {
            search(this.drugKind)
        }
    }

    /**
     * Nothing here calls notifyDataSetChanged, so the caller must do so for the list to redraw.
     */
    fun setInitData() {
        if (drugKind == DrugKind.OTC) {
            setItemList(MainApplication.drugListOtc)
        } else {
            setItemList(MainApplication.drugListPre)
        }
        searchFlag = false
    }

    /**
     * Results are picked by the argument, not by this adapter's own drugKind.
     */
    fun search(drugKind: DrugKind) {
        if (drugKind == DrugKind.OTC) {
            setItemList(MainApplication.drugListSearchResultOtc)
        } else {
            setItemList(MainApplication.drugListSearchResultPre)
        }
        searchFlag = true
    }

    /**
     * Groups rows the same way as the constructor: a header is added on each change of first kana
     * after removeDakuten.
     */
    private fun setItemList(drugList: List<DrugItem>) {
        val listAll = ArrayList<DrugListItem>()
        var currentSectionLabel = ""
        // 薬剤リストをヘッダー付きのリストに格納
        for (item in drugList) {
            // セクション（薬剤名のひらがな1文字）を設定
            if (StringUtility.isNullOrEmpty(item.drugNameHira)) continue
            var sectionLabel = item.drugNameHira.substring(0, 1)
            sectionLabel = removeDakuten(sectionLabel)

            // 先頭文字が前回と違う場合はヘッダー文字を追加
            if (sectionLabel != currentSectionLabel) {
                val headerItem = DrugListHeaderItem()
                headerItem.headerString = sectionLabel
                listAll.add(headerItem)
                currentSectionLabel = sectionLabel
            }

            // 薬剤リストの1行追加
            listAll.add(item)
        }

        // 「その他のくすり」用に空のアイテムを生成
        val itemHeader = otherDrugHeader
        // 「ヘッダー追加」
        listAll.add(itemHeader)

        val item = getOtherDrugItem(drugKind)
        listAll.add(item)

        itemList = listAll
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getItem(position: Int): Any {
        return itemList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * No view is recycled: each call inflates a new layout, and convertView is returned only for
     * an out-of-range position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view: View? = convertView

        if (position >= itemList.size) {
            return view
        }

        // ヘッダー以外のところ
        if (itemList[position] is DrugItem) {
            view = inflater.inflate(R.layout.layout_select_drug_list_item, parent, false)

            // The divider shows only when the row above is also a drug. For example, with a header
            // at 0 and drugs at 1 and 2, row 2 shows it and row 1 does not.
            if (position > 1 && itemList[position - 1] is DrugItem) {
                view.findViewById<View>(R.id.select_drug_list_item_divider).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(R.id.select_drug_list_item_divider).visibility = View.GONE
            }

            // The appended other-medicine row is recognised by its id and shown without a maker
            // line.
            if (DrugItem.OtherDrugId.isPreOrOtc(itemList[position].id)) {
                // メーカー名の行は消す
                view.findViewById<View>(R.id.tv_maker_name).visibility = View.GONE
                (view.findViewById<View>(R.id.tv_drug_name) as TextView).text = "その他のくすり"
            } else {
                view.findViewById<View>(R.id.tv_maker_name).visibility = View.VISIBLE
                (view.findViewById<View>(R.id.tv_maker_name) as TextView).text = (itemList[position] as DrugItem).makerName
                (view.findViewById<View>(R.id.tv_drug_name) as TextView).text = (itemList[position] as DrugItem).drugName
            }

            val iconResId = if ((itemList[position] as DrugItem).isUsedInBasket) R.drawable.icon_check else R.drawable.icon_plus

            val icon = view.findViewById<View>(R.id.drug_item_icon) as ImageView
            icon.setImageResource(iconResId)
            if (searchFlag) {
                icon.setPadding(0, 0, Utility.getPxFromDp(4), 0)
            } else {
                icon.setPadding(0, 0, Utility.getPxFromDp(30), 0)
            }
        } else { // ヘッダー
            view = inflater.inflate(R.layout.layout_select_drug_list_section_header_item, parent, false)
            (view?.findViewById<View>(R.id.tv_section_title) as TextView).text = (itemList[position] as DrugListHeaderItem).headerString
        }
        return view
    }

    /**
     * Linear scan returning the first row whose id equals id, or -1 when none does.
     */
    private fun getIndexById(id: String?): Int {
        var i = 0
        for (dli in itemList) {
            if (dli.id == id) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Updates the row's flag and MainApplication's copy together. Returns true only when the id is
     * found on a DrugItem row of the current list, which in search mode holds only the results.
     */
    fun setDrugAsUsedInBasket(medicine: Medicine, selected: Boolean): Boolean {
        val index = getIndexById(medicine.id)
        var rtn = false

        if (index >= 0 && itemList[index] is DrugItem) {
            // フラグを変更（リスト表示）
            (itemList[index] as DrugItem).setUsedInBasket(selected)
            // フラグを変更（参照データ）
            MainApplication.setDrugAsUsedInBasket(medicine.id, selected)
            rtn = true
        }

        return rtn
    }

    /**
     * The stored Int is parsed back through its string form with fallback 0, so an index kana with
     * no drugs scrolls to row 0.
     */
    fun getSectionIndexPosition(key: String): Int {
        var pos = 0

        if (sectionIndex != null) {
            val key = sectionIndex!![key]

            key?.let {
                pos = NumberUtility.parseIntFromString(key.toString(), 0)
            }
        }

        return pos
    }

    /**
     * Clears only rows in the current itemList, including the other-medicine row; in search mode,
     * drugs outside the results keep their flags.
     */
    fun clearDrugListUsedMark() {
        for (item in itemList) {
            if (item is DrugItem) {
                val drugItem = item
                // フラグを変更（リスト表示）
                drugItem.setUsedInBasket(false)
                // フラグを変更（参照データ）
                MainApplication.setDrugAsUsedInBasket(drugItem.id, false)
            }
        }
    }

    private val otherDrugHeader: DrugListHeaderItem
        get() {
            val item = DrugListHeaderItem()

            item.headerString = ""
            return item
        }

    /**
     * The id comes from DrugItem.OtherDrugId for the given kind, and the prescription flag is
     * derived from that id.
     */
    private fun getOtherDrugItem(drugKind: DrugKind): DrugItem {
        val listItem = DrugItem()
        listItem.id = DrugItem.OtherDrugId.getId(drugKind)
        listItem.setPrescriptionFlag(DrugItem.OtherDrugId.isPrescription(listItem.id))
        listItem.drugName = "その他のくすり"
        listItem.drugNameHira = ""
        listItem.makerName = ""
        listItem.makerNameHira = ""
        listItem.sectionLabel = ""
        return listItem
    }

    companion object {
        /**
         * Index kana in order; position i pairs with row i of OTHER_HIRA_LIST, so both must keep
         * the same length and order.
         */
        private val INDEX_CHARS = "あかさたなはまやらわ"
        private val OTHER_HIRA_LIST = arrayOf("いうえお", "きくけこ", "しすせそ", "ちつてと", "にぬねの", "ひふへほ", "みむめも", "ゆよ", "りるれろ", "をん")
        // 濁点付きの変換用マップ
        private val ZEN_DAKU_CHARS = "\u3094\u304C\u304E\u3050\u3052\u3054\u3056\u3058\u305A\u305C\u305E\u3060\u3062\u3065\u3067\u3069\u3070\u3073\u3076\u3079\u307C\u3071\u3074\u3077\u307A\u307D"
        /**
         * Must stay aligned one-to-one with ZEN_DAKU_CHARS, because removeDakuten maps characters
         * by shared position.
         */
        private val ZEN_NOT_DAKU_CHARS = "\u3046\u304B\u304D\u304F\u3051\u3053\u3055\u3057\u3059\u305B\u305D\u305F\u3061\u3064\u3066\u3068\u306F\u3072\u3075\u3078\u307B\u306F\u3072\u3075\u3078\u307b"

        /**
         * Returns the adapter's private map itself, not a copy.
         */
        fun getSectionIndex(selectDrugAdapter: SelectDrugAdapter): LinkedHashMap<String, Int>? {
            return selectDrugAdapter.sectionIndex
        }

        /**
         * 濁点→清音の変換メソッド
         *
         * @param indexChar 変換対象文字列
         * @return 濁点→清音へ変換した後の文字列
         */
        fun removeDakuten(indexChar: String): String {
            var nonDakuten = indexChar
            val daku = ZEN_DAKU_CHARS.indexOf(indexChar)
            if (daku != -1) {
                nonDakuten = ZEN_NOT_DAKU_CHARS.substring(daku, daku + 1)
            }
            return nonDakuten
        }
    }
}
