/*
 * Function object that always returns false, usable as a Boolean supplier.
 */
package jp.co.bravazo.android.zutsu.ui.activity

object AppBarDefaultFalse : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
