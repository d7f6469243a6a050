/*
 * Holds one FragmentActivity in a shared LiveData, which get() creates lazily on first call and
 * returns afterwards. Code that holds updateFaListener pushes a new activity, and observers
 * receive it. LiveData's value setter must run on the main thread.
 */
package jp.co.bravazo.android.zutsu.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

// FragmentActivityを共有するためのLiveData（インスタンスは一つだけ生成する）
class FragmentActivityLiveData: LiveData<FragmentActivity>() {
    companion object {
        private lateinit var fragmentActivityLiveData: FragmentActivityLiveData

        fun get(): FragmentActivityLiveData {
            fragmentActivityLiveData = when(::fragmentActivityLiveData.isInitialized) {
                true -> fragmentActivityLiveData
                else -> FragmentActivityLiveData()
            }

            return fragmentActivityLiveData
        }
    }

    val updateFaListener = object: UpdateFragmentActivityListener {
        override fun setFragmentActivity(fragmentActivity: FragmentActivity) {
            this@FragmentActivityLiveData.value = fragmentActivity
        }
    }
}
