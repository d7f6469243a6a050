/*
 * Runs the app's launch-time chain of server requests on a background thread and then tells the
 * launching activity how it went. doInBackground registers a user when no user ID is stored, then
 * fetches user data, premium type, drug list, notices, talk data, a city code update and other
 * settings in a fixed order, returning early once any step has set isUnderMaintenance. Each step
 * catches its own failures and records them in the shared fields errorMessage, hasNetworkError and
 * isUnderMaintenance instead of throwing. onPostExecute reads those fields on the main thread and
 * picks one outcome: the maintenance screen, an error dialog that ends the app, or letting
 * SplashActivity finish.
 */
package jp.co.bravazo.android.zutsu.util

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.AsyncTask
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.activity.ExtensionActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashActivity
import jp.co.bravazo.android.zutsu.util.campaign.LimitedCampaign
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.Record
import jp.co.bravazo.android.zutsu.util.connect.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AsyncTask taking String parameters, with no progress type and a String result; doInBackground
 * returns null on every path, so the outcome travels only through the three fields below.
 */
class AsyncCl(activity: ExtensionActivity) : AsyncTask<String, Void, String>() {

    /**
     * Held weakly so the running task does not keep the activity alive; every use calls get() and
     * must expect null once the activity has been collected.
     */
    private val activityRef: WeakReference<ExtensionActivity> = WeakReference(activity)
    /**
     * Latest failure text; a later failing step overwrites an earlier one, and any non-empty value
     * makes onPostExecute show the closing dialog.
     */
    private var errorMessage: String? = null
    /**
     * Set by most IOException and generic Exception handlers; onPostExecute checks it before the
     * plain errorMessage branch.
     */
    private var hasNetworkError = false
    /**
     * Set on an HTTP 503 response or when talk data cannot be loaded; checked after nearly every
     * step and given first priority in onPostExecute.
     */
    private var isUnderMaintenance = false

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: String): String? {
        val encryptedPreferenceUtility = EncryptedPreferenceUtility()
        // Registration runs only when no user ID key has been stored yet, which is the first
        // launch or after stored data is cleared.
        if (!encryptedPreferenceUtility.hasEncryptedKey(EncryptedPreferenceUtility.EnumKey.USER_ID)) {
            registrationUser()
            // A non-503 registration failure sets errorMessage but does not return here; getUser
            // still runs and the sequence stops at the errorMessage check further down.
            if (isUnderMaintenance) {
                return null
            }
        }

        // First user fetch, sent with the is_launch flag.
        getUser()
        if (isUnderMaintenance) {
            return null
        }

        // Starts as "none" so crash reports still get an ID when reading it throws.
        var userId: String? = "none"
        try {
            val eu = EncryptedPreferenceUtility()
            userId = eu.getUserId()
        } catch (e: Exception) {
            stacktraceFootprint(e)
            footprint("userId can not get.", LogPriority.ERROR)
        }

        // A null ID from getUserId is also mapped to "none".
        FirebaseCrashlytics.getInstance().setUserId(userId ?: "none")

        // Second user fetch, this time without is_launch.
        getUserWithoutIsLaunchFlag()
        if (isUnderMaintenance) {
            return null
        }

        // The only place errorMessage ends the sequence: a message left by registration, getUser
        // or getUserWithoutIsLaunchFlag stops it here. Messages set by later steps do not stop it,
        // but onPostExecute still shows them.
        if (!StringUtility.isNullOrEmpty(errorMessage)) {
            return null
        }

            // Starts an asynchronous token request and does not wait for it; its listener may run
            // after this task has finished.
            checkFcmToken()

        // Runs on an IO coroutine in the activity's lifecycleScope, so it is skipped when the
        // activity is already gone and runs alongside the remaining steps rather than before them.
        if (MainApplication.isPremiumUser() && !isSugotoku) {
            activityRef.get()?.lifecycleScope?.launch(Dispatchers.IO) {
                val mainApplication = MainApplication()
                // The ID is sent only when isCPJoinIn reports a state other than JOIN_IN.
                if (mainApplication.isCPJoinIn() != MainApplication.CPState.JOIN_IN) {
                    sendAppsflyerId()
                }
            }
        }

            getPremiumType()
            if (isUnderMaintenance) {
                return null
            }

        getDrugList()
        if (isUnderMaintenance) {
            return null
        }

        getNoticeInfo()
        if (isUnderMaintenance) {
            return null
        }

        // A false result from TalkUtility is treated the same as a server maintenance response.
        if (!TalkUtility.getTalkData()) {
            isUnderMaintenance = true
            return null
        }

        updateCityCode()
        if (isUnderMaintenance) {
            return null
        }

        getOtherSetting()
        if (isUnderMaintenance) {
            return null
        }

        // Campaign info is fetched without a maintenance check afterward.
        LimitedCampaign().getLimitedCampaignInfo()

        // Runs only while the "point_registration" key is absent. A 503 seen by setRiseAlert sets
        // isUnderMaintenance, and onPostExecute still acts on it.
        if (!PreferenceUtility().hasKey("point_registration")) {
            checkInitialPremiumData()
            setRiseAlert()
        }

        return null
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(result: String?) {
        if (isUnderMaintenance) {
            // The maintenance screen exists only on SplashActivity; from any other activity this
            // branch returns without showing anything.
            if (activityRef.get() is SplashActivity) {
                (activityRef.get() as? SplashActivity)!!.showMaintenance()
            }
            return
        }

        if (hasNetworkError) {
            val act = activityRef.get()
            // No dialog is built when the activity is gone or finishing.
            if (act == null || act.isFinishing) return
            AlertDialog.Builder(act)
                .setTitle("確認")
                .setMessage(errorMessage + "\nアプリを終了します。")
                .setPositiveButton("OK") { _: DialogInterface, _: Int -> MainApplication.appFinish() }.show()
            return
        }
        // Server-side failures that left hasNetworkError false reach this branch, which shows the
        // same closing dialog.
        if (!StringUtility.isNullOrEmpty(errorMessage)) {
            if (activityRef.get() == null) return
            val ctx = activityRef.get()
            if (ctx?.isFinishing != true) {
                AlertDialog.Builder(activityRef.get())
                    .setTitle("確認")
                    .setMessage(errorMessage + "\nアプリを終了します。")
                    .setPositiveButton("OK") { _: DialogInterface, _: Int -> MainApplication.appFinish() }.show()
            }
            return
        }

        val versionCheckResult = Utility.versionCheckResult

        // Reached only with no maintenance, no network error and an empty message; SplashActivity
        // then continues its own startup.
        if (activityRef.get() is SplashActivity) {
           (activityRef.get() as? SplashActivity)!!.finishTask()
        }
    }

    /**
     * Sends request code 1 with null parameters, because no ID or token exists yet.
     */
    private fun registrationUser() {
        try {
            User.accessUser(1, null)
        } catch (e: ZutsuServerException) {
            errorMessage = "ユーザー登録に失敗しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
            // Only a 503 marks maintenance; other server errors leave hasNetworkError false, so
            // onPostExecute falls through to the errorMessage branch.
            if (e.responseCode == 503) {
                isUnderMaintenance = true
            }
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "通信エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            hasNetworkError = true
            errorMessage = "エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }
    }

    /**
     * Reads the stored ID and token; if either is null, the `!!` throws NullPointerException,
     * which the generic Exception handler catches and flags as a network error.
     */
    private fun getUser() {
        try {
            val eu = EncryptedPreferenceUtility()
            val userId = eu.getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()

            val params = HashMap<String, String>()
            params["is_launch"] = "1"
            params["user_id"] = userId!!
            params["user_token"] = userToken!!

            User.accessUser(4, params)
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                isUnderMaintenance = true
            }
            errorMessage = "ユーザー情報取得に失敗しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "通信エラーが発生しました。\n" + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            hasNetworkError = true
            errorMessage = "エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }
    }

    /**
     * Same request code and handling as getUser, but without the is_launch parameter.
     */
    private fun getUserWithoutIsLaunchFlag() {
        try {
            val params = HashMap<String, String>()

            val eu = EncryptedPreferenceUtility()
            val userId = eu.getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()
            params["user_id"] = userId!!
            params["user_token"] = userToken!!

            User.accessUser(4, params)
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                isUnderMaintenance = true
            }
            errorMessage = "ユーザー情報取得に失敗しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "通信エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            hasNetworkError = true
            errorMessage = "エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }
    }

    private fun getPurchaseStatus() {
        try {
            val eu = EncryptedPreferenceUtility()
            val userId = eu.getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()

            val params = HashMap<String, String>()
            params["user_id"] = userId!!
            params["user_token"] = userToken!!
            User.accessUser(22, params)
        } catch (e: ZutsuServerException) {
            errorMessage = "ユーザーの購入ステータス確認に失敗しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "ユーザー情報の取得に失敗しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            hasNetworkError = true
            errorMessage = "エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }
    }

    /**
     * The server answer is a JSON array string, converted by jsonString2TreeMap4JsonArray and
     * stored through SystemConfig.setNoticeList for other screens to read.
     */
    private fun getNoticeInfo() {
        try {
            val eu = EncryptedPreferenceUtility()
            val userId = eu.getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()

            val params = HashMap<String, String>()
            params["user_id"] = userId!!
            params["user_token"] = userToken!!

            val result = Other.accessRecord(10, params)

            val noticeList = Utility.jsonString2TreeMap4JsonArray(result)
            SystemConfig.setNoticeList(noticeList)
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                isUnderMaintenance = true
            }
            errorMessage = "お知らせの取得に失敗しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "通信エラーが発生しました。\n" + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            hasNetworkError = false
            errorMessage = "エラーが発生しました\n" + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }
    }

    /**
     * Acts only when a city code is already stored. checkChangePlaceData may rewrite it before
     * request code 13 is sent.
     */
    private fun updateCityCode() {
        try {
            if (PreferenceUtility().hasKey("city_code")) {
                checkChangePlaceData()
                val eu = EncryptedPreferenceUtility()
                val userId = eu.getUserId()
                val userToken = EncryptedPreferenceUtility().getUserToken()
                val params = HashMap<String, String>()
                params["user_id"] = userId!!
                params["user_token"] = userToken!!
                Record.accessRecord(13, params)
            }
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                isUnderMaintenance = true
            }
            footprint("地点情報の更新に失敗しました。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "通信エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            hasNetworkError = false
            errorMessage = "エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }
    }

    /**
     * Copies server-side settings into preferences by matching ids.
     */
    private fun getOtherSetting() {
        try {
            val eu = EncryptedPreferenceUtility()
            val userId = eu.getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()

            val params = HashMap<String, String>()
            params["user_id"] = userId!!
            params["user_token"] = userToken!!

            val settings = Other.accessRecord(36, params)
            val jsonObject2 = JsonUtility.newJSONArray(settings)
            // Each array element is compared with every entry of Define.mSettingValues. Example:
            // an element whose value_id equals mSettingValues[2] has its value stored under that
            // same key. Elements with an unknown value_id are ignored.
            for (i in 0 until jsonObject2.length()) {
                val jsonObject = JsonUtility.getJsonObjectFromJSONArray(jsonObject2, i)
                for (j in Define.mSettingValues.indices) {
                    if (Define.mSettingValues[j] == JsonUtility.getString(jsonObject, "value_id")) {
                        val v = JsonUtility.getString(jsonObject, "value")
                        PreferenceUtility().putString(Define.mSettingValues[j], v)
                    }
                }
            }
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                isUnderMaintenance = true
            }
            errorMessage = "その他設定情報取得に失敗しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "通信エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            hasNetworkError = false
            errorMessage = "エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }
    }

    /**
     * Runs inside the IO coroutine started in doInBackground. Server errors are only logged, so a
     * rejected ID never blocks startup.
     */
    private fun sendAppsflyerId() {
        try {
            val eu = EncryptedPreferenceUtility()
            val userId = eu.getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()

            val params = HashMap<String, String>()
            params["user_id"] = userId!!
            params["user_token"] = userToken!!
            User.accessUser(23, params)
        } catch (e: ZutsuServerException) {
            footprint("AppsFlyerIDの登録・更新に失敗しました。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "通信エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            errorMessage = "エラーが発生しました。\n" + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }
    }

    private fun getDrugList() {
        // Starts as an empty string so any failed request leaves it empty and the method returns
        // at the emptiness check without saving.
        var result: String? = ""
        try {
            val eu = EncryptedPreferenceUtility()
            val userId = eu.getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()

            val params = HashMap<String, String>()
            params["user_id"] = userId!!
            params["user_token"] = userToken!!
            result = Other.accessRecord(39, params)
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                isUnderMaintenance = true
            }
            footprint("お薬リスト取得に失敗しました。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "通信エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            hasNetworkError = false
            errorMessage = "エラーが発生しました\n" + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }

        // An empty or null result covers both "no change" and any caught failure, so neither
        // touches the stored list.
        if (StringUtility.isNullOrEmpty(result)) {
            footprint("お薬リスト変更なし、その他のエラー", LogPriority.DEBUG)
            return
        }

        val isSaveSuccess = DrugListUtility.saveDrugList(result)

        // The version is recorded only after a successful save, and the "druglist" key is then
        // removed.
        if (isSaveSuccess) {
            PreferenceUtility().putString("druglist_version", Other.getDrugListVersion());
            if (PreferenceUtility().hasKey("druglist")) {
                PreferenceUtility().removeKey("druglist");
            }
        }
    }

    /**
     * Rewrites one exact stored city code to another and reports whether it did; updateCityCode
     * ignores the returned value.
     */
    private fun checkChangePlaceData(): Boolean {
        var isChanged = false
        if (PreferenceUtility().getString("city_code") == "40305") {
            PreferenceUtility().putString("city_code", "40231");
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Requests a token only while no registration ID is stored. A failed or empty token stores
     * nothing, so the next launch tries again.
     */
    private fun checkFcmToken() {
        if (StringUtility.isNullOrEmpty(PreferenceUtility().getString("c2dm_registration_id"))) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener
                val token = task.result
                if (!StringUtility.isNullOrEmpty(token)) {
                    PreferenceUtility().putString("c2dm_registration_id", token)

                    // The token is always saved, but it is sent to the server only when
                    // notification permission is enabled; c2dm_enable records which case applied.
                    if (Utility.enabledNotificationPermission()) {
                        PreferenceUtility().putBoolean("c2dm_enable", true)
                        Utility.sendNotificationId()
                    } else {
                        PreferenceUtility().putBoolean("c2dm_enable", false)
                    }
                }
            }
        }
    }

    /**
     * Downloads a small JSON file to get a launch-count threshold. The request is a plain GET
     * whose connection is wrapped for Firebase Performance monitoring.
     */
    private fun checkInitialPremiumData() {
        try {
            val url = URL("https://storage.example/app/launch_count.json")
            val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection;
            connection.requestMethod = "GET";
            connection.connect()
            // A response other than 200 is thrown as ZutsuServerException so that it reaches the
            // last catch block below.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw ZutsuServerException("通信に失敗しました。[" + connection.responseCode + "]")
            }
            var result = ""
            // Lines are joined without separators, which is enough for JSON parsing.
            BufferedReader(
                InputStreamReader(connection.inputStream, "UTF-8")
            ).apply {
                var line: String?
                do {
                    line = readLine()
                    line?.let {
                        result += it
                    }
                } while (line != null)
            }
            connection.disconnect()

            val data = Utility.jsonString2HashMap(result)
            if (data.containsKey("trigger_launch_count")) {
                val countTrigger = IntegerUtility.parseInt(data["trigger_launch_count"], -1)
                // A missing or unparsable value gives -1 and stores nothing. The first valid value
                // is kept for good. Example: a file holding trigger_launch_count "5" stores 5, and
                // later launches keep 5 even if the file changes.
                if (countTrigger != -1 && !PreferenceUtility().hasKey("app_initial_premium_count")) {
                    PreferenceUtility().putInt("app_initial_premium_count", countTrigger)
                }
            }
        } catch (e: MalformedURLException) {
            footprint("URLの形式が不正です。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: ProtocolException) {
            footprint("使用しているプロトコルでエラー。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            footprint("通信エラーが発生しました。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: ZutsuServerException) {
            footprint("初回起動時のプレミアム訴求情報取得でエラーが発生しました。\n " + e.message)
            stacktraceFootprint(e)
        }
    }

    /**
     * A failure here sets errorMessage after the check in doInBackground, so the remaining steps
     * still run, but onPostExecute will show the closing dialog.
     */
    private fun getPremiumType() {
        try {
            val eu = EncryptedPreferenceUtility()
            val userId = eu.getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()

            val params = HashMap<String, String>()
            params["user_id"] = userId!!
            params["user_token"] = userToken!!
            User.accessUser(44, params)
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                isUnderMaintenance = true
            }
            errorMessage = "プレミアムタイプの取得に失敗しました。\n" + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            hasNetworkError = true
            errorMessage = "通信エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            hasNetworkError = true
            errorMessage = "エラーが発生しました。\n " + e.message
            footprint(errorMessage)
            stacktraceFootprint(e)
        }
    }

    /**
     * Turns the rise alert on at the server, then stores the flag locally only after the request
     * succeeds.
     */
    private fun setRiseAlert() {
        try {
            val eu = EncryptedPreferenceUtility()
            val userId = eu.getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()

            val params = HashMap<String, String>()
            params["rise_warning_flg"] = "1"
            params["user_id"] = userId!!
            params["user_token"] = userToken!!
            User.accessUser(42, params)
            PreferenceUtility().putBoolean("rise_warning_flg", true)
        } catch (e: ZutsuServerException) {
            if (e.responseCode == 503) {
                isUnderMaintenance = true
            }
            footprint("上昇アラートの設定に失敗しました。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: IOException) {
            footprint("通信エラーが発生しました。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: Exception) {
            footprint("エラーが発生しました。\n " + e.message)
            stacktraceFootprint(e)
        }
    }
}
