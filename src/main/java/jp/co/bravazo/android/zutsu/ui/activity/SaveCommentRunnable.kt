/*
 * Submits a comment record from CommentActivity to the server and brings local state in line with
 * it. If a medicine history is given, it is first sent through Record.accessRecord(51) with its
 * medicines serialised as a JSON array. For female main-account users with the menstrual setting
 * on, the activity then sends a start, delete or update request. The pain, comment, hour and drug
 * values go out through Record.accessRecord(14), whose AI report fields are saved and whose values
 * are copied into mTargetData and MainApplication.weatherData, and a submit counter is
 * incremented. Finally the activity is either finished or asked to check the result.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.model.AiReportResult
import jp.co.bravazo.android.zutsu.drugdata.DrugUtility
import jp.co.bravazo.android.zutsu.drugdata.MedicineHistory
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Record
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads and writes CommentActivity fields directly, so the user id, token, selections and
 * mTargetData must be set before run is called; a null mTargetData throws inside the try and ends
 * in the error dialog.
 */
class SaveCommentRunnable(val medicineHistory: MedicineHistory?, val commentActivity:CommentActivity) : Runnable {

    override fun run() {
        try {
            // 服用薬情報を保存
            var medicineIds: String? = null
            if (medicineHistory != null) {
                // A match on name and medicine list reuses the stored id, so the request below
                // carries it as drughistory_id.
                val historyId = DrugUtility.getDrugHistoryIdByNameAndMedicines(
                        medicineHistory!!.name, medicineHistory!!.medicines)
                // IDが取得できた場合は更新なのでIDをセット

                if (historyId != null) {
                    medicineHistory!!.id = historyId
                }

                val z50paramas = HashMap<String, String>()
                z50paramas["user_id"] = commentActivity.mUserId
                z50paramas["user_token"] = commentActivity.mUserToken
                z50paramas["drug"] = medicineHistory!!.kind.toString()
                z50paramas["drughistory_id"] = medicineHistory!!.id
                z50paramas["drughistory_name"] = medicineHistory!!.name

                val medicines = JSONArray()
                for (med in medicineHistory!!.medicines) {
                    val medicine = JSONObject()
                    medicine.put("id", med.id)
                    medicine.put("name", med.name)
                    medicine.put("name_hira", med.nameHira)
                    medicine.put("maker_name", med.makerName)
                    medicine.put("maker_name_hira", med.makerNameHira)
                    medicine.put("prescription_flag", if (med.isPrescription) 1 else 0)
                    medicines.put(medicine)
                }

                // The same JSON string is reused as the MEDICINES value of the main record request
                // further down.
                medicineIds = medicines.toString()
                z50paramas["medicines"] = medicineIds

                // Both requests share one try block, so an exception here skips the main record
                // entirely.
                Record.accessRecord(51, z50paramas)
            }

            /* 生理記録が必要な条件
			・女性
			・メインアカウント
			・生理日を記録する設定がONになっている
			 */
            if (commentActivity.isFemale && commentActivity.enableMenstrualSetting && commentActivity.mIsMainAccount) {
                // 生理日を記録するの設定がONの場合、生理日付も送信する
                if (commentActivity.isMenstrualRecordStart) {
                    // 新たに生理開始を記録
                    commentActivity.requestMenstrualPeriod(1)
                } else if (commentActivity.isMenstrualRecordDelete) {
                    //生理記録を削除
                    commentActivity.requestMenstrualPeriod(2)
                } else if (commentActivity.isChangedMenstrualPeriod) {
                    // 過去の生理記録に変更があれば、記録更新
                    commentActivity.requestMenstrualPeriod(3)
                }
                // Fixed half-second pause on this thread after the menstrual request, before the
                // main record is sent.
                Thread.sleep(500)

            }

            val paramas = HashMap<String, String>()
            paramas["user_id"] = commentActivity.mUserId
            paramas["user_token"] = commentActivity.mUserToken
            paramas[KeyInApp.PAIN.get()] = commentActivity.mSelectPainIcon.toString()
            paramas[KeyInApp.COMMENT.get()] = commentActivity.mTextViewCommentTxt.getText().toString()
            paramas[KeyInApp.HOUR.get()] = commentActivity.mDateLong.toString()

            if (medicineHistory != null) {
                commentActivity.mSelectDrugIcon = medicineHistory!!.kind
                // A history requires mDrugNames to be set; a null value throws and ends in the
                // generic error dialog.
                paramas[KeyInApp.DRUG_NAMES.get()] = commentActivity.mDrugNames!!
                paramas[KeyInApp.DRUG_GROUP_NAME.get()] = medicineHistory!!.name
                // medicineIds is non-null here because it was assigned in the history block above.
                paramas[KeyInApp.MEDICINES.get()] = medicineIds.toString()
            }
            // Sent in every case: with a history it is the history's kind assigned just above,
            // otherwise the activity's current drug selection.
            paramas[KeyInApp.DRUG.get()] = commentActivity.mSelectDrugIcon.toString()

            // Only values of 2 and above add PAIN_CHECK=true; for example, a value of 1 sends no
            // flag.
            if (commentActivity.mSelectPainIcon > 1) {
                paramas[KeyInApp.PAIN_CHECK.get()] = "true"
            }

            val record_result = Record.accessRecord(14, paramas)

            val jsonResult = JsonUtility.newJSONObject(record_result)
            // pain_type falls back to -1 when the response lacks it.
            val result = AiReportResult(commentActivity.mUserId, commentActivity.mUserToken,
                    JsonUtility.getInt(jsonResult, "record_count"),
                    JsonUtility.getInt(jsonResult, "pain_type", -1),
                    JsonUtility.getBoolean(jsonResult, "is_type_change"))
            AccountUtility().saveAiReportResult(result)
            // Copies the submitted values into mTargetData so the local record matches what was
            // sent; a missing key returns from run, which skips the weather update, the counter
            // and the finish logic below.
            if (KeyInApp.PAIN.get() in paramas) {
                val paintemp = paramas[KeyInApp.PAIN.get()] ?: return
                commentActivity.mTargetData!!.put(KeyInApp.PAIN.get(), paintemp)
            } else{
                return
            }
            if (KeyInApp.COMMENT.get() in paramas) {
                val commentTemp = paramas[KeyInApp.COMMENT.get()] ?: return
                commentActivity.mTargetData!!.put(KeyInApp.COMMENT.get(), commentTemp)
            }
            else{
                return
            }
            // Medicine fields are copied only when a history was submitted, matching the keys
            // added above.
            if (medicineHistory != null) {
                if (KeyInApp.DRUG_NAMES.get() in paramas) {
                    val drugNameTemp = paramas[KeyInApp.DRUG_NAMES.get()] ?: return
                    commentActivity.mTargetData!!.put(KeyInApp.DRUG_NAMES.get(), drugNameTemp)
                }
                else{
                    return
                }
                if (KeyInApp.DRUG_GROUP_NAME.get() in paramas) {
                    val drugGroupNameTemp = paramas[KeyInApp.DRUG_GROUP_NAME.get()] ?: return
                    commentActivity.mTargetData!!.put(KeyInApp.DRUG_GROUP_NAME.get(), drugGroupNameTemp)
                }
                else{
                    return
                }
                if (KeyInApp.MEDICINES.get() in paramas) {
                    val MedicineTemp = paramas[KeyInApp.MEDICINES.get()] ?: return
                    commentActivity.mTargetData!!.put(KeyInApp.MEDICINES.get(), MedicineTemp)
                }
                else{
                    return
                }
            }
            if (KeyInApp.DRUG.get() in paramas) {
                val drugTemp = paramas[KeyInApp.DRUG.get()] ?: return
                commentActivity.mTargetData!!.put(KeyInApp.DRUG.get(), drugTemp)
            }
            else{
                return
            }

            // 天気データに今回の記録を反映する
            val wd = MainApplication.weatherData
            // Keyed by the record's time, mDateLong; nothing is stored when no weather data is
            // loaded.
            wd?.put(commentActivity.mDateLong, commentActivity.mTargetData)

            val pref = PreferenceUtility().appPreference
            // Counts successful submissions across launches, starting from 0 when the key is
            // unset.
            val count = pref.getInt("record_submit_cnt", 0)
            pref.edit().putInt("record_submit_cnt", count + 1).apply()

        } catch (e: ZutsuServerException) {
            // A 503 opens the maintenance screen and then falls through to the finish logic below,
            // while any other server error shows a dialog and stops.
            if (e.getResponseCode() == 503) {
                ActivityStarter.startMaintenanceActivity()
            } else {
                commentActivity.showErrorDialog(e.message)
                return
            }
        } catch (e: Exception) {
            commentActivity.showErrorDialog(e.message)
            return
        }


        // Finishes when there was no earlier pain (mSelectedPainIcon 0) and the new choice is
        // outside 1..4, or when the pain did not change; for example, earlier 2 and new 3 leads to
        // checkSubmitResult(3).
        if (commentActivity.mSelectedPainIcon == 0 && (commentActivity.mSelectPainIcon < 1 || commentActivity.mSelectPainIcon > 4)) {
            commentActivity.finish()
        } else if (commentActivity.mSelectPainIcon == commentActivity.mSelectedPainIcon) {
            commentActivity.finish()
        } else {
            commentActivity.checkSubmitResult(commentActivity.mSelectPainIcon)
        }
    }
}
