/*
 * On a successful notice result, decides whether to open WebViewActivity with page code 17. It
 * compares the first notice number with two stored numbers: the last number seen at launch and the
 * last one displayed. Error results are ignored, and maintenance opens the maintenance screen.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Intent

import jp.co.bravazo.android.zutsu.datalayer.model.AppNoticeResultState
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.PreferenceUtility

internal class LaunchNewsHandler(private val activity: MainActivity) {

    fun handle(pair: Pair<AppNoticeResultState, List<Int>?>) {

        val result = pair.first
        if (result is AppNoticeResultState.Success) {

            // Only the first element is used. A null list gives 0, and 0 skips all the checks
            // below.
            val appNoticeNo = pair.second?.let {
                it[0]
            } ?: run {
                0
            }
            // Shows the notice page when a newer notice arrives or the current one was not yet displayed
            val launchNoticeNo = PreferenceUtility().getInt("app_notice_no_for_launch", 0)
            val displayNoticeNo = PreferenceUtility().getInt("app_notice_no_for_display", 0)
            if (appNoticeNo > 0) {
                // For example, with launch 3 and incoming 5, the page opens and both stored
                // numbers become 5. With launch 3 and incoming 2, no page opens, launch becomes 2
                // and display is left unchanged.
                if (appNoticeNo != launchNoticeNo) {
                    if (appNoticeNo > launchNoticeNo) {
                        val i = Intent(activity.mActivity, WebViewActivity::class.java)
                        i.putExtra("args_page_code", 17)
                        activity.startActivity(i)
                        PreferenceUtility().putInt("app_notice_no_for_display", appNoticeNo)
                    }
                    PreferenceUtility().putInt("app_notice_no_for_launch", appNoticeNo)
                } else {
                    // For example, with launch 5 and display 3, the page opens and display becomes
                    // 5. A repeat call with 5 then does nothing.
                    if (appNoticeNo > displayNoticeNo) {
                        val i = Intent(activity.mActivity, WebViewActivity::class.java)
                        i.putExtra("args_page_code", 17)
                        activity.startActivity(i)
                        PreferenceUtility().putInt("app_notice_no_for_display", appNoticeNo)
                    }
                }
            }
        } else if (result is AppNoticeResultState.Error) {
            // nothing
        } else if (result is AppNoticeResultState.Maintenance) {
            ActivityStarter.startMaintenanceActivity()
        }
    }
}
