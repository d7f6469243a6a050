package jp.co.bravazo.android.zutsu.ui.fragment

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.ui.viewmodel.HamburgerMenuViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainActivityViewModel
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.SubAccountIconLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.SubAccountIconRecyclerAdapter
import jp.co.bravazo.android.zutsu.views.FlashEffectView
import jp.co.bravazo.android.zutsu.views.GraphLineView
import kotlin.math.sin

class MainGraphFragment : ExtensionFragment(), GestureDetector.OnGestureListener, CustomLinearLayoutManager.OverLoadListener {

    private lateinit var mTabLayoutHeaderInfo: TabLayout

    private lateinit var commentPainImg: ImageView
    private lateinit var commentDrugImg: ImageView
    private lateinit var mParentCommentArea: FrameLayout

    private lateinit var mSAManager: SubAccountIconLinearLayoutManager

    /**
     * Both view models are scoped to the activity and shared with its other fragments.
     */
    private val mHamburgerMenuViewModel by activityViewModels<HamburgerMenuViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val mMainActivityViewModel by activityViewModels<MainActivityViewModel> { ViewModelProvider.NewInstanceFactory() }

    // 子アカウント
    private var isIconTapped = false
    private var matrixValue = 1f
    private var translateValue = 1f
    private var initPos = -1
    private var moveDelta = 0f
    private var mUserId = ""
    private var mUserToken = ""

    // View
    private var mRecyclerView: RecyclerView? = null
    private var tappedIconView: View? = null
    private var mGraphLineView: GraphLineView? = null

    // アダプター
    private var mAdapter1: SubAccountIconRecyclerAdapter? = null
    private var mRecyclerView1: RecyclerView? = null

    private var subAccountIconListListener = object : SubAccountIconRecyclerAdapter.SubAccountIconListListener {
        override fun selectSubAccount(parent: View, familyAccount: FamilyAccount) {
            isIconTapped = true
            mSAManager.setMoveTypeTap(true)
            tappedIconView = parent

            // Both branches scroll by (icon centre − screen centre). For example, with a 1080 px
            // screen, an icon at x=700 and width 100 gives a 210 px scroll, moving its centre from
            // 750 to 540.
            val centerPos = MainApplication.displayData().x / 2
            moveDelta = centerPos - parent.x
            if (centerPos > parent.x) {
                mRecyclerView1?.smoothScrollBy(-(centerPos - parent.x - parent.width / 2).toInt(), 0)
            } else {
                mRecyclerView1?.smoothScrollBy((parent.x - centerPos + parent.width / 2).toInt(), 0)
            }

            val uniq = familyAccount.userId
            val token = familyAccount.userToken
            mUserId = uniq
            mUserToken = token
            // The current account is set before the comment refresh, so the refresh sees the
            // tapped account.
            MainApplication.setCurrentMainAndFamilyAccount(uniq, token)
            updateGraphComment()
        }

        override fun addSubAccountLimit(isRight: Boolean) {
            // Each add is paired with a removal at the opposite end, so the adapter's item count
            // stays the same.
            if (isRight) {
                mAdapter1!!.addRight()
                mAdapter1!!.removeStart()
            } else {
                mAdapter1!!.addLeft()
                mAdapter1!!.removeEnd()
            }
        }

        override fun updateSubAccountIconState(isTapped: Boolean) {
            subScaleIcon(isTapped)
        }
    }

    // -------------------- Handler ---------------------//

    // ヘッダー部分のアニメーション制御系
    private val mHeaderInfoHandler = Handler(Looper.getMainLooper())

    private val mRunnableChangePainInfo = Runnable {
        mGraphLineView?.startCenterGraphAnimation(1)
        headerSwipeTo(1)
        // The pain header shows for 3 s before the header swipes back to the weather tab.
        mHeaderInfoHandler.postDelayed(mRunnableChangeWeatherInfo, 3000)
    }

    private val mRunnableChangeWeatherInfo = Runnable { headerSwipeTo(0) }

    // グラフ部分のアニメーション制御系＆コメント部分のアニメーション
    private val mCommentAnimationHandler = Handler(Looper.getMainLooper())

    private val mNormalIconAnimationRunnable = Runnable {
        val anim = ValueAnimator.ofFloat(0f, 0.3f)
        anim.duration = 160
        anim.addUpdateListener { animation ->
            if (commentPainImg.visibility != View.VISIBLE) {
                animation.cancel()
                return@addUpdateListener
            }

            val isDrug = commentDrugImg.visibility == View.VISIBLE
            val num = animation.animatedValue as Float
            if (isDrug) {
                commentDrugImg.scaleX = num + 1
                commentDrugImg.scaleY = num + 1
            }
            commentPainImg.scaleX = num + 1
            commentPainImg.scaleY = num + 1
        }
        anim.start()
    }

