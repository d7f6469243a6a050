package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.SubAccountIconLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.SubAccountIconRecyclerAdapter
import jp.co.bravazo.android.zutsu.util.UtilityKotlin

class MainGraphFragment : ExtensionFragment(), GestureDetector.OnGestureListener, CustomLinearLayoutManager.OverLoadListener {

    internal lateinit var mParentView: View
    private var mRecyclerView1: RecyclerView? = null
    private var mAdapter1: SubAccountIconRecyclerAdapter? = null
    private var matrixValue: Float = 1F
    private var translateValue: Float = 1F
    private var isIconScrolled = false
    private var isIconTapped = false
    private var isIconExpansion = false
    private var isIconScaling = false
    private var initPos: Int = 0
    private var mUserId: String = ""
    private var mUserToken: String = ""

    private lateinit var subAccountIconListListener: SubAccountIconRecyclerAdapter.SubAccountIconListListener
    private lateinit var familyAccounts: List<FamilyAccount>

    lateinit private var mSAManager: SubAccountIconLinearLayoutManager

    lateinit private var mSubAccountIconListParent: RelativeLayout
    lateinit private var mFooterEditParent: FrameLayout

    /**
     * -1 means the centering pass in fixScrollPosition has not run yet.
     */
    init {
        initPos = -1
    }

