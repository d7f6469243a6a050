/*
 * Helpers for account icon lookups, pain-count gauge thresholds, server-backed resets and
 * deletions, local data clearing, error dialogs and nickname shortening. resetAiReport and
 * deletePain share one flow: add the current account's user_id and user_token to the request, call
 * Record.accessRecord, update the locally stored AI report through AccountUtility, and return true
 * only if every step finished without throwing. A ZutsuServerException with code 503 opens the
 * maintenance screen, and any other Exception is shown through showErrorDialog, which posts to the
 * main thread.
 */
package jp.co.bravazo.android.zutsu.util

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.AiReportResult
import jp.co.bravazo.android.zutsu.util.connect.Record
import org.json.JSONException
import java.util.HashMap

class UtilityKotlin {

    companion object {
        /**
         * Equals the id of ACCOUNT_ICON01, the same entry the ImageEnum lookups fall back to.
         */
        const val DEFAULT_ICON_ID = 1
        const val DEFAULT_BREED_ID = 0
        /**
         * Pain type written by resetLocalAiReportData when the local AI report is rebuilt.
         */
        const val PAIN_TYPE_UNSET = -1
    }

    /**
     * Zutsuのイメージ画像
     */
    enum class ImageEnum(val id: Int, val resId: Int) {
        /**
         * Each id is its list position plus one, so position 0 maps to id 1 and position 29 maps
         * to id 30.
         */
        ACCOUNT_ICON01(1, R.drawable.account_icon01),
        ACCOUNT_ICON02(2, R.drawable.account_icon02),
        ACCOUNT_ICON03(3, R.drawable.account_icon03),
        ACCOUNT_ICON04(4, R.drawable.account_icon04),
        ACCOUNT_ICON05(5, R.drawable.account_icon05),
        ACCOUNT_ICON06(6, R.drawable.account_icon06),
        ACCOUNT_ICON07(7, R.drawable.account_icon07),
        ACCOUNT_ICON08(8, R.drawable.account_icon08),
        ACCOUNT_ICON09(9, R.drawable.account_icon09),
        ACCOUNT_ICON10(10, R.drawable.account_icon10),
        ACCOUNT_ICON11(11, R.drawable.account_icon11),
        ACCOUNT_ICON12(12, R.drawable.account_icon12),
        ACCOUNT_ICON13(13, R.drawable.account_icon13),
        ACCOUNT_ICON14(14, R.drawable.account_icon14),
        ACCOUNT_ICON15(15, R.drawable.account_icon15),
        ACCOUNT_ICON16(16, R.drawable.account_icon16),
        ACCOUNT_ICON17(17, R.drawable.account_icon17),
        ACCOUNT_ICON18(18, R.drawable.account_icon18),
        ACCOUNT_ICON19(19, R.drawable.account_icon19),
        ACCOUNT_ICON20(20, R.drawable.account_icon20),
        ACCOUNT_ICON21(21, R.drawable.account_icon21),
        ACCOUNT_ICON22(22, R.drawable.account_icon22),
        ACCOUNT_ICON23(23, R.drawable.account_icon23),
        ACCOUNT_ICON24(24, R.drawable.account_icon24),
        ACCOUNT_ICON25(25, R.drawable.account_icon25),
        ACCOUNT_ICON26(26, R.drawable.account_icon26),
        ACCOUNT_ICON27(27, R.drawable.account_icon27),
        ACCOUNT_ICON28(28, R.drawable.account_icon28),
        ACCOUNT_ICON29(29, R.drawable.account_icon29),
        ACCOUNT_ICON30(30, R.drawable.account_icon30);

        companion object {
            /**
             * Searches by id, not by position, so an unknown id such as 0 or 31 gives
             * ACCOUNT_ICON01's drawable instead of failing.
             */
            fun getResIdById(id: Int): Int {
                return entries.find { it.id == id }?.resId ?: ACCOUNT_ICON01.resId
            }

            /**
             * Any position outside 0..29 gives ACCOUNT_ICON01's drawable; for example, position 30
             * returns account_icon01.
             */
            fun getResIdByPosition(position: Int): Int {
                return entries.getOrNull(position)?.resId ?: ACCOUNT_ICON01.resId
            }

            /**
             * Falls back to id 1 for an out-of-range position, so a bad position stays consistent
             * with getResIdByPosition.
             */
            fun getIdByPosition(position: Int): Int {
                return entries.getOrNull(position)?.id ?: ACCOUNT_ICON01.id
            }
        }
    }

    // 痛み回数ゲージの切り替えポイント
    enum class GaugeCheckPoint {
        FULL,
        SECOND,
        FIRST,
        OTHER;

        companion object {
            /**
             * Checks run from the highest threshold down, so the first match wins: 25 gives
             * SECOND, 30 or more gives FULL, and 9 or any negative count gives OTHER.
             */
            fun fromCount(count: Int): GaugeCheckPoint {
                return when {
                    count >= 30 -> FULL
                    count >= 20 -> SECOND
                    count >= 10 -> FIRST
                    else -> OTHER
                }
            }
        }
    }