    private val mNormalCommentAnimationRunnable = Runnable {
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 240
        anim.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            if (mParentCommentArea.visibility == View.VISIBLE) {
                mParentCommentArea.alpha = value
            }
        }
        anim.start()
    }

    private val mNormalPainBarAnimationRunnable = Runnable {
        headerSwipeTo(1)
        mGraphLineView?.startCenterGraphAnimation(1)
    }

    /**
     * One full sine period, which drives the edit-comment pulse.
     */
    private val mAnimationMaxValue = (Math.PI * 2).toFloat()

    private val mEditCommentAnimationRunnable = Runnable {
        val anim = ValueAnimator.ofFloat(0f, mAnimationMaxValue)
        anim.duration = 640
        anim.addUpdateListener { animation ->
            if (commentPainImg.visibility != View.VISIBLE) {
                animation.cancel()
                return@addUpdateListener
            }

            val value = animation.animatedValue as Float

            // The input runs 0 to 2π: scale rises linearly to +0.4, holds until 3.5, then follows
            // a damped sine floored at 0.3. Because sin is at most 1 and 1 + value is at least
            // 4.5, the quotient never exceeds about 0.22, so this branch always yields 0.3 and the
            // icon settles at scale 1.3.
            val aniValue: Float = when {
                value < 0.4f -> value
                value < 3.5f -> 0.4f
                else -> {
                    (sin(3 * value) / (1 + value)).run {
                        if (this < 0.3f) {
                            0.3f
                        } else {
                            this
                        }
                    }
                }
            }

            if (commentDrugImg.visibility == View.VISIBLE) {
                commentDrugImg.scaleX = 1 + aniValue
                commentDrugImg.scaleY = 1 + aniValue
            }
            commentPainImg.scaleX = 1 + aniValue
            commentPainImg.scaleY = 1 + aniValue

            // エフェクトの表示
            if (value >= mAnimationMaxValue) {
                val location = IntArray(2)
                val location2 = IntArray(2)

                commentDrugImg.getLocationOnScreen(location)
                commentPainImg.getLocationOnScreen(location2)

                (activity?.window?.decorView as ViewGroup).apply {
                    val effectView = FlashEffectView(this@MainGraphFragment.context)
                    effectView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        // The flash is three times the pain icon's size and starts one icon height
                        // above the icon's top on screen.
                        height = commentPainImg.height * 3
                        width = commentPainImg.width * 3
                    }
                    effectView.tag = FLASH_EFFECT_VIEW_TAG
                    addView(effectView)
                    effectView.translationY = (location2[1] - commentPainImg.height).toFloat()
                    effectView.startAnimation()
                }
            }
        }
        anim.start()
    }

    private val mEditPainBarAnimationRunnable = Runnable { mGraphLineView?.startCenterGraphAnimation(0) }

    private val mHeaderPainBarAnimationRunnable = Runnable { startHeaderAnimation() }

    private val mViewMonitor = Handler(Looper.getMainLooper())
    private val mViewMonitorRunnable: Runnable = object : Runnable {
        override fun run() {
            // Polls every 300 ms. While another fragment occupies main_fragment, it only
            // reschedules. Polling stops once the fragment has no activity.
            if (this@MainGraphFragment.activity != null) {
                val fragment = this@MainGraphFragment.activity?.supportFragmentManager?.findFragmentById(R.id.main_fragment)
                if (fragment !is MainGraphFragment) {
                    mViewMonitor.postDelayed(this, 300)
                    return
                }

                mRecyclerView?.apply {
                    // For example, a measured height of 900 and a time length of 100 give a canvas
                    // height of 600. Redrawing happens only when this differs from the graph's
                    // current height.
                    val canvasHeight = measuredHeight - MainApplication.getTimeLength() * 3
                    if (mGraphLineView?.canvasHeight != canvasHeight) {
                        viewChanged(canvasHeight)
                    }
                    mViewMonitor.postDelayed(this@MainGraphFragment.mViewMonitorRunnable, 300)
                }
            }
        }
    }

    private val mHeaderFadeRunnable = Runnable {
        // With a single value the animator runs from 0 to 25, so the indicator alpha falls from 25
        // to 0 over 300 ms.
        val anim = ValueAnimator.ofInt(25)
        anim.duration = 300
        anim.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            mTabLayoutHeaderInfo.setSelectedTabIndicatorColor(Color.argb(25 - value, 30, 191, 187))
        }
        anim.start()
    }

    companion object {
        private const val FLASH_EFFECT_VIEW_TAG = "flash_effect_view"
    }
}
