/*
 * Profile variant of the note fragment: it supplies its own adapter and forwards the pain check
 * intro request to the enclosing parent fragment.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import jp.co.bravazo.android.zutsu.ui.adapter.NoteProfileBaseAdapter

class NoteProfileBaseFragment :
    NoteBaseFragmentForProfile() {

    override fun initAdapter() {
        mAdapter = NoteProfileBaseAdapter(this, mUserIds, mUserTokens)
    }

    /**
     * Does nothing when the manager holds no fragments; otherwise the first fragment's parent must
     * be a NoteParentFragment, or the cast throws.
     */
    fun callShowPainCheckIntro() {
        if (parentFragmentManager.fragments.isNotEmpty()) {
            (parentFragmentManager.fragments[0].parentFragment as NoteParentFragment).showPainCheckIntro()
        }
    }
}
