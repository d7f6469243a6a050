package jp.co.bravazo.android.zutsu.ui.fragment

import android.view.GestureDetector
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.fragment.header.PainInfoFragment
import jp.co.bravazo.android.zutsu.ui.fragment.header.WeatherInfoFragment
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.GraphLineView
import jp.co.bravazo.android.zutsu.views.GraphPressScaleView
import jp.co.bravazo.android.zutsu.views.GraphStripeView
import jp.co.bravazo.android.zutsu.views.HeaderViewPager

/**
 * グラフ表示用Fragment
 */
class MainGraphFragment : ExtensionFragment(), GestureDetector.OnGestureListener, CustomLinearLayoutManager.OverLoadListener {
    private lateinit var mSampleBg: LinearLayout
    private lateinit var mViewPagerHeader: HeaderViewPager

    private lateinit var mMaskLayout: RelativeLayout
    private var mGraphLineView: GraphLineView? = null
    private var mGraphHorizontalView: GraphStripeView? = null
    private var mGraphPressScaleView: GraphPressScaleView? = null
    private var mGraphLineParentView: LinearLayout? = null
    private var mGraphHorizontalParentView: LinearLayout? = null
    private var mGraphPressScaleParentView: LinearLayout? = null
    private var isShowPremiumRecommendToTrial = false
    lateinit var mManager: CustomLinearLayoutManager
    private var isBannerStatus = false

    /**
     * Viewの大きさが変化した際のイベントハンドリング
     */
    private fun viewChanged(changedViewHeight: Int) {
        mGraphLineView?.let {
            it.setCanvasHeight(changedViewHeight)
            it.invalidate()
        }

        mGraphHorizontalView?.let {
            it.setCanvasHeight(changedViewHeight)
            it.invalidate()
        }

        mGraphPressScaleView?.let {
            it.setCanvasHeight(changedViewHeight)
            it.invalidate()
        }
    }

    override fun onOverScroll(isFuture: Boolean, moveValue: Int) {
        // The mask is dragged only for users without premium or ad-unlocked future view, or while
        // the trial recommendation is shown. Everyone else goes straight to loading more data.
        if (!(MainApplication.isPremiumUser() || Utility.enabledViewFutureFromAd()) || isShowPremiumRecommendToTrial) {
            if (!mManager.isTouchUp) {
                // translationX is clamped to 0..display width. Past the right edge the
                // recommendation is hidden; past the left edge it stays shown. Either clamp
                // returns without loading data.
                if (mMaskLayout.translationX > MainApplication.displayData().x) {
                    mMaskLayout.translationX = MainApplication.displayData().x.toFloat()
                    mManager.isShowRecommendFuture = false
                    return
                } else if (mMaskLayout.translationX < 0) {
                    mMaskLayout.translationX = 0f
                    mManager.isShowRecommendFuture = true
                    return
                } else if (mMaskLayout.translationX == 0f && moveValue > 0) {
                    return
                }
                mMaskLayout.translationX = mMaskLayout.translationX - moveValue
                // Dimming follows the mask position. At 0 alpha is 0.7, and at half the width it
                // is 0.2.
                mSampleBg.alpha = 0.7f - (mMaskLayout.translationX / MainApplication.displayData().x)
                mManager.isShowRecommendFuture = true
            } else {
                // After the finger lifts, a shown recommendation blocks loading further days.
                if (mManager.isShowRecommendFuture) return
            }
        }
        onOverScroll(isFuture)
    }

    /**
     * 前後のより以上のログを見ようとした際にデータを継ぎ足す
     * @param isFuture 未来の表示に変更する場合はtrue、過去はfalse
     */
    override fun onOverScroll(isFuture: Boolean) {
        if (isFuture) {
            val fromDate = getRequestFromDate(mManager.centerDay, false)
            val toDate = getRequestToDate(mManager.centerDay, true)
            // If the far end of the range is already in the weather data, nothing is fetched.
            if (MainApplication.getWeatherData()?.contains(toDate) == true) return
            mManager.centerDay = mManager.centerDay
            updateGraph(fromDate, toDate, false)
        } else {
            val fromDate = getRequestFromDate(mManager.centerDay, true)
            val toDate = getRequestToDate(mManager.centerDay, false)
            if (MainApplication.getWeatherData()?.contains(fromDate) == true) return
            mManager.centerDay = mManager.centerDay
            updateGraph(fromDate, toDate, false)
        }
    }

    /**
     * ヘッダー情報の生成
     */
    private fun createHeaderInfo() {
        val baseTimeMap = MainApplication.getWeatherData()?.get(mManager.centerDay)
        val showPainInfo = baseTimeMap?.contains("pain_index") == true

        mViewPagerHeader.adapter?.let { adapter ->
            for (i in 0 until adapter.count) {
                // childFragmentManager throws while this fragment is detached.
                if (isAdded) {
                    // FragmentPagerAdapter tags its pages "android:switcher:<view id>:<position>".
                    childFragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i)?.let { fragment ->
                        if (fragment is WeatherInfoFragment) {
                            fragment.updateWeatherInfo(mManager.centerDay)
                        } else if (fragment is PainInfoFragment && showPainInfo) {
                            fragment.updatePainInfo(mManager.centerDay)
                        }
                    }
                }
            }
        }
    }

    /**
     * グラフViewの再設定
     */
    private fun resetGraphView() {
        mGraphLineParentView?.let {
            if (it.childCount == 0) {
                (mGraphLineView?.parent as? ViewGroup)?.removeAllViews()
                mGraphLineParentView?.addView(mGraphLineView)
            } else {
                // A null parent returns from the whole method, so the graphs below are skipped
                // too.
                mGraphLineView?.setCanvasHeight(mGraphLineParentView?.height ?: return)
                mGraphLineView?.isShowAd = isBannerStatus
                mGraphLineView?.invalidate()
            }
        }

        mGraphHorizontalParentView?.let {
            if (it.childCount == 0) {
                (mGraphHorizontalView?.parent as? ViewGroup)?.removeAllViews()
                mGraphHorizontalParentView?.addView(mGraphHorizontalView)
            } else {
                mGraphHorizontalView?.setCanvasHeight(mGraphLineParentView?.height ?: return)
                mGraphHorizontalView?.isShowAd = isBannerStatus
                mGraphHorizontalView?.invalidate()
            }
        }

        mGraphPressScaleParentView?.let {
            if (it.childCount == 0) {
                (mGraphPressScaleView?.parent as? ViewGroup)?.removeAllViews()
                mGraphPressScaleParentView?.removeAllViews()
                mGraphPressScaleParentView?.addView(mGraphPressScaleView)
            } else {
                mGraphPressScaleView?.setCanvasHeight(mGraphLineParentView?.height ?: return)
                mGraphPressScaleView?.isShowAd = isBannerStatus
                mGraphPressScaleView?.invalidate()
            }
        }
    }
}
