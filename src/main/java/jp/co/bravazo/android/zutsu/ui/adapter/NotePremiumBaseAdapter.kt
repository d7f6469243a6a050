/*
 * Supplies one NotePremiumFragment page per user id to a ViewPager2. Every page is built for the
 * given note type, and index 0 is marked as the current user. CALENDAR and REPORT fill the list in
 * the same way. Any other type leaves the list empty, so getItemCount returns 0 and no pages show.
 * mUserTokens must be at least as long as mUserIds.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import jp.co.bravazo.android.zutsu.ui.fragment.NotePremiumFragment

/**
 * プレミアム機能画面におけるカレンダー/レポート画面をViewPager2内で切り替えるためのアダプター。
 */
internal class NotePremiumBaseAdapter(
    private val noteTypeEnum: NotePremiumFragment.NoteTypeEnum,
    fragment: Fragment,
    private val mUserIds: Array<String>,
    private val mUserTokens: Array<String>
) : FragmentStateAdapter(fragment) {
    /**
     * Only its size is read, giving the page count. The pages themselves come from createFragment.
     */
    private val fragmentList = mutableListOf<Fragment>()

    init {
        when (noteTypeEnum) {
            NotePremiumFragment.NoteTypeEnum.CALENDAR -> {
                for (i in mUserIds.indices) {
                    val isSelf = i == 0
                    fragmentList.add(
                        NotePremiumFragment.newInstance(
                            noteTypeEnum,
                            isSelf,
                            mUserIds[i],
                            mUserTokens[i],
                            false
                        )
                    )
                }
            }

            // Same loop as CALENDAR. The chosen type reaches each fragment through noteTypeEnum.
            NotePremiumFragment.NoteTypeEnum.REPORT -> {
                for (i in mUserIds.indices) {
                    val isSelf = i == 0
                    fragmentList.add(
                        NotePremiumFragment.newInstance(
                            noteTypeEnum,
                            isSelf,
                            mUserIds[i],
                            mUserTokens[i],
                            false
                        )
                    )
                }
            }

            else -> {}
        }
    }

    // ページの総数を返す。
    override fun getItemCount(): Int {
        return fragmentList.size
    }

    // 指定されたポジションのフラグメントを返す。
    override fun createFragment(position: Int): Fragment {
        // position == 0 marks the first page as the user's own. The result is a fresh instance,
        // not the one stored in fragmentList.
        return NotePremiumFragment.newInstance(noteTypeEnum, position == 0, mUserIds[position], mUserTokens[position], false)
    }
}
