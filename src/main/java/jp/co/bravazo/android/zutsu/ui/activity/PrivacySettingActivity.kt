/*
 * Builds the privacy settings screen: a toolbar with an up arrow, plus switches whose states are
 * stored as boolean preferences that default to true when unset. Each switch first gets a click
 * listener that writes its checked state right away, and then its saved state is loaded. The
 * menstrual period row is shown only when a profile_sex preference exists and equals 2. Otherwise
 * the row is hidden and its switch gets no listener.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.PreferenceUtility

class PrivacySettingActivity : ExtensionActivity() {

    var toolBar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy_setting)

        toolBar = findViewById(R.id.header_toolbar)
        toolBar?.title = "プライバシー設定"
        toolBar?.setTitleTextColor(Color.WHITE)

        setSupportActionBar(toolBar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // 場所
        val privacyPlaceSwitch = findViewById<SwitchCompat>(R.id.sw_privacy_place)
        // A click listener does not fire when isChecked is set in code, so loading the stored
        // value below does not write it back.
        privacyPlaceSwitch.setOnClickListener({
            val switch = it as SwitchCompat
            PreferenceUtility().putBoolean("privacy_setting_item_place", switch.isChecked)
        })
        // An unset key reads as true, so every item starts enabled until the user turns it off.
        privacyPlaceSwitch.isChecked = PreferenceUtility().getBoolean("privacy_setting_item_place", true)


        // 生理周期
        var sex = -1
        var existSex = false
        // hasKey separates a missing profile_sex from a stored value; without a stored value sex
        // stays -1 and the row is hidden.
        if (PreferenceUtility().hasKey("profile_sex")) {
            existSex = true
            sex = PreferenceUtility().getInt("profile_sex", -1)
        }
        val userPrivacyMenstrualPeriodLayout = findViewById<LinearLayout>(R.id.ll_privacy_menstrual_period_parent)

        // Example: profile_sex stored as 2 shows the row and binds its switch; any other stored
        // value, or none, hides it.
        if (existSex && sex == 2) {
            userPrivacyMenstrualPeriodLayout.visibility = View.VISIBLE

            val privacySwitch = findViewById<SwitchCompat>(R.id.sw_privacy_menstrual_period)
            privacySwitch.setOnClickListener({
                val switch = it as SwitchCompat
                PreferenceUtility().putBoolean("privacy_setting_item_menstrual_period", switch.isChecked)
            })
            privacySwitch.isChecked = PreferenceUtility().getBoolean("privacy_setting_item_menstrual_period", true)

        } else {
            userPrivacyMenstrualPeriodLayout.visibility = View.GONE
        }
        //生理痛
        val privacySwitchMenstrualPain = findViewById<SwitchCompat>(R.id.sw_privacy_record_pain)
        // Follows the same listener-then-load pattern as the place switch, with its own preference
        // key.
        privacySwitchMenstrualPain.setOnClickListener({
            val switch = it as SwitchCompat
            switch.isChecked
            PreferenceUtility().putBoolean("privacy_setting_item_record_pain", switch.isChecked)
        })
        privacySwitchMenstrualPain.isChecked = PreferenceUtility().getBoolean("privacy_setting_item_record_pain", true)

        // 薬
        val privacyDrugSwitch = findViewById<SwitchCompat>(R.id.sw_privacy_record_drug)
        // Uses the drug record key with the same pattern and true default.
        privacyDrugSwitch.setOnClickListener({
            val switch = it as SwitchCompat
            switch.isChecked
            PreferenceUtility().putBoolean("privacy_setting_item_record_drug", switch.isChecked)
        })
        privacyDrugSwitch.isChecked = PreferenceUtility().getBoolean("privacy_setting_item_record_drug", true)

        // メモ
        val privacyMemoSwitch = findViewById<SwitchCompat>(R.id.sw_privacy_record_memo)
        // Uses the memo record key with the same pattern and true default.
        privacyMemoSwitch.setOnClickListener({
            val switch = it as SwitchCompat
            switch.isChecked
            PreferenceUtility().putBoolean("privacy_setting_item_record_memo", switch.isChecked)
        })
        privacyMemoSwitch.isChecked = PreferenceUtility().getBoolean("privacy_setting_item_record_memo", true)
    }


    /**
     * Every change is already saved on click, so closing with the up arrow needs no save step.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
