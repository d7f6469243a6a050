/*
 * Passes a note-type enum through the fragment's argument Bundle and uses it to build a
 * FragmentStateAdapter. newInstance stores the enum, onCreate reads it back into the inherited
 * noteTypeEnum, and initAdapter combines it with mUserIds and mUserTokens.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import jp.co.bravazo.android.zutsu.ui.adapter.NotePremiumBaseAdapter

class NotePremiumBaseFragment : NoteBaseFragmentForPremium() {

    companion object {
        private const val NOTE_TYPE_ENUM = "note_type_enum"

        @JvmStatic
        fun newInstance(
            noteTypeEnum: NotePremiumFragment.NoteTypeEnum?
        ) = NotePremiumBaseFragment().apply {
            arguments = Bundle().apply { putSerializable(NOTE_TYPE_ENUM, noteTypeEnum) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and above use the typed getSerializable overload, while older versions fall back
        // to the untyped get with a nullable cast.
        noteTypeEnum = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(NOTE_TYPE_ENUM, NotePremiumFragment.NoteTypeEnum::class.java)
        } else {
            arguments?.get(NOTE_TYPE_ENUM) as NotePremiumFragment.NoteTypeEnum?
        }
    }

    override fun initAdapter() {
        // If noteTypeEnum is null, let yields null and the !! throws a NullPointerException.
        mAdapter = noteTypeEnum?.let { NotePremiumBaseAdapter(it, this as Fragment, mUserIds, mUserTokens) }!! as FragmentStateAdapter
    }
}