    fun fixScrollPosition(recyclerView: RecyclerView, isIconScalingAnimation: Boolean) {
        val childTotal = recyclerView.childCount
        for (i in 0 until childTotal) {
            val target = recyclerView.getChildAt(i)
            val displayData = MainApplication.displayData()
            val x = displayData.x
            val center = x / 2
            if (target != null && initPos != -1) {
                val iconView = target.findViewById<ImageView>(R.id.iv_icon)
                if (iconView == null) {
                    // This break ends the scan of all remaining children, not just this one, as
                    // soon as any child lacks an iv_icon view.
                    break
                }
                val leftLimit = center - target.width * 0.5
                val rightLimit = center + target.width * 0.5
                val iconCenter = target.x + (target.width / 2)
                val name: String
                // The zone around the screen center is half a child width on each side. With
                // center 540 and width 200, the limits are 440 and 640; an icon center of 540
                // takes this branch, and 640 takes neither.
                if (iconCenter > leftLimit && iconCenter <= center) {
                    var scaledValue = calcScaledRatio(iconCenter, leftLimit.toFloat(), rightLimit.toFloat(), center.toFloat())
                    if (isIconScalingAnimation) {
                        // From subScaleIcon, the centered icon is nudged 1% up or down, matching
                        // the 5% growth given to the other icons.
                        if (isIconExpansion) scaledValue *= 1.01f else scaledValue *= 0.99f
                    }
                    // Starts from matrixValue, the scale last applied, so the 1 ms, fillAfter step
                    // continues from the previous frame. The pivot is bottom center, so the icon
                    // grows upward.
                    val mSubAccountScaleAnime = ScaleAnimation(matrixValue, scaledValue,
                            matrixValue, scaledValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f)
                    mSubAccountScaleAnime.setDuration(1)
                    mSubAccountScaleAnime.fillAfter = true
                    mSubAccountScaleAnime.repeatCount = 0

                    val translateNum = calcTranslateValue(iconCenter, leftLimit.toFloat(), rightLimit.toFloat(), center.toFloat())
                    // From-X and to-X are both iconView.x, so only the vertical offset changes,
                    // from the last applied translateValue up to -translateNum.
                    val mSubAccountTranslateAnime = TranslateAnimation(iconView.x, iconView.x, translateValue, -translateNum)
                    mSubAccountTranslateAnime.duration = 1
                    mSubAccountTranslateAnime.fillAfter = true
                    mSubAccountTranslateAnime.repeatCount = 0

                    val mSubAccountScaleAnimePair = AnimationSet(false)
                    mSubAccountScaleAnimePair.fillAfter = true
                    mSubAccountScaleAnimePair.duration = 1
                    mSubAccountScaleAnimePair.repeatCount = 0
                    mSubAccountScaleAnimePair.addAnimation(mSubAccountScaleAnime)
                    mSubAccountScaleAnimePair.addAnimation(mSubAccountTranslateAnime)
                    // These values are shared by every child, so the next centered icon starts
                    // from this icon's last scale and offset.
                    matrixValue = scaledValue
                    translateValue = -translateNum
                    iconView.startAnimation(mSubAccountScaleAnimePair)
                    val dragPosition = recyclerView.getChildAdapterPosition(target)
                    val account = mAdapter1?.mFamilyAccountList?.get(dragPosition)
                    name = account?.name ?: ""
                    mUserId = account?.userId ?: ""
                    mUserToken = account?.userToken ?: ""
                } else if (iconCenter > center && iconCenter < rightLimit) {
                    var scaledValue = calcScaledRatio(iconCenter, leftLimit.toFloat(), rightLimit.toFloat(), center.toFloat())
                    if (isIconScalingAnimation) {
                        if (isIconExpansion) scaledValue *= 1.01f else scaledValue *= 0.99f
                    }
                    val mSubAccountScaleAnime = ScaleAnimation(matrixValue, scaledValue,
                            matrixValue, scaledValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f)
                    mSubAccountScaleAnime.setDuration(1)
                    mSubAccountScaleAnime.fillAfter = true
                    mSubAccountScaleAnime.repeatCount = 0

                    val translateNum = calcTranslateValue(iconCenter, leftLimit.toFloat(), rightLimit.toFloat(), center.toFloat())
                    val mSubAccountTranslateAnime = TranslateAnimation(iconView.x, iconView.x, translateValue, -translateNum)
                    mSubAccountTranslateAnime.duration = 1
                    mSubAccountTranslateAnime.fillAfter = true
                    mSubAccountTranslateAnime.repeatCount = 0

                    val mSubAccountScaleAnimePair = AnimationSet(false)
                    mSubAccountScaleAnimePair.fillAfter = true
                    mSubAccountScaleAnimePair.duration = 1
                    mSubAccountScaleAnimePair.repeatCount = 0
                    mSubAccountScaleAnimePair.addAnimation(mSubAccountScaleAnime)
                    mSubAccountScaleAnimePair.addAnimation(mSubAccountTranslateAnime)

                    matrixValue = scaledValue
                    translateValue = -translateNum
                    iconView.startAnimation(mSubAccountScaleAnimePair)
                    val dragPosition = recyclerView.getChildAdapterPosition(target)
                    val account = mAdapter1?.mFamilyAccountList?.get(dragPosition)
                    name = account?.name ?: ""
                    mUserId = account?.userId ?: ""
                    mUserToken = account?.userToken ?: ""
                } else {
                    if (isIconTapped) {
                        if (recyclerView.getChildAt(i) != null) {
                            val targeView2 = recyclerView.getChildAt(i)
                            if (targeView2 != null) {
                                val iconView2 = targeView2.findViewById<ImageView>(R.id.iv_icon)
                                if (iconView2 != null) {
                                    iconView2.clearAnimation()
                                }
                            }
                        }
                    }
                    name = ""
                }

                // An empty name leaves the label unchanged, so the last centered account's name
                // stays visible while no icon is inside the zone.
                if (!StringUtility.isNullOrEmpty(name)) {
                    val view = mParentView.findViewById<TextView>(R.id.tv_subaccount_name1) as TextView
                    val tmpStr = UtilityKotlin().getShortenedNickname(name)
                    view.text = tmpStr
                }
            }
        }

        // This is the first pass after a reset. It finds the child whose center is nearest the
        // screen center and records its signed distance. With screen 1080, x 300 and width 200,
        // the child center is 400 and delta is -140, so the later scroll moves it 140 px right.
        if (initPos == -1) {
            var delta = 0
            var index = -1
            val displayData = MainApplication.displayData()
            val screenWidth = displayData.x
            val childTotal2 = recyclerView.childCount
            for (j in 0 until childTotal2) {
                val child = recyclerView.getChildAt(j)
                if (child != null) {
                    //単純に子Viewの座標とStart座標(左端=0)との差を表示したかったので変えてみた
                    val diffStartPos = if (screenWidth / 2 > child.x) -((screenWidth / 2) - child.x - child.width / 2).toInt() else (child.x - (screenWidth / 2) + child.width / 2).toInt()
                    if (j == 0) {
                        delta = diffStartPos
                        index = j
                    } else {
                        if (Math.abs(diffStartPos) < Math.abs(delta)) {
                            delta = diffStartPos
                            index = j
                        }
                    }
                }
            }

            // With no children, index stays -1, so the centering pass runs again on the next call.
            initPos = index


            val handler = Handler(Looper.getMainLooper())
            // The scroll runs 500 ms later on the main looper against mRecyclerView1, not the
            // passed view, so the field is null-checked when it fires.
            handler.postDelayed({
                if (mRecyclerView1 != null) {
                    mRecyclerView1!!.smoothScrollBy((0 + delta).toInt(), 0)
                }
            }, 500)
        }
    }

    /**
     * The centering and scale state is reset before the new adapter is set, so the next
     * fixScrollPosition re-centers and scales from 1.
     */
    fun refreshFamilyAccountView() {

        // DBから最新のファミリーアカウントのリストを取得
        familyAccounts = AccountUtility().loadMainAndFamilyAccountList()

        // 変数の初期化
        initPos = -1
        isIconScrolled = false
        isIconTapped = false

        matrixValue = 1f
        translateValue = 1f

        // アダプタとRecycleViewのViewをすべて一旦初期化
        mAdapter1 = null
        mRecyclerView1?.removeAllViews()

        // SubAccountRecycleViewの再作成
        initSubAccountView()
        mAdapter1 = SubAccountIconRecyclerAdapter(MainApplication.appContext,
                familyAccounts, subAccountIconListListener)

        // 再度セット
        mRecyclerView1?.setAdapter(mAdapter1)

        // ** 情報の更新 **
        mRecyclerView1?.invalidate()

        // Adapter側の更新
        mAdapter1?.updateItem()

        // Itemのチェック更新
        checkCurrentAccount(false)
    }

