/*
 * Function object that builds a MedicineRecordItem from JSON, initialising it from an empty
 * JSONObject when the input is null.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.util.MedicineRecordItem
import org.json.JSONObject

internal object JsonToMedicineRecordItem : (JSONObject?) -> MedicineRecordItem {
    override fun invoke(json: JSONObject?): MedicineRecordItem {
        return MedicineRecordItem().init(json ?: JSONObject())
    }
}
