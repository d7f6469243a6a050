/*
 * Backs an AdapterView of selectable profile icons, one per ImageEnum entry, and shows a check
 * mark on the selected icon. The constructor and updateSelectedPosition turn an account id into an
 * index in the entries, and getView shows the check only at that index. A click moves the check
 * through selectItem and then reports the position to the listener given to
 * setOnItemClickListener.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.UtilityKotlin.ImageEnum

/**
 * プロフィール画面用のアダプター
 */
internal class ProfileIconAdapter(
    private val context: Context,
    mSelectedAccountId: Int
) : BaseAdapter() {

    /**
     * Holds an entry id, not a list index. It falls back to 1 when the given id matches no entry.
     */
    private var selectedPosition: Int
    /**
     * Index in ImageEnum.entries of the entry whose id is selectedPosition, or -1 if no entry has
     * that id, in which case no check is shown. Example: with entry ids 1, 2, 3 in that order and
     * id 3 given, the index is 2.
     */
    private var selectedPositionIndex: Int

    init {
        val imageEnums = ImageEnum.entries
        selectedPosition = if (imageEnums.none { it.id == mSelectedAccountId }) {
            1
        } else {
            mSelectedAccountId
        }
        selectedPositionIndex = imageEnums.indexOfFirst { it.id == selectedPosition }
    }

    /**
     * Applies the same id-to-index mapping as init, then redraws the visible items so the check
     * follows the new id.
     */
    fun updateSelectedPosition(selectedAccountId: Int) {
        val imageEnums = ImageEnum.entries
        selectedPosition = if (imageEnums.none { it.id == selectedAccountId }) {
            1
        } else {
            selectedAccountId
        }
        selectedPositionIndex = imageEnums.indexOfFirst { it.id == selectedPosition }
        notifyDataSetChanged() // データが変更されたことをアダプタに通知
    }

    override fun getCount(): Int {
        return ImageEnum.entries.size
    }

    override fun getItem(position: Int): Any {
        return ImageEnum.entries[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are reused. Only a freshly inflated view gets a new ViewHolder, which is
        // stored in the tag so later reuse skips findViewById.
        val view: View = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.layout_select_prof_icon_item, parent, false)

        val viewHolder: ViewHolder = if (convertView == null) {
            ViewHolder().apply {
                profIcon = view.findViewById(R.id.iv_prof_icon)
                checkIcon = view.findViewById(R.id.iv_check_icon)
            }.also { view.tag = it }
        } else {
            convertView.tag as ViewHolder
        }

        viewHolder.profIcon?.setImageResource(ImageEnum.getResIdByPosition(position))

        viewHolder.checkIcon?.visibility =
            if (selectedPositionIndex == position) View.VISIBLE else View.GONE

        // The listener is set again on each getView call so that it captures the current position.
        view.setOnClickListener {
            selectItem(position)
            // The listener receives the list position, not the ImageEnum id.
            itemClickListener?.onItemClick(position) // クリックリスナーを呼び出す
        }

        return view
    }

    private fun selectItem(position: Int) {
        // Changes only the index, so selectedPosition keeps the old id until
        // updateSelectedPosition is called. Clicking the icon that is already selected skips the
        // redraw.
        if (selectedPositionIndex != position) {
            selectedPositionIndex = position
            notifyDataSetChanged() // データが変更されたことをアダプタに通知
        }
    }

    // インターフェース定義
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder {
        var profIcon: ImageView? = null
        var checkIcon: ImageView? = null
    }

    // クリックリスナーを設定する
    private var itemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }
}
