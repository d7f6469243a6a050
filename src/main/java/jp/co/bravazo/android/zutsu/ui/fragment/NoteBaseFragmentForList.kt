/*
 * Builds a horizontally paged account switcher with one page and one custom tab per account: the
 * main account first, then the family accounts, with pages supplied by a subclass through
 * initAdapter. onCreate fills five parallel arrays through initData, and onCreateView inflates the
 * layout and lets initTab wire the ViewPager2, the tab mediator and a gesture overlay. With
 * swiping turned off, the overlay turns touches into fake drags. The pager and the app-wide
 * current account are kept in step both ways: a collector on currentUserId moves the pager while
 * started, and a layout-change listener reports the shown account back to MainApplication.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.gesture.GestureOverlayView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class NoteBaseFragmentForList : ExtensionFragment() {

    /**
     * The outer note pager holding this fragment, looked up in the parent's view, so a fragment
     * the system recreates finds it too.
     */
    private val viewPager: ViewPager
        get() = requireParentFragment().requireView().findViewById(R.id.my_data_pager)

    private lateinit var mViewPager: ViewPager2
    /**
     * X coordinate of the last ACTION_DOWN, kept so the drag distance can be measured when the
     * finger lifts.
     */
    private var lastValue = 0f
    private lateinit var mParentView: View
    private lateinit var mTabLayout: TabLayout
    /**
     * mUserIds, mUserTokens, mNames, mIconIds and mDiseases are parallel arrays indexed by page
     * and tab position, with index 0 the main account.
     */
    protected lateinit var mUserIds: Array<String>
    protected lateinit var mUserTokens: Array<String>
    private lateinit var mNames: Array<String>
    private lateinit var mIconIds: Array<Int>
    private lateinit var mDiseases: Array<String>
    private var mCurrentUserId: String? = null
    private var mCurrentUserToken: String? = null
    /**
     * Read by initTab right after initAdapter returns, so it must be assigned inside initAdapter
     * or the lateinit read throws.
     */
    protected lateinit var mAdapter: FragmentStateAdapter

    /**
     * Called from initTab before the adapter is attached; the implementation must assign mAdapter
     * and can rely on initData having already run.
     */
    abstract fun initAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any view exists, so the arrays are complete by the time the adapter and the
        // tab mediator read them.
        initData()

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Restarts each time the fragment reaches STARTED, after onCreateView has set
                // mViewPager. With ids [A, B, C] and current B, it jumps to page 1 without
                // animation; an id that is not in the list leaves the page unchanged, and with
                // duplicates the last match wins.
                MainApplication.mainApplicationViewModel.currentUserId.onEach { currentUserId ->
                    mUserIds.forEachIndexed { index, userId ->
                        if (userId == currentUserId) {
                            mViewPager.setCurrentItem(index, false)
                        }
                    }
                }.collect()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        mParentView = inflater.inflate(R.layout.fragment_note, null)
        initTab()
        return mParentView
    }

    private fun initTab() {
        initAdapter()

        mTabLayout = mParentView.findViewById(R.id.tabl_account)
        mViewPager = mParentView.findViewById(R.id.vp_account)
        mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        mViewPager.adapter = mAdapter
        // Fires on every layout pass and looks up the id at the shown page. It writes to
        // MainApplication only while the outer pager shows page 1; for example, page 2 there
        // stores mUserIds[2] and mUserTokens[2].
        mViewPager.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val selectTabPosition = mViewPager.currentItem
            var index = 0
            for (s in mUserIds) {
                if (index == selectTabPosition) {
                    if (viewPager.currentItem == 1) {
                        MainApplication.setCurrentMainAndFamilyAccount(
                            s,
                            mUserTokens[index]
                        )
                    }

                }
                index++
            }
        }
        val gestureOverlayView = mParentView.findViewById<GestureOverlayView>(R.id.gov_account)
        // Swiping is off, so pages change only through the fake drags below, tab clicks or
        // setCurrentItem.
        mViewPager.isUserInputEnabled = false
        // All four callbacks share one handler, and that handler acts only on DOWN, UP and CANCEL.
        gestureOverlayView.addOnGestureListener(object : GestureOverlayView.OnGestureListener {
            override fun onGestureStarted(gestureOverlayView: GestureOverlayView?, motionEvent: MotionEvent?) {
                handleOnTouchEvent(motionEvent)
            }

            override fun onGestureEnded(gestureOverlayView: GestureOverlayView?, motionEvent: MotionEvent?) {
                handleOnTouchEvent(motionEvent)
            }

            override fun onGesture(gestureOverlayView: GestureOverlayView?, motionEvent: MotionEvent?) {
                handleOnTouchEvent(motionEvent)
            }

            override fun onGestureCancelled(gestureOverlayView: GestureOverlayView?, motionEvent: MotionEvent?) {
                handleOnTouchEvent(motionEvent)
            }

        })

        setTabLayoutMediator()
    }

    /**
     * Starts from empty arrays on each call and appends one entry per account. Each += builds a
     * new array, so all five arrays stay the same length, one entry per account.
     */
    fun initData() {
        mUserIds = arrayOf()
        mUserTokens = arrayOf()
        mNames = arrayOf()
        mIconIds = arrayOf()
        mDiseases = arrayOf()

        // 本人
        val mainAccount = AccountUtility().loadMainAccount()
        mUserIds += mainAccount.userId
        mUserTokens += mainAccount.userToken
        mNames += mainAccount.name
        mIconIds += mainAccount.iconId
        mDiseases += mainAccount.disease

        // 家族
        val familyList = AccountUtility().loadAccountList()
        for (familyAccount in familyList) {
            mUserIds += familyAccount.userId
            mUserTokens += familyAccount.userToken
            mNames += familyAccount.name
            mIconIds += familyAccount.iconId
            mDiseases += familyAccount.disease
        }
        mCurrentUserId = MainApplication.getCurrentAccountUserId()
        mCurrentUserToken = MainApplication.getCurrentAccountUserToken()
    }

    private fun setTabLayoutMediator() {
        // Called once per tab as the mediator fills the TabLayout. It builds the custom view from
        // the same position in the parallel arrays and gives it the selected look only when it
        // matches the page shown now.
        val tabLayoutMediator = TabLayoutMediator(
            mTabLayout, mViewPager
        ) { tab: TabLayout.Tab, position: Int ->
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.layout_note_account_tab, null)
            val accountTabTopMargin: View = v.findViewById(R.id.tab_account_top_margin)
            val accountTabLine: LinearLayout = v.findViewById(R.id.tab_account_selected_line_group)
            val accountTabName: TextView = v.findViewById(R.id.tab_account_name)
            val accountTabIcon: ImageView = v.findViewById(R.id.tab_account_icon)
            val accountTabBottomMargin: View = v.findViewById(R.id.tab_account_bottom_margin)
            val utilityKotlin = UtilityKotlin()
            val shortenedNickname = utilityKotlin.getShortenedNickname(mNames[position])
            accountTabName.text = shortenedNickname
            accountTabIcon.setImageResource(UtilityKotlin.ImageEnum.getResIdById(mIconIds[position]))
            tab.customView = v

            val selectedPosition = tab.position
            if (selectedPosition == mViewPager.currentItem) {
                accountTabTopMargin.visibility = View.GONE
                accountTabLine.visibility = View.VISIBLE
                accountTabName.visibility = View.VISIBLE
                accountTabBottomMargin.visibility = View.GONE
            } else {
                accountTabTopMargin.visibility = View.VISIBLE
                accountTabLine.visibility = View.GONE
                accountTabName.visibility = View.GONE
                accountTabBottomMargin.visibility = View.VISIBLE
            }

            // Only the last tab drops the 4 dp right gap, so the spacing appears only between
            // tabs.
            if (position == mUserIds.size - 1) {
                v.setPadding(0, 0, 0, 0)
            } else {
                v.setPadding(0, 0, Utility.getPxFromDp(4), 0)
            }
        }
        // Swaps the same four visibilities when the selection changes; the null-safe lookups skip
        // tabs that have no custom view.
        mTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val accountTabTopMargin = tab.customView?.findViewById<View>(R.id.tab_account_top_margin)
                val accountTabLine = tab.customView?.findViewById<LinearLayout>(R.id.tab_account_selected_line_group)
                val accountTabName = tab.customView?.findViewById<TextView>(R.id.tab_account_name)
                val accountTabBottomMargin = tab.customView?.findViewById<View>(R.id.tab_account_bottom_margin)
                accountTabTopMargin?.visibility = View.GONE
                accountTabLine?.visibility = View.VISIBLE
                accountTabName?.visibility = View.VISIBLE
                accountTabBottomMargin?.visibility = View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val accountTabTopMargin = tab.customView?.findViewById<View>(R.id.tab_account_top_margin)
                val accountTabLine = tab.customView?.findViewById<LinearLayout>(R.id.tab_account_selected_line_group)
                val accountTabName = tab.customView?.findViewById<TextView>(R.id.tab_account_name)
                val accountTabBottomMargin = tab.customView?.findViewById<View>(R.id.tab_account_bottom_margin)
                accountTabTopMargin?.visibility = View.VISIBLE
                accountTabLine?.visibility = View.GONE
                accountTabName?.visibility = View.GONE
                accountTabBottomMargin?.visibility = View.VISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Creates one tab per adapter item and keeps tabs and pages linked from here on.
        tabLayoutMediator.attach()
    }

    /**
     * Re-applies names and icons to the tabs that already exist, inflating a custom view where a
     * tab has none. Index i reads mNames and mIconIds, so those arrays must have at least tabCount
     * entries or this throws.
     */
    fun setAllTabIconAndName() {
        for (i in 0 until mTabLayout.tabCount) {
            val tab = mTabLayout.getTabAt(i)
            var v = tab?.customView
            if (v == null) {
                val inflater = LayoutInflater.from(context)
                v = inflater.inflate(R.layout.layout_note_account_tab, null)
                tab?.customView = v
            }
            val name = v?.findViewById<TextView>(R.id.tab_account_name)
            val icon = v?.findViewById<ImageView>(R.id.tab_account_icon)
            val utilityKotlin = UtilityKotlin()
            val shortenedNickname = utilityKotlin.getShortenedNickname(mNames[i])
            name?.text = shortenedNickname
            icon?.setImageResource(UtilityKotlin.ImageEnum.getResIdById(mIconIds[i]))
        }
    }

    /**
     * Moves on release rather than while dragging. DOWN records x and starts a fake drag, and MOVE
     * events are ignored. UP or CANCEL applies the whole distance at once and then ends the drag;
     * for example, down at x=300 and up at x=100 gives fakeDragBy(-200), after which the pager
     * settles on a page. A null event does nothing.
     */
    private fun handleOnTouchEvent(motionEvent: MotionEvent?): Boolean {
        if (motionEvent == null) {
            return true
        }
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                lastValue = motionEvent.x
                if (!mViewPager.isFakeDragging) {
                    mViewPager.beginFakeDrag()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val newValue = motionEvent.x
                val dragValue = newValue - lastValue
                mViewPager.fakeDragBy(dragValue)
                mViewPager.endFakeDrag()
                lastValue = newValue
            }
        }
        return true
    }
}
