/*
 * Converts DrugItem objects and server drug-history data into Medicine, MedicineSet and
 * MedicineHistory models. refreshDrugHistoryList blocks on an IO-dispatched Record call for the
 * current account and parses the JSON array into maps. It hands those maps to getMedicineHistory,
 * which rebuilds the shared companion list sorted by used_date. getDrugHistoryIdByNameAndMedicines
 * searches that cached list, filling it first when it is empty. Failures are logged, routed to the
 * maintenance screen or the activity's error page, and yield an empty list.
 */
package jp.co.bravazo.android.zutsu.drugdata

import android.app.Activity

import com.morayl.footprintktx.stacktraceFootprint

import java.io.IOException
import java.util.Date

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.activity.SelectDrugActivity
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.DrugItem
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Record

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DrugUtility {
    companion object {
        // サーバーから取得した薬履歴を格納するリスト
        private val mMedicineHistoryList: MutableList<MedicineHistory> = ArrayList()

        /**
         * Medicineに移す
         */
        fun getMedicineByDrugItem(drugItem: DrugItem): Medicine {
            return Medicine().apply {
                id = drugItem.id
                name = drugItem.drugName
                nameHira = drugItem.drugNameHira ?: ""
                makerName = drugItem.makerName
                makerNameHira = drugItem.makerNameHira ?: ""
                isPrescription = drugItem.isPrescriptionFlag
            }
        }

        /**
         * セット名でMedicineSetを返す
         */
        fun getMedicineSetByName(list: List<MedicineSet>, name: String): MedicineSet? {
            var medicineSet: MedicineSet? = null
            // The loop does not stop at a match, so when names are duplicated the last matching
            // set wins.
            list.forEach {
                if (it.name == name) {
                    medicineSet = MedicineSet().apply {
                        id = it.id
                        this.name = it.name
                        updatedDate = it.updatedDate
                        medicines = it.medicines
                    }
                }
            }

            return medicineSet
        }

        /**
         * サーバーからのリストでMedicineHistoryの中身をリフレッシュ
         */
        fun refreshDrugHistoryList(activity: Activity?) : List<MedicineHistory> {
            val drugHistoryList = ArrayList<HashMap<String, String>>()
            val keyValue = HashMap<String, String>()
            try {
                val userId = MainApplication.getCurrentAccountUserId()
                val userToken = MainApplication.getCurrentAccountUserToken()

                keyValue["user_id"] = userId
                keyValue["user_token"] = userToken
                // runBlocking holds the calling thread until the IO request returns, so a
                // main-thread caller waits for the network.
                val response = runBlocking { getDrugHistory(keyValue) }
                drugHistoryList.addAll(Utility.jsonString2HashMap4JsonArray(response))
                // An empty response returns a fresh empty list without calling getMedicineHistory,
                // so the cached list keeps its previous entries.
                return if (drugHistoryList.size > 0) {
                    getMedicineHistory(drugHistoryList)
                } else {
                     arrayListOf()
                }
            } catch (e: ZutsuServerException) {
                e.stacktraceFootprint()
                // A 503 opens the maintenance screen. Other failures show the error page only when
                // the caller is a SelectDrugActivity, so a null activity just gets an empty list.
                if (e.getResponseCode() == 503) {
                    //メンテナンス画面へ遷移
                    ActivityStarter.startMaintenanceActivity()
                } else {
                    //エラー画面を表示
                    if (activity is SelectDrugActivity) {
                        activity.showErrorPage()
                    }
                }
            } catch (e: IOException) {
                e.stacktraceFootprint()
                //エラー画面を表示
                if (activity is SelectDrugActivity) {
                    activity.showErrorPage()
                }
            } catch (e: Exception) {
                e.stacktraceFootprint()
                //エラー画面を表示
                if (activity is SelectDrugActivity) {
                    activity.showErrorPage()
                }
            }
            // Reached only after one of the exceptions above was caught.
            return arrayListOf()
        }

        private suspend fun getDrugHistory(keyValue: HashMap<String, String>) : String{
            return withContext(Dispatchers.IO) {
                Record.accessRecord(52, keyValue)
            }
        }

        /**
         * 過去の薬セット一覧情報を返す
         * @param drugHistoryMapList
         */
        private fun getMedicineHistory(drugHistoryMapList: List<HashMap<String, String>>): List<MedicineHistory> {
            // The same shared list object is cleared, refilled and returned, so a list handed out
            // earlier changes on the next refresh.
            mMedicineHistoryList.clear()
            // Dates are compared as strings, so "999" sorts after "1000". A map with no used_date
            // compares as null and comes first.
            drugHistoryMapList.sortedWith(compareBy { it["used_date"] }).forEach { drugHistory ->
                val drugHistoryData = MedicineHistory()
                // On a missing key, toString yields the text "null" instead of failing.
                drugHistoryData.id = drugHistory["drughistory_id"].toString()
                drugHistoryData.name = drugHistory["drughistory_name"].toString()

                val kind = drugHistory["drug"]
                // A non-numeric drug value throws NumberFormatException, which
                // refreshDrugHistoryList's generic handler catches.
                drugHistoryData.kind = kind?.toInt() ?: DrugKind.NONE.kind

                val usedDate = drugHistory["used_date"]
                // used_date is in seconds and is scaled to milliseconds, so 1600000000 becomes
                // 1600000000000. A missing date gives the epoch.
                drugHistoryData.usedDate = Date((usedDate?.toLong() ?: 0) * 1000)

                val medicines = ArrayList<Medicine>()

                if (drugHistory["medicines"] != null) {
                    Utility.jsonString2HashMap4JsonArray(drugHistory["medicines"] as String).forEach { medicine ->
                        val medicineData = Medicine()
                        medicineData.id = medicine["id"].toString()
                        medicineData.name = medicine["name"].toString()
                        medicineData.nameHira = medicine["name_hira"].toString()
                        medicineData.makerName = medicine["maker_name"].toString()
                        medicineData.makerNameHira = medicine["maker_name_hira"].toString()
                        val isPresc = medicine["prescription_flag"]
                        // Only a flag of exactly 1 marks a prescription. A missing flag gives
                        // false.
                        medicineData.isPrescription = isPresc?.toInt() == 1

                        medicines.add(medicineData)
                    }

                    // A history without a medicines key keeps MedicineHistory's default medicines.
                    drugHistoryData.medicines = medicines
                }
                mMedicineHistoryList.add(drugHistoryData)
            }
            return mMedicineHistoryList
        }

        /**
         * 名前とDrugの比較でID返す
         */
        fun getDrugHistoryIdByNameAndMedicines(drugGroupName: String, medicineList: List<Medicine>): String? {
            // The refresh passes no activity, so errors show no error page. An empty server result
            // leaves the cache empty, so the next call fetches again.
            if(mMedicineHistoryList.isEmpty()) {
                refreshDrugHistoryList(null)
            }
            // Both lists are sorted by id so their order does not matter. Equality then depends on
            // Medicine's equals, duplicates must match in count, and the first matching history is
            // returned.
            val drugSorted = medicineList.sortedBy { it.id }
            for (medicineHist in mMedicineHistoryList) {
                val medicineHistSorted = medicineHist.medicines.sortedBy { it.id }
                if (medicineHist.name == drugGroupName && drugSorted == medicineHistSorted ) {
                    return medicineHist.id
                }
            }
            return null
        }
    }
}
