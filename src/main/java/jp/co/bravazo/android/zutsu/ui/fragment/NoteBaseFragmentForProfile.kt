/*
 * Shows one swipeable page per account, main account first and then family accounts, under a tab
 * strip that shows each account's shortened nickname and icon. onCreate fills parallel arrays from
 * AccountUtility and watches the app's current user id so the pager jumps to the matching page.
 * onCreateView inflates the layout, has the subclass build mAdapter through initAdapter, wires the
 * ViewPager2 and links it to the tabs. Whenever the pager lays out while the outer pager shows its
 * first page, the shown page's account is written back to MainApplication. Array index, page
 * position and tab position all refer to the same account.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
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
import jp.co.bravazo.android.zutsu.datalayer.model.Account
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 子クラスのインスタンス変数の宣言・初期化は遅延初期化が望ましい。
 */
abstract class NoteBaseFragmentForProfile : ExtensionFragment() {

    /**
     * The outer note pager holding this fragment, looked up in the parent's view, so a fragment
     * the system recreates finds it too.
     */
    private val viewPager: ViewPager
        get() = requireParentFragment().requireView().findViewById(R.id.my_data_pager)

    /**
     * A snapshot of the app's current account, taken at the end of each initData call.
     */
    private var mCurrentUserId: String? = null
    private var mCurrentUserToken: String? = null

    /**
     * Parallel arrays of equal length, built by initData: index 0 is the main account and index
     * i+1 is the i-th family account. The same index is used as the page and tab position.
     */
    protected lateinit var mUserIds: Array<String>
    protected lateinit var mUserTokens: Array<String>
    private lateinit var mNames: Array<String>
    private lateinit var mIconIds: Array<Int>
    private lateinit var mDiseases: Array<String>

    private lateinit var mParentView: View
    private lateinit var mTabLayout: TabLayout
    /* getter 関数を呼び出ししないようにする */
    internal lateinit var mViewPager: ViewPager2
    /**
     * The subclass must assign this in initAdapter, because initTab sets it on the pager right
     * after that call.
     */
    lateinit var mAdapter: FragmentStateAdapter

