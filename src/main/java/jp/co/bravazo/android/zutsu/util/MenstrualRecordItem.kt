/*
 * Holds one menstrual period, built from a JSON object by init. isMenstrualPeriod tests whether a
 * time falls inside it.
 */
package jp.co.bravazo.android.zutsu.util

import org.json.JSONObject
import java.io.Serializable

class MenstrualRecordItem : Serializable {

    var startDateTime: Long  = 0
    var endDateTime: Long = 0
    var term: Int = 0
    var isExpected: Boolean = false
    var originalJsonString: String? = null

    /**
     * Start and end come from the "sec" field nested inside "from_time" and "to_time". "term" is
     * read as a string and parsed to an Int. The raw JSON is kept in originalJsonString.
     */
    fun init(obj: JSONObject) : MenstrualRecordItem {
        val item = MenstrualRecordItem()
        val fromTime = JsonUtility.newJSONObject(obj.toString(), "from_time")
        val toTime = JsonUtility.newJSONObject(obj.toString(), "to_time")
        item.startDateTime = JsonUtility.getLong(fromTime, "sec")
        item.endDateTime = JsonUtility.getLong(toTime, "sec")
        item.term = IntegerUtility.parseInt(JsonUtility.getString(obj, "term"))
        item.isExpected = JsonUtility.getBoolean(obj, "is_expected")
        item.originalJsonString = obj.toString()

        return item
    }

    /**
     * 生理期のときかどうかの判定
     */
    fun isMenstrualPeriod(targetDateTime: Long): Boolean {
        // Both bounds are inclusive, e.g. with start 100 and end 200, the values 100 and 200 both
        // return true. targetDateTime must be in the same unit as the stored "sec" values.
        return( this.startDateTime <= targetDateTime && targetDateTime <= this.endDateTime )
    }
}
