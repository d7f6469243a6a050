/*
 * Supplies one NoteProfileFragment page per user id to a ViewPager2, with index 0 marked as the
 * current user. The page count is the size of the list built in init, while createFragment makes a
 * new fragment each time. mUserTokens must be at least as long as mUserIds.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import jp.co.bravazo.android.zutsu.ui.fragment.NoteProfileFragment

/**
 * プロフィール画面のViewPager2の制御を行うクラス。
 */
internal class NoteProfileBaseAdapter(
    fragment: Fragment,
    private val mUserIds: Array<String>,
    private val mUserTokens: Array<String>
) :
    FragmentStateAdapter(fragment) {
    private val fragmentList = mutableListOf<Fragment>()

    init {
        for (i in mUserIds.indices) {
            val isSelf = i == 0
            fragmentList.add(
                NoteProfileFragment.newInstance(
                    isSelf,
                    mUserIds[i],
                    mUserTokens[i]
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return NoteProfileFragment.newInstance(position == 0, mUserIds[position], mUserTokens[position])
    }
}