    // AIレポート結果を消去（新規に作成しなおす）.
    fun resetAiReport(activity: Activity): Boolean {
        // Stays false unless both the server request and the local reset finish.
        var result = false
        try {
            val postData: HashMap<String, String> = HashMap<String, String>()
            val zutsuId = MainApplication.getCurrentAccountUserId()
            val zutsuToken = MainApplication.getCurrentAccountUserToken()
            postData["user_id"] = zutsuId
            postData["user_token"] = zutsuToken

            // The local data is cleared only after this call returns without throwing, so a failed
            // request leaves the stored report untouched.
            Record.accessRecord(54, postData)
            resetLocalAiReportData(zutsuId, zutsuToken)
            result = true
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                ActivityStarter.startMaintenanceActivity()
            }
        } catch (e: Exception) {
            showErrorDialog(activity, e.message)
        }
        return result
    }

    // ローカルのAIレポート情報を初期化.
    @Throws(EncryptedPreferenceUtility.EncryptedPreferenceException::class, JSONException::class)
    private fun resetLocalAiReportData(userID: String, userToken: String) {
        // Stores the current user with count 0, PAIN_TYPE_UNSET and the flag set to true,
        // replacing the report that was saved before.
        val aiReportResult = AiReportResult(
            userID,
            userToken,
            0,
            PAIN_TYPE_UNSET,
            true
        )
        val accountUtility = AccountUtility()
        accountUtility.saveAiReportResult(aiReportResult)
    }

    /**
     * 初期化処理
     * 誕生日とアカウントリスト、ファミリーアカウントリストを削除
     */
    @Throws(EncryptedPreferenceUtility.EncryptedPreferenceException::class)
    fun resetLocalData() {
        // Removes the saved AI report first, then the birthday, account list and family account
        // list keys, each through its own EncryptedPreferenceUtility instance.
        val accountUtility = AccountUtility()
        accountUtility.clearAiReportResult()
        EncryptedPreferenceUtility().removeKey(EncryptedPreferenceUtility.EnumKey.BIRTHDAY)
        EncryptedPreferenceUtility().removeKey(EncryptedPreferenceUtility.EnumKey.ACCOUNT_LIST)
        EncryptedPreferenceUtility().removeKey(EncryptedPreferenceUtility.EnumKey.FAMILY_ACCOUNT_LIST)
    }

    // 痛みを削除.
    fun deletePain(activity: Activity, params: HashMap<String, String>): Boolean {
        var result = false
        try {
            val zutsuId = MainApplication.getCurrentAccountUserId()
            val zutsuToken = MainApplication.getCurrentAccountUserToken()

            // Writes into the caller's map, so the caller's params gain these two keys and lose
            // any values they already held under them.
            params["user_id"] = zutsuId
            params["user_token"] = zutsuToken

            // The response JSON's record_count is saved as the user's new record count, so the
            // local count follows the server after the deletion.
            val json = Record.accessRecord(15, params)
            val responseJsonObject = JsonUtility.newJSONObject(json)
            AccountUtility()
                .saveAiReportResultRecordCount(
                    zutsuId,
                    zutsuToken,
                    JsonUtility.getInt(
                        responseJsonObject,
                        "record_count"
                    )
                )
            result = true
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                ActivityStarter.startMaintenanceActivity()
            }
        } catch (e: Exception) {
            showErrorDialog(activity, e.message)
        }
        return result
    }

    /**
     * Bound to the main looper so showErrorDialog can be called from worker threads while the
     * dialog is still built on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    fun showErrorDialog(activity: Activity, msg: String?) {
        mHandler.post(Runnable {
            // Checked inside the posted task, because the activity may start finishing between the
            // post and the run.
            if (activity.isFinishing) {
                return@Runnable
            }
            val builder =
                AlertDialog.Builder(activity)
            builder.setTitle("確認")
            builder.setMessage(msg)
            // The listener does nothing; pressing OK only lets the dialog close.
            val listener: DialogInterface.OnClickListener =
                DialogInterface.OnClickListener { dialog, which -> }
            builder.setPositiveButton("OK", listener)
            val dialog: AlertDialog = builder.create()
            dialog.show()
        })
    }

    /**
     * The profile counts as unregistered when the current account's birthday is null or empty.
     */
    fun isProfileUnregistered(): Boolean {
        return StringUtility.isNullOrEmpty(MainApplication.getCurrentAccount().birthday)
    }

    /**
     * テキストが6文字を超えるときに、6文字目以降を…で省略
     */
    fun getShortenedNickname(originalText: String): String {
        var text = originalText
        // Only text longer than six characters is cut: "abcdefg" becomes "abcde…", six characters
        // in total, while a six-character text is returned unchanged.
        if (text.length > 6) {
            text = text.substring(0, 5)
            text += "…"
        }
        return text
    }
}
