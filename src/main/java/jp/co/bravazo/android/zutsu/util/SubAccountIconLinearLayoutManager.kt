/*
 * Horizontal layout manager that, when told the list holds exactly two items and given a scroll
 * range, tracks its own scroll offset and stops scrolling at 0 and at that range. In every other
 * case, scrolling passes straight through. The limit flags it sets block further motion in their
 * direction until a move the other way lands inside the range and clears them. setItemCount must
 * be called for the bounding to apply.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SubAccountIconLinearLayoutManager(context: Context) :
        LinearLayoutManager(context, HORIZONTAL, false) {
    /**
     * Offset tracked only in two-item mode, kept between 0 and scrollRange.
     */
    private var scrollValue = 0.0f
    private var itemCount = 0
    /**
     * -1 means no range is set, which turns the bounding off.
     */
    var scrollRange = -1.0f
    var isLeftLimit = false
    var isRightLimit = false
    var moveTypeTap = false

    override fun scrollToPositionWithOffset(position: Int, offset: Int) {
        super.scrollToPositionWithOffset(position, offset)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler,
                                      state: RecyclerView.State): Int {
        var newDx = dx
        if (isLeftLimit && newDx < 0) {
            //左の限界を超えようとした
            return super.scrollHorizontallyBy(0, recycler, state)
        }
        if (isRightLimit && newDx > 0) {
            //右の限界を超えようとした
            return super.scrollHorizontallyBy(0, recycler, state)
        }
        if (itemCount  == 2 && scrollRange != -1f) {
            //2個の場合は無限スクロールしないので制限を掛ける
            if (!moveTypeTap) {//タップの場合は綺麗に移動するのでタップ以外で処理
                // Drags are clamped to 20 px per call unless moveTypeTap is set; for example, dx
                // 35 becomes 20 and dx -50 becomes -20.
                if (dx > 20) {
                    newDx = 20
                } else if (dx < -20) {
                    newDx = -20
                }
            }

            // Example: scrollValue 10 and newDx -20 scroll back by only 10 to reach 0, and
            // isLeftLimit is set. toInt drops any fraction of the difference.
            if (scrollValue + newDx < 0.0f) {
                //これ以上左にスクロールできない
                isLeftLimit = true
                val scrollDiff = scrollValue
                scrollValue = 0.0f
                return super.scrollHorizontallyBy(-scrollDiff.toInt(), recycler, state)
            } else if (scrollValue + newDx > scrollRange) {
                //これ以上右にスクロールできない
                isRightLimit = true
                val scrollDiff = scrollRange - scrollValue
                scrollValue = scrollRange
                return super.scrollHorizontallyBy(scrollDiff.toInt(), recycler, state)
            } else {
                isLeftLimit = false
                isRightLimit = false
                scrollValue += newDx
            }
        }
        return super.scrollHorizontallyBy(newDx, recycler, state)
    }

    fun setItemCount(count: Int) {
        itemCount = count
    }

}
