/*
 * Hosts the note screen: a ViewPager of child pages with tabs above it and a banner ad area below.
 * The child pages are tracked in analytics as the profile, note, calendar and report screens.
 * Child pages are found through tags of the form "android:switcher:<pager id>:<position>" and
 * refreshed according to their type after a purchase, a profile change or a restart. onCreateView
 * must run first, because it inflates mParentView and calls initTab, which assigns mAdLayout and
 * fragmentCount. Every other method relies on those fields. The banner appears only on the first
 * two pages, and only for non-premium users with no reward window still running.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import java.util.Calendar

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.gam.NoteBanner
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.adapter.NoteParentAdapter
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility

class NoteParentFragment : ExtensionFragment() {

    /**
     * Inflated in onCreateView. Every view lookup in this class goes through it, so the methods
     * that use it fail if they run before onCreateView.
     */
    private lateinit var mParentView: View
    /**
     * Bound to the main looper. unlockContents posts its tab edits through it, so they run on a
     * later pass of the message loop.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Index of the selected page, kept current by onPageSelected. It starts at 0 because the pager
     * opens on its first page. restartPage and updateProfile read it.
     */
    private var mNowPosition = 0
    /**
     * Copied from adapter.count in initTab and used as the bound of the loops in updateAdapter and
     * updateProfile. While it is still 0, those loops do nothing.
     */
    private var fragmentCount: Int = 0
    /**
     * Taken from the host activity in onCreate. checkReview reads it to decide whether to forward
     * the review check.
     */
    private lateinit var mParentActivity: FragmentActivity
    /**
     * One banner provider serves the whole fragment. initAd initialises it, showAd loads it, and
     * onResume and onDestroy forward lifecycle calls to it.
     */
    private val gamAdProvider = NoteBanner()
    /**
     * Container that showAd loads the banner into and removeAd clears. It is assigned in initTab.
     */
    private lateinit var mAdLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no activity attached, onCreate returns before registering the result listener.
        mParentActivity = activity ?: return

        // Children post results under "fromProfile". When isGotoGraph is true, the host is asked
        // to move to page id 2, centred on the current time. The listener is tied to this
        // fragment's lifecycle.
        childFragmentManager.setFragmentResultListener("fromProfile", this) { _, bundle ->
            if (bundle.getBoolean("isGotoGraph")) {
                val args = Bundle()
                args.putInt("page_id", 2)
                args.putLong("args_center_date_key", Utility.getNowSec())
                getListener()?.moveTo(args)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mParentView = inflater.inflate(R.layout.fragment_note_parent, null)
        // Invalidating the options menu makes the host rebuild it for this screen.
        activity?.invalidateOptionsMenu()
        initTab()
        initAd()
        return mParentView
    }

    override fun onResume() {
        super.onResume()
        // The bottom navigation bar is shown again on every resume, whatever an earlier screen set
        // it to.
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.VISIBLE
        // This is the same gate that showAd uses, so resume is forwarded only when an ad could
        // have been loaded.
        if (!MainApplication.isPremiumUser() && !hasExpireDate()) {
            gamAdProvider.onResumeAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!MainApplication.isPremiumUser() && !hasExpireDate()) {
            gamAdProvider.onDestroyAd()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only purchase results are handled, and both extras must be present, or nothing happens.
        if (requestCode == REQUEST_CODE_PURCHASE) {
            data ?: return
            val className = data.getStringExtra("classname")
            val fromClass = data.getStringExtra("fromclass")
            if (className == null || fromClass == null) return
            // The refresh runs only when the result names one of these four page classes.
            if (className == NotePremiumFragment::class.java.name ||
                className == NoteProfileFragment::class.java.name ||
                className == NotePremiumBaseFragment::class.java.name ||
                className == NoteProfileBaseFragment::class.java.name
            ) {
                updateAdapter()
            }
        }
    }

    /**
     * Walks each page index and looks up its child by tag. Pages that are not yet created return
     * null and are skipped. Profile pages also drop the banner. After the loop, the review check
     * runs and the tabs are unlocked.
     */
    fun updateAdapter() {
        for (i in 0 until fragmentCount) {
            val fragment = childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":" + i)
            fragment ?: continue
            when (fragment) {
                is NotePremiumFragment -> {
                    fragment.showContents()
                }
                is NoteProfileFragment -> {
                    removeAd()
                    fragment.showContents()
                }
                is NotePremiumBaseFragment -> {
                    fragment.initData()
                    fragment.initAdapter()
                }
                is NoteProfileBaseFragment -> {
                    removeAd()
                    fragment.initData()
                    fragment.initAdapter()
                    fragment.setAllTabIconAndName()
                    // Requires the page after this profile page to exist and be a
                    // NoteListBaseFragment, or this cast throws.
                    val listFragment = childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":" + (i + 1)) as NoteListBaseFragment
                    listFragment.initData()
                    listFragment.initAdapter()
                    listFragment.setAllTabIconAndName()
                }
            }
        }
        checkReview()
        unlockContents()
    }

    /**
     * Refreshes only profile pages. For the base profile page, the list page is looked up at
     * mNowPosition + 1, so the lookup follows the selected page rather than the loop index. A
     * lookup that is not a NoteListBaseFragment throws.
     */
    fun updateProfile() {
        for (i in 0 until fragmentCount) {
            val fragment = childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":" + i)
            fragment ?: continue
            when (fragment) {
                is NoteProfileFragment -> {
                    fragment.updateProfile()
                }
                is NoteProfileBaseFragment -> {
                    fragment.initData()
                    fragment.initAdapter()
                    fragment.setAllTabIconAndName()
                    val listFragment = childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":" + (mNowPosition + 1)) as NoteListBaseFragment
                    listFragment.initData()
                    listFragment.initAdapter()
                    listFragment.setAllTabIconAndName()
                }
            }
        }
    }

    /**
     * The edits are posted, so they run after the current work. They hide the icons on tabs 2 and
     * 3 and replace the two-line calendar label that editTabTitle sets for non-premium users. The
     * !! requires tab 2 to have a custom view with a tab_text view.
     */
    private fun unlockContents() {
        mHandler.post {
            val tabLayout = mParentView.findViewById<TabLayout>(R.id.my_data_tab)
            tabLayout.getTabAt(2)?.customView?.findViewById<View>(R.id.tab_icon)?.visibility = View.GONE
            val textView = tabLayout.getTabAt(2)?.customView?.findViewById<TextView>(R.id.tab_text)
            textView!!.text = "カレンダー"
            tabLayout.getTabAt(3)?.customView?.findViewById<View>(R.id.tab_icon)?.visibility = View.GONE
        }
    }

    /**
     * Maps a page index to a screen name. Indices outside 0 to 3 send nothing. On tabs 2 and 3, an
     * extra event is sent when key_user_status is stored as 2.
     */
    private fun sendAnalytics(tabNo: Int) {
        when (tabNo) {
            0 -> {
                trackScreenView("headache_profile")
            }
            1 -> {
                trackScreenView("headache_note")
            }
            2 -> {
                trackScreenView("headache_calendar")
                if (PreferenceUtility().getInt("key_user_status", 0) == 2) {
                    trackEvent("note_tap", "showed_calender_for_premium_open", "", 1)
                }
            }
            3 -> {
                trackScreenView("headache_report")
                if (PreferenceUtility().getInt("key_user_status", 0) == 2) {
                    trackEvent("note_tap", "showed_report_for_premium_open", "", 1)
                }
            }
        }
    }

    /**
     * Returns for premium users or during a running reward window. Otherwise it loads the banner
     * into mAdLayout.
     */
    private fun showAd() {
        if (MainApplication.isPremiumUser() || hasExpireDate()) return
        gamAdProvider.loadAd(requireContext(), mAdLayout, false)
    }

    /**
     * Runs without the premium check. It tears down the provider's ad and empties the container,
     * and it needs mAdLayout assigned by initTab.
     */
    fun removeAd() {
        gamAdProvider.onDestroyAd()
        mAdLayout.removeAllViews()
    }

    /**
     * Must run after setupWithViewPager has created the tabs. Each tab gets a freshly inflated
     * selector view. getTabAt returns null for indices past the tab count, so extra titles are
     * ignored.
     */
    private fun editTabTitle() {
        val tabLayout = mParentView.findViewById<TabLayout>(R.id.my_data_tab)
        val myDataTabSize = Define.myDataTab.size
        for (i in 0 until myDataTabSize) {
            val tabView = layoutInflater.inflate(R.layout.view_tab_selector, null)
            // For non-premium users, the calendar label is split over two lines. Premium users get
            // the text from Define.
            if (i == 2) {
                if (!MainApplication.isPremiumUser()) {
                    val textView = tabView.findViewById<TextView>(R.id.tab_text)
                    textView.text = "カレン\nダー"
                }else{
                    tabView.findViewById<TextView>(R.id.tab_text).text = Define.myDataTab[i]
                }
            } else {
                tabView.findViewById<TextView>(R.id.tab_text).text = Define.myDataTab[i]
            }
            // Tabs 0 and 1 always hide the icon. Later tabs hide it only for premium users. For
            // example, a non-premium user at i = 3 gets the Define title with the icon visible,
            // while a premium user at i = 2 gets neither the split label nor the icon.
            if (i > 1) {
                if (MainApplication.isPremiumUser()) {
                    tabView.findViewById<View>(R.id.tab_icon).visibility = View.GONE
                }
            } else {
                tabView.findViewById<View>(R.id.tab_icon).visibility = View.GONE
            }
            tabLayout.getTabAt(i)?.customView = tabView
        }
    }

    /**
     * Removes the overlay tagged "about_view" that showPainCheckIntro adds. It does nothing when
     * the container or the overlay is absent, and each click removes the first match only.
     */
    private val mHideRecHelp = OnClickListener {
        val rl = mParentView.findViewById<ViewGroup>(R.id.rl_note_parent) ?: return@OnClickListener
        val aboutView = rl.findViewWithTag<View>("about_view")
        if (aboutView != null) {
            rl.removeView(aboutView)
        }
    }

    /**
     * Inflates a full-size overlay, tagged so that mHideRecHelp can find it. Setting a null click
     * listener still makes the root clickable, so touches stop at the overlay instead of reaching
     * the pages beneath. Each call adds another overlay.
     */
    fun showPainCheckIntro() {
        val inflater = LayoutInflater.from(MainApplication.appContext)
        val rec = inflater.inflate(R.layout.layout_check_records_about, null)
        rec.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rec.tag = "about_view"

        val iv = rec.findViewById<View>(R.id.iv_pain_info_cancel)
        iv.setOnClickListener(mHideRecHelp)
        rec.setOnClickListener(null)
        val tv = rec.findViewById<TextView>(R.id.tv_pain_info_notice)
        tv.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")

        // On API 28 and later, requireViewById throws when the id is missing instead of returning
        // null.
        val rl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mParentView.requireViewById<ViewGroup>(R.id.rl_note_parent)
        } else {
            mParentView.findViewById<ViewGroup>(R.id.rl_note_parent)
        }
        rl.addView(rec)
    }

    /**
     * True only when the key is stored and its millisecond value is still ahead of the clock. A
     * value 1000 ms in the future gives true and suppresses ads. Once that moment passes, it gives
     * false.
     */
    private fun hasExpireDate(): Boolean {
        return PreferenceUtility().hasKey("show_next_reward_date") &&
                PreferenceUtility().getLong("show_next_reward_date", -1L) > Calendar.getInstance().timeInMillis
    }

    /**
     * Skipped when isSugotoku is true. The setting defaults to true when it was never stored. The
     * check is forwarded only to a MainActivity host that is not finishing.
     */
    private fun checkReview() {
        if (isSugotoku()) return
        if (PreferenceUtility().getBoolean("review_appeal_setting_is_show", true)) {
            if (!mParentActivity.isFinishing) {
                if (mParentActivity is MainActivity) {
                    (mParentActivity as MainActivity).checkReview()
                }
            }
        }
    }

    private fun initTab() {
        val viewPager = mParentView.findViewById<ViewPager>(R.id.my_data_pager)
        val tabLayout = mParentView.findViewById<TabLayout>(R.id.my_data_tab)
        mAdLayout = mParentView.findViewById(R.id.adg_area)

        val adapter = NoteParentAdapter(childFragmentManager)
        // 自分のデータがデフォルトとなる
        val targetUserId: String = EncryptedPreferenceUtility().getUserId()!!
        val targetUserToken: String = EncryptedPreferenceUtility().getUserToken()!!

        adapter.setTargetUserId(targetUserId)
        adapter.setTargetUserToken(targetUserToken)

        // The multi-page layout is used only in family-care mode with at least one saved family
        // account. Every other case gets a single page, and fragmentCount is read after that
        // choice.
        if (MainApplication.isFamilyCare()) {
            val familyAccountInfoList = AccountUtility().loadFamilyAccountList()
            if (!familyAccountInfoList.isEmpty()) {
                adapter.setSinglePage(false)
            } else {
                adapter.setSinglePage(true)
            }
        } else {
            adapter.setSinglePage(true)
        }
        fragmentCount = adapter.count

        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Analytics and ad toggling run only once the child at position 0 exists. Pages 0 and
            // 1 show the banner, and later pages remove it.
            override fun onPageSelected(position: Int) {
                mNowPosition = position
                val recordNote = childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":0")
                if (recordNote != null) {
                    sendAnalytics(mNowPosition)
                    if (mNowPosition <= 1) {
                        showAd()
                    } else {
                        removeAd()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
        tabLayout.setupWithViewPager(viewPager)
        editTabTitle()
        // The page-0 analytics and ad are sent by hand because ViewPager does not report the
        // initial page through onPageSelected.
        sendAnalytics(0)
        showAd()
        getListener()?.updateToolbar(7, "痛みノート", "")
    }

    /**
     * Refreshes only the selected page. A missing or unmatched fragment does nothing. The base
     * profile page also refreshes the list page right after it, which must be a
     * NoteListBaseFragment.
     */
    fun restartPage() {
        when (val fragment = childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":" + mNowPosition)) {
            is NoteProfileFragment -> {
                fragment.restartPage()
            }
            is NoteListFragment -> {
                fragment.restartPage()
            }
            is NotePremiumFragment -> {
                fragment.restartPage()
            }
            is NoteProfileBaseFragment -> {
                fragment.initData()
                fragment.initAdapter()
                fragment.setAllTabIconAndName()
                val mNoteListBaseFragment = childFragmentManager.findFragmentByTag("android:switcher:" + R.id.my_data_pager + ":" + (mNowPosition + 1)) as NoteListBaseFragment
                mNoteListBaseFragment.initData()
                mNoteListBaseFragment.initAdapter()
                mNoteListBaseFragment.setAllTabIconAndName()
            }
            is NoteListBaseFragment -> {
                fragment.initData()
                fragment.initAdapter()
            }
            is NotePremiumBaseFragment -> {
                fragment.initData()
                fragment.initAdapter()
            }
        }
    }

    /**
     * Skipped when the fragment is detached or the activity is finishing. It registers a listener
     * whose click handler does nothing.
     */
    private fun initAd() {
        val activity = activity ?: return
        if (activity.isFinishing) return
        gamAdProvider.init(activity, object : NoteBanner.Listener {
            override fun onClickAd() {
            }
        })
    }

    companion object {
        /**
         * onActivityResult compares against this value, so the purchase flow must be started with
         * the same request code.
         */
        const val REQUEST_CODE_PURCHASE = 2000
    }
}
