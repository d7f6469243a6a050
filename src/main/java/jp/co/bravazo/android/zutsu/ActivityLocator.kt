/*
 * Declares where the push-notification settings screen's activity class is looked up.
 */
package jp.co.bravazo.android.zutsu

interface ActivityLocator {

    val pushSettingActivity: Class<*>

}
