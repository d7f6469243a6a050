/*
 * Gives the inherited list-fragment base a NoteListBaseAdapter built from the inherited user id
 * and token collections.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.viewpager2.adapter.FragmentStateAdapter

import jp.co.bravazo.android.zutsu.ui.adapter.NoteListBaseAdapter

class NoteListBaseFragment : NoteBaseFragmentForList() {
    override fun initAdapter() {
        mAdapter = NoteListBaseAdapter(this, mUserIds, mUserTokens)
    }
}
