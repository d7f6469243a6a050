/*
 * Declares a one-method contract for asking an implementer to scroll to a given position.
 */
package jp.co.bravazo.android.zutsu.ui.activity

interface ScrollToPositionInterface {
    fun scrollToPosition(position: Int)
}
