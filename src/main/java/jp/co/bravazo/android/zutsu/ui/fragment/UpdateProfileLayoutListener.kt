/*
 * Adjusts the disease text's line limit once, after layout, based on how many lines the nickname
 * wrapped to.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * 文字が入る個所の表示タイミングの関係でレイアウトを再計算する
 * 1行で収まる場合はMax行は2。収まらず2行に分けて表示される場合はMax行は1。
 */
internal class UpdateProfileLayoutListener(
    private val nickNameView: TextView,
    private val diseaseView: TextView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregisters itself from the nickname view's observer, so this runs on the first layout
        // pass only.
        nickNameView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // A 1-line nickname leaves 2 disease lines; a nickname of 2 or more lines, or 0, cuts the
        // disease text to 1.
        diseaseView.maxLines = if (nickNameView.lineCount == 1) {
            2
        } else {
            1
        }
    }
}
