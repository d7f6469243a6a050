package jp.co.bravazo.android.zutsu.ui.activity

import androidx.recyclerview.widget.RecyclerView

/**
 * 各アイテムがタッチされた時のイベントを投げるリスナ
 */
interface ItemTouchListener {
    /**
     * タッチされた
     * @param vh タッチされたアイテムのViewHolder
     */
    fun onItemTouch(vh: RecyclerView.ViewHolder)
}
