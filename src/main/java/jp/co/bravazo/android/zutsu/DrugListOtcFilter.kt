/*
 * Predicate that keeps drug items whose prescription flag is false, the opposite of
 * DrugListPreFilter.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.util.DrugItem

object DrugListOtcFilter : (DrugItem) -> Boolean {
    override fun invoke(drugItem: DrugItem): Boolean = drugItem.isPrescriptionFlag.not()
}
