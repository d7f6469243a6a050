package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.util.HashMap

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.Account
import jp.co.bravazo.android.zutsu.ui.activity.CommentActivity
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.fragment.header.PainInfoFragment
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.NumberUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.HeaderViewPager

class MainGraphFragment : ExtensionFragment(),
    GestureDetector.OnGestureListener,
    CustomLinearLayoutManager.OverLoadListener {

    private lateinit var commentDrugImg: ImageView
    private lateinit var commentPainImg: ImageView
    private var isShowPremiumRecommendToTrial = false
    lateinit var mManager: CustomLinearLayoutManager
    private lateinit var mMaskLayout: RelativeLayout
    private lateinit var mParentCommentArea: FrameLayout
    private lateinit var mViewPagerHeader: HeaderViewPager
    private var mUiHandler = Handler(Looper.getMainLooper())
    private val mUpdatePain = Handler(Looper.getMainLooper())
    private val mCommentAnimationHandler: Handler
    private val mNormalIconAnimationRunnable: Runnable
    private val mNormalCommentAnimationRunnable: Runnable
    private val mNormalPainBarAnimationRunnable: Runnable
    private val mEditCommentAnimationRunnable: Runnable
    private val mEditPainBarAnimationRunnable: Runnable
    private val mHeaderPainBarAnimationRunnable: Runnable
    private val mViewMonitor: Handler
    private val mViewMonitorRunnable: Runnable

    private fun editCommentAnimation() {
        // A zero delay still queues the runnable, so it runs after this method returns, not
        // inline.
        mCommentAnimationHandler.postDelayed(mEditCommentAnimationRunnable, 0)
        if (hasPainNow()) {
            if (mViewPagerHeader.currentItem == 0) {
                headerSwipeTo(1)
                // Runs 680 ms after the call, 40 ms later than the 80 * 8 = 640 ms used when the
                // header is already past page 0, so the swipe to page 1 gets a head start.
                mCommentAnimationHandler.postDelayed(mHeaderPainBarAnimationRunnable, 680)
            } else {
                mCommentAnimationHandler.postDelayed(mHeaderPainBarAnimationRunnable, 80 * 8)
            }
            mCommentAnimationHandler.postDelayed(mEditPainBarAnimationRunnable, 80 * 8)
        }
        // 80 * 11 = 880 ms, so the comment animation starts after the pain bar steps at 640 ms.
        mCommentAnimationHandler.postDelayed(mNormalCommentAnimationRunnable, 80 * 11)
    }

    private fun clearCommentAnimation() {
        mCommentAnimationHandler.removeCallbacks(mNormalIconAnimationRunnable)
        mCommentAnimationHandler.removeCallbacks(mNormalCommentAnimationRunnable)
        mCommentAnimationHandler.removeCallbacks(mEditCommentAnimationRunnable)
        mCommentAnimationHandler.removeCallbacks(mNormalPainBarAnimationRunnable)
        mCommentAnimationHandler.removeCallbacks(mEditPainBarAnimationRunnable)
        // INVISIBLE keeps the area's layout space. Alpha goes back to 1 so the next showing starts
        // opaque.
        if (mParentCommentArea.visibility == View.VISIBLE) {
            mParentCommentArea.visibility = View.INVISIBLE
            mParentCommentArea.alpha = 1f
        }
        // Icon scales return to 1 so the next animation starts from normal size.
        if (commentDrugImg.visibility == View.VISIBLE) {
            commentDrugImg.scaleX = 1f
            commentDrugImg.scaleY = 1f
        }
        if (commentPainImg.visibility == View.VISIBLE) {
            commentPainImg.scaleX = 1f
            commentPainImg.scaleY = 1f
        }
    }

    private fun startHeaderAnimation() {
        // Null when there is no weather data or no entry for the centre day.
        val weatherData = if (MainApplication.getWeatherData() != null) MainApplication.getWeatherData()!![mManager.centerDay] else null
        val isExistPain = if (weatherData != null && weatherData.containsKey("pain_index")) 1 else 0
        val pager = mViewPagerHeader.adapter
        if (pager != null) {
            for (i in 0 until pager.count) {
                // ViewPager's tag for the fragment at page i
                val fragment = childFragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager_header + ":" + i)
                if (fragment != null && fragment is PainInfoFragment) {
                    // Only PainInfoFragment pages get the comment, and only when the centre day
                    // has a pain_index entry.
                    if (isExistPain == 1) {
                        fragment.inputComment(mManager.centerDay)
                    }
                }
            }
        }
    }

    private fun headerSwipeTo(page: Int) {
        // Page 1 is only shown when the centre day has at least one pain count. Otherwise the
        // current page is kept.
        if (page == 1 && !hasPainIcon()) return
        mViewPagerHeader.setCurrentItem(page)
    }

    private fun hasPainIcon(): Boolean {
        val dateTag = mManager.centerDay
        val data = MainApplication.getWeatherData() ?: return false
        val weatherData = data[dateTag] ?: return false
        // Missing or unparsable level counts add 0. For example, "2", null, "x" and "1" sum to 3.
        val painCount = NumberUtility.parseIntFromString(weatherData["count_pain_level1"], 0) +
                NumberUtility.parseIntFromString(weatherData["count_pain_level2"], 0) +
                NumberUtility.parseIntFromString(weatherData["count_pain_level3"], 0) +
                NumberUtility.parseIntFromString(weatherData["count_pain_level4"], 0)
        return painCount != 0
    }

    private fun monitoringGraphDisplay() {
        // Removing before posting keeps at most one pending monitor run, however often this is
        // called.
        mViewMonitor.removeCallbacks(mViewMonitorRunnable)
        mViewMonitor.post(mViewMonitorRunnable)
    }

    fun startPainNowTimer() {
        // Restarts rather than stacks the one-minute (60000 ms) timer, so repeated calls leave a
        // single pending update.
        mUpdatePain.removeCallbacks(mUpdatePainNowRunnable)
        mUpdatePain.postDelayed(mUpdatePainNowRunnable, 60000)
    }

    private fun openComment() {
        if (!MainApplication.isPremiumUser()) {
            listener?.hideWipeAd()
        }
        val currentAccount: Account = MainApplication.getCurrentAccount()
        val isFirstCheckFinished = PreferenceUtility().loadListFromPreference("first_check_finished_list")
            .contains(currentAccount.userId)
        // A human account that has not finished the first check goes to that page first
        if (currentAccount.type == Define.TypeEnum.HUMAN.id && !isFirstCheckFinished) {
            val bundle = Bundle()
            val day = mManager.centerDay
            bundle.putInt("page_id", 14)
            bundle.putLong("args_center_date_key", day)
            listener?.moveTo(bundle)
        } else {
            mUiHandler = Handler(Looper.getMainLooper())
            // The worker thread only reads the centre day. The intent is built and started back on
            // the main looper.
            Thread(Runnable {
                val day = mManager.centerDay
                mUiHandler.post {
                    try {
                        // The post can run after the fragment is detached, when activity is null
                        // and nothing is started.
                        if (activity != null) {
                            listener?.isSetStartIntent(true)
                            val intent = Intent(activity, CommentActivity::class.java)
                            intent.putExtra("args_date_key", day)
                            intent.putExtra("args_user_id_key", MainApplication.getCurrentAccountUserId())
                            intent.putExtra("args_user_token_key", MainApplication.getCurrentAccountUserToken())
                            activity?.startActivityForResult(intent, 12)
                        }
                    } catch (e: Exception) {
                        footprint("Error")
                        e.stacktraceFootprint()
                    }
                }
            }).start()
        }
    }

    fun changePrivacy() {
        // The stored default is true, so the first call writes false.
        val isShow = !PreferenceUtility().getBoolean("privacy_setting_is_show", true)
        PreferenceUtility().putBoolean("privacy_setting_is_show", isShow)
        updatePrivacyMode()
    }

    fun updatePrivacyMode() {
        var cityName = ""
        var data: HashMap<String, String>? = null
        val weatherData = MainApplication.getWeatherData()
        if (weatherData != null) {
            data = weatherData[mManager.centerDay]
        }
        // The header title stays empty when privacy mode hides the place or there is no data for
        // the centre day.
        if (!Utility.enablePrivacyMode("privacy_setting_item_place") && data != null) {
            val cityCode = data["city_code"]
            cityName = CityCodeUtility().getCityName(cityCode)
        }
        setHeaderTitle(cityName)
        resetGraphView()
        checkCenterPosComment(false)
        // Casting to a nullable type lets a missing activity pass as null. The menu is only
        // rebuilt while the activity is not finishing.
        val mainActivity = activity as MainActivity?
        if (mainActivity != null && !mainActivity.isFinishing) {
            mainActivity.invalidateOptionsMenu()
        }
    }

    fun setPremiumRecommendTrialLayout() {
        val premiumUserStatusCode = PreferenceUtility().getInt("premium_status_code", 0)
        // Only status code 2 shows the trial layout. Any other code leaves the mask untouched.
        if (premiumUserStatusCode != 2) return
        // Defaults to true, so the layout keeps showing until the close button stores false.
        isShowPremiumRecommendToTrial = PreferenceUtility().getBoolean("is_show_premium_recommend_to_trial", true)
        if (!isShowPremiumRecommendToTrial) return
        mMaskLayout.visibility = View.VISIBLE
        mMaskLayout.findViewById<View>(R.id.ll_premium_recommend_for_free).visibility = View.GONE
        mMaskLayout.findViewById<View>(R.id.ll_premium_recommend_for_trial).visibility = View.VISIBLE
        // Shifting by the display width places the mask one screen to the right. Closing resets
        // the same offset before hiding it.
        mMaskLayout.translationX = MainApplication.displayData().x.toFloat()
        mMaskLayout.findViewById<View>(R.id.ll_premium_recommend_for_trial).findViewById<View>(R.id.iv_close_premium_recommend_to_trial)
            .setOnClickListener {
                mMaskLayout.translationX = MainApplication.displayData().x.toFloat()
                mMaskLayout.visibility = View.GONE
                resetRecommendBg()
                isShowPremiumRecommendToTrial = false
                mManager.setShowTrialRecommend(isShowPremiumRecommendToTrial)
                mManager.setShowRecommendFuture(isShowPremiumRecommendToTrial)
                PreferenceUtility().putBoolean("is_show_premium_recommend_to_trial", false)
            }
    }
}
