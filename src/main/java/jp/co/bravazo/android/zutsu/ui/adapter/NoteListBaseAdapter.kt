/*
 * Supplies one NoteListFragment page per user id to a ViewPager2 and marks index 0 as the current
 * user's own page. Tokens are read at the same index as ids, so mUserTokens must be at least as
 * long as mUserIds.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import jp.co.bravazo.android.zutsu.ui.fragment.NoteListFragment

/**
 * ViewPager2内でNoteListFragmentを切り替えるためのアダプター。
 */
internal class NoteListBaseAdapter(
    fragment: Fragment,
    private val mUserIds: Array<String>,
    private val mUserTokens: Array<String>
) :
    FragmentStateAdapter(fragment) {
    /**
     * Filled in init with one fragment per id. Only its size is read, and that size gives the page
     * count.
     */
    private val fragmentList = mutableListOf<Fragment>()

    init {
        for (i in mUserIds.indices) {
            val isSelf = i == 0
            fragmentList.add(
                NoteListFragment.newInstance(
                    isSelf,
                    mUserIds[i],
                    mUserTokens[i],
                    false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Builds a new fragment on each request, using the same arguments as the matching entry
        // built in init.
        return NoteListFragment.newInstance(position == 0, mUserIds[position], mUserTokens[position], false)
    }
}
