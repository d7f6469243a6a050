package jp.co.bravazo.android.zutsu.util.fcm

/**
 * The app's state (MainApplication: 0 killed, 1 background, 2 foreground) and the activity that
 * set it.
 */
data class ActivityLifecycleModel(val mState: Int, val mActivityName: String)
