package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.util.Calendar
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.RecyclerAdapter
import jp.co.bravazo.android.zutsu.util.SubAccountIconRecyclerAdapter
import jp.co.bravazo.android.zutsu.util.TalkUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.WeatherUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException

class MainGraphFragment : ExtensionFragment(),
    GestureDetector.OnGestureListener,
    CustomLinearLayoutManager.OverLoadListener {
    private var fragmentChanged = false

    private var mRecyclerView: RecyclerView? = null

    private var mRecyclerView1: RecyclerView? = null

    private lateinit var mMaskLayout: RelativeLayout


    var mAdapter: RecyclerAdapter? = null

    private var mAdapter1: SubAccountIconRecyclerAdapter? = null

    lateinit var mManager: CustomLinearLayoutManager

    private var mDisplayDateList = ArrayList<Long>()


    private var isUpdate = false

    private var timeStart: Long = 0

    private var timeEnd: Long = 0

    private var timeActivityStart: Long = 0

    private var timeActivityEnd: Long = 0

    private lateinit var gesDetect: GestureDetector

    lateinit var mParentView: View

    private var mFragment: MainGraphFragment? = null

    private var mErrorHandler: Handler? = null

    private lateinit var familyAccounts: List<FamilyAccount>

    private var centerDateStr = ""

    private var isFirstLoading = true

    private var isShowPremiumRecommendToTrial = false

    private lateinit var mSampleBg: LinearLayout


    private lateinit var subAccountIconListListener: SubAccountIconRecyclerAdapter.SubAccountIconListListener

    fun updateGraph(centerDate: Long, isPast: Boolean) {
        // The center is stored before the range is derived from it.
        mManager.centerDay = centerDate
        val fromDate = getRequestFromDate(centerDate, isPast)
        val toDate = getRequestToDate(centerDate, isPast)
        updateGraph(fromDate, toDate, false)
    }

    fun loadPremiumFuture() {
        mSampleBg!!.visibility = View.GONE
        mMaskLayout!!.visibility = View.GONE
        // The mask is moved one display width to the right as well as hidden.
        mMaskLayout!!.translationX = MainApplication.displayData().x.toFloat()
        resetRecommendBg()
        mManager.showRecommendFuture = false
        // The range runs from the past bound to the future bound around the same center.
        val fromDate = getRequestFromDate(mManager.centerDay, true)
        updateGraph(
            fromDate,
            getRequestToDate(mManager.centerDay, false),
            false
        )
    }

    /**
     * グラフの描画
     */
    private fun updateGraph(fromDate: Long, toDate: Long, shouldMoveToCurrentTime: Boolean) {
        // Only one load runs at a time. The flag is cleared by the success block below or by the
        // generic error dialog runnable.
        if (isUpdate) {
            return
        }

        isUpdate = true
        centerDateStr = ""
        // mParentView must be a RelativeLayout, or this cast throws.
        val view = mParentView.findViewWithTag<View>("reload_img")
        if (view != null) {
            (mParentView as RelativeLayout).removeView(view)
        }
        timeActivityStart = System.currentTimeMillis()
        timeStart = System.currentTimeMillis()
        mManager!!.dataLoading = true
        getListener()?.loadingAnimation()
        // Passed to the layout manager as its OverLoadListener.
        val that = this
        Thread {
            try {
                if (isShowAd()) {
                    Thread.sleep(500)
                }

                if (MainApplication.isFamilyCare()) {
                    getFamilyList()
                }
                familyAccounts = AccountUtility().loadMainAndFamilyAccountList()
                // An empty user id means no account is chosen yet, so the first loaded account is
                // taken. An empty list throws here and ends in the generic error dialog.
                if (MainApplication.getCurrentMainAndFamilyAccount().getUserId() == "") {
                    MainApplication.setCurrentMainAndFamilyAccount(familyAccounts[0])
                }

                WeatherUtility.loadWeather(fromDate, toDate)

                // Seconds, the same unit as fromDate and toDate. 36 hours is 129600 s.
                val nowTime = Calendar.getInstance().timeInMillis / 1000
                if (nowTime + 36 * 60 * 60 < toDate) {
                    mManager.centerDay
                }
                // The worker thread can outlive the screen, so menstrual records are requested
                // only from a live MainActivity.
                if (getActivity() != null) {
                    if (getActivity()?.isFinishing == false) {
                        if (getActivity() is MainActivity) {
                            val mActivity = getActivity() as MainActivity?
                            mActivity?.updateMenstrualRecords(
                                fromDate,
                                toDate
                            )
                        }
                    }
                }
                mDisplayDateList = WeatherUtility.getDayList()
                // Past comments and conditions are built once, on the first load that completes.
                if (isFirstLoading) {
                    TalkUtility.getPastComment()
                    TalkUtility.createConditions()
                }

                // Views are touched only inside this posted block, 500 ms after the loads above
                // finish on the worker thread.
                getHandler().postDelayed({
                    timeStart = System.currentTimeMillis()
                    // The layout manager and its touch, overscroll and scroll listeners are
                    // created once, the first time the list has no layout manager.
                    if (mRecyclerView?.getLayoutManager() == null) {
                        mManager =
                            CustomLinearLayoutManager(getActivity(),that)
                        mManager.orientation = LinearLayoutManager.HORIZONTAL
                        if (mRecyclerView != null) {
                            mRecyclerView?.setLayoutManager(mManager)
                        }
                        if (mRecyclerView != null) {
                            mRecyclerView?.setOnTouchListener(OnTouchListener { _, event ->
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    mManager.touchUp = false
                                }
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    mManager.touchUp = true
                                    // On finger lift, the future recommendation is shown to
                                    // non-premium users without the ad unlock, or whenever the
                                    // trial recommendation flag is set.
                                    if ((!MainApplication.isPremiumUser() && !Utility.enabledViewFutureFromAd()) || isShowPremiumRecommendToTrial) {
                                        showFutureRecommendLayout(isShowPremiumRecommendToTrial)
                                    }
                                }
                                // Every event also goes to the gesture detector, and its result
                                // decides whether the list consumes the event.
                                gesDetect.onTouchEvent(event)
                            })
                        }
                        if (mRecyclerView != null) {
                            mRecyclerView?.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS)
                        }
                        if (mRecyclerView != null) {
                            mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrollStateChanged(
                                    recyclerView: RecyclerView,
                                    newState: Int
                                ) {
                                    super.onScrollStateChanged(recyclerView, newState)
                                }
                            })
                        }
                    }
                    mManager!!.displayDates = mDisplayDateList
                    var centerDay = mManager!!.centerDay
                    // A center of 0 means none is set. The view model's target date is tried next,
                    // then the current time.
                    if (centerDay == 0L) {
                        if (mMainActivityViewModel.targetDateInSeconds == 0L) {
                            centerDay = Utility.getNowSec()
                        } else {
                            centerDay = mMainActivityViewModel.targetDateInSeconds
                        }
                    }
                    // Moving to the current time overrides any saved or target center.
                    if (shouldMoveToCurrentTime) {
                        centerDay = Utility.getNowSec()
                    }
                    mAdapter = RecyclerAdapter(
                        MainApplication.getAppContext(),
                        mDisplayDateList
                    )
                    if (mRecyclerView != null) {
                        mRecyclerView?.setAdapter(mAdapter)
                    }
                    if (MainApplication.isFamilyCare()) {
                        if (mAdapter1 == null) {
                            mAdapter1 = SubAccountIconRecyclerAdapter(
                                MainApplication.getAppContext(),
                                familyAccounts, subAccountIconListListener
                            )
                            if (mRecyclerView1 != null) {
                                mRecyclerView1?.setAdapter(mAdapter1)
                            }
                            checkCurrentAccount(true)
                        } else {
                            // The account icon adapter is rebuilt only after a fragment change.
                            // Otherwise the existing one is kept.
                            if (fragmentChanged) {
                                fragmentChanged = false
                                mAdapter1 = SubAccountIconRecyclerAdapter(
                                    MainApplication.getAppContext(),
                                    familyAccounts, subAccountIconListListener
                                )
                                if (mRecyclerView1 != null) {
                                    mRecyclerView1?.setAdapter(mAdapter1)
                                }
                                checkCurrentAccount(false)
                                if (mRecyclerView1 != null) {
                                    mRecyclerView1?.smoothScrollBy(1, 0)
                                }
                            }
                        }
                    }

                    val centerDate = Calendar.getInstance()
                    // centerDay is in seconds and Calendar needs milliseconds.
                    centerDate.timeInMillis = centerDay * 1000
                    val midnightDate = Utility.getDaysForHour(centerDate)

                    val centerHour = midnightDate[Calendar.HOUR_OF_DAY]
                    midnightDate.add(Calendar.HOUR_OF_DAY, -centerHour)
                    val midnight = midnightDate.timeInMillis
                    // Gives -1 when this midnight is not in the loaded day list.
                    val baseMidnightIndex = mDisplayDateList.indexOf(midnight)
                    // Midnight is placed 15 hour-widths plus half of deltaLength from the start
                    // edge, and each hour after midnight pulls it one width back. The center hour
                    // therefore always lands at the same spot. With centerHour 15 the offset is
                    // deltaLength / 2; with centerHour 0 it is 15 * timeLength + deltaLength / 2.
                    val base1midnightOffset =
                        15 * MainApplication.timeLength + MainApplication.deltaLength / 2
                    val thisMidnightOffset = base1midnightOffset - centerHour * MainApplication.timeLength
                    mManager!!.scrollToPositionWithOffset(baseMidnightIndex, thisMidnightOffset)
                    setBasePressValue()

                    // 中心日時の天気データがある場合のみ読み込みを完了する
                    val centerWeather = MainApplication.getWeatherData()?.get(centerDay)
                    // Loading is finished only when the center time's weather has the TENSE key.
                    // Until then isUpdate and dataLoading stay true, and later calls to
                    // updateGraph return at once.
                    if (centerWeather != null && centerWeather.containsKey(KeyInApp.TENSE.get())) {
                        isUpdate = false
                        isFirstLoading = false
                        viewReload()
                        timeEnd = System.currentTimeMillis()
                        timeActivityEnd = System.currentTimeMillis()
                        getListener()?.isFinishLoadWeatherData()
                        timeStart = System.currentTimeMillis()
                        timeEnd = System.currentTimeMillis()
                        timeStart = System.currentTimeMillis()
                        getListener()?.showReward()
                        timeEnd = System.currentTimeMillis()
                        // Cleared only after a successful load, so a later reload does not jump
                        // back to that target date.
                        mMainActivityViewModel.targetDateInSeconds = 0L
                        mManager!!.dataLoading = false
                        mManager!!.showTrialRecommend = isShowPremiumRecommendToTrial
                    }
                }, 500L)
            } catch (e: ZutsuServerException) {
                footprint("Error")
                e.stacktraceFootprint()
                getListener()?.isFinishLoadWeatherData()
                // A 503 response opens the maintenance screen. Other server errors only end the
                // loading state.
                if (e.getResponseCode() == 503) {
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: Exception) {
                footprint("Error")
                e.stacktraceFootprint()
                getListener()?.isFinishLoadWeatherData()
                mErrorHandler?.post(Runnable {
                    isUpdate = false
                    val item = DialogItem()
                    item.mode = -90
                    item.positiveText = "はい"
                    item.negativeText = DialogItem.NO_TEXT
                    item.neutralText = DialogItem.NO_TEXT
                    item.customLayoutId = -1
                    item.allowStateLoss = false
                    DialogFragment.newInstance(
                        item,
                        mFragment as DialogFragment.OnDialogFragmentListener?
                    )
                        .show(parentFragmentManager, null)
                })
            }
        }.start()
    }

    companion object {
        /**
         * Shared by every instance of this fragment.
         */
        var mBasePressValue = 0f
    }
}
