/*
 * Predicate that keeps drug items whose prescription flag is true, the opposite of
 * DrugListOtcFilter.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.util.DrugItem

object DrugListPreFilter : (DrugItem) -> Boolean {
    override fun invoke(obj: DrugItem): Boolean = obj.isPrescriptionFlag
}
