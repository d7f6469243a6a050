/*
 * Orders drug set maps from the server by their update_date entry; SelectDrugActivity sorts with
 * it before listing sets.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import java.util.Comparator
import java.util.HashMap

class DrugSetUpdateDateComparator : Comparator<HashMap<*, *>> {
    override fun compare(a: HashMap<*, *>, b: HashMap<*, *>): Int {
        // Dates are compared as strings; a missing date sorts first.
        return compareValues(a["update_date"] as String?, b["update_date"] as String?)
    }
}
