/*
 * Satisfies UmapHelperInterface without tracking anything: onCreate always answers false and
 * onResume does nothing.
 */
package jp.co.bravazo.android.zutsu.util

import android.app.Activity

/**
 * The Play Store build has no store launch tracker, so nothing is reported.
 */
class UmapHelper : UmapHelperInterface {
    override fun onCreate(activity: Activity): Boolean = false

    override fun onResume(activity: Activity) {}
}
