/*
 * Shows a notification on/off switch and a link, and keeps the switch, the stored "c2dm_enable"
 * flag and the system notification permission in step. onStart sets the switch from the permission
 * check and the stored flag, then attaches this fragment as its listener. onCheckedChanged writes
 * the flag, or asks the host activity for permission first. The host activity is captured in
 * onCreate and used for page navigation and the permission request; updateNotificationSwitchStatus
 * lets outside code set the switch.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.activity.NotificationSettingsActivity
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility

class NotificationSettingsMainFragment : ExtensionFragment(), CompoundButton.OnCheckedChangeListener {

    private var mParentView: View? = null
    private var mParentActivity: NotificationSettingsActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host is kept only when it is a NotificationSettingsActivity; otherwise
        // mParentActivity stays null and the link and permission calls do nothing.
        if (activity is NotificationSettingsActivity) {
            mParentActivity = activity as NotificationSettingsActivity?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mParentView = inflater.inflate(R.layout.fragment_notification_settings_main, null)
        return mParentView
    }

    override fun onStart() {
        super.onStart()
        // Without permission the switch always shows off, whatever the stored flag says; the flag
        // counts only when permission is granted.
        if (!Utility.enabledNotificationPermission()) {
            (mParentView?.findViewById<View>(R.id.notification_switch) as Switch).isChecked = false
        } else {
            val isOn = PreferenceUtility().getBoolean("c2dm_enable", false)
            (mParentView?.findViewById<View>(R.id.notification_switch) as Switch).isChecked = isOn
        }

        (mParentView?.findViewById<View>(R.id.notification_switch) as Switch).setOnCheckedChangeListener(this)

        // The link handler is set again on each start, replacing the previous one, and opens page
        // 2 of the host activity.
        mParentView?.findViewById<View>(R.id.notification_link)?.let { nodeView ->
            nodeView.setOnClickListener {
                mParentActivity?.let { parentActivity ->
                    parentActivity.showPage(2, null)
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // Turning the switch on without permission flips it back off, which runs this method
            // again with false and stores false, before the permission request is made.
            if (!Utility.enabledNotificationPermission()) {
                (mParentView?.findViewById<View>(R.id.notification_switch) as Switch).isChecked = false
                mParentActivity?.let { parentActivity ->
                    parentActivity.requestNotificationPermission()
                }
            } else {
                PreferenceUtility().putBoolean("c2dm_enable", true)
            }
        } else {
            PreferenceUtility().putBoolean("c2dm_enable", false)
        }
    }

    /**
     * Once onStart has attached the listener, a change made here runs onCheckedChanged, so the
     * stored flag follows the same rules as a tap.
     */
    fun updateNotificationSwitchStatus(status: Boolean) {
        (mParentView?.findViewById<View>(R.id.notification_switch) as Switch).isChecked = status
    }
}
