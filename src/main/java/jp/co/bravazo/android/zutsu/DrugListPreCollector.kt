/*
 * Callback that appends each DrugItem it receives to the given list, in call order, keeping
 * duplicates.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.util.DrugItem

class DrugListPreCollector(private val drugItemList: MutableList<DrugItem>) : (DrugItem) -> Unit {
    override fun invoke(e: DrugItem) {
        drugItemList.add(e)
    }
}