    /*
     * 初期化
     ******************************************************************************
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so the arrays are filled before the adapter and the tab
        // mediator read them.
        initData()
        // 現在のアカウントが変わったら対応するページへ移動する
        lifecycleScope.launch {
            // Collection starts on each STARTED state and is cancelled on STOPPED. onStart follows
            // onCreateView, so mViewPager is already set when an id arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                MainApplication.mainApplicationViewModel.currentUserId.onEach { currentUserId ->
                    mUserIds.forEachIndexed { i, id ->
                        if (id == currentUserId)
                            // Jumps without animation. An id that matches no entry leaves the page
                            // unchanged. The loop does not stop at the first match, so with
                            // duplicate ids the last match wins.
                            mViewPager.setCurrentItem(i, false)
                    }
                }.collect()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent. The fragment manager attaches the returned view.
        mParentView = inflater.inflate(R.layout.fragment_note, null)
        initTab()
        return mParentView
    }

    /** 担当記録画面のタブに関する処理をする
     *  mViewPager のレイアウト変更時に MainApplication の現在のアカウントを変更
     */
    private fun initTab() {
        // Fragment を動的に設定するための Adapter 設定
        initAdapter()

        mTabLayout = mParentView.findViewById(R.id.tabl_account)
        mViewPager = mParentView.findViewById(R.id.vp_account)

        mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        mViewPager.adapter = mAdapter
        // Fires on every layout pass, including the ones after a swipe, so the app's current
        // account follows the shown page. Writing the account makes currentUserId emit, and
        // onCreate then moves to the same index, so the two stay in step. The check on the outer
        // pager means that while it is not on page 0, swiping here leaves the account unchanged.
        mViewPager.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            /* 表示中のページのアカウントを現在のアカウントに設定 */
            val currentPosition = mViewPager.currentItem
            mUserIds.forEachIndexed { i, userId ->
                // MainTab が選択されている場合のみ処理を行う
                if (i == currentPosition && viewPager.currentItem == 0) {
                    // The token is taken from the same index as the id, which is why the arrays
                    // must stay aligned.
                    MainApplication.setCurrentMainAndFamilyAccount(userId, mUserTokens[i])
                }
            }
        }
        setTabLayoutMediator()
    }

    abstract fun initAdapter()

    /**
     * Rebuilds every array from empty on each call, and each plus returns a new, longer array. For
     * example, a main account and two family accounts give arrays of size 3, and index 2 holds the
     * second family account.
     */
    fun initData() {
        mUserIds = arrayOf()
        mUserTokens = arrayOf()
        mNames = arrayOf()
        mIconIds = arrayOf()
        mDiseases = arrayOf()

        val mainAccount: Account = AccountUtility().loadMainAccount()
        mUserIds = mUserIds.plus(mainAccount.userId)
        mUserTokens = mUserTokens.plus(mainAccount.userToken)
        mNames = mNames.plus(mainAccount.name)
        mIconIds = mIconIds.plus(mainAccount.iconId)
        mDiseases = mDiseases.plus(mainAccount.disease)

        val familyAccountList = AccountUtility().loadAccountList()
        for (account in familyAccountList) {
            mUserIds = mUserIds.plus(account.userId)
            mUserTokens = mUserTokens.plus(account.userToken)
            mNames = mNames.plus(account.name)
            mIconIds = mIconIds.plus(account.iconId)
            mDiseases = mDiseases.plus(account.disease)
        }

        mCurrentUserId = MainApplication.getCurrentAccountUserId()
        mCurrentUserToken = MainApplication.getCurrentAccountUserToken()
    }

    private fun setTabLayoutMediator(){
        // ViewPager とTabLayout の連動
        val mediator =
            TabLayoutMediator(mTabLayout, mViewPager) { tab, position ->
                // カスタムTab
                val inflater = LayoutInflater.from(context)
                // The mediator calls this for each position whenever it fills the tabs, so each
                // tab gets a new custom view here.
                val v = inflater.inflate(R.layout.layout_note_account_tab, null)
                val mTopMargin = v.findViewById<View>(R.id.tab_account_top_margin)
                val mSelectedLineGroup =
                    v.findViewById<LinearLayout>(R.id.tab_account_selected_line_group)

                val mName = v.findViewById<TextView>(R.id.tab_account_name)
                val mIcon = v.findViewById<ImageView>(R.id.tab_account_icon)
                val mBottomMargin = v.findViewById<View>(R.id.tab_account_bottom_margin)

                val utilityKotlin = UtilityKotlin()
                mName.text = utilityKotlin.getShortenedNickname(mNames[position])
                mIcon.setImageResource(UtilityKotlin.ImageEnum.getResIdById(mIconIds[position]))

                tab.customView = v

                // 初期: Home画面 なので UI 設定
                if (tab.position == mViewPager.currentItem) {
                    mTopMargin.visibility = View.GONE
                    mSelectedLineGroup.visibility = View.VISIBLE
                    mName.visibility = View.VISIBLE
                    mBottomMargin.visibility = View.GONE
                } else {
                    mTopMargin.visibility = View.VISIBLE
                    mSelectedLineGroup.visibility = View.GONE
                    mName.visibility = View.GONE
                    mBottomMargin.visibility = View.VISIBLE
                }

                // Only the last tab has no end padding. Each earlier tab gets 4dp on the right,
                // which spaces the tabs apart.
                if (position == mUserIds.size - 1) {
                    v.setPadding(0, 0, 0, 0)
                } else {
                    v.setPadding(0, 0, Utility.getPxFromDp(4), 0)
                }
            }

        // Tab 選択時の処理
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Applies the same visibility switches as the mediator callback, but for selection
            // changes made after the tabs exist. Unselection below reverses them.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val mTopMargin = tab.customView?.findViewById<View>(R.id.tab_account_top_margin)
                val mSelectedLineGroup =
                    tab.customView?.findViewById<LinearLayout>(R.id.tab_account_selected_line_group)
                val mName = tab.customView?.findViewById<TextView>(R.id.tab_account_name)
                val mBottomMargin =
                    tab.customView?.findViewById<View>(R.id.tab_account_bottom_margin)

                mTopMargin?.visibility = View.GONE
                mSelectedLineGroup?.visibility = View.VISIBLE
                mName?.visibility = View.VISIBLE
                mBottomMargin?.visibility = View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val mTopMargin = tab.customView?.findViewById<View>(R.id.tab_account_top_margin)
                val mSelectedLineGroup =
                    tab.customView?.findViewById<LinearLayout>(R.id.tab_account_selected_line_group)
                val mName = tab.customView?.findViewById<TextView>(R.id.tab_account_name)
                val mBottomMargin =
                    tab.customView?.findViewById<View>(R.id.tab_account_bottom_margin)

                mTopMargin?.visibility = View.VISIBLE
                mSelectedLineGroup?.visibility = View.GONE
                mName?.visibility = View.GONE
                mBottomMargin?.visibility = View.VISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Fills the tabs and runs the callback above for each position. TabLayoutMediator needs
        // the pager's adapter to be set by this point, which initTab does first.
        mediator.attach()
    }


    /**
     * 各タブのアカウントの名前、アイコンを更新するメソッド
     */
    fun setAllTabIconAndName() {
        // Updates only names and icons, not the selected or unselected visibility. The values come
        // from mNames and mIconIds as they are now, so initData must run again first if the
        // account data has changed.
        for (i in 0 until mTabLayout.tabCount) {
            val tab = mTabLayout.getTabAt(i)

            var v = tab?.customView
            // A tab without a custom view gets a freshly inflated one, which keeps the layout's
            // default visibility.
            if (v == null) {
                val inflater = LayoutInflater.from(context)
                v = inflater.inflate(R.layout.layout_note_account_tab, null)
                tab?.customView = v
            }

            val mName = v?.findViewById<TextView>(R.id.tab_account_name)
            val mIcon = v?.findViewById<ImageView>(R.id.tab_account_icon)

            val utilityKotlin = UtilityKotlin()
            val shortenedNickname = utilityKotlin.getShortenedNickname(mNames[i])
            mName?.text = shortenedNickname
            mIcon?.setImageResource(UtilityKotlin.ImageEnum.getResIdById(mIconIds[i]))

        }
    }
}
