package jp.co.bravazo.android.zutsu.ui.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.view.GestureDetector
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import java.io.IOException
import java.util.Calendar

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.CustomWebViewClient
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.RecyclerAdapter
import jp.co.bravazo.android.zutsu.util.SubAccountIconLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.SubAccountIconRecyclerAdapter
import jp.co.bravazo.android.zutsu.util.TalkItem
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.views.GraphLineView
import jp.co.bravazo.android.zutsu.views.GraphPressScaleView
import jp.co.bravazo.android.zutsu.views.GraphStripeView
import jp.co.bravazo.android.zutsu.views.HeaderViewPager

import kotlin.Lazy

/**
 * Receives gesture callbacks and overload callbacks from CustomLinearLayoutManager in addition to
 * its fragment role.
 */
class MainGraphFragment : ExtensionFragment(),
        GestureDetector.OnGestureListener,
        CustomLinearLayoutManager.OverLoadListener {
    companion object {
        private const val RADIUS = 70
        private const val DEGREE = 90 //開き角度固定

        private const val PATH_MENU_MARO = "maro"
        private const val PATH_MENU_HIROSHI = "hiroshi"

        private const val KEY_DELTA_LV = "pressure_level"

        // 気圧の基準値
        var mBasePressValue = 0f
    }

    // ViewPagerレイアウト
    private lateinit var mViewPagerHeader: HeaderViewPager
    // ViewPagerのタブアイテム
    private lateinit var mTabLayoutHeaderInfo: TabLayout
    // テキストエリアレイアウト
    private lateinit var mParentMessageArea: LinearLayout
    // テキスト
    private lateinit var putTextSpanned: Spanned
    // ここにくる距離
    private var matrixValue: Float = 0.0f
    // 距離
    private var translateValue: Float = 0.0f
    private var initPos: Int = 0
    // 痛みグラフの親ビュー
    private lateinit var mGraphLineParentView: LinearLayout
    // 気圧グラフの親ビュー
    private lateinit var mGraphPressScaleParentView: LinearLayout
    // 痛みグラフ
    private lateinit var mGraphLineView: GraphLineView
    // 気圧グラフ
    private lateinit var mGraphPressScaleView: GraphPressScaleView
    // 水平線(基準線)
    private lateinit var mGraphHorizontalParentView: LinearLayout
    // 水平線(実際の線)
    private lateinit var mGraphHorizontalView: GraphStripeView
    private lateinit var mFooterLayout: RelativeLayout
    // カレンダーや共有などのアイコンの編集モードの背景
    private lateinit var mFooterEditParent: FrameLayout
    // 自分のユーザIDを取得
    private lateinit var mUserId: String
    // 自分のユーザトークンを取得
    private lateinit var mUserToken: String
    // サブアカウントアイコンリスト
    private var subAccountIconListListener = object : SubAccountIconListListener {
    }
    // 家族アカウントリスト
    private lateinit var familyAccounts: List<FamilyAccount>


    // ////////////////////// ////////////////////// //////////////////////
    //            ピンチズームイン・ピンチズームアウト処理
    // ////////////////////// ////////////////////// //////////////////////

    private lateinit var gesDetect: GestureDetector

    private lateinit var mFragment: MainGraphFragment
    private var isBannerStatus: Boolean = false
    // 親ビュー
    internal lateinit var mParentView: View
    // CALVIS吹き出しエリア親
    private lateinit var mCommentDrugNameParent: FrameLayout
    private lateinit var mParentCommentArea: FrameLayout
    // CALVISコメントイメージ
    private lateinit var commentPainImg: ImageView
    private lateinit var commentDrugImg: ImageView
    private lateinit var moveToMapLayout: LinearLayout
    private lateinit var moveToMap: ImageView
    private lateinit var mSubAccountIconListParent: RelativeLayout
    private lateinit var mMaskLayout: RelativeLayout
    private lateinit var mSampleBg: LinearLayout
    private lateinit var talkTextView: TextView

    private var mHandlerSleep: Boolean = false

    private var startMessage: Boolean = false

    private var isStartResetAnimation: Boolean = false

    private var hasComment = false

    private var isTalk: Boolean = false
    internal var isTalkActivate: Boolean = false
    private var isUpdate: Boolean = false
    private var isShowTalk: Boolean = false
    private var fragmentChanged: Boolean = false
    private var cnt = 0
    private var mHiroshiCnt = 0
    private var mMaroCnt = 0
    private var moveDelta: Float = 0.0f
    private var timeStart: Long = 0L
    private var timeEnd: Long = 0L
    private var timeActivityStart: Long = 0L
    private var timeActivityEnd: Long = 0L

    // RecyclerView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRecyclerView1: RecyclerView


    private lateinit var mCustomWebViewClient: CustomWebViewClient

    private lateinit var mErrorHandler: Handler
    private lateinit var mTalkHandler: Handler
    private lateinit var mShowTalkHandler: Handler
    private lateinit var mShowTalkRunnable: Runnable


    // カスタムレイアウトマネージャー
    internal lateinit var mManager: CustomLinearLayoutManager
    private lateinit var mSAManager: SubAccountIconLinearLayoutManager


    internal lateinit var mAdapter: RecyclerAdapter
    private lateinit var mAdapter1: SubAccountIconRecyclerAdapter



    private lateinit var mItem: TalkItem

    private lateinit var scaleUp: ScaleAnimation
    private lateinit var scaleDown: ScaleAnimation

    /**
     * These animation objects are created once and reused each time they run.
     */
    private val mFadein = AlphaAnimation(0f, 1f)
    private val mFadeout = AlphaAnimation(1f, 0f)
    private var tappedIconView: View? = null
    private var isIconTapped = false
    private var isIconScrolled = false
    private var isIconScaling = false
    private var isIconExpansion = false
    private var mViewPathList: List<ImageView> = arrayListOf()
    private var mMaroAnimImg: ImageView? = null
    private var mHiroshiAnimImg: ImageView? = null
    private var mNowTalkChar: Int = 1
    private var mDisplayDateList: ArrayList<Long> = ArrayList()
    private var mNowOpenPathMenuChar: String = ""
    private var mKirokuAnim: AnimationDrawable = AnimationDrawable()
    private var mHelpAnim: AnimationDrawable = AnimationDrawable()
    private var mShareAnim: AnimationDrawable = AnimationDrawable()
    private var mKindAnimHiroshi: Int = -1
    private var mKindAnimMaro: Int = -1
    private var mMovieRewardParentLayout: FrameLayout? = null
    private lateinit var mRewardLayout: FrameLayout
    private lateinit var mRewardTimeImg: ImageView
    private var isShowRewardBtn = false
    private var centerDateStr = ""
    private var isFirstLoading = true


    private var isFirstLoadingTalk: Boolean = true
    private var nowPlaceCode = ""
    /**
     * Work posted through this handler always runs on the main thread.
     */
    private var mUiHandler: Handler = Handler(Looper.getMainLooper())
    private val mRewardFadein = AlphaAnimation(0f, 1f)
    private val mRewardFadeout = AlphaAnimation(1f, 0f)

    private var isResetPremium: Boolean = true
    private var isShowPremiumRecommendToTrial: Boolean = false
    private var isShowFuturePremium: Boolean = false
    private var mPurchaseStatus: Int = 0


    // 痛みを更新するためのハンドラー
    private val mUpdatePain = Handler(Looper.getMainLooper())

    // 痛みを更新するためのランナブル
    private val mUpdatePainNowRunnable: Runnable = object : Runnable {
        // Polls the server once a minute for the current hour's pain counts. It stops polling when
        // the activity is gone or finishing. It runs on the main looper and starts a worker thread
        // for the network call; `this` inside that thread's lambda is still this Runnable, so
        // reposting it reschedules the poll.
        override fun run() {
            if (activity == null || activity?.isFinishing == true) {
                mUpdatePain.removeCallbacks(this)
                return
            }

            val fragment = activity?.supportFragmentManager?.findFragmentById(R.id.main_fragment)
            // When another fragment is in main_fragment, skip the fetch but keep polling, so
            // updates resume when the graph is shown again.
            if (fragment is MainGraphFragment == false) {
                mUpdatePain.postDelayed(this, 60 * 1000)
                return
            }

            Thread(Runnable {
                try {
                    val nowSec= Utility.getNowSec()

                    // 現在時刻のデータを取得
                    val weatherData = MainApplication.getWeatherData()?.get(nowSec)

                    // No weather entry for the current hour yet. Try again in a minute without
                    // calling the server.
                    if (weatherData == null) {
                        mUpdatePain.postDelayed(this, 60 * 1000)
                        return@Runnable
                    }

                    val params = hashMapOf<String, String>()
                    val user_id = MainApplication.getCurrentAccountUserId()
                    val user_token = MainApplication.getCurrentAccountUserToken()
                    params["from"] = nowSec.toString()
                    // Asks for a one-hour window starting now. For example, nowSec = 3600 gives
                    // from = 3600 and to = 7200.
                    params["to"] = (nowSec + 60 * 60).toString()
                    params["user_id"] = user_id
                    params["user_token"] = user_token

                    val res = Other.accessRecord(38, params)

                    val jsonArray = JsonUtility.newJSONArray(res)

                    for (i in 0 until jsonArray.length()) {
                        val json = JsonUtility.getJsonObjectFromJSONArray(jsonArray, i)
                        if (json.has("hour").not()) {
                            continue
                        }

                        val time = JsonUtility.getString(json, "hour")
                        // Only the entry for exactly this hour is used. A non-numeric "hour"
                        // throws NumberFormatException, which the generic catch handles by
                        // stopping the poll.
                        if (time.toLong() != nowSec) {
                            continue
                        }

                        // 痛みの強さ
                        val level1 = JsonUtility.getString(json, "count_pain_level1", "0")
                        weatherData.put("count_pain_level1", level1)
                        val level2 = JsonUtility.getString(json, "count_pain_level2", "0")
                        weatherData.put("count_pain_level2", level2)
                        val level3 = JsonUtility.getString(json, "count_pain_level3", "0")
                        weatherData.put("count_pain_level3", level3)
                        val level4 = JsonUtility.getString(json, "count_pain_level4", "0")
                        weatherData.put("count_pain_level4", level4)
                        // A count that is not an integer throws here and also ends polling.
                        // Missing counts default to "0".
                        val totalSize = level1.toInt() + level2.toInt() + level3.toInt() + level4.toInt()
                        // When all four counts are zero, pain_index is forced to "0" whatever the
                        // server sent in "pain".
                        if (totalSize == 0) {
                            // 痛みが0の場合は痛みを無理やり0にする
                            weatherData.put("pain_index", "0")
                        } else {
                            val pain = JsonUtility.getString(json, "pain", "0")
                            weatherData.put("pain_index", pain)
                        }

                        // 全体の天気データに反映する
                        MainApplication.getWeatherData()?.put(nowSec, weatherData)
                        // Only the first matching entry is applied.
                        break
                    }

                    // The next poll is scheduled only when no exception was thrown, including when
                    // no entry matched.
                    mUpdatePain.postDelayed(this, 60 * 1000)
                } catch (e: ZutsuServerException) {
                    footprint("痛みNowの当日分更新でサーバーエラー")
                    stacktraceFootprint(e)

                    // 503 means maintenance, so the maintenance screen is opened. Every server
                    // error still ends the polling loop.
                    if (e.responseCode == 503) {
                        // メンテナンスの場合、メンテ画面にする
                        ActivityStarter.startMaintenanceActivity()
                    }

                    // Removes any pending repost as well, so polling stays off until something
                    // posts this Runnable again.
                    mUpdatePain.removeCallbacks(this)
                } catch (e: IOException) {
                    footprint("痛みNowの当日分更新でエラー")
                    stacktraceFootprint(e)
                    mUpdatePain.removeCallbacks(this)
                } catch (e: Exception) {
                    footprint("ユーザー情報の取得に失敗しました。")
                    stacktraceFootprint(e)
                    mUpdatePain.removeCallbacks(this)
                }
            }).start()
        }
    }

    private val mRewardExpireHandler = Handler(Looper.getMainLooper())
    /**
     * Updates the reward time-left label once a minute until "show_next_reward_date" has passed.
     */
    private val mRewardCountDown: Runnable = object : Runnable {
        override fun run() {
            val preferences = preferences
            // A missing preference gives -1, so the remaining time is negative and the reward
            // display ends at once.
            val autoEndTime = preferences.getLong("show_next_reward_date", -1)
            val nowTime = Calendar.getInstance().timeInMillis

            // Milliseconds are converted to whole seconds. For example, 5,400,000 ms gives 5400 s,
            // so hour = 1, the second field = (5400 % 3600) / 60 = 30, and the label reads
            // "01:30".
            val totalTime = (autoEndTime - nowTime).toInt() / 1000
            val sec = totalTime % 3600 / 60
            val hour = totalTime / 3600
            val timeStr = Utility.createFormat(hour, "%02d") + ":" + Utility.createFormat(sec, "%02d")
            (mRewardLayout.findViewById<View>(R.id.tv_ad_off_time) as TextView).text = timeStr

            // When the time is up, the countdown layout is hidden, the reward-time image is shown
            // again, and the countdown is not reposted.
            if (totalTime <= 0) {
                // 報酬広告遡及終了時
                mRewardExpireHandler.removeCallbacks(this)
                mRewardLayout.visibility = View.GONE
                mRewardTimeImg.visibility = View.VISIBLE
                (activity as MainActivity?)?.createAdgAdd(2)
            } else {
                // The label only shows hours and minutes, so refreshing once a minute is enough.
                mRewardExpireHandler.postDelayed(this,(60 * 1000))
            }
        }
    }



    // ViewModel
    private lateinit var mHamburgerMenuViewModel: Lazy<*>
    private lateinit var mMainActivityViewModel: Lazy<*>

    private val mHeaderInfoHandler: Handler
    private val mRunnableChangePainInfo: Runnable
    private val mRunnableChangeWeatherInfo: Runnable
    private val mCommentAnimationHandler: Handler
    private val mNormalIconAnimationRunnable: Runnable
    private val mNormalCommentAnimationRunnable: Runnable
    private val mNormalPainBarAnimationRunnable: Runnable
    private val mAnimationMaxValue: Float
    private val mEditCommentAnimationRunnable: Runnable
    private val mEditPainBarAnimationRunnable: Runnable
    private val mHeaderPainBarAnimationRunnable: Runnable
    private val mViewMonitor: Handler
    private val mViewMonitorRunnable: Runnable
    private val mHeaderFadeRunnable: Runnable


    /**
     * Both methods have empty default bodies, so an implementer such as the listener above only
     * overrides the callbacks it needs.
     */
    interface SubAccountIconListListener {
        fun onItemClick(holder: SubAccountIconRecyclerAdapter.SubAccountIconViewHolder, modelId: String, isFamily: Boolean) {}
        fun onClickMyAccount() {}
    }
}
