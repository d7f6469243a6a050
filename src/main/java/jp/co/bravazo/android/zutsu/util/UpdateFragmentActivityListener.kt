/*
 * Declares one callback that hands over a FragmentActivity and returns nothing; the implementer
 * decides where the activity goes.
 */
package jp.co.bravazo.android.zutsu.util

import androidx.fragment.app.FragmentActivity

/**
 * Hands a FragmentActivity to FragmentActivityLiveData, which shares it with its observers.
 */
interface UpdateFragmentActivityListener {
    fun setFragmentActivity(fragmentActivity: FragmentActivity)
}
