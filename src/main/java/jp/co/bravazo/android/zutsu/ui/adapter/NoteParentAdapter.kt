/*
 * Supplies the four note pages to a ViewPager. The page count and titles come from
 * Define.myDataTab, and getItem builds each page from three fields filled by the setters. When
 * isSinglePage is true, every page is built for the stored user id and token. Otherwise the Base
 * fragment variants are returned, and they take no user. The setters have to run before the pager
 * first asks for a page, because FragmentPagerAdapter calls getItem only for a page it has not
 * already created.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import jp.co.bravazo.android.zutsu.ui.fragment.NoteListBaseFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteListFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NotePremiumBaseFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NotePremiumFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteProfileBaseFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteProfileFragment
import jp.co.bravazo.android.zutsu.util.Define

/**
 * 痛みノートのタブ（プロフィール・リスト・カレンダー・レポート）を切り替えるアダプタ.
 * 単一ページでは対象ユーザーのページを、家族アカウントがある場合はアカウント切替付きのページを返す.
 */
@Suppress("DEPRECATION")
class NoteParentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Starts empty and is read only inside getItem, so a page gets whatever id is held when it is
     * first created.
     */
    private var targetUserId: String = ""
    private var targetUserToken: String = ""
    /**
     * Defaults to true, so a caller that never calls setSinglePage gets the per-user pages.
     */
    private var isSinglePage: Boolean = true

    fun setTargetUserId(userId: String) {
        targetUserId = userId
    }

    fun setTargetUserToken(userToken: String) {
        targetUserToken = userToken
    }

    fun setSinglePage(singlePage: Boolean) {
        isSinglePage = singlePage
    }

    /**
     * Any position from 3 upward falls to the else branch. For example, position 3 gives the
     * report page in either mode.
     */
    override fun getItem(position: Int): Fragment {
        // Positions follow Define.myDataTab: 0 profile, 1 list, 2 calendar, 3 report.
        return if (isSinglePage) {
            when (position) {
                0 -> NoteProfileFragment.newInstance(true, targetUserId, targetUserToken)
                1 -> NoteListFragment.newInstance(true, targetUserId, targetUserToken, true)
                2 -> NotePremiumFragment.newInstance(NotePremiumFragment.NoteTypeEnum.CALENDAR, true, targetUserId, targetUserToken, true)
                else -> NotePremiumFragment.newInstance(NotePremiumFragment.NoteTypeEnum.REPORT, true, targetUserId, targetUserToken, true)
            }
        } else {
            when (position) {
                0 -> NoteProfileBaseFragment()
                1 -> NoteListBaseFragment()
                2 -> NotePremiumBaseFragment.newInstance(NotePremiumFragment.NoteTypeEnum.CALENDAR)
                else -> NotePremiumBaseFragment.newInstance(NotePremiumFragment.NoteTypeEnum.REPORT)
            }
        }
    }

    /**
     * If Define.myDataTab held more than four entries, the extra positions would all build report
     * pages through getItem's else branch.
     */
    override fun getCount(): Int {
        return Define.myDataTab.size
    }

    /**
     * Indexes the tab list directly, so a position outside it throws instead of returning a
     * fallback title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return Define.myDataTab[position]
    }
}
