package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.StrictMode
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.io.IOException
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.fragment.header.PainInfoFragment
import jp.co.bravazo.android.zutsu.ui.fragment.header.WeatherInfoFragment
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.WeatherUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Record

class MainGraphFragment : ExtensionFragment(),
    GestureDetector.OnGestureListener, CustomLinearLayoutManager.OverLoadListener {

    private var isUpdate = false
    lateinit var mManager: CustomLinearLayoutManager
    private var mKindAnimHiroshi = -1
    private var mHiroshiCnt = 0
    private var mKindAnimMaro = -1
    private var mMaroCnt = 0
    private var fragmentChanged = false

    private fun footerEditOnClick() {
        val adjusted =
            if (MainApplication.weatherData == null) null else MainApplication.weatherData!![mManager.centerDay]

        if (adjusted == null) return

        // Days without a tense are ignored. An unknown tense name makes valueOf throw.
        if (!adjusted.containsKey(KeyInApp.TENSE.get())) return

        // A future day cannot take a record. The dialog instead offers to record at the current
        // time.
        if (Define.TenseEnum.valueOf(adjusted[KeyInApp.TENSE.get()].toString()).isFuture) {
            // The dialog is shown only while the activity is present and not finishing.
            if (activity != null && activity!!.isFinishing.not()) {
                val dialog: AlertDialog
                val builder: AlertDialog.Builder = AlertDialog.Builder(this.requireActivity())
                builder.setTitle("今の体調を記録しますか？")
                builder.setMessage("現在時刻に記録されます。\n※未来に記録をつけることはできません。")
                builder.setPositiveButton(
                    "記録する"
                ) { dialog, which ->
                    onClickCenterWeatherInfo()
                    openComment()
                }

                builder.setNegativeButton("今はしない", null)

                dialog = builder.create()

                dialog.show()
            }
        } else {
            // The centre day is read again after the 1000 ms delay. If it has moved to a future
            // day by then, or lost its tense, no comment is opened.
            getHandler().postDelayed(object : Runnable {
                override fun run() {
                    val adjusted =
                        if (MainApplication.weatherData == null) null else MainApplication.weatherData!![mManager.centerDay]

                    if (adjusted != null) {
                        if (!adjusted.containsKey(KeyInApp.TENSE.get())) {
                            return
                        }
                        if (!Define.TenseEnum.valueOf(adjusted[KeyInApp.TENSE.get()].toString()).isFuture) {
                            trackEvent("input_start", "tap", "", 1)
                            openComment()
                        }
                    }
                }
            }, 1000L)
        }
    }

    private fun updateGraphComment() {
        Thread {
            try {
                val requestData: HashMap<String, String> = HashMap()

                requestData["from"] =
                    getRequestFromDate(mManager.centerDay, false).toString()
                requestData["to"] =
                    getRequestToDate(mManager.centerDay, false).toString()
                requestData["user_id"] = MainApplication.currentAccountUserId
                requestData["user_token"] = MainApplication.currentAccountUserToken

                val responseString = Record.accessRecord(16, requestData)

                val commentJsonArray = JsonUtility.newJSONArray(responseString)

                if (commentJsonArray == null) {
                    throw ZutsuServerException("コメントデータの解析に失敗しました。")
                }

                // If weatherData is null this throws, and the generic catch below only logs it.
                val weatherData = MainApplication.weatherData!!

                // Comment, pain and drug are cleared on every day first, so a day with no returned
                // record does not keep its old values.
                for (entry in weatherData.entries) {
                    entry.value.remove(KeyInApp.COMMENT.get())
                    entry.value.remove(KeyInApp.PAIN.get())
                    entry.value.remove(KeyInApp.DRUG.get())
                }

                for (i in 0 until commentJsonArray.length()) {

                    val commentJson =
                        JsonUtility.getJsonObjectFromJSONArray(commentJsonArray, i)

                    if (commentJson.has("hour").not()) {
                        continue
                    }

                    val time = JsonUtility.getString(
                        JsonUtility.newJSONObject(commentJson.toString(), "hour"),
                        "sec"
                    )

                    // Records whose hour does not match a loaded day are skipped. A non-numeric
                    // "sec" makes toLong throw, which the generic catch below logs.
                    val obj = weatherData[time.toLong()] ?: continue

                    obj[KeyInApp.COMMENT.get()] = JsonUtility.getString(commentJson, "comment")
                    obj[KeyInApp.PAIN.get()] = JsonUtility.getString(commentJson, "pain")
                    obj[KeyInApp.DRUG.get()] = JsonUtility.getString(commentJson, "drug")

                    obj[KeyInApp.DRUG_NAMES.get()] =
                        WeatherUtility.parseDrugNames(
                            JsonUtility.getString(
                                commentJson,
                                "drug_names"
                            )
                        ).joinToString(",")

                    obj[KeyInApp.DRUG_GROUP_NAME.get()] =
                        JsonUtility.getString(commentJson, "drug_group_name")

                    obj[KeyInApp.MEDICINES.get()] = JsonUtility.newJSONArray(
                        commentJson,
                        "medicines"
                    ).toString()
                }

                // The parsing runs on a background thread, so the reload is posted to the handler.
                getHandler().post {
                    viewReload()
                }
            } catch (e: ZutsuServerException) {
                footprint("痛みNowの当日分更新でサーバーエラー")
                e.stacktraceFootprint()
                // Only a 503 opens the maintenance screen. Other server errors are only logged.
                if (e.responseCode == 503) {
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: IOException) {
                footprint("痛みNowの当日分更新でエラー")
                e.stacktraceFootprint()
            } catch (e: Exception) {
                footprint("ユーザー情報の取得に失敗しました。")
                e.stacktraceFootprint()
            }
        }.start()
    }

    private fun setStrictModeStatus() {

        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // Fetches are allowed at most once every 36 seconds.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(36)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // Set default Remote Config parameter values
        firebaseRemoteConfig.setDefaultsAsync(jp.co.bravazo.android.zutsu.R.xml.remote_config_defaults)

        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Everything is permitted when the flag is true or the fetch fails. A
                    // successful fetch with the flag false leaves the policy unchanged.
                    if (firebaseRemoteConfig.getBoolean("is_mainGraph_strictMode_enable")) {
                        StrictMode.setThreadPolicy(
                            StrictMode.ThreadPolicy.Builder().permitAll().build()
                        )
                    }
                } else {
                    StrictMode.setThreadPolicy(
                        StrictMode.ThreadPolicy.Builder().permitAll().build()
                    )
                }

            }
    }

    /**
     * アイコンの拡大率をセンターの位置から計算する.
     *
     * @param iconPosition  アイコンのセンターX座標を指定する。
     * @return 拡大率の計算結果
     */
    private fun calcScaledRatio(
        iconPosition: Float,
        leftLimit: Float,
        rightLimit: Float,
        centerPosition: Float
    ): Float {

        return if (iconPosition < centerPosition) {
            // Worked example for the left half. At leftLimit the factor is 0.65 × 1 = 0.65, which
            // is raised to 1.0. At the centre it is 0.65 × 2 = 1.3. The product first passes 1.0
            // when the fraction reaches about 0.54, so icons in the outer part of the half stay at
            // 1.0 and grow only near the centre.
            val scale = 0.65f * (1 + (iconPosition - leftLimit) / (centerPosition - leftLimit))
            if (scale < 1.0f)
                1.0f
            else
                scale
        } else {
            // This mirrors the left half. It gives 1.3 at the centre and 0.65 at rightLimit, which
            // is raised to 1.0.
            val scale = 0.65f * (2 - (iconPosition - centerPosition) / (rightLimit - centerPosition))
            if (scale < 1.0f)
                1.0f
            else
                scale
        }
    }

    /**
     * アイコンのX移動距離をセンターの位置から計算する.
     *
     * @param iconPosition  アイコンのセンターX座標を指定する。
     * @return X移動距離の計算結果
     */
    private fun calcTranslateValue(
        iconPosition: Float,
        leftLimit: Float,
        rightLimit: Float,
        centerPosition: Float
    ): Float {

        return if (iconPosition < centerPosition) {
            // The shift is 0 at either limit and 74 at the centre. An icon halfway between
            // leftLimit and the centre gets 37.
            74.0f * ((iconPosition - leftLimit) / (centerPosition - leftLimit))
        } else {
            74.0f * (1.0f - ((iconPosition - centerPosition) / (rightLimit - centerPosition)))
        }
    }


    internal fun setHiroshiAnimationList(kind: Int) {
        // Passing the current kind again keeps the counter. A new kind restarts it at 0.
        if (mKindAnimHiroshi == kind) return
        mKindAnimHiroshi = kind
        mHiroshiCnt = 0
    }

    internal fun setMaroAnimationList(kind: Int) {
        // Same rule as above: an unchanged kind keeps the counter, and a new kind resets it to 0.
        if (mKindAnimMaro == kind) return
        mKindAnimMaro = kind
        mMaroCnt = 0
    }

    fun changeFragment() {
        this.fragmentChanged = true
    }

    /**
     * Returning false here and in the other gesture callbacks leaves every gesture unconsumed.
     */
    override fun onDown(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(motionEvent: MotionEvent) {

    }

    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(
        motionEvent: MotionEvent,
        motionEvent1: MotionEvent,
        v: Float,
        v1: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(motionEvent: MotionEvent) {

    }

    override fun onFling(
        motionEvent: MotionEvent,
        motionEvent1: MotionEvent,
        v: Float,
        v1: Float
    ): Boolean {
        return false
    }

    fun setUpdate(update: Boolean) {
        this.isUpdate = update
    }

    fun isUpdate(): Boolean {
        return isUpdate
    }

    companion object {

        var mBasePressValue: Float = 0f
    }

    /**
     * The pager has exactly two pages. Any other position falls back to the weather page, and a
     * null manager throws.
     */
    inner class HeaderPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {

            return when (position) {
                0 -> WeatherInfoFragment()
                1 -> PainInfoFragment()
                else -> WeatherInfoFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }
    }
}
