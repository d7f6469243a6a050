/*
 * Shows one tab per account (the main account first, then the stored account list) above a
 * ViewPager2 whose adapter each subclass supplies through initAdapter. onCreate loads the account
 * data into parallel arrays and starts following the app-wide current user id. onCreateView
 * inflates the layout and wires up the tabs, the inner pager and a gesture overlay. The inner
 * pager's own touch input is off, so swipes on the overlay are replayed as fake drags. After each
 * layout of the inner pager, the account at its current position becomes the app's current
 * account, but only while the outer note pager shows the page that matches noteTypeEnum.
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
import jp.co.bravazo.android.zutsu.ui.fragment.NotePremiumFragment.NoteTypeEnum
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class NoteBaseFragmentForPremium : ExtensionFragment() {

    /**
     * The outer note pager holding this fragment, looked up in the parent's view, so a fragment
     * the system recreates finds it too.
     */
    private val viewPager: ViewPager
        get() = requireParentFragment().requireView().findViewById(R.id.my_data_pager)

    /**
     * Index i means the same account in mUserIds, mUserTokens, mNames, mIconIds and mDiseases, and
     * it is also tab and page position i. Index 0 is the main account.
     */
    protected lateinit var mUserIds: Array<String> // 全アカウントのユーザID
    protected lateinit var mUserTokens: Array<String> // 全アカウントのトークン

    private var mCurrentUserId: String? = null // 選択中アカウントのユーザID
    private var mCurrentUserToken: String? = null // 選択中アカウントのトークン

    private lateinit var mNames: Array<String>
    private lateinit var mIconIds: Array<Int>
    private lateinit var mDiseases: Array<String>
    private lateinit var mParentView: View

    private lateinit var mViewPager: ViewPager2
    private lateinit var mTabLayout: TabLayout
    lateinit var mAdapter: FragmentStateAdapter

    /**
     * While this is null, or not CALENDAR or REPORT, the layout listener never switches the
     * account. CALENDAR links the switch to outer page 2 and REPORT to outer page 3.
     */
    internal var noteTypeEnum: NoteTypeEnum? = null
    /**
     * Holds the X of the last ACTION_DOWN, so ACTION_UP or ACTION_CANCEL can measure how far the
     * finger moved.
     */
    private var lastValue: Float = 0F

    //サブクラスの実行順序はonCreate()→onCreateView()→onViewCreated()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run here, before onCreateView, because initTab and the tab configuration read the
        // account arrays.
        initData()

        // 選択中アカウントの変更をタブに反映する
        lifecycleScope.launch {
            // Collection stops when the fragment stops and starts again at STARTED. By then
            // onCreateView has already set mViewPager.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                MainApplication.getMainApplicationViewModel().currentUserId.onEach {
                    // Finds the pager position whose user id equals the emitted id. If an id
                    // appears twice, the last match wins, and an id that is absent leaves the page
                    // unchanged.
                    var i = 0
                    for (userId in mUserIds) {
                        if (userId == it) {
                            // Passing false jumps to the page with no scroll animation.
                            mViewPager.setCurrentItem(i, false)
                        }
                        i++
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
        // SetContentViewの置き換え
        mParentView = inflater.inflate(R.layout.fragment_note, null)

        // Runs inside onCreateView because it needs mParentView, which is inflated on the line
        // above.
        initTab()
        return mParentView
    }

    /**
     * Order matters here. The subclass must assign mAdapter before the pager reads it below, and
     * the mediator must be attached after the pager has its adapter.
     */
    private fun initTab() {
        // これの位置が完全に謎
        initAdapter()

        // アカウント切り替えcomponentの実装
        mTabLayout = mParentView.findViewById(R.id.tabl_account)

        mViewPager = mParentView.findViewById(R.id.vp_account)
        mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        mViewPager.adapter = mAdapter

        // Runs after every layout pass of the inner pager. For example, with CALENDAR, the outer
        // pager on page 2 and inner position 1, this calls
        // setCurrentMainAndFamilyAccount(mUserIds[1], mUserTokens[1]). On any other outer page,
        // nothing changes.
        mViewPager.addOnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            val selectedTabIndex = mViewPager.currentItem
            var i = 0
            while (i < mUserIds.size) {
                val userId = mUserIds[i]
                when (noteTypeEnum) {
                    NoteTypeEnum.CALENDAR -> {
                        // viewPager is looked up again on each access, so the parent fragment must
                        // still have its view whenever a layout happens.
                        if (i == selectedTabIndex && viewPager.currentItem == 2) {
                            MainApplication.setCurrentMainAndFamilyAccount(
                                userId,
                                mUserTokens[i]
                            ) //アカウント情報切り替え
                        }
                    }
                    NoteTypeEnum.REPORT -> {
                        if (i == selectedTabIndex && viewPager.currentItem == 3) {
                            MainApplication.setCurrentMainAndFamilyAccount(
                                userId,
                                mUserTokens[i]
                            ) //アカウント情報切り替え

                        }
                    }
                    else -> {}
                }
                i++
            }
        }

        //タッチイベントをアカウントのViewPagerに伝える
        val govAccount = mParentView.findViewById<GestureOverlayView>(R.id.gov_account)
        // With its own input turned off, the pager moves only through the fake drags in
        // handleOnTouchEvent, or through setCurrentItem.
        mViewPager.isUserInputEnabled = false
        // All four gesture callbacks forward the raw event, so the down, up and cancel actions all
        // reach handleOnTouchEvent.
        govAccount.addOnGestureListener(object : GestureOverlayView.OnGestureListener {
            override fun onGestureStarted(overlay: GestureOverlayView, event: MotionEvent) {
                handleOnTouchEvent(event)
            }

            override fun onGesture(overlay: GestureOverlayView, event: MotionEvent) {
                handleOnTouchEvent(event)
            }

            override fun onGestureEnded(overlay: GestureOverlayView, event: MotionEvent) {
                handleOnTouchEvent(event)
            }

            override fun onGestureCancelled(overlay: GestureOverlayView, event: MotionEvent) {
                handleOnTouchEvent(event)
            }
        })

        setTabLayoutMediator()
    }

    /**
     * Resets every array to empty first, so calling this again rebuilds the lists and does not add
     * the accounts a second time. Each += builds a new array with one more element.
     */
    fun initData(){
        mUserIds = arrayOf()
        mUserTokens = arrayOf()
        mNames = arrayOf()
        mIconIds = arrayOf()
        mDiseases = arrayOf()

        val mainAccount =
            AccountUtility().loadMainAccount()
        mUserIds += mainAccount.userId
        mUserTokens += mainAccount.userToken
        mNames += mainAccount.name
        mIconIds += mainAccount.iconId
        mDiseases += mainAccount.disease
        // Appends the other accounts after the main account, in the order loadAccountList returns
        // them, which sets their tab order.
        for (account in AccountUtility().loadAccountList()) {
            mUserIds += account.userId
            mUserTokens += account.userToken
            mNames += account.name
            mIconIds += account.iconId
            mDiseases += account.disease
        }

        // 現在選択されているアカウントを取得
        mCurrentUserId = MainApplication.getCurrentAccountUserId() //カレントユーザID
        mCurrentUserToken =
            MainApplication.getCurrentAccountUserToken() //カレントユーザトークン
    }

    /**
     * 各サブクラスでViewPagerのAdapter(mAdapter)を初期化する。
     */
    abstract fun initAdapter()

    /**
     * TabLayoutとViewPagerの設定。初期化(init)時にまとめて実行。
     */
    private fun setTabLayoutMediator() {
        // The mediator calls this for each position when it attaches. The position indexes mNames,
        // mIconIds and mUserIds, so the adapter must not report more items than there are
        // accounts.
        val tabConfigListener =
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                // カスタムレイアウトをインフレート
                val inflater = LayoutInflater.from(context)
                val tabView = inflater.inflate(R.layout.layout_note_account_tab, null)
                val accountTabMargin = tabView.findViewById<View>(R.id.tab_account_top_margin)
                val accountTabSelectedLineGroup =
                    tabView.findViewById<LinearLayout>(R.id.tab_account_selected_line_group)
                val accountTabNameView =
                        tabView.findViewById<TextView>(R.id.tab_account_name)
                val accountTabIcon = (tabView.findViewById<ImageView>(R.id.tab_account_icon))
                val accountTabBottom = tabView.findViewById<View>(R.id.tab_account_bottom_margin)
                // レイアウトにデータをセット
                val uk = UtilityKotlin()
                // The nickname is shortened before display. The icon id is turned into a drawable
                // resource through ImageEnum.
                accountTabNameView.text = (uk.getShortenedNickname(mNames[position]))
                accountTabIcon.setImageResource(
                    UtilityKotlin.ImageEnum.getResIdById(mIconIds[position])
                )
                // Tab対応のtabViewをセット
                tab.customView = tabView

                // 選択されているtabの装飾を変更
                if (tab.position == mViewPager.currentItem) {
                    // Sets how a tab first looks, based on the pager's item at the time the tab is
                    // built. Later changes come from the selection listener below, which repeats
                    // these same two sets of visibilities.
                    accountTabMargin.visibility = View.GONE
                    accountTabSelectedLineGroup.visibility = View.VISIBLE
                    accountTabNameView.visibility = View.VISIBLE
                    accountTabBottom.visibility = View.GONE
                } else {
                    accountTabMargin.visibility = View.VISIBLE
                    accountTabSelectedLineGroup.visibility = View.GONE
                    accountTabNameView.visibility = View.GONE
                    accountTabBottom.visibility = View.VISIBLE
                }

                // Every tab except the last gets 4 dp of right padding, which leaves a gap between
                // tabs but none after the final one.
                if (position == mUserIds.size - 1) {
                    tabView.setPadding(0, 0, 0, 0)
                } else {
                    tabView.setPadding(0, 0, Utility.getPxFromDp(4), 0)
                }
            }

        // TabLayoutとViewPagerを紐づけ
        val tabLayoutMediator =
            TabLayoutMediator(mTabLayout, mViewPager, tabConfigListener)
        // Switches the selected and unselected looks as the selection moves, for example after a
        // fake drag changes the page. The safe calls skip tabs that have no custom view.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // 選択されているtabの装飾を変更
                val accountTabMargin =
                    tab.customView?.findViewById<View>(R.id.tab_account_top_margin)
                val accountTabSelectedLineGroup = tab.customView?.findViewById<LinearLayout>(
                    R.id.tab_account_selected_line_group
                )
                val accountTabNameView =
                    tab.customView?.findViewById<TextView>(R.id.tab_account_name)
                val accountTabBottom =
                    tab.customView?.findViewById<View>(R.id.tab_account_bottom_margin)
                accountTabMargin?.visibility = View.GONE
                accountTabSelectedLineGroup?.visibility = View.VISIBLE
                accountTabNameView?.visibility = View.VISIBLE
                accountTabBottom?.visibility = View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 選択されていないtabの装飾を変更
                val accountTabMargin =
                    tab.customView?.findViewById<View>(R.id.tab_account_top_margin)
                val accountTabSelectedLineGroup = tab.customView?.findViewById<LinearLayout>(
                    R.id.tab_account_selected_line_group
                )
                val accountTabNameView =
                    tab.customView?.findViewById<TextView>(R.id.tab_account_name)
                val accountTabBottom =
                    tab.customView?.findViewById<View>(R.id.tab_account_bottom_margin)
                accountTabMargin?.visibility = View.VISIBLE
                accountTabSelectedLineGroup?.visibility = View.GONE
                accountTabNameView?.visibility = View.GONE
                accountTabBottom?.visibility = View.VISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Attaching builds the tabs through tabConfigListener and keeps tab selection in step with
        // the pager from then on.
        tabLayoutMediator.attach()
    }

    //アカウントのタブを横スクロールしたときの処理
    private fun handleOnTouchEvent(event: MotionEvent?): Boolean {
        // Moves are ignored, so the pager only shifts at the end of a gesture. ACTION_DOWN starts
        // a fake drag, and ACTION_UP or ACTION_CANCEL applies the whole movement in one step.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // タッチした座標のXをX座標の初期値とする
                lastValue = event.x
                // Skips beginFakeDrag when a fake drag is already running, so a second down event
                // does not restart it.
                if (!mViewPager.isFakeDragging) {
                    mViewPager.beginFakeDrag()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // カレントX座標の取得
                val currentValue = event!!.x

                // 前回のX座標との差
                val dragValue = currentValue - lastValue
                // 右から左へのスライドなら dragValueはマイナス

                // 左から右へのスライドならプラスとなる
                if (Math.abs(dragValue) >= 400) {
                    // 移動させる
                    mViewPager.fakeDragBy(dragValue)
                }
                // Ending the drag lets ViewPager2 settle on a page, which leads to the layout pass
                // and the tab selection handled above.
                mViewPager.endFakeDrag()

                // カレントX座標を次回の X座標初期値として保持する
                lastValue = currentValue
            }
            else -> {
            }
        }
        // The result is always true, and the gesture callbacks do not use it.
        return true
    }

}
