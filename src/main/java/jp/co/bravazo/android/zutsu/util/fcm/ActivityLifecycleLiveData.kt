/*
 * Holds one process-wide LiveData of ActivityLifecycleModel, reached only through get(); its
 * property reads and writes the LiveData value directly.
 */
package jp.co.bravazo.android.zutsu.util.fcm

import androidx.lifecycle.LiveData

/**
 * One instance per process: MainApplication writes the lifecycle state on the main thread, and
 * the push service reads it to pick the screen a notification opens.
 */
class ActivityLifecycleLiveData private constructor() : LiveData<ActivityLifecycleModel>() {

    var activityLifecycleModel: ActivityLifecycleModel?
        get() = value
        set(model) {
            // setValue notifies active observers at once and throws if called off the main thread.
            value = model
        }

    companion object {
        private val instance = ActivityLifecycleLiveData()

        fun get(): ActivityLifecycleLiveData = instance
    }
}