    private fun checkCurrentAccount(init: Boolean = false) {
        // ** 情報の更新 **
        // Itemのチェック更新
        var curId = MainApplication.getCurrentAccountUserId()
        // The list is loaded again here rather than reusing familyAccounts.
        var familys = AccountUtility().loadMainAndFamilyAccountList()

        var row = -1
        val rowCount = familys.size

        loop@ for (i in 0 until rowCount) {

            if (familys[i].userId == curId) {
                row = i
                break@loop
            }
        }

        // Two or fewer accounts are never scrolled. The offset depends on the count: 3 accounts
        // adds 1 and shows the left gradient, 4 adds 2, and 5 or more add 0. For example, 3
        // accounts with the current one at index 1 scroll to position 2.
        if (rowCount > 2) {
            // アカウント数に応じたスクロール位置のずれ
            var offset = 2
            val baseLeftGrad = mParentView.findViewById<View>(R.id.v_grad_base_left)
            when (rowCount) {
                3 -> {
                    baseLeftGrad.visibility = View.VISIBLE
                    // An empty listener makes the gradient clickable, so taps on it do not reach
                    // the views beneath.
                    baseLeftGrad.setOnClickListener {
                    }
                    offset = 1
                }

                4 -> {
                    baseLeftGrad.visibility = View.GONE
                }

                else ->
                    offset = 0
            }
            // An unknown current user id falls back to the first account.
            if (row == -1) row = 0
            if (init) mSAManager.scrollToPosition(row + offset)
            else mRecyclerView1?.scrollToPosition(row + offset)
        }

    }

    fun createFamilyCareView() {
        val ground = mParentView.findViewById<View>(R.id.main_graph_ground)
        val info = ground.layoutParams as RelativeLayout.LayoutParams
        if (MainApplication.isFamilyCare()) {
            // density.toInt() truncates first, so on a 2.625 density screen -40 gives -80 px, not
            // -105.
            info.bottomMargin = resources.displayMetrics.density.toInt() * -40
            info.addRule(RelativeLayout.ABOVE, R.id.layout_sub_account_icon_list_parent)
            // Passing 0 as the subject removes the ALIGN_PARENT_BOTTOM rule.
            info.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
            info.height = 0
            mFooterEditParent.setVisibility(View.GONE)
            mSubAccountIconListParent.setVisibility(View.VISIBLE)

            val lp = mParentView.findViewById<View>(R.id.center_message_area_parent).layoutParams as RelativeLayout.LayoutParams
            lp.bottomMargin = resources.displayMetrics.density.toInt() * 74

            val lp2 = mParentView.findViewById<FrameLayout>(R.id.layout_graph_banner_parent).layoutParams as RelativeLayout.LayoutParams
            lp2.bottomMargin = resources.displayMetrics.density.toInt() * 144
        }else{
            info.bottomMargin = 0
            info.removeRule(RelativeLayout.ABOVE)
            info.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            info.height = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)).toInt()
            mFooterEditParent.setVisibility(View.VISIBLE)
            mSubAccountIconListParent.setVisibility(View.GONE)

            val lp2 = mParentView.findViewById<FrameLayout>(R.id.layout_graph_banner_parent).layoutParams as RelativeLayout.LayoutParams
            lp2.bottomMargin = resources.displayMetrics.density.toInt() * 70
        }
        ground.setLayoutParams(info)
    }

    fun subScaleIcon(isExpansion: Boolean) {
        if (mRecyclerView1 == null) return
        // Shrinking when not already expanded does nothing, so repeated release events do not
        // clear animations again.
        if (!isIconExpansion && !isExpansion) {
            return
        }
        isIconExpansion = isExpansion
        if (isExpansion) isIconScaling=true else isIconScaling=false
        val rv = mRecyclerView1!!
        val childTotal = rv.childCount
        for (i in 0 until childTotal) {
            val child = rv.getChildAt(i)
            if (child != null) {
                val iconView = child.findViewById<ImageView>(R.id.iv_icon)
                if (iconView != null) {
                    if (isExpansion) {

                        // The middle child is skipped here. fixScrollPosition at the end scales
                        // the centered icon instead. With 5 children this is index 2.
                        if (i == childTotal / 2) continue

                        val scaleAnimationExpansion = ScaleAnimation(1.0f, 1.05f,
                                1.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f)
                        scaleAnimationExpansion.setDuration(1)
                        scaleAnimationExpansion.setFillAfter(true)
                        // Animateを永続的に反映（アニメーション終了後の状態がアニメーション前に戻らない）
                        scaleAnimationExpansion.setRepeatCount(0)
                        iconView.startAnimation(scaleAnimationExpansion)
                    } else {
                        if (i == childTotal / 2) continue
                        iconView.clearAnimation()
                    }
                }
            }
        }
        fixScrollPosition(rv, true)
    }

}
