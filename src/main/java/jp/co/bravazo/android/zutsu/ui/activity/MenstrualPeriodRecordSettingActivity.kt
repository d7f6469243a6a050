/*
 * Lets the user set their menstrual period length, cycle length and an on/off switch, then saves
 * them locally and to the server. init fills both spinner adapters with day labels and loads the
 * stored values as zero-based spinner positions. onCreate then binds the adapters, positions and
 * listeners, so init must run first because the adapters it builds are attached right after. The
 * listeners turn a chosen position back into a day count, and saveMenstrualSetting writes those
 * fields to preferences and sends them with the main profile on a background thread before
 * closing. An optional review dialog is shown at the end of onCreate.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.User

class MenstrualPeriodRecordSettingActivity : ExtensionActivity() {

    var toolBar: Toolbar? = null
    var menstrualPeriodSpinner: Spinner? = null
    var cycleLengthSpinner: Spinner? = null
    var menstrualPeriodAdapter: ArrayAdapter<String>? = null
    var cycleLengthAdapter: ArrayAdapter<String>? = null

    /**
     * Holds a zero-based spinner position after init, but a one-based day count once the listener
     * runs.
     */
    var selectedMenstrualPeriod = 0
    var selectedCycle = 0
    var isActive = false
    var tbMenstrualPeriod: SwitchCompat? = null
    var fromActivity: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menstrual_period_record_setting)
        toolBar = findViewById(R.id.header_toolbar)
        toolBar?.title = "生理記録設定"
        // -0x1 is 0xFFFFFFFF, opaque white as an ARGB colour int.
        toolBar?.setTitleTextColor(-0x1)
        setSupportActionBar(toolBar)
        fromActivity = intent.getStringExtra(argsFrom)
        // When opened from CommentActivity no up arrow is shown, so the screen is left by saving,
        // which hands a result back to that caller.
        if ("CommentActivity" != fromActivity) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // 初期化
        init()

        menstrualPeriodSpinner = findViewById(R.id.sp_menstrual_length_value)
        menstrualPeriodSpinner?.setAdapter(menstrualPeriodAdapter)
        menstrualPeriodSpinner?.setSelection(selectedMenstrualPeriod)
        menstrualPeriodSpinner?.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Position i shows the label i+1日, so the stored value is the day count itself;
                // with the default length of 5, init selects position 4 and this sets 5.
                selectedMenstrualPeriod = i + 1
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        })

        cycleLengthSpinner = findViewById(R.id.sp_cycle_length_value)
        cycleLengthSpinner?.setAdapter(cycleLengthAdapter)
        cycleLengthSpinner?.setSelection(selectedCycle)
        cycleLengthSpinner?.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                selectedCycle = i + 1
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        })

        tbMenstrualPeriod = findViewById(R.id.sw_menstrual_period)
        // Only a click updates isActive; setChecked below sets the initial state from preferences.
        tbMenstrualPeriod?.setOnClickListener(View.OnClickListener { v ->
            isActive = (v as SwitchCompat).isChecked
        })
        tbMenstrualPeriod?.setChecked(isActive)

        // レビュー訴求画面を表示する
        if (intent.getBooleanExtra(isShowReview, false)) {

            // スゴトクの場合は表示させない
            val sugotoku: Boolean = isSugotoku()
            // Returning here skips only the review dialog, since all views are already set up
            // above.
            if (sugotoku) {
                return
            }

            // 訴求画面が表示対象の場合はダイアログを表示する
            val isShowReview: Boolean =
                PreferenceUtility().getBoolean("review_appeal_setting_is_show", true)
            if (isShowReview) {
                createReviewAppeal(this)
            }
        }
    }

    /**
     * オプションメニューの選択時
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // home／backボタン
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 初期化
     */
    fun init() {
        // スピナーのアダプター
        menstrualPeriodAdapter = ArrayAdapter(this, R.layout.item_menstrual_period_spinner)
        menstrualPeriodAdapter?.setDropDownViewResource(R.layout.item_menstrual_period_spinner_select)
        var i = 0
        // Builds labels 1日 up to MAX_MENSTRUAL_PERIOD日, so position n means n+1 days.
        while (i < Define.MenstrualPeriodRecordSetting.MAX_MENSTRUAL_PERIOD) {
            menstrualPeriodAdapter?.add("" + (i + 1) + "日")
            i++
        }
        cycleLengthAdapter = ArrayAdapter(this, R.layout.item_menstrual_period_spinner)
        cycleLengthAdapter?.setDropDownViewResource(R.layout.item_menstrual_period_spinner_select)
        i = 0
        while (i < Define.MenstrualPeriodRecordSetting.MAX_CYCLE) {
            cycleLengthAdapter?.add("" + (i + 1) + "日")
            i++
        }


        // 初期表示数値
        selectedMenstrualPeriod =
            PreferenceUtility().getInt("menstrual_period_record_setting_length", 5) - 1
        selectedCycle =
            PreferenceUtility().getInt("menstrual_period_record_setting_cycle", 28) - 1
        isActive = PreferenceUtility().getBoolean(
            "menstrual_period_record_setting_is_active", true
        )
    }

    /**
     * 設定した値を保存する
     */
    fun saveMenstrualSetting(view: View?) {
        // Network work cannot run on the main thread, so the whole save runs on a new thread.
        val thread = Thread { // 生理設定情報更新
            try {
                val preferenceUtility = PreferenceUtility()
                // Preferences are written before any network call, so the local settings persist
                // even when the upload fails.
                preferenceUtility.putInt(
                    "menstrual_period_record_setting_length",
                    selectedMenstrualPeriod
                )
                PreferenceUtility()
                    .putInt("menstrual_period_record_setting_cycle", selectedCycle)
                PreferenceUtility().putBoolean(
                    "menstrual_period_record_setting_is_active",
                    isActive
                )
                val userId = EncryptedPreferenceUtility().userId
                val userToken = EncryptedPreferenceUtility().userToken
                val parameters = HashMap<String, String>()
                // A missing user ID or token makes !! throw, which the generic catch swallows, so
                // only the server update is skipped.
                parameters["user_id"] = userId!!
                parameters["user_token"] = userToken!!
                // The profile edit request carries the whole main profile, which the settings ride on.
                val account = AccountUtility().loadMainAccount()
                parameters["profile_is_main_account_local"] = "true"
                parameters["profile_icon_id"] = account.iconId.toString()
                parameters["profile_name"] = account.name
                parameters["profile_type"] = account.type.toString()
                parameters["profile_breed_id"] = account.breedId.toString()
                parameters["profile_type_name"] = account.typeName
                parameters["birthday"] = account.birthday
                parameters["profile_sex"] = account.gender.toString()
                parameters["profile_migraine"] = account.migraine.toString()
                parameters["profile_disease"] = account.disease
                User.accessUser(
                    3,
                    parameters
                )
            } catch (e: ZutsuServerException) {
                // 503 サーバメンテナンス
                if (e.responseCode == 503) {
                    // On 503 the maintenance screen is opened, while the finally block still
                    // closes this one.
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: Exception) {
                // 通信エラーは無視する
            } finally {
                // finally runs after success and after every caught error, so the screen always
                // closes and CommentActivity callers always get RESULT_OK.
                if ("CommentActivity" == fromActivity) {
                    setResult(RESULT_OK, null)
                }
                finish()
            }
        }
        thread.start()
    }

    companion object {
        /**
         * Extra key carrying the caller's name; only "CommentActivity" changes behaviour.
         */
        var argsFrom: String = "args_from"
        private var isShowReview: String = "is_show_review"
    }
}
