/*
 * Lets the family account list be reordered by dragging up and down. Each step of a drag moves the
 * row in the adapter at once and marks the order as changed. When the row is released, the list is
 * sorted once, and only if something moved.
 */
package jp.co.bravazo.android.zutsu.ui.others

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import jp.co.bravazo.android.zutsu.ui.adapter.FamilyAccountListAdapter

/**
 * 家族アカウント一覧をドラッグで並び替える。指を離した時点の並び順をサーバーへ送信する
 */
class DragToCallback(private val adapter: FamilyAccountListAdapter) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    private var isMoved = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        isMoved = true
        // Returning true tells ItemTouchHelper that the move was applied, so the drag continues
        // from the new position.
        return true
    }

    /**
     * The swipe directions are 0, so no swipe is enabled and nothing happens here.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // 並び替えが行われた場合のみ送信する
        if (isMoved) {
            // The flag is reset before sorting, so the next drag starts clean.
            isMoved = false
            adapter.sortAccountList()
        }
    }
}
