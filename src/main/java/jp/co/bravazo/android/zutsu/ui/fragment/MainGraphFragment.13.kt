package jp.co.bravazo.android.zutsu.ui.fragment

import android.graphics.Typeface
import android.view.GestureDetector
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.SubAccountIconLinearLayoutManager

class MainGraphFragment : ExtensionFragment(), GestureDetector.OnGestureListener, CustomLinearLayoutManager.OverLoadListener {

    private lateinit var familyAccounts: List<FamilyAccount>

    private var isIconScaling: Boolean = false

    lateinit var mParentView: View

    private var mRecyclerView1: RecyclerView? = null

    private lateinit var mSAManager: SubAccountIconLinearLayoutManager

    private var tappedIconView: View? = null

    private var isIconTapped = false

    private var initPos = 0

    private var isIconScrolled = false

    private var mUserId: String? = null

    private var mUserToken: String? = null

    private fun initSubAccountView() {
        mSAManager = SubAccountIconLinearLayoutManager(this.activity)
        mSAManager.setScrollRange(-1f)
        mSAManager.setLeftLimit(false)
        mSAManager.setRightLimit(false)

        mRecyclerView1 = mParentView.findViewById<View>(R.id.recycler_view1) as RecyclerView
        mRecyclerView1?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // スクロールに動作があった場合のリスナー
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                fixScrollPosition(recyclerView, isIconScaling)
            }

            // スクロールが停止したときと、指を離したときのリスナー
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This one-time setup runs only while the scroll range still holds the -1 set at
                // creation. The two- and many-account branches overwrite it, so they run once.
                if (initPos != -1) {
                    if (mSAManager.getScrollRange() == -1f) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (familyAccounts.size == 2) {
                                val view = recyclerView.getChildAt(initPos)
                                // Assumes a laid-out child exists at initPos; its width becomes
                                // the scroll range for two accounts.
                                mSAManager.setScrollRange(view!!.width.toFloat())
                                mSAManager.setItemCount(familyAccounts.size)
                                for (i in 0 until recyclerView.childCount) {
                                    // With fewer than 7 children the visible icons start at
                                    // initPos; with 7 or more they start one position later.
                                    if (recyclerView.childCount < 7) {
                                        if (i == initPos || i == initPos + 1) {
                                            recyclerView.getChildAt(i)!!.visibility = View.VISIBLE
                                        } else {
                                            recyclerView.getChildAt(i)!!.visibility = View.INVISIBLE
                                        }
                                    } else {
                                        if (i == initPos + 1 || i == initPos + 2) {
                                            recyclerView.getChildAt(i)!!.visibility = View.VISIBLE
                                        } else {
                                            recyclerView.getChildAt(i)!!.visibility = View.INVISIBLE
                                        }
                                    }
                                }
                                // Returning here keeps the first idle after setup from also
                                // recentring the icons.
                                return
                            } else if (familyAccounts.size == 1) {
                                mSAManager.setLeftLimit(true)
                                mSAManager.setRightLimit(true)
                                // With a single account the range is put back to -1, so this
                                // branch repeats on every idle and always returns before the
                                // recentring code below.
                                mSAManager.setScrollRange(-1f)
                                mSAManager.setItemCount(familyAccounts.size)
                                for (i in 0 until recyclerView.childCount) {
                                    if (recyclerView.childCount < 7) {
                                        if (i == initPos) {
                                            recyclerView.getChildAt(i)!!.visibility = View.VISIBLE
                                        } else {
                                            recyclerView.getChildAt(i)!!.visibility = View.INVISIBLE
                                        }
                                    } else {
                                        if (i == initPos + 1) {
                                            recyclerView.getChildAt(i)!!.visibility = View.VISIBLE
                                        } else {
                                            recyclerView.getChildAt(i)!!.visibility = View.INVISIBLE
                                        }
                                    }
                                }
                                return
                            } else {
                                // Any count other than 1 or 2, including 0, leaves the range at 0,
                                // so this setup block is skipped from then on.
                                mSAManager.setScrollRange(0f)
                            }
                        }
                    }
                }
                // A scroll started by a tap only needs its limits cleared when it stops; no
                // recentring follows.
                if (isIconTapped && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isIconTapped = false
                    mSAManager.setLeftLimit(false)
                    mSAManager.setRightLimit(false)
                    mSAManager.setMoveTypeTap(false)
                    return
                } else if (isIconScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isIconScrolled = false
                    mSAManager.setLeftLimit(false)
                    mSAManager.setRightLimit(false)
                    return
                } else {
                    // newStateが0＝スクロールが止まっている場合
                    if (newState == 0) {
                        var moveX = 0
                        var tmp_moveX = 0
                        var tap_index = -1
                        for (i in 0 until recyclerView.childCount) {
                            val view = recyclerView.getChildAt(i)
                            if (view != null) {
                                // Finds the child whose centre is nearest the screen centre. Both
                                // branches give centre minus endX. For example, with a 1080 px
                                // display, endX is 540; a view at x 400 and width 200 gives -40,
                                // which moves it 40 px right.
                                val endX = (MainApplication.displayData().x / 2).toFloat()
                                val tmpX = view.x
                                if (tmpX < endX) {
                                    tmp_moveX = (-(endX - tmpX - (view.width / 2))).toInt()
                                } else {
                                    tmp_moveX = ((tmpX - endX + (view.width / 2))).toInt()
                                }
                                // The i == 0 check seeds the minimum. If there are no children,
                                // tap_index stays -1.
                                if (i == 0 || Math.abs(tmp_moveX) < Math.abs(moveX)) {
                                    moveX = tmp_moveX
                                    tap_index = i
                                }
                            }
                        }
                        // Set before scrolling so the resulting idle state is absorbed by the
                        // branch above.
                        isIconScrolled = true
                        tappedIconView = recyclerView.getChildAt(tap_index)

                        mRecyclerView1?.smoothScrollBy(moveX, 0)

                        MainApplication.setCurrentMainAndFamilyAccount(mUserId, mUserToken)
                        subScaleIcon(false)

                        updateGraphComment()
                    }

                    if (isIconTapped) {
                        return
                    }
                }
            }
        })


        // The layout manager is attached after the listener is registered.
        if (mRecyclerView1 != null) mRecyclerView1!!.layoutManager = mSAManager

        val userId = MainApplication.getCurrentAccount().userId
        val account = AccountUtility()
        val list = account.loadMainAndFamilyAccountList()
        var find: FamilyAccount? = null
        // The first entry with a matching userId wins. If none matches, the current account
        // selection is left unchanged.
        for (subAccount in list) {
            if (subAccount.userId == userId) {
                find = subAccount;
                break
            }
        }
        if (find != null) {
            MainApplication.setCurrentMainAndFamilyAccount(find)
        }

        /* setting */
        val tv_sa_name = mParentView.findViewById<View>(R.id.tv_subaccount_name1) as TextView
        tv_sa_name.typeface = Typeface.createFromAsset(requireActivity().assets, "font/mplus-1c-medium.ttf")

        mParentView.findViewById<View>(R.id.iv_sa_memo_edit).setOnClickListener { footerEditOnClick() }
        mParentView.findViewById<View>(R.id.iv_sa_center_ring).setOnClickListener { footerEditOnClick() }

        mParentView.findViewById<View>(R.id.iv_sa_setting).setOnClickListener {
            if (activity != null) {
                // Clicks are ignored while the activity is finishing.
                if (activity?.isFinishing == true) {
                    return@setOnClickListener
                }
                val ma = activity as MainActivity?
                ma?.openManageFamilyAccount()
            }
        }
    }
}
