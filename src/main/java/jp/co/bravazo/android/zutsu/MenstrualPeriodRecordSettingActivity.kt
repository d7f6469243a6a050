/*
 * Edits a period length, a cycle length and an on/off switch for period records, all kept in
 * preferences. init builds both spinner adapters and loads the saved values, and it must run
 * before onCreate attaches the adapters and selections. Listeners copy the user's choices into
 * fields. saveMenstrualSetting stores those fields on a background thread, calls User.accessUser
 * and closes the screen. Launching extras decide whether the up arrow shows, whether a result is
 * set and whether a review prompt appears.
 */
package jp.co.bravazo.android.zutsu

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Switch

import androidx.appcompat.widget.Toolbar

import java.io.IOException

import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.User

class MenstrualPeriodRecordSettingActivity : ExtensionActivity() {
    var toolBar: Toolbar? = null
    var menstrualPeriodAdapter: ArrayAdapter<String>? = null
    var cycleLengthAdapter: ArrayAdapter<String>? = null
    var menstrualPeriodSpinner: Spinner? = null
    var cycleLengthSpinner: Spinner? = null
    var tbMenstrualPeriod: Switch? = null
    /**
     * Holds a zero-based spinner position after init, but the listener turns it into a one-based
     * day count. For example, a saved 5 becomes position 4, and picking position 4 makes it 5
     * again.
     */
    var selectedMenstrualPeriod: Int = 0
    var selectedCycle: Int = 0
    var isActive: Boolean = false
    private val TAG = "MenstrualPeriodRecordSettingActivity"
    var fromActivity: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menstrual_period_record_setting)
        this.toolBar = (findViewById<View>(R.id.header_toolbar) as Toolbar?)?.apply {
            title = "生理記録設定"
            setTitleTextColor(Color.WHITE)
        }
        setSupportActionBar(this.toolBar)

        fromActivity = intent.getStringExtra(argsFrom)
        // When the screen is opened from CommentActivity no up arrow is shown, and saving later
        // also sets RESULT_OK for that caller.
        if ("CommentActivity" != fromActivity) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }


        init()

        //生理期間
        this.menstrualPeriodSpinner = findViewById<View>(R.id.sp_menstrual_length_value) as Spinner?
        this.menstrualPeriodSpinner?.apply {
            adapter = menstrualPeriodAdapter
            setSelection(selectedMenstrualPeriod)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, id: Long) {
                    // Stores the day count, which is the zero-based position i plus one. This is
                    // the unit saveMenstrualSetting writes and the unit init subtracts one from.
                    selectedMenstrualPeriod = i + 1
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
        }
        this.cycleLengthSpinner = findViewById<View>(R.id.sp_cycle_length_value) as Spinner?
        this.cycleLengthSpinner?.apply {
            adapter = cycleLengthAdapter
            setSelection(selectedCycle)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, id: Long) {
                    selectedCycle = i + 1
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
        }

        //スイッチ
        this.tbMenstrualPeriod =  findViewById<View>(R.id.sw_menstrual_period) as Switch?
        tbMenstrualPeriod?.setOnClickListener {
            // A click listener tracks only taps by the user. Assigning isChecked just below does
            // not fire it, and that assignment shows the loaded value.
            isActive = (it as Switch).isChecked
        }
        tbMenstrualPeriod?.isChecked = isActive


        // The review prompt needs the caller's isShowReview extra, a false isSugotoku and a stored
        // show flag that defaults to true. The early return only skips this prompt, because
        // nothing follows it in onCreate.
        if (intent.getBooleanExtra(isShowReview, false)) {
            if (isSugotoku) {
                return
            }
            if (PreferenceUtility.getBoolean(
                    "review_appeal_setting_is_show",
                    true
                )
            ) {
                createReviewAppeal(this)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun init(){

        //設定値読み込み
        //生理期間
        this.menstrualPeriodAdapter = ArrayAdapter<String>(this, R.layout.item_menstrual_period_spinner).apply {
            setDropDownViewResource(R.layout.item_menstrual_period_spinner_select)
        }
        // Labels run from 1日 up to MAX_MENSTRUAL_PERIOD日, so position i stands for i+1 days.
        for (i in 0 until Define.MenstrualPeriodRecordSetting.MAX_MENSTRUAL_PERIOD) {
            this.menstrualPeriodAdapter?.add(Integer.toString(i + 1) + "日")
        }
        //生理周期
        this.cycleLengthAdapter = ArrayAdapter<String>(this, R.layout.item_menstrual_period_spinner).apply {
            setDropDownViewResource(R.layout.item_menstrual_period_spinner_select)
        }
        for (i in 0 until Define.MenstrualPeriodRecordSetting.MAX_CYCLE) {
            this.cycleLengthAdapter?.add(Integer.toString(i + 1) + "日")
        }
        //前回設定値読み込み
        selectedMenstrualPeriod = PreferenceUtility.getInt("menstrual_period_record_setting_length", 5) - 1
        selectedCycle = PreferenceUtility.getInt("menstrual_period_record_setting_cycle", 28) - 1
        isActive = PreferenceUtility.getBoolean("menstrual_period_record_setting_is_active", true)
    }

    fun saveMenstrualSetting(view: View?) {
        // The preference writes and the server call run off the main thread, and
        // User.accessUser(3, null) is called only after all three values are stored.
        Thread(Runnable {
            try {
                PreferenceUtility.putInt("menstrual_period_record_setting_length", selectedMenstrualPeriod)
                PreferenceUtility.putInt("menstrual_period_record_setting_cycle", selectedCycle)
                PreferenceUtility.putBoolean("menstrual_period_record_setting_is_active", isActive)
                User.accessUser(3, null)
            } catch (e: ZutsuServerException) {
            } catch (e: IOException) {
            } finally {
                // finish runs from the worker thread inside finally, and a CommentActivity caller
                // also receives RESULT_OK with no data.
                if ("CommentActivity" != fromActivity) {
                    finish()
                } else {
                    setResult(RESULT_OK, null)
                    finish()
                }
            }
        }).start()
    }

    companion object {
        /**
         * These are the extra keys read from the launching Intent: argsFrom names the caller and
         * isShowReview asks for the review prompt.
         */
        var argsFrom = "args_from"
        var isShowReview = "is_show_review"
    }

}
