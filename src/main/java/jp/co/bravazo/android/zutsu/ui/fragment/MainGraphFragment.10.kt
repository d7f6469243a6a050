package jp.co.bravazo.android.zutsu.ui.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.util.Calendar

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.campaign.LimitedCampaign
import jp.co.bravazo.android.zutsu.views.GraphLineView
import jp.co.bravazo.android.zutsu.views.GraphPressScaleView
import jp.co.bravazo.android.zutsu.views.GraphStripeView
import jp.co.bravazo.android.zutsu.views.HeaderViewPager

/**
 * MainFragment for main graph view
 */
class MainGraphFragment : ExtensionFragment(),
                               GestureDetector.OnGestureListener,
                               CustomLinearLayoutManager.OverLoadListener {

    internal lateinit var mParentView: View

    lateinit var mManager: CustomLinearLayoutManager
    private var mGraphLineView: GraphLineView? = null
    private var mGraphHorizontalView: GraphStripeView? = null
    private var mGraphPressScaleView: GraphPressScaleView? = null
    private var mGraphLineParentView: LinearLayout? = null
    private var mGraphHorizontalParentView: LinearLayout? = null
    private var mGraphPressScaleParentView: LinearLayout? = null
    private var mMaroAnimImg: ImageView? = null
    private var mHiroshiAnimImg: ImageView? = null
    private var mNowOpenPathMenuChar: String = ""
    private var mKindAnimHiroshi = -1
    private var isFirstLoading = true
    private var isStartResetAnimation: Boolean = false
    private var isResetPremium = true

    private lateinit var mViewPagerHeader: HeaderViewPager
    private lateinit var mSampleBg: LinearLayout

    private var isBannerStatus: Boolean = false

    private val mHeaderInfoHandler = Handler(Looper.getMainLooper())
    private lateinit var mRunnableChangePainInfo: Runnable
    private lateinit var mRunnableChangeWeatherInfo: Runnable
    private val mCommentAnimationHandler = Handler(Looper.getMainLooper())
    private lateinit var mNormalIconAnimationRunnable: Runnable
    private lateinit var mNormalCommentAnimationRunnable: Runnable
    private lateinit var mNormalPainBarAnimationRunnable: Runnable
    private lateinit var mHeaderFadeRunnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun canScrollVertical(): Boolean {
        return if (activity != null) {
            val mainActivity = activity as MainActivity
            mainActivity.canScrollVertical()
        } else {
            false
        }
    }


    /**
     * Rebuilds the screen for the current center day. The header callbacks are removed first so
     * queued pain, weather or fade runnables do not fire against the reset header. All three
     * runnables are lateinit and must be assigned before this runs.
     */
    internal fun viewReload() {
        mHeaderInfoHandler.removeCallbacks(mRunnableChangePainInfo)
        mHeaderInfoHandler.removeCallbacks(mRunnableChangeWeatherInfo)
        mHeaderInfoHandler.removeCallbacks(mHeaderFadeRunnable)
        if (hasPainIcon()) {
            mViewPagerHeader.isFlingEnable = true
        } else {
            mViewPagerHeader.isFlingEnable = false
        }
        headerSwipeTo(0)
        createHeaderInfo()

        setBasePressValue()

        // The graph views are created once and reused. Later reloads only move their date and
        // redraw. All three canvases take their height from mGraphLineParentView. If that parent
        // is null the method returns early and skips everything below.
        if (mGraphLineView == null) {
            // 全グラフのキャンバス作成
            val mainFragment = activity?.supportFragmentManager?.findFragmentById(R.id.main_fragment)
            mGraphLineView = GraphLineView(MainApplication.appContext, mManager.getCenterDay(), mainFragment)
            val parent = mGraphLineParentView
            if (parent == null) {
                return
            }
            mGraphLineView!!.setCanvasHeight(parent.height)
            mGraphLineView?.setShowAd(isBannerStatus)
        } else {
            mGraphLineView!!.setTmpDateLong(mManager.getCenterDay())
            mGraphLineView?.invalidate()
        }
        if (mGraphHorizontalView == null) {
            mGraphHorizontalView = GraphStripeView(this,
                                                   mManager.getCenterDay())
            val parent = mGraphLineParentView
            if (parent == null) {
                return
            }
            mGraphHorizontalView!!.setCanvasHeight(parent.height)
            mGraphHorizontalView?.setShowAd(isBannerStatus)
        } else {
            mGraphHorizontalView!!.setTmpDateLong(mManager.getCenterDay())
            mGraphHorizontalView?.invalidate()
        }
        if (mGraphPressScaleView == null) {
            mGraphPressScaleView = GraphPressScaleView(this,
                                                       mManager.getCenterDay())
            val parent = mGraphLineParentView
            if (parent == null) {
                return
            }
            mGraphPressScaleView!!.setCanvasHeight(parent.height)
            mGraphPressScaleView?.setShowAd(isBannerStatus)
        } else {
            mGraphPressScaleView!!.setTmpDateLong(mManager.getCenterDay())
            mGraphPressScaleView?.invalidate()
        }

        // On first load the views are attached to their parents. After that resetGraphView() is
        // used instead, because adding a view that already has a parent throws
        // IllegalStateException.
        if (isFirstLoading) {
            mGraphLineParentView?.addView(mGraphLineView)
            mGraphHorizontalParentView?.addView(mGraphHorizontalView)
            mGraphPressScaleParentView?.addView(mGraphPressScaleView)
        } else {
            resetGraphView()
        }

        // Only NumberFormatException from toInt() is caught here. A missing tense turns into the
        // string "null", and valueOf then throws IllegalArgumentException, which is not caught.
        try {

            if (mNowOpenPathMenuChar != "") {
                activatePathMenu(mNowOpenPathMenuChar)
            }

            val weatherInfo = MainApplication.getWeatherData()?.get(mManager.getCenterDay())
            var kindAnimHiroshi = mKindAnimHiroshi
            // Levels 2 to 4 pick the matching animation. Any other or missing level keeps the
            // current kind, and the list is only replaced when the kind changes.
            when (weatherInfo?.get("pressure_level")?.toInt()) {
                2 -> kindAnimHiroshi = 2
                3 -> kindAnimHiroshi = 3
                4 -> kindAnimHiroshi = 4
            }

            if (mKindAnimHiroshi != kindAnimHiroshi) {
                setHiroshiAnimationList(kindAnimHiroshi)
            }

            val editBtn = mParentView.findViewById<ImageButton>(R.id.footer_edit)
            val tense = Define.TenseEnum.valueOf(weatherInfo?.get(KeyInApp.TENSE.get()).toString())
            if (tense.isPastNow()) {
                editBtn.setImageResource(R.drawable.btn_pen_anim)
            } else {
                editBtn.setImageResource(R.drawable.btn_pen_on)
            }
        } catch (e: NumberFormatException) {
            footprint("Error")
            stacktraceFootprint(e)
        }

        mGraphLineView?.resetCenterGraphAnimation()
        checkCenterPosComment(false)
        monitoringGraphDisplay()

        val limitedCampaign = LimitedCampaign()
        val cId = "pain_now"
        val existCampaign = limitedCampaign.checkLimitedCampaign(cId)

        // Unlike hasPainNow(), this gate checks isPremiumUser rather than checkCharged().
        if (MainApplication.isPremiumUser || existCampaign) {
            startPainNowTimer()
        }

    }

    /**
     * Returns the window start in epoch seconds, hence the *1000 and /1000. The start is 14 days
     * before the timestamp when isPast, otherwise 7 days. It is then clamped so it is never
     * earlier than the floor.
     */
    private fun getRequestFromDate(Timestamp: Long, isPast: Boolean): Long {
        val limitCalendar = Calendar.getInstance()
        limitCalendar.timeInMillis = Timestamp * 1000
        var savedLimitCalendar = limitCalendar.clone() as Calendar

        var minCalendar = Utility.getDaysForHour(Calendar.getInstance())

        if (isPast) {
            savedLimitCalendar.add(Calendar.DATE, -14)
        } else {
            savedLimitCalendar.add(Calendar.DATE, -7)
        }

        if (checkCharged()) {
            //2016/4/30 00:00
            val tmpCal = Calendar.getInstance()
            tmpCal.set(2016, 3, 30, 0, 0)
            minCalendar = tmpCal.clone() as Calendar
        } else {
            //90日間の制限をかける
            minCalendar.add(Calendar.HOUR_OF_DAY, -2159)
        }

        // This compares whole seconds. When the start falls before the floor, the floor itself is
        // returned.
        if (savedLimitCalendar.timeInMillis / 1000 < minCalendar.timeInMillis / 1000) {
            savedLimitCalendar = minCalendar.clone() as Calendar
        }

        return savedLimitCalendar.timeInMillis / 1000
    }

    /**
     * Returns the window end, 14 or 7 days after the timestamp and capped at a ceiling. The
     * ceiling is 240 hours (10 days) when charged or when ads enable future viewing, otherwise 51
     * hours (2 days 3 hours). For example, 7 days is 168 hours, so a non-charged request from now
     * is cut to 51 hours.
     */
    private fun getRequestToDate(Timestamp: Long, isFuture: Boolean): Long {
        val limitCalendar = Calendar.getInstance()
        limitCalendar.timeInMillis = (Timestamp) * 1000
        var savedLimitCalendar = limitCalendar.clone() as Calendar

        val maxCalendar = Utility.getDaysForHour(Calendar.getInstance())

        if (isFuture) {
            savedLimitCalendar.add(Calendar.DATE, 14)
        } else {
            savedLimitCalendar.add(Calendar.DATE, 7)
        }

        if (checkCharged() || Utility.enabledViewFutureFromAd()) {
            maxCalendar.add(Calendar.HOUR_OF_DAY, 240)
        } else {
            maxCalendar.add(Calendar.HOUR_OF_DAY, 51)
        }

        if (savedLimitCalendar.timeInMillis / 1000 > maxCalendar.timeInMillis / 1000) {
            savedLimitCalendar = maxCalendar.clone() as Calendar
        }

        return savedLimitCalendar.timeInMillis / 1000
    }

    /**
     * Recenters on now and requests 7 days either side, subject to the clamps above.
     */
    fun onClickCenterWeatherInfo() {
        mManager.setCenterDay(Utility.getNowSec())
        val fromTime: Long = getRequestFromDate(Utility.getNowSec(), false)
        val toTime: Long = getRequestToDate(Utility.getNowSec(), false)
        updateGraph(fromTime, toTime, false)// グラフ全体を更新

    }

    /**
     * Returns true only when the user is charged or the "pain_now" campaign is active, and the
     * center day's entry has a "pain_index" key. A missing entry gives false.
     */
    private fun hasPainNow(): Boolean {
        val limitedCampaign = LimitedCampaign()
        val cId = "pain_now"
        val existCampaign = limitedCampaign.checkLimitedCampaign(cId)
        if (checkCharged() || existCampaign) {
            val centerDay = mManager.getCenterDay()
            val tmpInfo = MainApplication.getWeatherData()?.get(centerDay)
            if (tmpInfo == null) {
                return false
            }
            if (tmpInfo.containsKey("pain_index")) {
                return true
            }
        }
        return false
    }

    /**
     * isStartResetAnimation stops fades from overlapping. It is cleared, and isResetPremium set,
     * only when the value reaches exactly 0, which is the final frame of this animator.
     */
    private fun resetRecommendBg() {
        if (isStartResetAnimation) {
            return
        }
        isStartResetAnimation = true
        val animator = ValueAnimator.ofFloat(mSampleBg.alpha, 0.0f)
        animator.duration = 500
        animator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            mSampleBg.alpha = alpha
            if (alpha == 0f) {
                isStartResetAnimation = false
                isResetPremium = true
            }
        }
        animator.start()

    }

    private fun startJumpAnimation(tapCharName: String) {
        // The value goes from 0 to π, so sin goes up to 1 and back to 0, making a 90-pixel jump.
        // The move < 0.5 check is true near both ends, so the lists are reset on several frames at
        // take-off and at landing.
        val animator = ValueAnimator.ofFloat(0.0f, (Math.PI / 2 * 2).toFloat())
        animator.duration = 500
        animator.addUpdateListener { animation ->
            val move = Math.sin((animation.animatedValue as Float).toDouble()) * 90
            if ("hiroshi" == tapCharName) {
                mHiroshiAnimImg?.translationY = (-move).toFloat()
                if (move < 0.5) {
                    setMaroAnimationList(12)
                    if ("" == mNowOpenPathMenuChar) {
                        setHiroshiAnimationList(1)
                    } else {
                        setHiroshiAnimationList(7)
                    }

                }
            } else if ("maro" == tapCharName) {
                mMaroAnimImg?.translationY = (-move).toFloat()
                if (move < 0.5) {
                    setHiroshiAnimationList(1)
                    if ("" == mNowOpenPathMenuChar) {
                        setMaroAnimationList(12)
                    } else {
                        setMaroAnimationList(13)
                    }
                }
            }
        }
        animator.start()

    }

    private fun singleTapHeaderAnimation(viewId: Int) {
        // This fades the view out over 100 ms. Nothing here restores its alpha.
        val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
        animator.duration = 100
        animator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            mParentView.findViewById<View>(viewId).alpha = alpha
        }
        animator.start()
    }

    private fun normalCommentAnimation() {
        // The steps are staggered: comment at 200 ms, icon at 400 ms, pain bar at 1160 ms. The
        // pain bar step runs only when hasPainNow() is true.
        mCommentAnimationHandler.postDelayed(mNormalCommentAnimationRunnable, 200)
        mCommentAnimationHandler.postDelayed(mNormalIconAnimationRunnable, 400)
        if (hasPainNow()) {
            mCommentAnimationHandler.postDelayed(mNormalPainBarAnimationRunnable, 1160)
        }
    }

    /**
     * Not implement to override onTouch
     */
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {}

    /**
     * Any tap stops the line graph animation. Returning false leaves the event unconsumed.
     * mGraphLineView must already exist.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        mGraphLineView!!.stopAnimation()
        return false
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float,
                         velocityY: Float): Boolean {
        return false
    }

    override fun overTopLimit() {
        // Fling is enabled only when a pain icon exists.
        if (activity != null) {
            footprint()
            if (hasPainIcon()) {
                mViewPagerHeader.isFlingEnable = true
                setTopPainInfoMargin()
            } else {
                mViewPagerHeader.isFlingEnable = false
            }
        }
    }

    override fun overBottomLimit() {
        footprint()
        mViewPagerHeader.isFlingEnable = false
    }

}
