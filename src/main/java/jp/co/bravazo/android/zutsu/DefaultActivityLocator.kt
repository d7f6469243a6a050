/*
 * Points the push settings entry at NotificationSettingsActivity through the ActivityLocator
 * contract.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.ui.activity.NotificationSettingsActivity

class DefaultActivityLocator : ActivityLocator {

    override val pushSettingActivity: Class<*>
        get() = NotificationSettingsActivity::class.java

}
