/*
 * Declares two hooks called from the splash screen's onCreate and onResume; only onCreate answers,
 * saying whether the launch was reported.
 */
package jp.co.bravazo.android.zutsu.util

import android.app.Activity

/**
 * Launch tracking of the store the build is for, called by the splash screen.
 */
interface UmapHelperInterface {
    /**
     * @return true once the launch has been reported, so the caller does not report it again
     */
    fun onCreate(activity: Activity): Boolean

    fun onResume(activity: Activity)
}
