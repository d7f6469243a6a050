/*
 * Shows and edits the notification settings of one entry of Define.mNotificationSettingsList,
 * chosen by the list position in the arguments. onCreateView reads that entry's id, loads its
 * on/off flag and time-limit flag from the zutsu_pref preferences, and fills two switches that
 * both report to onCheckedChanged. A change is saved through PreferenceUtility, then reported with
 * Link.accessRecord on a background thread while a loading dialog is shown; mDetailHandler closes
 * the dialog on the main thread. Turning the on switch on without notification permission asks the
 * parent activity for it, and updateNotificationSetting lets a caller apply the held change
 * afterwards.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.notification

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.activity.NotificationSettingsActivity
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Link

/**
 * 通知受信設定画面の詳細画面を表示するフラグメントクラス.
 */
class NotificationSettingsDetailFragment : ExtensionFragment(),
    CompoundButton.OnCheckedChangeListener {
    private lateinit var mParentView: View
    /**
     * Null when the host is not NotificationSettingsActivity; the permission request is then
     * skipped by the safe call.
     */
    private var mParentActivity: NotificationSettingsActivity? = null
    /**
     * Stays false until both switches have their initial state, so onCheckedChanged ignores the
     * isChecked assignments made while building the view.
     */
    private var isPageLoaded = false
    /**
     * 0 until onCreateView reads it; any id other than 100 or 101 shows both switches off and
     * makes the submit methods write no preference.
     */
    private var id: Int = 0
    private lateinit var switchNotificationDetailTitle: SwitchCompat
    /**
     * Switch whose change was held back for the permission request; updateNotificationSetting
     * reads its tag later.
     */
    private var mButtonView: CompoundButton? = null
    /**
     * Bound to the main looper so the record threads can close the dialog on the UI thread.
     */
    private val mDetailHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragmentActivity = activity
        // Only this activity type is kept, so any other host leaves mParentActivity null.
        if (fragmentActivity is NotificationSettingsActivity) {
            mParentActivity = fragmentActivity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mParentView = inflater.inflate(R.layout.fragment_notification_settings_detail, null)

        // bundleから選択されたIndexを取得し、IDを取得
        val bundle = arguments
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so missing position arguments select the
            // first entry.
            val pos: Int? = bundle.getInt(ARGS_NOTIFICATION_LIST_POS)
            if (pos != null) {
                // The position indexes Define.mNotificationSettingsList directly, so it must be a
                // valid index of that list, as sent by the list screen.
                id = Define.mNotificationSettingsList[pos].getId()
                val sharedPref = context?.getSharedPreferences(
                    "zutsu_pref"
                    , Context.MODE_PRIVATE
                )
                // タイトル、受信フラッグ、時間制限を取得
                val strTitle = Define.mNotificationSettingsList[pos].getTitle()
                val getFlag: Boolean
                val getLimit: Boolean
                // Id 100 reads the bracelet keys and id 101 the earplug keys, each also sending
                // its own screen-view name.
                when (id) {
                    100 -> {
                        getFlag = sharedPref!!.getBoolean(
                            "key_bracelet_notification",
                            false
                        )
                        getLimit = sharedPref.getBoolean(
                            "key_bracelet_notification_midnight_invalid",
                            false
                        )
                        trackScreenView("brace_set")
                    }
                    101 -> {
                        getFlag = sharedPref!!.getBoolean(
                            "key_earplug_notification",
                            false
                        )
                        getLimit = sharedPref.getBoolean(
                            "key_earplug_notification_midnight_invalid",
                            false
                        )
                        trackScreenView("weather_relief_set")
                    }
                    else -> {
                        getFlag = false
                        getLimit = false
                    }
                }
                // コンポーネント設定 (Switch)
                switchNotificationDetailTitle = mParentView.findViewById<SwitchCompat>(
                    R.id.sw_notification_detail_title
                )
                switchNotificationDetailTitle.text = strTitle
                // The listener is attached before isChecked is set, so the initial assignment
                // calls onCheckedChanged; isPageLoaded is still false, so nothing is saved.
                switchNotificationDetailTitle.setOnCheckedChangeListener(this)
                switchNotificationDetailTitle.isChecked = getFlag

                val switchNotificationDetailLimitTitle =
                    mParentView.findViewById<SwitchCompat>(R.id.sw_notification_detail_limit_title)
                switchNotificationDetailLimitTitle.text = "通知時間制限設定"
                switchNotificationDetailLimitTitle.setOnCheckedChangeListener(this)
                switchNotificationDetailLimitTitle.isChecked = getLimit

                // コンポーネント設定 (TextView)
                val tvNotificationDetailInfo = mParentView.findViewById<TextView>(
                    R.id.tv_notification_detail_info
                )
                // Web addresses in the info text become tappable links.
                tvNotificationDetailInfo.autoLinkMask =
                    Linkify.WEB_URLS
                tvNotificationDetailInfo.text = getString(
                    Define.mNotificationSettingsList[pos].getInfoResId()
                )

                isPageLoaded = true
            }
        }
        return mParentView
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // 画面表示時にOnCheckedChanged()が発火してしまうので条件分岐で回避
        if (isPageLoaded) {
            // 通知許可が無効なのにスイッチをONにされた場合の処理
            if (isChecked && TAG_FLAG == checkWidgetTagForString(buttonView) && !Utility.enabledNotificationPermission()) {
                // ダイアログから許可設定から来た時に電源を自動ON
                mButtonView = buttonView
                // This fires onCheckedChanged again with isChecked false, which takes the else
                // branch and saves and records the flag as off.
                switchNotificationDetailTitle.isChecked = false
                // The mButtonView saved just above is what updateNotificationSetting uses once
                // permission is settled.
                mParentActivity?.requestNotificationPermission()
            } else {
                submitNotificationSetting(checkWidgetTagForString(buttonView), isChecked)
            }
        }
    }

    /**
     * Applies a change to mButtonView, the switch stored when the permission check stopped it; it
     * only saves something when that switch's tag matches TAG_FLAG or TAG_LIMIT.
     */
    fun updateNotificationSetting(isChecked: Boolean) {
        submitNotificationSetting(checkWidgetTagForString(mButtonView), isChecked)
    }

    /**
     * Tags other than TAG_FLAG and TAG_LIMIT are ignored.
     */
    private fun submitNotificationSetting(widgetTag: String, isChecked: Boolean) {
        // タグ別処理
        if (TAG_FLAG == widgetTag) {
            submitNotificationFlag(isChecked)
        } else if (TAG_LIMIT == widgetTag) {
            submitNotificationLimit(isChecked)
        }
    }

    /**
     * Saves the on/off flag for the current id; turning it on also sets c2dm_enable. The matching
     * time-limit key is written as false only when it is missing, so an earlier limit choice is
     * kept.
     */
    private fun submitNotificationFlag(isChecked: Boolean) {
        // Record id sent to Link.accessRecord: 31 for id 100, 32 for id 101, otherwise it stays
        // -1.
        var nRecodeId = -1
        // IDに応じた処理(SharedPreferenceのKey値の設定)
        when (id) {
            100 -> {
                nRecodeId = 31
                PreferenceUtility()
                    .putBoolean(
                        "key_bracelet_notification",
                        isChecked
                    )
                // 通知を有効にする場合の処理
                if (isChecked) PreferenceUtility()
                    .putBoolean("c2dm_enable", true)
                if (!PreferenceUtility()
                        .hasKey("key_bracelet_notification_midnight_invalid")) {
                    PreferenceUtility().putBoolean("key_bracelet_notification_midnight_invalid", false)
                }
            }

            101 -> {
                nRecodeId = 32
                PreferenceUtility()
                    .putBoolean(
                        "key_earplug_notification",
                        isChecked
                    )
                // 通知を有効にする場合の処理
                if (isChecked) PreferenceUtility()
                    .putBoolean("c2dm_enable", true)

                if (!PreferenceUtility()
                        .hasKey("key_earplug_notification_midnight_invalid")) {
                    PreferenceUtility().putBoolean("key_earplug_notification_midnight_invalid", false)
                }
            }
        }
        // 記録処理
        showCustomLoadingDialog("登録中・・・")
        // The record call runs off the main thread; the finally block posts closeLoadingDialog, so
        // the dialog closes after success and after every caught failure.
        val thread = Thread {
            try {
                val userId = EncryptedPreferenceUtility().userId
                val userToken = EncryptedPreferenceUtility().userToken
                val params = HashMap<String, String>()
                // A missing user id or token throws NullPointerException here, which the generic
                // catch only logs.
                params["user_id"] = userId!!
                params["user_token"] = userToken!!
                Link.accessRecord(nRecodeId, params)
            } catch (e: ZutsuServerException) {
                footprint("外部ツール連携時(ON/OFF)にエラー")
                stacktraceFootprint(e)
                // A 503 response code opens the maintenance screen; other server errors are only
                // logged.
                if (e.responseCode == 503) {
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: Exception) {
                footprint("外部ツール連携時(ON/OFF)にエラー")
                stacktraceFootprint(e)
            } finally {
                mDetailHandler.post {
                    closeLoadingDialog()
                }
            }
        }
        thread.start()
    }

    /**
     * Saves the time-limit flag for the current id and records it with the same record id as the
     * on/off flag (31 for 100, 32 for 101); it does not touch c2dm_enable or the on/off key.
     */
    private fun submitNotificationLimit(isChecked: Boolean) {
        var nRecodeId = -1
        // IDに応じた処理(SharedPreferenceのKey値の設定)
        when (id) {
            100 -> {
                nRecodeId = 31
                PreferenceUtility()
                    .putBoolean(
                        "key_bracelet_notification_midnight_invalid",
                        isChecked
                    )
            }
            101 -> {
                nRecodeId = 32
                PreferenceUtility()
                    .putBoolean(
                        "key_earplug_notification_midnight_invalid",
                        isChecked
                    )
            }
        }
        // 記録処理
        showCustomLoadingDialog("登録中・・・")
        // Same credentials, error handling and dialog closing as in submitNotificationFlag, with
        // the limit wording in the log messages.
        val thread = Thread { // パラメータ作成
            try {
                val userId = EncryptedPreferenceUtility().userId
                val userToken = EncryptedPreferenceUtility().userToken
                val params = HashMap<String, String>()
                params["user_id"] = userId!!
                params["user_token"] = userToken!!
                Link.accessRecord(nRecodeId, params)
            } catch (e: ZutsuServerException) {
                footprint("外部ツール連携時(制限)にエラー")
                stacktraceFootprint(e)
                if (e.responseCode == 503) {
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: Exception) {
                footprint("外部ツール連携時(制限)にエラー")
                stacktraceFootprint(e)
            } finally {
                mDetailHandler.post {
                    closeLoadingDialog()
                }
            }
        }
        thread.start()
    }

    companion object {
        /**
         * Key of the Int list position that the list fragment puts into the arguments.
         */
        const val ARGS_NOTIFICATION_LIST_POS = "args_notification_list_pos"

        /**
         * Compared with checkWidgetTagForString results to tell the on/off switch from the
         * time-limit switch.
         */
        private const val TAG_FLAG = "flag"
        private const val TAG_LIMIT = "limit"
    }
}
