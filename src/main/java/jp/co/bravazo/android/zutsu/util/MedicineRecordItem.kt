/*
 * Holds one medicine entry, built from a JSON object by init.
 */
package jp.co.bravazo.android.zutsu.util

import org.json.JSONObject
import java.io.Serializable
import java.util.UUID

class MedicineRecordItem : Serializable {
    lateinit var id: String
    lateinit var name: String
    lateinit var nameHira: String
    lateinit var makerName: String
    lateinit var makerNameHira: String

    var prescriptionFlag: Int = 0

    /**
     * Returns a new item and leaves the receiver unchanged. If the JSON has no "id", a random UUID
     * is used, so parsing the same object twice can give two different ids. The other string
     * fields come from JsonUtility.getString.
     */
    fun init(obj: JSONObject): MedicineRecordItem {
        val item = MedicineRecordItem()
        item.id = JsonUtility.getString(obj, "id", UUID.randomUUID().toString())
        item.name = JsonUtility.getString(obj, "name")
        item.nameHira = JsonUtility.getString(obj, "name_hira")
        item.makerName = JsonUtility.getString(obj, "maker_name")
        item.makerNameHira = JsonUtility.getString(obj, "maker_name_hira")
        item.prescriptionFlag = JsonUtility.getInt(obj, "prescription_flag")

        return item
    }
}
