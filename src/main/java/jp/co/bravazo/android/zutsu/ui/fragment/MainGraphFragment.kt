/*
 * Drives the pressure graph screen: a horizontally scrolling hourly graph of cached weather rows
 * centred on one hour, with a two-page header (weather, pain), a memo, pain and drug bubble for
 * the centred hour, two footer characters with typed talk balloons and fan-out path menus, a
 * future-data recommendation panel, a reward-ad countdown and, in family-care mode, a carousel of
 * account icons. Data enters through updateGraph, which loads weather on a worker thread and then,
 * on the main thread, builds the recycler, scrolls to the centre hour and calls viewReload.
 * viewReload rebuilds header, graph views, comment and character state from MainApplication's
 * weather map, keyed by epoch seconds, for mManager.centerDay. Flags such as isUpdate, isTalk and
 * mNowOpenPathMenuChar gate re-entry between these paths. Main-thread Handlers run repeating work
 * (pain refresh each minute, reward countdown, a 300 ms view-size monitor, the talk typewriter),
 * and worker threads hand results back through handlers.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.StrictMode
import android.text.Spanned
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.io.IOException
import java.util.Calendar
import java.util.HashMap
import java.util.regex.Pattern
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.datalayer.model.Account
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.drugdata.DrugKind
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons
import jp.co.bravazo.android.zutsu.ui.activity.CommentActivity
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.WeatherMapActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.ui.fragment.header.PainInfoFragment
import jp.co.bravazo.android.zutsu.ui.fragment.header.WeatherInfoFragment
import jp.co.bravazo.android.zutsu.ui.viewmodel.HamburgerMenuViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainActivityViewModel
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.AnimationType
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.CustomWebViewClient
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.HiroshiMaroAnimationUtility
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.NumberUtility
import jp.co.bravazo.android.zutsu.util.PathMenuItem
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.RecyclerAdapter
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.SubAccountIconLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.SubAccountIconRecyclerAdapter
import jp.co.bravazo.android.zutsu.util.TalkItem
import jp.co.bravazo.android.zutsu.util.TalkUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import jp.co.bravazo.android.zutsu.util.WeatherUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.campaign.LimitedCampaign
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.Record
import jp.co.bravazo.android.zutsu.util.connect.User
import jp.co.bravazo.android.zutsu.views.FlashEffectView
import jp.co.bravazo.android.zutsu.views.GraphLineView
import jp.co.bravazo.android.zutsu.views.GraphPressScaleView
import jp.co.bravazo.android.zutsu.views.GraphStripeView
import jp.co.bravazo.android.zutsu.views.HeaderViewPager
import kotlin.math.sin
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Serves as its own GestureDetector listener, though only onSingleTapUp does any work. It is also
 * the layout manager's over-scroll listener, which is how edge drags either load more hours or
 * pull in the recommendation panel.
 */
class MainGraphFragment : ExtensionFragment(),
        GestureDetector.OnGestureListener,
        CustomLinearLayoutManager.OverLoadListener {
    companion object {
        private const val RADIUS = 70
        private const val DEGREE = 90 //開き角度固定

        private const val PATH_MENU_MARO = "maro"
        private const val PATH_MENU_HIROSHI = "hiroshi"

        /**
         * The string "pressure_level" that viewReload reads to choose the hiroshi animation kind
         * has the same value.
         */
        private const val KEY_DELTA_LV = "pressure_level"

        // 気圧の基準値
        var mBasePressValue = 0f

        /**
         * Tag put on every FlashEffectView that mEditCommentAnimationRunnable adds to the
         * activity's decor view.
         */
        private const val FLASH_EFFECT_VIEW_TAG = "flash_effect_view"
    }

    // ViewPagerレイアウト
    private lateinit var mViewPagerHeader: HeaderViewPager
    // ViewPagerのタブアイテム
    private lateinit var mTabLayoutHeaderInfo: TabLayout
    // テキストエリアレイアウト
    private lateinit var mParentMessageArea: LinearLayout
    // テキスト
    private var putTextSpanned: Spanned? = null
    // ここにくる距離
    private var matrixValue: Float = 1f
    // 距離
    private var translateValue: Float = 1f
    /**
     * Index, among the carousel's visible children, of the icon nearest the screen centre. The
     * init block and refreshFamilyAccountView set it to -1 until fixScrollPosition measures it.
     * While it is -1, fixScrollPosition skips per-icon scaling and the scroll listener skips its
     * one-time range setup.
     */
    private var initPos: Int = 0
    // 痛みグラフの親ビュー
    private lateinit var mGraphLineParentView: LinearLayout
    // 気圧グラフの親ビュー
    private lateinit var mGraphPressScaleParentView: LinearLayout
    // 痛みグラフ
    private var mGraphLineView: GraphLineView? = null
    // 気圧グラフ
    private var mGraphPressScaleView: GraphPressScaleView? = null
    // 水平線(基準線)
    private lateinit var mGraphHorizontalParentView: LinearLayout
    // 水平線(実際の線)
    private var mGraphHorizontalView: GraphStripeView? = null
    /**
     * Footer holding both characters, their path-menu parents and the talk message area. Most
     * footer lookups in onCreateView go through it.
     */
    private lateinit var mFooterLayout: RelativeLayout
    // カレンダーや共有などのアイコンの編集モードの背景
    private lateinit var mFooterEditParent: FrameLayout
    // 自分のユーザIDを取得
    private var mUserId: String = ""
    // 自分のユーザトークンを取得
    private var mUserToken: String = ""
    /**
     * Callbacks from the account-icon adapter. A tap selects an account, reaching an end shifts
     * the item window, and press state enlarges or restores the icons.
     */
    private var subAccountIconListListener = object : SubAccountIconRecyclerAdapter.SubAccountIconListListener {
        // A tap sets isIconTapped and the manager's moveTypeTap so the idle handler in
        // initSubAccountView only clears flags instead of snapping again. It then scrolls the
        // tapped icon to the screen centre, makes that account current and reloads comments for
        // it.
        override fun selectSubAccount(parent: View, familyAccount: FamilyAccount) {
            isIconTapped = true
            mSAManager.moveTypeTap = true
            tappedIconView = parent

            // Both branches scroll by iconCentre minus screenCentre. Example: a 1080 px screen
            // (centre 540) with the icon at x 100 and width 120 has its centre at 160, so it
            // scrolls by -380 and brings the icon to the middle.
            val centerPos = MainApplication.displayData().x / 2
            moveDelta = centerPos - parent.x
            if (centerPos > parent.x) {
                mRecyclerView1?.smoothScrollBy(-(centerPos - parent.x - parent.width / 2).toInt(), 0)
            } else {
                mRecyclerView1?.smoothScrollBy((parent.x - centerPos + parent.width / 2).toInt(), 0)
            }

            // The current account switches right away, without waiting for the scroll to settle.
            // updateGraphComment then fetches records for that account on a worker thread and
            // calls viewReload.
            val uniq = familyAccount.userId
            val token = familyAccount.userToken
            mUserId = uniq
            mUserToken = token
            MainApplication.setCurrentMainAndFamilyAccount(uniq, token)
            updateGraphComment()
        }

        // Each call pairs an add on one side with a removal on the other. isRight true adds on the
        // right and drops the first item, false adds on the left and drops the last. mAdapter1
        // must already exist, because of the !!.
        override fun addSubAccountLimit(isRight: Boolean) {
            if (isRight) {
                mAdapter1!!.addRight()
                mAdapter1!!.removeStart()
            } else {
                mAdapter1!!.addLeft()
                mAdapter1!!.removeEnd()
            }
        }

        // Passes press state to subScaleIcon. true enlarges the icons that are not in the centre;
        // false clears that only if they were enlarged before.
        override fun updateSubAccountIconState(isTapped: Boolean) {
            subScaleIcon(isTapped)
        }
    }

    // 家族アカウントリスト
    private lateinit var familyAccounts: List<FamilyAccount>


    // ////////////////////// ////////////////////// //////////////////////
    //            ピンチズームイン・ピンチズームアウト処理
    // ////////////////////// ////////////////////// //////////////////////

    private lateinit var gesDetect: GestureDetector

    /**
     * Set to this in onCreate. It is handed to the layout manager and used as the listener for the
     * error and timeout dialogs.
     */
    private lateinit var mFragment: MainGraphFragment
    /**
     * Given to each graph view through setShowAd. No code in this class sets it to anything other
     * than false.
     */
    private var isBannerStatus: Boolean = false
    // 親ビュー
    internal lateinit var mParentView: View
    // CALVIS吹き出しエリア親
    private lateinit var mCommentDrugNameParent: FrameLayout
    /**
     * Memo bubble for the centred hour. onCreateView sizes it for two lines of comment text. It
     * stays INVISIBLE unless the centred row has a memo that privacy mode allows.
     */
    private lateinit var mParentCommentArea: FrameLayout
    // CALVISコメントイメージ
    private lateinit var commentPainImg: ImageView
    private lateinit var commentDrugImg: ImageView
    /**
     * Wrapper of the map jump button. The typewriter handler makes it visible only while a talk
     * item of category map is playing.
     */
    private lateinit var moveToMapLayout: LinearLayout
    private lateinit var moveToMap: ImageView
    private lateinit var mSubAccountIconListParent: RelativeLayout
    /**
     * Recommendation panel that slides in from the right. A translationX equal to the screen width
     * means fully parked off-screen, and 0 means fully shown.
     */
    private lateinit var mMaskLayout: RelativeLayout
    /**
     * Black background behind the panel. Its alpha tracks the panel position, from 0 when parked
     * up to 0.7 when shown.
     */
    private lateinit var mSampleBg: LinearLayout
    private lateinit var talkTextView: TextView

    /**
     * True during the 5 s hold after a talk has been fully typed. The next message that arrives in
     * this state ends the talk.
     */
    private var mHandlerSleep: Boolean = false

    /**
     * Set the first time START_MESSAGE is handled, so further START messages do not restart the
     * fade-in. The end and clear paths reset it.
     */
    private var startMessage: Boolean = false

    /**
     * Guard that lets only one background fade-out in resetRecommendBg run at a time.
     */
    private var isStartResetAnimation: Boolean = false

    /**
     * True when the centred hour shows a memo. showTalkStopGraph returns early while it is set.
     */
    private var hasComment = false

    /**
     * True while a talk balloon is in use. showTalkStopGraph will not start another one, and
     * CLEAR_MESSAGE fades the area out only when this flag is set.
     */
    private var isTalk: Boolean = false
    /**
     * Stays false until the first talk ends or is cleared. showTalkStopGraph needs it to be true.
     */
    internal var isTalkActivate: Boolean = false
    /**
     * True while updateGraph is loading. New loads and tap navigation are refused until the
     * success block or an error handler clears it, or until setUpdate changes it.
     */
    private var isUpdate: Boolean = false
    /**
     * Toggled by mShowTalkRunnable, so that every other run for a now or future hour shows a talk.
     */
    private var isShowTalk: Boolean = false
    /**
     * Set by changeFragment. The next successful load consumes it to rebuild the account adapter.
     */
    private var fragmentChanged: Boolean = false
    /**
     * Number of characters of the current talk that are already shown in normal colour. It runs
     * past the text length by one to signal the end.
     */
    private var cnt = 0
    private var mHiroshiCnt = 0
    private var mMaroCnt = 0
    private var moveDelta: Float = 0.0f
    private var timeStart: Long = 0L
    private var timeEnd: Long = 0L
    private var timeActivityStart: Long = 0L
    private var timeActivityEnd: Long = 0L

    // RecyclerView
    private var mRecyclerView: RecyclerView? = null
    /**
     * Account-icon carousel, used only in family-care mode. mSAManager is its layout manager.
     */
    private var mRecyclerView1: RecyclerView? = null


    private lateinit var mCustomWebViewClient: CustomWebViewClient

    /**
     * Main-thread handler that posts error recovery from the load thread: flag resets, the -90
     * dialog and the reload image.
     */
    private var mErrorHandler: Handler? = null
    /**
     * Created in onCreate and then replaced in onCreateView by the typewriter handler. showTalk
     * and cancelMessage send it START_MESSAGE and CLEAR_MESSAGE.
     */
    private var mTalkHandler: Handler? = null
    /**
     * Runs mShowTalkRunnable two seconds after the last call to showTalk().
     */
    private var mShowTalkHandler: Handler? = null
    private lateinit var mShowTalkRunnable: Runnable


    // カスタムレイアウトマネージャー
    internal lateinit var mManager: CustomLinearLayoutManager
    /**
     * Layout manager of the account carousel. scrollRange, the left and right limits and
     * moveTypeTap are driven by the scroll listener and the tap callback.
     */
    private lateinit var mSAManager: SubAccountIconLinearLayoutManager


    /**
     * Hour-column adapter. Every successful load replaces it with a new one built on the fresh
     * mDisplayDateList.
     */
    internal var mAdapter: RecyclerAdapter? = null
    /**
     * Account-icon adapter. It is created once when family care is on and rebuilt after
     * changeFragment or refreshFamilyAccountView.
     */
    private var mAdapter1: SubAccountIconRecyclerAdapter? = null



    /**
     * Talk item being typed. null means no talk, and then the typewriter handler drops every
     * message.
     */
    private var mItem: TalkItem? = null

    /**
     * Pop-in and settle animations for the map jump button. scaleUp's end starts scaleDown, which
     * keeps 0.9 through fillAfter.
     */
    private lateinit var scaleUp: ScaleAnimation
    private lateinit var scaleDown: ScaleAnimation

    /**
     * Fades for the talk message area. onCreateView configures their listeners: fade-in starts the
     * typing and fade-out swaps in the emptied text.
     */
    private val mFadein = AlphaAnimation(0f, 1f)
    private val mFadeout = AlphaAnimation(1f, 0f)
    /**
     * Carousel child last selected by a tap or a snap.
     */
    private var tappedIconView: View? = null
    /**
     * isIconTapped marks a scroll started by a tap, and isIconScrolled marks the snap after a
     * drag. The idle handler clears each of them once. isIconScaling and isIconExpansion record
     * subScaleIcon's last state for fixScrollPosition.
     */
    private var isIconTapped = false
    private var isIconScrolled = false
    private var isIconScaling = false
    private var isIconExpansion = false
    /**
     * Buttons of the open path menu, in item order. getDegree and pathAnimation use its size and
     * indices.
     */
    private var mViewPathList: MutableList<ImageView> = ArrayList()
    private var mMaroAnimImg: ImageView? = null
    private var mHiroshiAnimImg: ImageView? = null
    /**
     * Character that owns the current balloon: 1 for H (hiroshi, left balloon) and 2 for M (maro,
     * right balloon), as set by showTalk.
     */
    private var mNowTalkChar: Int = 1
    /**
     * Hour list from WeatherUtility.getDayList for the recycler. updateGraph searches it for the
     * centre day's midnight in milliseconds.
     */
    private var mDisplayDateList: ArrayList<Long> = ArrayList()
    /**
     * Which character's path menu is open: "hiroshi", "maro", or empty for none.
     */
    private var mNowOpenPathMenuChar: String = ""
    /**
     * Looping frame animations of the path menu buttons. They are replaced whenever a menu opens
     * and stopped when it closes.
     */
    private var mKirokuAnim: AnimationDrawable = AnimationDrawable()
    private var mHelpAnim: AnimationDrawable = AnimationDrawable()
    private var mShareAnim: AnimationDrawable = AnimationDrawable()
    /**
     * Current frame-sequence kinds of the two characters, with -1 until set. The set*AnimationList
     * methods change them and reset the matching frame counter.
     */
    private var mKindAnimHiroshi: Int = -1
    private var mKindAnimMaro: Int = -1
    private lateinit var mMovieRewardParentLayout: FrameLayout
    private lateinit var mRewardLayout: FrameLayout
    private lateinit var mRewardTimeImg: ImageView
    /**
     * Whether the reward button has been faded in, so that show and hide each run only once per
     * state.
     */
    private var isShowRewardBtn = false
    private var centerDateStr = ""
    /**
     * True until the first load completes. It decides whether graph views are added or
     * re-attached, and whether TalkUtility's comment and condition data are prepared.
     */
    private var isFirstLoading = true


    /**
     * Makes startShowTalk play its talk only once.
     */
    private var isFirstLoadingTalk: Boolean = true
    /**
     * City code the graph was last loaded for. An empty value makes checkChangedPlace reload.
     */
    private var nowPlaceCode: String? = ""
    private var mUiHandler: Handler = Handler(Looper.getMainLooper())
    private val mRewardFadein = AlphaAnimation(0f, 1f)
    private val mRewardFadeout = AlphaAnimation(1f, 0f)

    /**
     * Re-armed when the background fade completes. While it is true, the next full slide-in of the
     * panel sends its screen-view event.
     */
    private var isResetPremium: Boolean = true
    /**
     * Trial recommendation is pending, as read in setPremiumRecommendTrialLayout. While it is
     * true, premium users also get the over-scroll panel.
     */
    private var isShowPremiumRecommendToTrial: Boolean = false
    /**
     * Set when the panel snaps fully open. showFutureRecommendLayout uses it to react once to the
     * panel being closed again.
     */
    private var isShowFuturePremium: Boolean = false
    /**
     * onActivityCreated sets it to 1 when no ads are shown or a reward expiry is still ahead, and
     * to 0 otherwise.
     */
    private var mPurchaseStatus: Int = 0


    // 痛みを更新するためのハンドラー
    private val mUpdatePain = Handler(Looper.getMainLooper())

    // 痛みを更新するためのランナブル
    private val mUpdatePainNowRunnable: Runnable = object : Runnable {
        // Refreshes the pain counts for the current hour in the shared weather cache once a
        // minute. startPainNowTimer starts it, and any failure stops it.
        override fun run() {
            if (activity == null || activity?.isFinishing == true) {
                mUpdatePain.removeCallbacks(this)
                return
            }

            val fragment = (activity as? MainActivity)?.currentFragment
            // While another screen is current, it only re-checks every minute and makes no network
            // call.
            if (fragment is MainGraphFragment == false) {
                mUpdatePain.postDelayed(this, 60 * 1000)
                return
            }

            // The network call runs on a new thread. The background thread only uses the
            // main-looper handler to post or remove callbacks, which a Handler allows from any
            // thread.
            Thread(Runnable {
                try {
                    val nowSec= Utility.getNowSec()

                    // 現在時刻のデータを取得
                    val weatherData = MainApplication.getWeatherData()?.get(nowSec)

                    // The cached row for nowSec is edited in place. If that row does not exist,
                    // the check is retried a minute later.
                    if (weatherData == null) {
                        mUpdatePain.postDelayed(this, 60 * 1000)
                        return@Runnable
                    }

                    val params = hashMapOf<String, String>()
                    val user_id = MainApplication.getCurrentAccountUserId()
                    val user_token = MainApplication.getCurrentAccountUserToken()
                    // Asks for a one-hour window that starts at nowSec. Example: nowSec 1,000,000
                    // sends from=1000000 and to=1003600.
                    params["from"] = nowSec.toString()
                    params["to"] = (nowSec + 60 * 60).toString()
                    params["user_id"] = user_id
                    params["user_token"] = user_token

                    // Request kind 38 of Other.accessRecord, with the current account's
                    // credentials. The response is parsed as a JSON array of hourly rows.
                    val res = Other.accessRecord(38, params)

                    val jsonArray = JsonUtility.newJSONArray(res)

                    for (i in 0 until jsonArray.length()) {
                        val json = JsonUtility.getJsonObjectFromJSONArray(jsonArray, i)
                        if (json.has("hour").not()) {
                            continue
                        }

                        val time = JsonUtility.getString(json, "hour")
                        // Only the row whose hour equals nowSec exactly is used, and the loop
                        // stops after it. Rows for other hours are skipped.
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
                        // A non-numeric count throws NumberFormatException. The generic catch
                        // below handles it and stops the timer. Example: counts 0, 2, 1, 0 sum to
                        // 3, so the server's pain value is stored; all zeros force pain_index to
                        // "0".
                        val totalSize = level1.toInt() + level2.toInt() + level3.toInt() + level4.toInt()
                        if (totalSize == 0) {
                            // 痛みが0の場合は痛みを無理やり0にする
                            weatherData.put("pain_index", "0")
                        } else {
                            val pain = JsonUtility.getString(json, "pain", "0")
                            weatherData.put("pain_index", pain)
                        }

                        // 全体の天気データに反映する
                        MainApplication.getWeatherData()?.put(nowSec, weatherData)
                        break
                    }

                    // The timer reschedules only on success. Every catch below removes the
                    // callback, so a failure ends the minute-by-minute refresh until
                    // startPainNowTimer runs again.
                    mUpdatePain.postDelayed(this, 60 * 1000)
                } catch (e: ZutsuServerException) {
                    footprint("痛みNowの当日分更新でサーバーエラー")
                    stacktraceFootprint(e)

                    // A 503 response is treated as maintenance and opens the maintenance screen.
                    if (e.responseCode == 503) {
                        // メンテナンスの場合、メンテ画面にする
                        ActivityStarter.startMaintenanceActivity()
                    }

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
     * Updates the reward countdown once a minute. show_next_reward_date holds epoch milliseconds
     * and is shown as remaining HH:MM.
     */
    private val mRewardCountDown: Runnable = object : Runnable {
        override fun run() {
            val preferences = getPreferences()
            val autoEndTime = preferences.getLong("show_next_reward_date", -1)
            val nowTime = Calendar.getInstance().timeInMillis

            // Example: 5,400,000 ms left gives totalTime 5400. Then hour is 1 and sec is 5400 %
            // 3600 / 60 = 30, so the text reads 01:30. sec holds minutes.
            val totalTime = (autoEndTime - nowTime).toInt() / 1000
            val sec = totalTime % 3600 / 60
            val hour = totalTime / 3600
            val timeStr = Utility.createFormat(hour, "%02d") + ":" + Utility.createFormat(sec, "%02d")
            (mRewardLayout.findViewById<View>(R.id.tv_ad_off_time) as TextView).text = timeStr

            // At zero or below, which includes a missing key read as -1, the ticker stops, the
            // countdown hides, the ad-off button returns and the activity is asked to run
            // createAdgAdd(2).
            if (totalTime <= 0) {
                // 報酬広告遡及終了時
                mRewardExpireHandler.removeCallbacks(this)
                mRewardLayout.visibility = View.GONE
                mRewardTimeImg.visibility = View.VISIBLE
                (activity as MainActivity?)?.createAdgAdd(2)
            } else {
                mRewardExpireHandler.postDelayed(this,(60 * 1000))
            }
        }
    }



    /**
     * Both view models are scoped to the activity and built by these init factories, so other
     * fragments of MainActivity share the same instances.
     */
    private val mHamburgerMenuViewModel by activityViewModels<HamburgerMenuViewModel> { MainGraphFragmentHamburgerMenuViewModelInit() }
    private val mMainActivityViewModel by activityViewModels<MainActivityViewModel> { MainGraphFragmentMainActivityViewModelInit() }

    // -------------------- Handler ---------------------//

    // ヘッダー部分のアニメーション制御系
    private val mHeaderInfoHandler = Handler(Looper.getMainLooper())

    /**
     * Plays the centre pain bar, shows the pain page and queues the swipe back to the weather page
     * after 3 s. viewReload removes it together with the other header runnables.
     */
    private val mRunnableChangePainInfo = Runnable {
        mGraphLineView?.startCenterGraphAnimation(1)
        headerSwipeTo(1)
        mHeaderInfoHandler.postDelayed(mRunnableChangeWeatherInfo, 3000)
    }

    /**
     * headerSwipeTo(0) always succeeds, because only page 1 is guarded.
     */
    private val mRunnableChangeWeatherInfo = Runnable { headerSwipeTo(0) }

    // グラフ部分のアニメーション制御系＆コメント部分のアニメーション
    private val mCommentAnimationHandler = Handler(Looper.getMainLooper())

    /**
     * Pops the pain icon, and the drug icon when it is visible, from scale 1.0 to 1.3 over 160 ms.
     * The icons stay at 1.3 until clearCommentAnimation resets them to 1. The animation cancels
     * itself if the pain icon is hidden during the run.
     */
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

    /**
     * Fades the memo bubble from 0 to 1 over 240 ms. checkCenterPosComment sets its alpha to 0
     * when it shows a memo. A hidden bubble is left alone.
     */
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

    /**
     * Shows the pain header page (if there are pain counts) and plays the centre pain bar with
     * argument 1.
     */
    private val mNormalPainBarAnimationRunnable = Runnable {
        headerSwipeTo(1)
        mGraphLineView?.startCenterGraphAnimation(1)
    }

    /**
     * End value of the edit animation, 2π, so that the animated value can be used as an angle.
     */
    private val mAnimationMaxValue = (Math.PI * 2).toFloat()

    /**
     * Edit-time bounce of the pain and drug icons over 640 ms, followed by a flash effect at the
     * end.
     */
    private val mEditCommentAnimationRunnable = Runnable {
        val anim = ValueAnimator.ofFloat(0f, mAnimationMaxValue)
        anim.duration = 640
        anim.addUpdateListener { animation ->
            if (commentPainImg.visibility != View.VISIBLE) {
                animation.cancel()
                return@addUpdateListener
            }

            val value = animation.animatedValue as Float

            // The scale offset depends on the phase of the value in [0, 2π]. It grows linearly to
            // 0.4 (scale 1.4), holds 1.4 until 3.5, then uses sin(3v)/(1+v) with a floor of 0.3.
            // Because 1+v is at least 4.5 in that phase, the quotient stays at or below about
            // 0.22, so the scale settles at 1.3.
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
                // The final frame of a ValueAnimator reports exactly its end value, so a run that
                // is not cancelled adds one flash. The flash is three times the pain icon's size,
                // centred horizontally in the decor view, and moved down to the pain icon's screen
                // top minus one icon height.
                val location = IntArray(2)
                val location2 = IntArray(2)

                commentDrugImg.getLocationOnScreen(location)
                commentPainImg.getLocationOnScreen(location2)

                (activity?.window?.decorView as ViewGroup).apply {
                    val effectView = FlashEffectView(this@MainGraphFragment.context)
                    effectView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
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

    /**
     * Argument 0 selects the edit variant of the centre pain bar animation. editCommentAnimation
     * posts it at 640 ms.
     */
    private val mEditPainBarAnimationRunnable = Runnable { mGraphLineView?.startCenterGraphAnimation(0) }

    /**
     * Fills the pain header page with the centred hour's comment. editCommentAnimation posts it.
     */
    private val mHeaderPainBarAnimationRunnable = Runnable { startHeaderAnimation() }

    private val mViewMonitor = Handler(Looper.getMainLooper())
    /**
     * Every 300 ms while the activity exists, it compares the graph's usable height with the line
     * view's canvas height and pushes any change to all three graph views. While another fragment
     * is current, it only keeps polling.
     */
    private val mViewMonitorRunnable: Runnable = object : Runnable {
        override fun run() {
            if (this@MainGraphFragment.activity != null) {
                val fragment = (this@MainGraphFragment.activity as? MainActivity)?.currentFragment
                if (fragment !is MainGraphFragment) {
                    mViewMonitor.postDelayed(this, 300)
                    return
                }

                mRecyclerView?.apply {
                    // The usable height is the recycler's measured height minus three time slots,
                    // which matches the top margin onCreateView gives the graph parents. Example:
                    // a measured height of 1200 px with a slot length of 60 gives 1020.
                    val canvasHeight = measuredHeight - MainApplication.getTimeLength() * 3
                    if (mGraphLineView?.canvasHeight != canvasHeight) {
                        viewChanged(canvasHeight)
                    }
                    // The repost happens only inside the apply block, so polling stops if the
                    // activity is gone or mRecyclerView is null. It starts again when
                    // monitoringGraphDisplay is called.
                    mViewMonitor.postDelayed(this@MainGraphFragment.mViewMonitorRunnable, 300)
                }
            }
        }
    }

    /**
     * Fades the header tab indicator over 300 ms. The page listener posts it 500 ms after the
     * pager settles on page 0.
     */
    private val mHeaderFadeRunnable = Runnable {
        val anim = ValueAnimator.ofInt(25)
        anim.duration = 300
        anim.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            // Alpha is 25 minus the animated value, so the indicator becomes more transparent as
            // the value rises toward 25. The RGB 30, 191, 187 matches the #1ebfbb set in
            // onCreateView.
            mTabLayoutHeaderInfo.setSelectedTabIndicatorColor(Color.argb(25 - value, 30, 191, 187))
        }
        anim.start()
    }

    /**
     * Last client built by customWebViewClient(). onCreateView also keeps the same object in
     * mCustomWebViewClient.
     */
    private var customWebViewClient: CustomWebViewClient? = null
    // The mask and its dark background inflated in onCreateView (never assigned on their own).
    private val maskLayout: RelativeLayout
        get() = mMaskLayout
    private val sampleBg: LinearLayout
        get() = mSampleBg
    //時間帯ごとRecyclerViewの基準位置の気圧値
    private val basePressValue: Float
        get() {
            // Walks forward one hour at a time from the centre hour. The first row found returns
            // its pressure, or 0 if it has no pressure key. A row whose pressure cannot be parsed
            // is skipped. The walk ends with 0 at the first missing hour or when no weather map
            // exists.
            var time = mManager.centerDay
            while (MainApplication.getWeatherData() != null) {
                val use = MainApplication.getWeatherData()?.get(time) ?: break
                try {
                    return if (use["pressure"] == null) {
                        0f
                    } else (use["pressure"]!!.toFloat())
                } catch (nfe: NumberFormatException) {
                    footprint("Error")
                    nfe.stacktraceFootprint()
                }

                time += 3600
            }
            return 0f
        }



    /**
     * Initial value for initPos, so that fixScrollPosition measures the centre icon on its first
     * call.
     */
    init {
        initPos = -1
    }

    /**
     * Switches the ad-off area to the countdown, starts the minute ticker and asks the listener to
     * hide the banner. mRewardLayout must already exist, so call it only after onCreateView.
     */
    fun hideAd() {
        mRewardLayout.visibility = View.VISIBLE
        mRewardTimeImg.visibility = View.GONE
        mRewardExpireHandler.post(mRewardCountDown)
        // 他の広告を消す
        getListener()?.hideBanner()
    }

    /**
     * Decides mPurchaseStatus and starts the countdown ticker when ads are shown and a reward
     * expiry is still ahead.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isShowAd()) {
            // リワード広告期限チェック
            if (hasExpireDate()) {
                mPurchaseStatus = 1
                mRewardExpireHandler.post(mRewardCountDown)
            } else {
                mPurchaseStatus = 0
            }
        } else {
            mPurchaseStatus = 1
        }
    }

    /**
     * Creates the handlers and the first layout manager, reads the saved city code, defines the
     * talk timer and starts collecting banner records. It runs before onCreateView, which relies
     * on mManager and the handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFragment = this
        // This manager lets onCreateView set centerDay before the first load. When the recycler
        // has no layout manager yet, updateGraph's main-thread block installs a freshly created
        // one instead. That block then reads centerDay from the new manager and falls back to the
        // view-model target or the current hour when the value is 0.
        mManager= CustomLinearLayoutManager(activity, mFragment)
        mTalkHandler = Handler(Looper.getMainLooper())
        mShowTalkHandler = Handler(Looper.getMainLooper())
        mErrorHandler = Handler(Looper.getMainLooper())
        // The saved city_code from zutsu_pref. If it is empty, checkChangedPlace reloads on its
        // first call.
        val pref = this.context?.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
        nowPlaceCode = pref?.getString("city_code", "")

        /**
         * Implement the✨speech balloon✨in the graph
         */
        mShowTalkRunnable = object : Runnable {
            override fun run() {
                if (isDetached || activity == null || !isVisible) {
                    return
                }
                //Get the center day and judge if it is in the present or in the future
                val centerDay = MainApplication.getWeatherData()?.get(mManager.centerDay)
                // Rows without a tense key do nothing. For now or future tense, runs alternate:
                // one sets isShowTalk and tries showTalkStopGraph, and the next only clears the
                // flag. Past tense only cancels pending runs.
                if(centerDay?.containsKey(KeyInApp.TENSE.get()) == true) {
                    if (Define.TenseEnum.valueOf(centerDay[KeyInApp.TENSE.get()].toString()).isNowFuture()) {
                        if (isShowTalk) {
                            isShowTalk = false
                            mShowTalkHandler?.removeCallbacks(this)
                        } else {
                            isShowTalk = true
                            showTalkStopGraph()
                        }
                    } else {
                        mShowTalkHandler?.removeCallbacks(this)
                    }
                }
            }
        }

        /**
         * Do the Banner process here
         */
        lifecycleScope.launch {
            // Banner records are collected only while the fragment is at least STARTED, because
            // setBannerRecordsObserver wraps the collection in repeatOnLifecycle.
            setBannerRecordsObserver()
        }
    }

    /**
     * Sets the toolbar to the graph title with the place name as subtitle. Place privacy blanks
     * the subtitle, and nothing changes while the activity's app-links state is on.
     */
    fun setHeaderTitle(placeName: String?) {

        /**
         * manage the header title with the location
         */
        if(activity is MainActivity) {
            if (!(activity as MainActivity).isAppLinksStateOn()) {
                if (Utility.enablePrivacyMode("privacy_setting_item_place")) {
                    getListener()?.updateToolbar(2, "気圧グラフ", "")
                } else {
                    getListener()?.updateToolbar(2, "気圧グラフ", placeName)
                }
            }
        }
    }

    /**
     * Fixed two-page header: 0 is weather and 1 is pain, and any other position also gives
     * weather. FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, and
     * createHeaderInfo and startHeaderAnimation look the pages up by that tag. A null manager
     * throws here.
     */
    inner class HeaderPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> WeatherInfoFragment()
                1 -> PainInfoFragment()
                else -> WeatherInfoFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }

        override fun getCount(): Int {
            return 2
        }

    }



    /**
     * Builds the screen in dependency order: views and listeners first, then the talk handler, and
     * finally the first load for the view-model target or the current hour. Later code depends on
     * mParentView, mFooterLayout and the comment views being assigned here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Starts an asynchronous Remote Config fetch. Depending on its result, the main thread's
        // StrictMode policy may be relaxed later. The view build below does not wait for it.
        setStrictModeStatus()

        timeStart = System.currentTimeMillis()

        mParentView = inflater.inflate( R.layout.fragment_main , null )

        mFooterLayout = mParentView!!.findViewById<View>( R.id.layout_graph_footer_parent ) as RelativeLayout
        mRecyclerView = mParentView!!.findViewById<View>( R.id.recycler_view ) as RecyclerView
        // initSubAccountView looks up views in mParentView, so it has to come after the inflate.
        initSubAccountView()

        gesDetect = GestureDetector( activity, this )

        mHiroshiAnimImg = mFooterLayout!!.findViewById<View>( R.id.footer_hiroshi ) as ImageView
        mMaroAnimImg = mFooterLayout!!.findViewById<View>( R.id.footer_maro ) as ImageView

        mGraphLineParentView = mParentView!!.findViewById<View>( R.id.graph_line_view ) as LinearLayout
        val params = mGraphLineParentView?.layoutParams as RelativeLayout.LayoutParams
        // The top margin is three time slots. The same LayoutParams object is then given to the
        // horizontal and scale parents, so all three graph layers share it and start at the same
        // offset.
        params.setMargins( 0, MainApplication.getTimeLength() * 3, 0, 0 )
        mGraphLineParentView?.layoutParams = params

        mGraphHorizontalParentView = mParentView!!.findViewById<View>( R.id.graph_horizontal_view ) as LinearLayout
        mGraphHorizontalParentView?.layoutParams = params

        mGraphPressScaleParentView = mParentView!!.findViewById<View>( R.id.graph_scale_view ) as LinearLayout
        mGraphPressScaleParentView?.layoutParams = params

        mTabLayoutHeaderInfo = mParentView!!.findViewById( R.id.tabl_header_info )
        mViewPagerHeader = mParentView!!.findViewById( R.id.graph_header_area )
        mViewPagerHeader!!.adapter = HeaderPagerAdapter( childFragmentManager )

        // The indicator alpha follows the swipe. pageNum remembers the last position so the idle
        // state knows where the pager came to rest.
        mViewPagerHeader!!.addOnPageChangeListener( object : ViewPager.OnPageChangeListener {

            private var pageNum = -1

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                // The indicator alpha is the swipe distance as a share of the screen width, with a
                // floor of 0.1. Example: 540 px into a swipe on a 1080 px screen gives 0.5, so
                // alpha is 127.
                if( positionOffsetPixels != 0 ){
                    var alpha = positionOffsetPixels.toFloat() / MainApplication.displayData().x
                    if( alpha <= 0.1f ){
                        alpha = 0.1f
                    }
                    mTabLayoutHeaderInfo!!.setSelectedTabIndicatorColor(Color.argb( (alpha * 255).toInt(), 30, 191, 187 ))
                }

                // For key_user_status 2, graph_scroll is logged on every scroll callback at
                // position 1, not once per swipe.
                if( PreferenceUtility().getInt( "key_user_status" , 0 ) == 2 && position == 1 ){
                    Utility.trackFirebaseEvent( "graph_scroll", "showed_pain_now_for_premium_open", "", 1 )
                }

                pageNum = position
            }

            override fun onPageScrollStateChanged(state: Int) {

                // At idle (state 0) on page 0, the pager is reset to page 0 and the indicator
                // fades after 500 ms. On page 1 the indicator becomes fully opaque.
                if( state == 0 ){
                    if( pageNum == 0 ){
                        headerSwipeTo( 0 )
                        mHeaderInfoHandler.postDelayed( mHeaderFadeRunnable, 500 )
                    }else if( pageNum == 1 ){
                        mTabLayoutHeaderInfo.setSelectedTabIndicatorColor(Color.argb( 255, 30, 191, 187 ))
                    }
                }
            }

            override fun onPageSelected(position: Int) {

                pageNum = position
            }
        })

        // Links the tabs to the pager and starts on the weather page.
        mTabLayoutHeaderInfo.setupWithViewPager( mViewPagerHeader )
        mTabLayoutHeaderInfo.setSelectedTabIndicatorColor( Color.parseColor("#1ebfbb") )
        headerSwipeTo( 0 )

        // Users without premium who are outside the pain_now campaign get a white indicator.
        val checkLimitedCampaign = LimitedCampaign().checkLimitedCampaign( "pain_now" )
        if( !MainApplication.isPremiumUser() && !checkLimitedCampaign ){
            mTabLayoutHeaderInfo.setSelectedTabIndicatorColor( Color.WHITE )
        }

        // The mask is visible by default. Premium or ad-unlocked users hide it below, and may see
        // the trial variant instead.
        mMaskLayout = mParentView!!.findViewById<RelativeLayout>( R.id.mask_layout )
        mMaskLayout.visibility = View.VISIBLE

        mSampleBg = mParentView!!.findViewById<View>( R.id.ll_bg_sample )  as LinearLayout
        mSampleBg!!.setBackgroundColor( Color.rgb( 0, 0, 0 ) )
        mSampleBg!!.alpha = 0f

        if( MainApplication.isPremiumUser() || Utility.enabledViewFutureFromAd() ) {

            mMaskLayout.visibility = View.GONE
            setPremiumRecommendTrialLayout()

        }else{

            // Free users get the free panel, parked off-screen to the right. onOverScroll drags it
            // in later. Its WebView loads the FUTURE_REWARD landing page with JavaScript on, and
            // isSkipFirstTimeout and isSkipFirstLoading are set on its client.
            mMaskLayout.findViewById<View>( R.id.ll_premium_recommend_for_free ).visibility = View.VISIBLE
            mMaskLayout.findViewById<View>( R.id.ll_premium_recommend_for_trial ).visibility = View.GONE
            mMaskLayout.translationX = MainApplication.displayData().x.toFloat()

            val url = Utility.getLpUrl( Define.LpEnum.FUTURE_REWARD )
            val wv = mMaskLayout!!.findViewById<View>( R.id.wv_future_premium_notice ) as WebView
            // url!! throws if Utility.getLpUrl returns null.
            mCustomWebViewClient  = customWebViewClient( wv, url!! )
            mCustomWebViewClient.isSkipFirstTimeout = true
            mCustomWebViewClient.isSkipFirstLoading = true

            wv.webViewClient = mCustomWebViewClient
            wv.settings.javaScriptEnabled = true
            wv.loadUrl( url )

            // Back pauses the WebView and parks the panel off-screen. The panel stays VISIBLE so
            // over-scroll can pull it in again.
            mMaskLayout.findViewById<View>( R.id.iv_back_future_recommend ).setOnClickListener {

                wv.onPause()
                mMaskLayout.translationX = MainApplication.displayData().x.toFloat()
            }

            // Close records that the premium landing page was seen, pauses the WebView and hides
            // the panel entirely.
            mMaskLayout.findViewById<View>( R.id.iv_close_future_recommend ).setOnClickListener {

                MainApplication.setIsCheckPremiumLpView( true )
                wv.onPause()
                mMaskLayout.visibility = View.GONE
            }
        }

        val header_bar = mParentView.findViewById<ImageView>(R.id.header_bar)
        // The header bar image is decoded from resources and set as a bitmap.
        val header_bar_bitmap = BitmapFactory.decodeResource(MainApplication.getResource(), R.drawable.header_bar)
        header_bar.setImageBitmap(header_bar_bitmap)


        // Each character button disables itself for 1 s, so a second tap within that time does
        // nothing. It logs the tap, clears any talk balloon and then toggles that character's path
        // menu.
        mFooterLayout!!.findViewById<View>( R.id.footer_hiroshi_menu ).setOnClickListener {

            trackEvent( "hiroshi", "tap", "", 1 )
            mFooterLayout!!.findViewById<View>( R.id.footer_hiroshi_menu ).setEnabled( false )
            Handler( Looper.getMainLooper()).postDelayed({mFooterLayout!!.findViewById<View>( R.id.footer_hiroshi_menu ).setEnabled( true )}, 1000 )
            cancelMessage()
            activatePathMenu( "hiroshi" )
        }

        mFooterLayout!!.findViewById<View>( R.id.footer_maro_menu ).setOnClickListener {
            trackEvent( "maro", "tap", "", 1 )
            mFooterLayout!!.findViewById<View>( R.id.footer_maro_menu ).setEnabled( false )
            Handler( Looper.getMainLooper()).postDelayed({mFooterLayout!!.findViewById<View>( R.id.footer_maro_menu ).setEnabled( true )}, 1000 )
            cancelMessage()
            activatePathMenu( "maro" )
        }

        mFooterEditParent = mParentView!!.findViewById<FrameLayout>( R.id.footer_edit_parent )
        mSubAccountIconListParent = mParentView.findViewById<RelativeLayout>( R.id.layout_sub_account_icon_list_parent )
        // Must run after mFooterEditParent and mSubAccountIconListParent are looked up, because
        // createFamilyCareView switches their visibility.
        createFamilyCareView()

        mParentView!!.findViewById<View>( R.id.footer_edit ).setOnClickListener {
            footerEditOnClick()
        }

        mParentCommentArea = mParentView!!.findViewById<View>( R.id.comment_area_parent ) as FrameLayout
        val params_comment = LinearLayout.LayoutParams( mParentCommentArea!!.layoutParams )
        // Two lines of comment text plus 28 dp. The text size is the screen width × 0.8 / 28,
        // which is the size checkCenterPosComment gives the memo, and each line is |top| +
        // |descent| of that size. Example: a 1080 px screen gives a text size of about 30.9 px.
        params_comment.height = Utility.getPxFromDp( 28 ) + (Math.abs( Paint().apply{textSize = MainApplication.displayData().x * 0.8f / 28} .fontMetrics.top) + Math.abs( Paint().apply{textSize = MainApplication.displayData().x * 0.8f / 28} .fontMetrics.descent)).toInt() * 2

        // Display type 2 lifts the bubble by 50 dp.
        if( MainApplication.displayType() == 2 )
            params_comment.setMargins( 0, 0, 0, Utility.getPxFromDp( 50 ) )

        mParentCommentArea!!.layoutParams = params_comment
        mParentCommentArea!!.visibility = View.INVISIBLE

        commentDrugImg = mParentView!!.findViewById<ImageView>( R.id.comment_drug_img )
        commentDrugImg!!.visibility = View.INVISIBLE

        commentPainImg = mParentView!!.findViewById<ImageView>( R.id.comment_pain_img )
        commentPainImg!!.visibility = View.INVISIBLE

        mCommentDrugNameParent = mParentView!!.findViewById<FrameLayout>( R.id.ll_comment_drug_parent )

        mParentMessageArea = mFooterLayout!!.findViewById<View>( R.id.message_area_parent ) as LinearLayout
        val animation = AlphaAnimation( 1.0f, 0.0f )
        animation.duration = 0
        mParentMessageArea!!.startAnimation( animation )

        talkTextView = mParentView!!.findViewById<TextView>( R.id.talk_text )
        // Tapping the talk text opens the weather map only for map-category items. It does nothing
        // when no talk is playing.
        talkTextView.setOnClickListener(){
            if( mItem == null )
                return@setOnClickListener
            if( mItem?.itemCategory == "map" )
                showWeatherMap()
        }
        moveToMap = mParentMessageArea!!.findViewById<ImageView>( R.id.move_to_map )
        moveToMapLayout = mParentMessageArea!!.findViewById<LinearLayout>( R.id.move_to_map_layout )
        // The jump button does the same with its own tap event. It also ignores taps when no item
        // is set.
        moveToMap!!.setOnClickListener {
            if( mItem == null )
                return@setOnClickListener
            trackEvent( "maro_talk_map", "tap", "", 1 )
            showWeatherMap()
        }

        // Display type 2 gets larger balloon text (30 sp), a fixed 160 dp balloon, a deeper
        // negative bottom margin and a map button position to match.
        if( MainApplication.displayType() == 2 ){

            talkTextView.textSize = 30f
            val talkTextParams = talkTextView.layoutParams as FrameLayout.LayoutParams
            talkTextParams.height = Utility.getPxFromDp( 160 )
            talkTextView.setPadding( Utility.getPxFromDp( 35), Utility.getPxFromDp(10), Utility.getPxFromDp(35), Utility.getPxFromDp(20))
            talkTextView.layoutParams = talkTextParams

            val talkAreaParams = mParentMessageArea.layoutParams as RelativeLayout.LayoutParams
            talkAreaParams.bottomMargin = Utility.getPxFromDp( -100 )
            mParentMessageArea.layoutParams = talkAreaParams

            val mapParams = moveToMapLayout.layoutParams as FrameLayout.LayoutParams
            mapParams.topMargin = Utility.getPxFromDp( 40 )
            mapParams.rightMargin = Utility.getPxFromDp( 35 )
            moveToMapLayout.layoutParams = mapParams

        }else {

            // Other display types choose balloon padding by density bucket. Up to 240 dpi keeps
            // the default height with 10 dp bottom padding. 241 to 640 dpi fixes the height at 80
            // dp with 20 dp bottom padding. Above 640 dpi uses 25 dp bottom padding.
            val dpi = getResources().getDisplayMetrics().densityDpi
            when (dpi) {
                in 0..120 -> {
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(10))
                }
                in 121..160 -> {
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(10))
                }
                in 161..240 -> {
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(10))
                }
                in 241..320 -> {
                    val talkTextParams = talkTextView.layoutParams as FrameLayout.LayoutParams
                    talkTextParams.height = Utility.getPxFromDp(80)
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(20))
                    talkTextView.layoutParams = talkTextParams
                }
                in 321..480 -> {
                    val talkTextParams = talkTextView.layoutParams as FrameLayout.LayoutParams
                    talkTextParams.height = Utility.getPxFromDp(80)
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(20))
                    talkTextView.layoutParams = talkTextParams
                }
                in 481..640 -> {
                    val talkTextParams = talkTextView.layoutParams as FrameLayout.LayoutParams
                    talkTextParams.height = Utility.getPxFromDp(80)
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(20))
                    talkTextView.layoutParams = talkTextParams
                }
                else -> {
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(25))
                }
            }

            val talkAreaParams = mParentMessageArea.layoutParams as RelativeLayout.LayoutParams
            talkAreaParams.bottomMargin = Utility.getPxFromDp(-40)
            mParentMessageArea.layoutParams = talkAreaParams

            val mapParams = moveToMapLayout.layoutParams as FrameLayout.LayoutParams
            mapParams.topMargin = Utility.getPxFromDp(18)
            mapParams.rightMargin = Utility.getPxFromDp(30)
            moveToMapLayout.layoutParams = mapParams

        }

        // Shrinks the map button to 0.9 around its centre and keeps that scale through fillAfter.
        scaleDown = ScaleAnimation(
            1.0f, 0.9f,
            1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f )
        scaleDown?.duration = 200
        scaleDown?.fillAfter = true

        // Grows the map button from 0.1 to full size over 600 ms. On end it starts scaleDown,
        // which gives a pop followed by a settle.
        scaleUp = ScaleAnimation(
            0.1f, 1.0f,
            0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f )
        scaleUp?.duration = 600
        scaleUp?.setAnimationListener( object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {

                moveToMap!!.startAnimation(scaleDown)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        } )

        // The map button stays hidden until a map-category talk starts.
        moveToMapLayout.visibility = View.INVISIBLE

        // When the 200 ms fade-in ends, the first TIMEOUT_MESSAGE is sent, so typing starts about
        // 200 ms after START_MESSAGE.
        mFadein!!.duration = 200
        mFadein!!.fillAfter = true
        mFadein!!.setAnimationListener( object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                mTalkHandler?.sendEmptyMessage( TalkUtility.TIMEOUT_MESSAGE )
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        } )

        // When the fade-out ends, the text is replaced with putTextSpanned, which the end and
        // clear paths have just emptied.
        mFadeout!!.duration = 200
        mFadeout!!.setAnimationListener( object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                talkTextView!!.text = putTextSpanned
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        } )

        // Typewriter for the talk balloon. START fades the area in, every TIMEOUT reveals one more
        // character, and after the last character a 5 s hold precedes the fade-out. CLEAR resets
        // everything at any time.
        mTalkHandler = object : Handler( Looper.getMainLooper()) {

            override fun dispatchMessage(msg: Message) {

                if( activity == null )
                    return

                // With no item, every message is dropped, including CLEAR_MESSAGE. So
                // cancelMessage has no effect while no talk is playing.
                if( mItem == null )
                    return

                val message_str = mItem?.itemWords.toString()

                // Once cnt is past the text length, the first message starts a 5 s hold and sets
                // the idle kind. The message that ends the hold (the delayed what 0, or any other
                // message that arrives first) clears the item, marks talk as activated, fades the
                // area out and hides the reward button for uncharged users.
                if( cnt > message_str.length ) {

                    if( !mHandlerSleep ){

                        mHandlerSleep = true
                        mTalkHandler?.sendEmptyMessageDelayed(0, 5000)
                        if( mNowTalkChar == 1 )
                            setHiroshiAnimationList( 1 )
                        else if( mNowTalkChar == 2 )
                            setMaroAnimationList( 12 )

                    }else{

                        mHandlerSleep = false
                        cnt = 0
                        putTextSpanned = Utility.fromHtml("")
                        mItem = null

                        if( !isTalkActivate  ){
                            isTalkActivate = true
                        }

                        if( isTalk ) {
                            isTalk = false
                        }
                        isShowTalk = false
                        startMessage = false
                        mParentMessageArea!!.startAnimation(mFadeout)
                        if (!checkCharged()) {
                            hideAdDisableBtn()
                        }
                    }
                    return
                }

                // Only the first START per talk is handled. It fades in, switches the speaking
                // character to its talking kind (5 or 14) and decides whether the map button
                // appears.
                if(  msg.what == TalkUtility.START_MESSAGE ){

                    if ( startMessage )
                        return

                    mParentMessageArea!!.startAnimation(mFadein)

                    if (mNowTalkChar == 1)
                        setHiroshiAnimationList( 5 )
                    else if (mNowTalkChar == 2)
                        setMaroAnimationList( 14 )

                    startMessage = true
                    // Map items show the jump button. If TalkUtility.checkTalk is true,
                    // btn_jump_map_2 is shown still; otherwise btn_jump_map_1 is shown with the
                    // pop animation.
                    if (mItem?.itemCategory == "map") {
                        if( TalkUtility.checkTalk( mItem ) ){
                            moveToMap.setImageResource( R.drawable.btn_jump_map_2 )
                            moveToMapLayout.visibility = View.VISIBLE
                        }else{
                            moveToMap.setImageResource( R.drawable.btn_jump_map_1 )
                            moveToMap.startAnimation( scaleUp )
                            moveToMapLayout.visibility = View.VISIBLE
                        }
                    }else{
                        moveToMapLayout.visibility = View.INVISIBLE
                    }

                }else if(  msg.what == TalkUtility.TIMEOUT_MESSAGE ){

                    // already shown part, then the rest in white
                    val childMessageBuf = message_str.substring(0, cnt)
                    val brakeMessageBuf = message_str.substring(cnt, message_str.length)
                    // Example with "abc": at cnt 0 nothing is in normal colour and "abc" is white.
                    // At cnt 1 "a" is normal and "bc" white, and at cnt 3 everything is normal.
                    // The next tick makes cnt 4, which the length check above turns into the hold.
                    val pushWord = "<font color=#ffffff>$brakeMessageBuf</font>"

                    putTextSpanned = Utility.fromHtml( childMessageBuf + pushWord )
                    talkTextView!!.text = Utility.fromHtml( childMessageBuf + pushWord )
                    // The handler reposts itself every TalkUtility.INTERVAL × 60 ms. Only the
                    // length check above and CLEAR_MESSAGE (through mItem becoming null) end the
                    // chain.
                    mTalkHandler?.sendEmptyMessageDelayed( TalkUtility.TIMEOUT_MESSAGE, (TalkUtility.INTERVAL * 60).toLong() )
                    cnt++

                }else if( msg.what == TalkUtility.CLEAR_MESSAGE ) {

                    // Clear resets the counters and the item. It fades the area out only when
                    // isTalk was set. A TIMEOUT that is already queued is dropped later because
                    // mItem is now null.
                    mHandlerSleep = false
                    cnt = 0
                    isShowTalk = false
                    mItem = null
                    putTextSpanned = Utility.fromHtml("")
                    if ( isTalk ) {
                        isTalk = false
                        startMessage = false
                        mParentMessageArea!!.startAnimation( mFadeout )
                        if( !checkCharged() ){
                            hideAdDisableBtn()
                        }

                    }
                    if (mNowTalkChar == 1)
                        setHiroshiAnimationList( 1 )
                    else if (mNowTalkChar == 2)
                        setMaroAnimationList( 12 )

                    if( !isTalkActivate  ){
                        isTalkActivate = true
                    }
                }else {
                    // Message codes other than START, TIMEOUT and CLEAR go to the default
                    // dispatch.
                    super.dispatchMessage(msg)
                }
            }
        }

        // On display type 2 the character buttons get wider side margins, 55 dp on the left and 45
        // dp on the right.
        if( MainApplication.displayType() == 2 ){

            val hiroParams = mFooterLayout.findViewById<View>( R.id.footer_hiroshi_menu ).layoutParams as FrameLayout.LayoutParams
            hiroParams.leftMargin = Utility.getPxFromDp( 55 )
            mFooterLayout.findViewById<View>( R.id.footer_hiroshi_menu ).layoutParams = hiroParams

            val maroParams = mFooterLayout.findViewById<View>( R.id.footer_maro_menu ).layoutParams as FrameLayout.LayoutParams
            maroParams.rightMargin = Utility.getPxFromDp( 45 )
            mFooterLayout.findViewById<View>( R.id.footer_maro_menu ).layoutParams = maroParams

        }

        // A non-zero targetDateInSeconds from the activity view model opens the graph at that
        // hour. updateGraph resets it to 0 only after a successful load.
        val showTimeInSeconds = mMainActivityViewModel.targetDateInSeconds

        if( showTimeInSeconds == 0L ){

            // 現在時刻で初期化
            mManager.centerDay = Utility.getNowSec()
            updateGraph( getRequestFromDate( Utility.getNowSec(), false),
                getRequestToDate( Utility.getNowSec(),  false), false )

        }else{

            // 指定の時刻で初期化
            mManager.centerDay = mMainActivityViewModel.targetDateInSeconds
            updateGraph( getRequestFromDate( mMainActivityViewModel.targetDateInSeconds, false),
                getRequestToDate( mMainActivityViewModel.targetDateInSeconds,  false), false )
        }

        // The reward button parent starts hidden by a zero-length fade to 0. showAdDisableBtn
        // fades it in later.
        mMovieRewardParentLayout = mParentView.findViewById<FrameLayout>( R.id.fl_movie_reward_parent )
        val alpha = AlphaAnimation( 1f, 0f )
        alpha.duration = 0
        mMovieRewardParentLayout.startAnimation( alpha )

        mRewardFadein.duration = 500
        mRewardFadein.fillAfter = true

        mRewardFadeout.duration = 200
        mRewardFadeout.fillAfter = false

        mRewardTimeImg = mParentView.findViewById<View>( R.id.iv_ad_off ) as ImageView
        // The ad-off button and the running countdown both open the movie reward dialog of kind 3.
        mRewardTimeImg!!.setOnClickListener {

            val mainActivity = getActivity() as MainActivity?
            if( mainActivity != null )
                mainActivity!!.showMovieRewardDialog( 3 )
        }

        mRewardLayout = mParentView.findViewById<View>( R.id.fl_ad_reward ) as FrameLayout
        mRewardLayout!!.setOnClickListener {

            val mainActivity = getActivity() as MainActivity?
            if( mainActivity != null )
                mainActivity!!.showMovieRewardDialog( 3 )
        }
        val tv_ad_off_time = mRewardLayout!!.findViewById<TextView>( R.id.tv_ad_off_time )
        tv_ad_off_time.typeface = MainApplication.getFont( "font/mplus-1c-medium.ttf" )

        timeEnd = System.currentTimeMillis()

        return mParentView!!
    }

    /**
     * A tap on the left half moves one time slot back, and a tap on the right half one slot
     * forward. The view then reloads and the talk timer restarts. Any open balloon is cleared
     * first.
     */
    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        cancelMessage()

        // While a load is running, a tap only clears the balloon and is still reported as
        // consumed.
        if (isUpdate) return true

        val halfDesignWidth = MainApplication.displayData().x / 2
        if (motionEvent.x < halfDesignWidth) {
            // 表示位置を1単位分過去へ移動
            mManager.movePosition(-MainApplication.getTimeLength())
            val viewPos = mManager.getPoint()
            val viewOff = mManager.getOffset()
            mManager.scrollToPositionWithOffset(viewPos, viewOff)
            singleTapHeaderAnimation(R.id.left_mark)
        } else {
            // 表示位置を1単位分未来へ移動
            mManager.movePosition(MainApplication.getTimeLength())
            val viewPos = mManager.getPoint()
            val viewOff = mManager.getOffset()
            mManager.scrollToPositionWithOffset(viewPos, viewOff)
            singleTapHeaderAnimation(R.id.right_mark)
        }

        // Kinds 9 and 11 are the step reactions. When these sequences end, onStart's frame loop
        // chains 9 to 1 and 11 to 12.
        setHiroshiAnimationList(9)
        setMaroAnimationList(11)

        viewReload()
        showTalk()
        return true
    }

    /**
     * Mode -90 is the generic load-error dialog raised in updateGraph. Pressing its button
     * overlays a tap-to-reload image on the whole screen.
     */
    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int): Unit {
        super.onDialogButtonClick(dialog, which, dialogId)
        if (dialogId == -90) {
            if (mErrorHandler != null) {
                mErrorHandler?.post {
                    val reloadImg = ImageView(activity)
                    val layoutParam = RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT)
                    reloadImg.layoutParams = layoutParam
                    reloadImg.adjustViewBounds = true
                    // updateGraph finds this view by the tag "reload_img" and removes it at the
                    // start of the next load.
                    reloadImg.tag = "reload_img"
                    reloadImg.setImageResource(R.drawable.data_error_img)
                    reloadImg.setBackgroundResource(R.drawable.bitmap_network_error_bg)

                    // Reloads the default ±7-day window around the centre hour, or around the
                    // current hour when centerDay is 0.
                    reloadImg.setOnClickListener { v ->
                        var valueBase: Long
                        val requestFrom: Long
                        val requestTo: Long
                        // 中心日が0の場合は現在時刻を基準にする
                        if (mManager.getCenterDay() == 0L) {
                            valueBase = Utility.getNowSec()
                        } else {
                            valueBase = mManager.getCenterDay()
                        }

                        // 基準時刻からリクエスト範囲を設定
                        requestFrom = getRequestFromDate(valueBase, false)
                        requestTo = getRequestToDate(valueBase, false)

                        // 指定された範囲の気圧データを取得
                        updateGraph(requestFrom, requestTo, false)
                    }
                    (mParentView as RelativeLayout).addView(reloadImg)
                }
            }
        }
    }

    /**
     * Makes the activity's ad container and bottom navigation visible when this screen's view is
     * created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
        super.onViewCreated(view, savedInstanceState)

        val adContainer = activity?.findViewById(R.id.ad_container_parent) as FrameLayout?
        adContainer?.visibility = View.VISIBLE
        (activity?.findViewById(R.id.ll_bottom_navi) as LinearLayout?)?.visibility = View.VISIBLE
    }

    /**
     * Starts the two characters' frame loops and positions the reward button above maro's frame.
     */
    override fun onStart() {
        super.onStart()

        trackScreenView("pressure_graph")

        setHiroshiAnimationList(8)
        setMaroAnimationList(10)

        // An identity ScaleAnimation of 100 ms serves only as a timer. Each time it ends, the next
        // frame of the current kind is shown and the timer restarts, which gives about 10 frames
        // per second.
        val hiroshiAnim = ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f)
        hiroshiAnim.duration = 100
        hiroshiAnim.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                mHiroshiAnimImg?.setImageDrawable(HiroshiMaroAnimationUtility.getCharacterResource(mKindAnimHiroshi, mHiroshiCnt, resources))
                mHiroshiCnt++

                if (mHiroshiCnt > HiroshiMaroAnimationUtility.getAnimationFrameSize(mKindAnimHiroshi) - 1) {
                    // After the last frame the counter wraps to 0 and some kinds hand over to the
                    // next one: 5 goes to 6, and 8 and 9 go to 1. All other kinds loop.
                    mHiroshiCnt = 0
                    when (mKindAnimHiroshi) {
                        5 ->
                            setHiroshiAnimationList(6)
                        8, 9 ->
                            setHiroshiAnimationList(1)
                        else -> {
                        }
                    }
                }
                mHiroshiAnimImg?.startAnimation(hiroshiAnim)
                System.gc()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        mHiroshiAnimImg?.setImageDrawable(HiroshiMaroAnimationUtility.getCharacterResource(mKindAnimHiroshi, mHiroshiCnt, resources))
        // The loop starts only if the view has no animation yet, so running onStart again does not
        // stack a second timer on the same view.
        if (mHiroshiAnimImg?.animation == null) {
            mHiroshiAnimImg?.startAnimation(hiroshiAnim)
        }

        val maroAnim = ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f)
        maroAnim.setDuration(100)
        maroAnim.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {

                mMaroAnimImg?.setImageDrawable(HiroshiMaroAnimationUtility.getCharacterResource(mKindAnimMaro, mMaroCnt, resources))
                mMaroCnt++

                if (mMaroCnt > HiroshiMaroAnimationUtility.getAnimationFrameSize(mKindAnimMaro) - 1) {
                    // For maro, kinds 10 and 11 hand over to 12, and 14 to 15. All other kinds
                    // loop.
                    mMaroCnt = 0
                    when (mKindAnimMaro) {
                        10, 11 ->
                            setMaroAnimationList(12)
                        14 -> setMaroAnimationList(15)
                        else -> {
                        }
                    }
                }

                mMaroAnimImg?.startAnimation(maroAnim)
                System.gc()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        mMaroAnimImg?.setImageDrawable(HiroshiMaroAnimationUtility.getCharacterResource(mKindAnimMaro, mMaroCnt, resources))
        if (mMaroAnimImg?.animation == null) {
            mMaroAnimImg?.startAnimation(maroAnim)
        }

        // When maro's current kind has frames, the reward button parent's bottom margin is set to
        // half the frame bitmap's height.
        if (HiroshiMaroAnimationUtility.getAnimationFrameSize(mKindAnimMaro) > 0) {
            val bd = HiroshiMaroAnimationUtility.getCharacterResource(mKindAnimMaro, mMaroCnt, resources) as BitmapDrawable?

            if (bd != null && bd.bitmap != null) {
                // Example: a 240 px frame gives a 120 px bottom margin.
                val controlWidth = bd.bitmap.height / 2
                // 画像を調整
                run {
                    val layoutParam = mMovieRewardParentLayout.layoutParams as RelativeLayout.LayoutParams
                    // 間隔調整
                    layoutParam.setMargins(0, 0, 0, controlWidth)
                    mMovieRewardParentLayout.layoutParams = layoutParam
                }

                // 有効期限の有無で表示を切り替え
                if (hasExpireDate()) {
                    // A future expiry shows the countdown; otherwise the ad-off button is shown.
                    mRewardTimeImg.visibility = View.GONE
                    mRewardLayout.visibility = View.VISIBLE
                } else {
                    mRewardTimeImg.visibility = View.VISIBLE
                    mRewardLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Rebuilds the activity's options menu each time the screen resumes.
     */
    override fun onResume(): Unit {
        activity?.invalidateOptionsMenu()
        super.onResume()
    }

    /**
     * Sets the companion's mBasePressValue. It is -1 when the centre row is missing or has no
     * pressure key; otherwise it is basePressValue, which can still be 0.
     */
    private fun setBasePressValue() {
        val tempNowData = MainApplication.getWeatherData()?.get(mManager.getCenterDay())
        if (tempNowData == null) {
            mBasePressValue = -1.0f
        } else {
            mBasePressValue = if (tempNowData.containsKey("pressure")) basePressValue else -1.0f
        }
    }

    /**
     * 戻れる場合はWebViewを戻し、戻れない場合は閉じる処理
     */
    private fun onCreateViewBackOrClose(view: WebView, self: MainGraphFragment, v: View) {
                                                // If the WebView has history it goes back one step.
                                                // Otherwise the close is logged, the page scrolls to
                                                // y 80, the panel is parked off-screen and the dark
                                                // background fades out.
                                                view.run {
                                                    if (canGoBack()) {
                                                        goBack()
                                                    } else {
                                                        self.trackEvent("premium_future_close", "tap", "", 0)
                                                        setScrollY(80)
                                                        self.mMaskLayout.translationX = MainApplication.displayData().x.toFloat()
                                                        self.resetRecommendBg()
                                                    }
                                                }
                                            }

    /**
     * すべて閉じる処理
     */
    private fun onCreateViewCloseAll(webView: WebView, self: MainGraphFragment, v: View) {
                                                // Unwinds the whole WebView history, then closes the
                                                // panel the same way as onCreateViewBackOrClose.
                                                while (webView.canGoBack()) {
                                                    webView.goBack()
                                                }
                                                self.trackEvent("premium_future_close", "tap", "", 0)
                                                webView.setScrollY(80)
                                                self.mMaskLayout.translationX = MainApplication.displayData().x.toFloat()
                                                self.resetRecommendBg()
                                            }
    /*****************************************************************
     ******************* パスメニューのアクション ***********************
     *****************************************************************/

    /**
     * パスメニューの展開／格納処理
     */
    private fun activatePathMenu(targetChar: String?) {
        // The call opens the menu when targetChar is non-null and differs from the one that is
        // open. Otherwise it closes the open menu. Opening a different character first collapses
        // the old buttons, which still belong to the previous character's list.
        if (targetChar != null && mNowOpenPathMenuChar != targetChar) {
            // 開いているキャラとタップしたキャラが異なる or どちらも開かれていない -> パスメニューを展開する

            // アニメーションの格納
            pathAnimation(false)

            // アニメーションを止める
            mKirokuAnim.stop()
            mHelpAnim.stop()
            mShareAnim.stop()

            // imageViewListの初期化
            mViewPathList = ArrayList()

            // パスメニューを追加する
            val pathMenuItems: Array<PathMenuItem>?
            if (isHiroshi(targetChar)) {
                pathMenuItems = Define.mPathMenuHiroshiItem
                startJumpAnimation("hiroshi")
            } else {
                pathMenuItems = Define.mPathMenuMaroItem
                startJumpAnimation("maro")
            }

            // A null item array stops the open after the jump animation has started.
            // mNowOpenPathMenuChar then stays unchanged.
            if (pathMenuItems == null) {
                return
            }

            // One ImageView per item is added to the tapped character's menu parent and anchored
            // to the bottom corner on that character's side.
            val length = pathMenuItems.size
            for (i in 0 until length) {
                // キャラクター側の下隅に寄せる
                val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (isHiroshi(targetChar)) {
                    lp.gravity = Gravity.START or Gravity.BOTTOM
                } else {
                    lp.gravity = Gravity.END or Gravity.BOTTOM
                }

                val pathMenuButton = ImageView(activity)
                pathMenuButton.adjustViewBounds = true
                pathMenuButton.layoutParams = lp
                // The index is stored as the tag, and the click listener reads it back to pick the
                // item. setPathMenuItemArray must run before any click because allPathMenu is
                // lateinit.
                pathMenuButton.tag = i
                pathMenuButton.setOnClickListener(object : View.OnClickListener {
                    private lateinit var allPathMenu: Array<PathMenuItem>
                    override fun onClick(v: View) {
                        val index = v.tag.toString()
                        try {
                            val item = allPathMenu[index.toInt()]
                            // All three known types close the menu first, and non-premium users
                            // also get the wipe ad hidden. OTHER starts sharing, ACTIVITY only
                            // logs, and FRAGMENT navigates. Any other type only closes nothing.
                            when (item.type) {
                                "OTHER" -> {
                                    if (!MainApplication.isPremiumUser()) {
                                        if (getListener() != null) {
                                            getListener()?.hideWipeAd()
                                        }
                                    }
                                    // Passing the open character toggles the menu shut.
                                    activatePathMenu(mNowOpenPathMenuChar)

                                    if (getListener() != null) {
                                        getListener()?.shareDisplay(1)
                                    }

                                    if (mGraphLineView != null) {
                                        mGraphLineView?.setShare(true)
                                    }
                                }
                                "ACTIVITY" -> {
                                    if (!MainApplication.isPremiumUser()) {
                                        if (getListener() != null) {
                                            getListener()?.hideWipeAd()
                                        }
                                    }
                                    activatePathMenu(mNowOpenPathMenuChar)
                                    trackEvent("to_note_from_fukidashi", "tap", "", 1)
                                }
                                "FRAGMENT" -> {
                                    if (!MainApplication.isPremiumUser()) {
                                        if (getListener() != null) {
                                            getListener()?.hideWipeAd()
                                        }
                                    }
                                    activatePathMenu(mNowOpenPathMenuChar)

                                    val bundle = Bundle()
                                    // moveToClassName must hold an integer page id. A non-number
                                    // throws, and the catch below only logs it.
                                    bundle.putInt("page_id", item.moveToClassName.toInt())
                                    if (getListener() != null) {
                                        getListener()?.moveTo(bundle)
                                    }

                                }
                            }
                        } catch (e: Exception) {
                            footprint("Error")
                            e.stacktraceFootprint()
                        }

                    }

                    fun setPathMenuItemArray(target: Array<PathMenuItem>): View.OnClickListener {
                        allPathMenu = target
                        return this
                    }

                }.setPathMenuItemArray(pathMenuItems))


                // The category picks a looping frame animation for the button. Unknown categories
                // stay GONE, and setMargin leaves them that way.
                when (pathMenuItems!![i].category) {
                    "KIROKU" -> {
                        // パスメニューアニメーション
                        mKirokuAnim = Utility.createAnimation(pathMenuButton, AnimationType.PAIN)
                        mKirokuAnim.start()
                    }
                    "SETTING" -> {
                        mHelpAnim = Utility.createAnimation(pathMenuButton, AnimationType.SETTING)
                        mHelpAnim.start()
                    }
                    "SHARE" -> {
                        mShareAnim = Utility.createAnimation(pathMenuButton, AnimationType.SHARE)
                        mShareAnim.start()
                    }
                    else -> pathMenuButton.visibility = View.GONE
                }

                // The button goes into the tapped character's own menu parent.
                if (isHiroshi(targetChar)) {
                    // 広志の吹き出しを開いた場合
                    val layout = mFooterLayout.findViewById<View>(R.id.path_hiroshi_menu_parent) as FrameLayout
                    layout.addView(pathMenuButton)
                } else {
                    // マロの吹き出しを開いた場合
                    val layout = mFooterLayout.findViewById<View>(R.id.path_maro_menu_parent) as FrameLayout
                    layout.addView(pathMenuButton)
                }
                mViewPathList.add(pathMenuButton)
            }

            // Set before pathAnimation(true), which returns immediately while this is empty and
            // uses the value to choose the fan direction.
            mNowOpenPathMenuChar = targetChar

            // パスメニューのアニメーション
            pathAnimation(true)

        } else {

            // 現在開いているキャラクター=タップしたキャラクター -> パスメニューを格納する
            pathAnimation(false)

            // imageViewListの初期化
            mViewPathList.clear()

            // 現在他開いているキャラクターフィールドの初期化
            mNowOpenPathMenuChar = ""

            // A null targetChar also lands in this branch and is treated as maro by isHiroshi.
            if (isHiroshi(targetChar)) {
                mKirokuAnim.stop()
                mHelpAnim.stop()
                startJumpAnimation("hiroshi")
            } else {
                mShareAnim.stop()
                startJumpAnimation("maro")
            }

        }
    }

    /**
     * パスメニューのアニメーション
     *
     * @param isOpen 展開アニメーションの場合true
     */
    private fun pathAnimation(isOpen: Boolean) {
        // Animates every button of the open menu. Opening fans them out from the character's
        // corner, and closing slides and fades them away.
        if (mNowOpenPathMenuChar == "") {
            return
        }

        val length = mViewPathList.size
        for (i in 0 until length) {

            // 展開アニメーションの場合 0 -> 1  / 格納アニメーションの場合 1 -> 0
            val alphaAnimation = if (isOpen) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
            // The fade lasts 500 ms after a 100 ms delay. The slide lasts 200 ms and is staggered
            // by index, 100 ms apart when opening and 50 ms when closing. fillAfter keeps the
            // faded-out state, so closed buttons stay invisible.
            alphaAnimation.duration = 500
            alphaAnimation.startOffset = 100

            val translateAnimation: TranslateAnimation
            // hiroshi fans toward the right from the left corner and maro toward the left from the
            // right corner, so their X signs are mirrored.
            when (mNowOpenPathMenuChar) {
                "hiroshi" -> if (isOpen) {
                    translateAnimation = TranslateAnimation(
                        (-1f * getTranslate(i.toFloat() * getDegree(), "X")).toFloat(),
                        0f,
                        getTranslate(i.toFloat() * getDegree(), "Y").toFloat(),
                        0f)
                } else {
                    translateAnimation = TranslateAnimation(
                        getTranslate(i.toFloat() * getDegree(), "X").toFloat(),
                        0f,
                        0f,
                        getTranslate(i.toFloat() * getDegree(), "Y").toFloat())
                }

                "maro" -> if (isOpen) {
                    translateAnimation = TranslateAnimation(
                        getTranslate(i.toFloat() * getDegree(), "X").toFloat(),
                        0f,
                        getTranslate(i.toFloat() * getDegree(), "Y").toFloat(),
                        0f)
                } else {
                    translateAnimation = TranslateAnimation(
                        (-1f * getTranslate(i.toFloat() * getDegree(), "X")).toFloat(),
                        0f,
                        0f,
                        getTranslate(i.toFloat() * getDegree(), "Y").toFloat())
                }

                else -> return
            }

            // Each button's slide takes 200 ms.
            translateAnimation.duration = 200

            if (isOpen) {
                translateAnimation.startOffset = (i * 100).toLong()
            } else {
                translateAnimation.startOffset = (i * 50).toLong()
            }

            // 移動とフェードをまとめたアニメーション
            val hiroshiPathAnimationSet = AnimationSet(true)
            hiroshiPathAnimationSet.addAnimation(translateAnimation)
            hiroshiPathAnimationSet.addAnimation(alphaAnimation)
            hiroshiPathAnimationSet.fillAfter = true

            // Clickability follows the open state, so closed buttons that stay in the layout
            // ignore taps.
            mViewPathList[i].isClickable = isOpen
            mViewPathList[i].startAnimation(hiroshiPathAnimationSet)

            // 展開時は表示位置のマージンを設定する
            if (isOpen) {
                // Margins are applied after the animation starts. The open slide runs from the
                // character's corner to these margins.
                setMargin(i)
            }
        }

    }

    /**
     * パスの展開度
     */
    private fun getDegree(): Float {
        // 90 degrees are split into (n − 1) gaps with integer division, where n counts every
        // button including GONE ones. n of 0, 1 or 2 gives 90. Example: 3 buttons give 45, so they
        // sit at 0, 45 and 90 degrees; 5 buttons give 22, not 22.5.
        var degree = 90
        var pathNum = mViewPathList.size - 1
        if (pathNum <= 0) {
            pathNum = 1
        }

        degree = degree / pathNum

        return degree.toFloat()
    }

    /**
     * DemiでCosとSinを求める
     */
    private fun getTranslate(degree: Float, vec: String): Int {
        // X is the radius × cos(angle), with a radius of getDpFromPx(112) on display type 2 and
        // getDpFromPx(70) otherwise. Example: angle 0 gives the full radius and angle 90 gives 0.
        // Any vec other than X or Y returns 0.
        if (vec == "X") {

            return if (MainApplication.displayType() == 2) {
                (getDpFromPx(112f) * Math.cos(Math.toRadians(degree.toDouble()))).toInt()
            } else {
                (getDpFromPx(70f) * Math.cos(Math.toRadians(degree.toDouble()))).toInt()
            }

        } else if (vec == "Y") {
            return if (MainApplication.displayType() == 2) {
                (getDpFromPx(112f) * Math.sin(Math.toRadians(degree.toDouble()))).toInt()
            } else {
                (getDpFromPx(70f) * Math.sin(Math.toRadians(90.0))).toInt()
            }
        } else {
            return 0
        }

    }

    /**
     * 拡大率を考慮したマージンの計算
     */
    private fun setMargin(index: Int) {
        // Places button index on its arc. The bottom margin comes from Y, and the side margin from
        // X, on the character's side (right for maro, left otherwise).
        val layoutParams = mViewPathList[index].layoutParams
        val framelayoutParams = layoutParams as FrameLayout.LayoutParams

        if ("maro" == mNowOpenPathMenuChar) {
            // マロボタン動作
            framelayoutParams.bottomMargin = getTranslate(getDegree() * index.toFloat(), "Y")
            framelayoutParams.rightMargin = getTranslate(getDegree() * index.toFloat(), "X")
        } else {
            // 広志ボタン動作
            framelayoutParams.bottomMargin = getTranslate(getDegree() * index.toFloat(), "Y")
            framelayoutParams.leftMargin = getTranslate(getDegree() * index.toFloat(), "X")
        }

        // GONE buttons keep their state. The others get the new margins and become VISIBLE.
        if (mViewPathList[index].visibility != View.GONE) {
            mViewPathList[index].layoutParams = framelayoutParams
            mViewPathList[index].visibility = View.VISIBLE
        }
    }


    /**
     * Marks a talk as running and plays TalkUtility.checkTalkActivate's item. If that item is
     * null, mItem becomes null and isTalk stays true until a clear resets it.
     */
    private fun showTalkActivate() {
        isTalk = true
        showTalk(TalkUtility.checkTalkActivate())
    }

    private fun showTalkStopGraph() {
        // The automatic talk is skipped while a memo is shown, before the first talk has finished,
        // while another talk is running, or while a path menu is open.
        if (hasComment || !isTalkActivate || isTalk) {
            return
        }

        if (mNowOpenPathMenuChar != "") return

        isTalk = true
        showTalk(TalkUtility.getTalkItem())

        //未課金時、リワード広告ボタンの表示
        if (!checkCharged()) {
            showAdDisableBtn()
        }
    }

    //リワード広告ボタン表示
    private fun showAdDisableBtn() {
        // Shows the reward button once per hidden state, with a 500 ms fade-in.
        if (isShowRewardBtn) {
            return
        }
        isShowRewardBtn = true

        // The fade-in is posted on a new main-thread Handler. It is separate from the handlers
        // that clearCommentAnimation or viewReload cancel.
        Handler(Looper.getMainLooper()).postDelayed({
            mMovieRewardParentLayout.startAnimation(mRewardFadein)
        }, 500)
    }

    //リワード広告ボタン非表示
    private fun hideAdDisableBtn() {
        // Hides the reward button with a 200 ms fade-out. It does nothing unless the button was
        // shown.
        if (!isShowRewardBtn) {
            return
        }
        isShowRewardBtn = false
        mMovieRewardParentLayout.startAnimation(mRewardFadeout)
    }

    /**
     * 吹き出しを図表上に表示
     *
     * @param item TalkItem コメント一行
     */
    private fun showTalk(item: TalkItem?) {
        // mItem is set before the null check, so showTalk(null) also drops the current item.
        mItem = item

        if (item == null) {
            return
        }

        // H selects hiroshi with the left balloon and M selects maro with the right balloon. Any
        // other character code keeps the previous speaker and balloon.
        if (item?.itemCharacter == "H") {
            mNowTalkChar = 1
            talkTextView.setBackgroundResource(R.drawable.balloon_l)
        } else if (mItem?.itemCharacter == "M") {
            mNowTalkChar = 2
            talkTextView.setBackgroundResource(R.drawable.balloon_r)
        }

        mTalkHandler?.sendEmptyMessage(TalkUtility.START_MESSAGE)
    }

    /**
     * 吹き出し表示タイマースタート
     */
    internal fun showTalk() {
        // Restarts the 2 s countdown to mShowTalkRunnable, so repeated taps or scrolls push the
        // automatic talk back.
        mShowTalkHandler?.removeCallbacks(mShowTalkRunnable)
        mShowTalkHandler?.postDelayed(mShowTalkRunnable, (2 * 1000).toLong())
    }

    /**
     * 吹き出しを消す
     */
    internal fun cancelMessage() {
        // Ends the current talk through the typewriter handler. It has no effect while no item is
        // set.
        mTalkHandler?.sendEmptyMessage(TalkUtility.CLEAR_MESSAGE)
    }

    fun updateGraph(centerDate: Long, isPast: Boolean) {
        // Moves the centre to centerDate and loads 7 days each side, or 14 days back when isPast
        // is true, both clamped by the purchase limits.
        mManager.centerDay = centerDate
        val fromDate = getRequestFromDate(centerDate, isPast)
        val toDate = getRequestToDate(centerDate, isPast)
        updateGraph(fromDate, toDate, false)
    }

    fun loadPremiumFuture() {
        // Hides the mask and its background, turns off the manager's recommend state and reloads
        // with the wider 14-day past window. updateFutureView calls it on the main thread.
        mSampleBg!!.visibility = View.GONE
        mMaskLayout!!.visibility = View.GONE
        mMaskLayout!!.translationX = MainApplication.displayData().x.toFloat()
        resetRecommendBg()
        mManager.setShowRecommendFuture(false)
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
        // error handlers.
        if (isUpdate) {
            return
        }

        // From here on, the fields are shared between this call, the worker thread below and the
        // posted main-thread block. centerDateStr is cleared, and the reload image from an earlier
        // error is removed.
        isUpdate = true
        centerDateStr = ""
        val view = mParentView.findViewWithTag<View>("reload_img")
        if (view != null) {
            (mParentView as RelativeLayout).removeView(view)
        }
        timeActivityStart = System.currentTimeMillis()
        timeStart = System.currentTimeMillis()
        mManager!!.setDataLoading(true)
        getListener()?.loadingAnimation()
        val that = this
        // Everything before handler.postDelayed runs on this worker thread: account lists, weather
        // cache and menstrual records. View work waits for the posted block.
        Thread {
            try {
                // Adds a 500 ms pause before loading when ads are shown.
                if (isShowAd()) {
                    Thread.sleep(500)
                }

                // In family-care mode the family list is refreshed from the server before the
                // account list is read.
                if (MainApplication.isFamilyCare()) {
                    getFamilyList()
                }
                // If no current account is set, the first entry of the loaded list becomes
                // current. An empty list throws here and ends in the generic error path.
                familyAccounts = AccountUtility().loadMainAndFamilyAccountList()
                if (MainApplication.getCurrentMainAndFamilyAccount().userId == "") {
                    MainApplication.setCurrentMainAndFamilyAccount(familyAccounts[0])
                }

                // Fills MainApplication's weather cache for [fromDate, toDate]. Everything after
                // this line reads that cache.
                WeatherUtility.loadWeather(fromDate, toDate)

                val nowTime = Calendar.getInstance().timeInMillis / 1000
                if (nowTime + 36 * 60 * 60 < toDate) {
                    mManager.centerDay
                }
                // The activity's menstrual records are refreshed for the same range, but only
                // while a MainActivity is attached and not finishing.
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
                // The hour list for the recycler is taken from WeatherUtility after the load.
                mDisplayDateList = WeatherUtility.getDayList()
                // On the first load only, TalkUtility prepares past comments and talk conditions.
                if (isFirstLoading) {
                    TalkUtility.getPastComment()
                    TalkUtility.createConditions()
                }

                // Main-thread part, posted through handler 500 ms later. It sets up the recycler
                // on first use, installs a fresh adapter, scrolls to the centre hour and finishes
                // the load.
                handler.postDelayed({
                    timeStart = System.currentTimeMillis()
                    // The first time only, a new horizontal manager replaces the one from
                    // onCreate, and the touch and scroll listeners are attached. Later loads keep
                    // this manager.
                    if (mRecyclerView?.getLayoutManager() == null) {
                        mManager =
                            CustomLinearLayoutManager(getActivity(),that)
                        mManager.orientation = LinearLayoutManager.HORIZONTAL
                        if (mRecyclerView != null) {
                            mRecyclerView?.setLayoutManager(mManager)
                        }
                        if (mRecyclerView != null) {
                            // Records finger-down and finger-up on the manager and passes every
                            // event to gesDetect, whose onSingleTapUp handles tap navigation. On
                            // finger-up, users without future access, or with the trial panel
                            // pending, get the panel snapped open or shut.
                            mRecyclerView?.setOnTouchListener(OnTouchListener { _, event ->
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    mManager.setTouchUp(false)
                                }
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    mManager.setTouchUp(true)
                                    if ((!MainApplication.isPremiumUser() && !Utility.enabledViewFutureFromAd()) || isShowPremiumRecommendToTrial) {
                                        showFutureRecommendLayout(isShowPremiumRecommendToTrial)
                                    }
                                }
                                gesDetect.onTouchEvent(event)
                            })
                        }
                        if (mRecyclerView != null) {
                            mRecyclerView?.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS)
                        }
                        if (mRecyclerView != null) {
                            mRecyclerView?.addOnScrollListener(MainGraphFragmentOnScrollListener(this@MainGraphFragment))
                        }
                    }
                    // A centerDay of 0 falls back to the view-model target, then to the current
                    // hour. shouldMoveToCurrentTime overrides both.
                    mManager!!.setDisplayDates(mDisplayDateList)
                    var centerDay = mManager!!.centerDay
                    if (centerDay == 0L) {
                        if (mMainActivityViewModel.targetDateInSeconds == 0L) {
                            centerDay = Utility.getNowSec()
                        } else {
                            centerDay = mMainActivityViewModel.targetDateInSeconds
                        }
                    }
                    if (shouldMoveToCurrentTime) {
                        centerDay = Utility.getNowSec()
                    }
                    // A new adapter is created on every load, so the hour columns always match the
                    // refreshed date list.
                    mAdapter = RecyclerAdapter(
                        MainApplication.getAppContext(),
                        mDisplayDateList
                    )
                    if (mRecyclerView != null) {
                        mRecyclerView?.setAdapter(mAdapter)
                    }
                    // The account carousel gets its adapter the first time. After changeFragment
                    // it is rebuilt and nudged by 1 px so the scroll listener runs.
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

                    // Positions the recycler by midnight. The day's midnight, in milliseconds, is
                    // searched in mDisplayDateList, and the offset is 15 slots plus half a delta
                    // length minus centerHour slots. Example: hour 9, slot 60, delta 40 gives 900
                    // + 20 − 540 = 380 px.
                    val centerDate = Calendar.getInstance()
                    centerDate.timeInMillis = centerDay * 1000
                    val midnightDate = Utility.getDaysForHour(centerDate)

                    val centerHour = midnightDate[Calendar.HOUR_OF_DAY]
                    midnightDate.add(Calendar.HOUR_OF_DAY, -centerHour)
                    val midnight = midnightDate.timeInMillis
                    val baseMidnightIndex = mDisplayDateList.indexOf(midnight)
                    val base1midnightOffset =
                        15 * MainApplication.getTimeLength() + MainApplication.getDeltaLength() / 2
                    val thisMidnightOffset = base1midnightOffset - centerHour * MainApplication.getTimeLength()
                    mManager!!.scrollToPositionWithOffset(baseMidnightIndex, thisMidnightOffset)
                    setBasePressValue()

                    // 中心日時の天気データがある場合のみ読み込みを完了する
                    val centerWeather = MainApplication.getWeatherData()?.get(centerDay)
                    // The load counts as finished only when the centre hour has a tense. Otherwise
                    // isUpdate stays true, the manager stays in loading state, and later
                    // updateGraph calls return early.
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
                        // The view-model target is consumed only here, so a failed load keeps it
                        // for the next attempt.
                        mMainActivityViewModel.targetDateInSeconds = 0L
                        mManager!!.setDataLoading(false)
                        mManager!!.setShowTrialRecommend(isShowPremiumRecommendToTrial)
                    }
                }, 500L)
            } catch (e: ZutsuServerException) {
                footprint("Error")
                e.stacktraceFootprint()
                // The listener is told the load ended even on failure. The flags are reset on the
                // main thread through mErrorHandler, and a 503 opens maintenance.
                getListener()?.isFinishLoadWeatherData()
                mErrorHandler?.post { isUpdate = false; mManager.setDataLoading(false) }
                if (e.getResponseCode() == 503) {
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: Exception) {
                footprint("Error")
                e.stacktraceFootprint()
                getListener()?.isFinishLoadWeatherData()
                // Other failures show a dialog with only a yes button and mode -90.
                // onDialogButtonClick reacts to that mode by adding the reload image.
                mErrorHandler?.post(Runnable {
                    isUpdate = false
                    val item = DialogItem()
                    item.mode = -90
                    item.positiveText = "はい"
                    item.negativeText = DialogItem.NO_TEXT
                    item.neutralText = DialogItem.NO_TEXT
                    item.customLayoutId = -1
                    item.isAllowStateLoss = false
                    DialogFragment.newInstance(
                        item,
                        mFragment as DialogFragment.OnDialogFragmentListener?
                    )
                        .show(parentFragmentManager, null)
                })
            }
        }.start()
    }

    private fun isHiroshi(targetChar: String?): Boolean {
        return targetChar == "hiroshi"
    }

    /**
     * 天気地域の変更のチェック
     */
    fun checkChangedPlace() {
        val spf = requireContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
        val tmpNowPlaceCode = nowPlaceCode
        val preSetPlaceCode = spf.getString("city_code", "")
        // An empty nowPlaceCode means no graph has been loaded yet. Otherwise the graph is
        // reloaded only when the saved city_code differs, and then follows that code.
        if (tmpNowPlaceCode == "" || preSetPlaceCode != tmpNowPlaceCode) {
            nowPlaceCode = preSetPlaceCode
            val fromDate = getRequestFromDate(Utility.getNowSec(), false)
            val toDate = getRequestToDate(Utility.getNowSec(), false)
            // true makes the posted block centre on the current hour instead of the manager's
            // centerDay.
            updateGraph(fromDate, toDate, true)
        }
    }

    /**
     * 現在位置時の投稿データの表示更新
     *
     * @param isEdit 編集時のアニメーションを使うか
     */
    fun checkCenterPosComment(isEdit: Boolean) {
        // Starts from a blank state by cancelling pending comment animations and hiding the
        // bubble, icons and drug names. Every early return below therefore leaves nothing from the
        // previous hour on screen.
        clearCommentAnimation()
        hasComment = false
        // とりあえずコメント周りを全てリセット
        mParentCommentArea.visibility = View.INVISIBLE
        commentDrugImg.visibility = View.INVISIBLE
        commentPainImg.visibility = View.INVISIBLE
        mCommentDrugNameParent.visibility = View.INVISIBLE
        var rowData: HashMap<String, String>? = null
        val listData = MainApplication.getWeatherData()
        if (listData != null) {
            rowData = listData[mManager.centerDay]
        }
        if (rowData == null) {
            hasComment = false
            mParentCommentArea.visibility = View.INVISIBLE
            commentDrugImg.visibility = View.INVISIBLE
            commentPainImg.visibility = View.INVISIBLE
            mCommentDrugNameParent.visibility = View.INVISIBLE
            return
        }
        // The pain, drug and memo values are read from the centre row under the KeyInApp keys.
        val painIconCode = rowData[KeyInApp.PAIN.get()]
        val drugIconCode = rowData[KeyInApp.DRUG.get()]
        val comment = rowData[KeyInApp.COMMENT.get()]

        // 痛レベルが設定されていなければ、記録されていないってことなので非表示
        if (StringUtility.isNullOrEmpty(painIconCode)) {
            // Hours without a pain code play only the normal animation schedule and show no icons.
            hasComment = false
            mParentCommentArea.visibility = View.INVISIBLE
            commentDrugImg.visibility = View.INVISIBLE
            commentPainImg.visibility = View.INVISIBLE
            mCommentDrugNameParent.visibility = View.INVISIBLE
            normalCommentAnimation()
            return
        }
        // Both codes default to DrugKind.NONE.kind. A code that cannot be parsed hides everything,
        // as if there were no record.
        var paIconCode = DrugKind.NONE.kind
        var drIconCode = DrugKind.NONE.kind
        try {
            if (null != painIconCode) {
                paIconCode = painIconCode.toInt()
            }
            if (null != drugIconCode) {
                drIconCode = drugIconCode.toInt()
            }
        } catch (e: NumberFormatException) {
            footprint("Error")
            e.stacktraceFootprint()
            hasComment = false
            mParentCommentArea.visibility = View.INVISIBLE
            commentDrugImg.visibility = View.INVISIBLE
            commentPainImg.visibility = View.INVISIBLE
            mCommentDrugNameParent.visibility = View.INVISIBLE
            normalCommentAnimation()
            return
        }
        //region センターのコメントとアイコンを表示していく
        if (!Utility.enablePrivacyMode("privacy_setting_item_record_pain")) {
            // Pain privacy hides only the pain icon. The drug icon and the memo are checked
            // separately below.
            commentPainImg.setImageResource(IIcons.Pain.getIconImageResource(paIconCode))
            commentPainImg.visibility = View.VISIBLE
        }
        // 薬アイコンを表示
        if (!Utility.enablePrivacyMode("privacy_setting_item_record_drug")) {
            // 薬名を更新
            if (drIconCode > 1) {
                // Drug codes up to 1 show no drug icon or name. Code 4 is the multi-drug icon,
                // which gets a 12 px top margin and a bitmap scaled to twice the slot length per
                // side. Other codes use their normal icon without a margin.
                val params = commentDrugImg.layoutParams as ViewGroup.MarginLayoutParams
                if (drIconCode == 4) {
                    // 複数薬アイコンの時は上marginを付ける
                    params.setMargins(0, 12, 0, 0)
                    commentDrugImg.layoutParams = params
                    var drugFont = BitmapFactory.decodeResource(MainApplication.getResource(), R.drawable.inp_icon_drug_multi)
                    drugFont = scaledImg(drugFont, 2.0f)
                    commentDrugImg.setImageBitmap(drugFont)
                } else {
                    params.setMargins(0, 0, 0, 0)
                    commentDrugImg.layoutParams = params
                    commentDrugImg.setImageBitmap(BitmapFactory.decodeResource(MainApplication.getResource(), IIcons.Drug.getIconImageResource(drIconCode)))
                }
                commentDrugImg.visibility = View.VISIBLE
                // 薬の名前を表示
                val drugNames = rowData[KeyInApp.DRUG_NAMES.get()]
                val drugNamesMulti = mCommentDrugNameParent.findViewById<TextView>(R.id.tv_drug_name_multi)
                val drugNameSingular = mCommentDrugNameParent.findViewById<TextView>(R.id.tv_drug_name)
                // Default label used when the row has no usable drug name.
                var display: String? = "その他のくすり"
                // アイコンタイプによって切り分け
                when (drIconCode) {
                    // For code 4, only the first comma-separated name is shown, followed by a line
                    // break, and the number of the others goes to the second view. Example:
                    // "A,B,C" shows "A" and "… 他2". An empty first name falls back to the default
                    // label.
                    4 -> if (!StringUtility.isNullOrEmpty(drugNames)) {
                        val dNames = drugNames?.split((",").toRegex())
                                ?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                        display = dNames?.get(0)
                        display = if (StringUtility.isNullOrEmpty(display)) "その他のくすり\n" else display + "\n"
                        val length = dNames?.size
                        if (length != null && length > 1) {
                            drugNamesMulti.text = "… 他" + (length - 1)
                            drugNamesMulti.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        // Any other code shows the whole stored names string, or the default when
                        // it is empty, and hides the count view.
                        display = if (StringUtility.isNullOrEmpty(drugNames)) "その他のくすり" else drugNames
                        drugNamesMulti.visibility = View.GONE
                    }
                }
                drugNameSingular.text = display
                drugNameSingular.visibility = View.VISIBLE
                mCommentDrugNameParent.visibility = View.VISIBLE
            }
        }

        // コメント欄
        if (!Utility.enablePrivacyMode("privacy_setting_item_record_memo")) {
            if (!StringUtility.isNullOrEmpty(comment)) {
                hasComment = true
                // 改行を一度スペースに置換する
                val content = comment?.replace(("\n").toRegex(), " ")
                // 正規表現でコメントを28文字ずつに区切る
                val p = Pattern.compile("[\\s\\S]{1,28}")
                if (content == null) {
                    return
                }
                // The memo is split into at most two 28-character chunks, each followed by a line
                // break unless it ends the text. Example: 60 characters give 28, a newline, 28 and
                // a newline; since the text is longer than 56, the last two characters (newline
                // and 56th) become "…". Exactly 56 characters fit with no ellipsis.
                var count = 0
                var disp = ""
                val m = p.matcher(content)
                while (m.find()) {
                    disp += m.group()
                    if (content.length != m.end()) {
                        disp += "\n"
                    }
                    count++
                    if (count > 1) {
                        // 2行に達したら、56文字を超える場合は「…」を付けて処理を終了する
                        if (content.length > 56) {
                            disp = disp.substring(0, disp.length - 2) + "…"
                        }
                        break
                    }
                }
                val commentText = mParentView.findViewById<TextView>(R.id.comment_text)
                commentText.text = disp
                commentText.setTextColor(Color.BLACK)
                commentText.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
                // The same pixel size the bubble height was computed for in onCreateView, so two
                // lines fit.
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.displayData().x * (4 / 5f) / 28)
                mParentCommentArea.visibility = View.VISIBLE
                // Starts transparent so that the scheduled fade (at 200 ms normally, 880 ms when
                // editing) brings it in.
                mParentCommentArea.alpha = 0f
            } else
                mParentCommentArea.visibility = View.INVISIBLE
        }
        //endregion
        // アニメーションを表示
        if (isEdit) {
            // The edit animation bounces the icons, flashes and drives the pain header. The normal
            // one only fades and pops.
            editCommentAnimation()
        } else {
            normalCommentAnimation()
        }
    }

    /**
     * 報酬広告のカウントダウンを止める
     */
    fun closeHideBannerTime() {
        // Stops and hides the countdown only when an expiry is still ahead and the countdown is
        // showing.
        if (hasExpireDate()) {
            if (mRewardLayout.visibility == View.VISIBLE) {
                mRewardLayout.visibility = View.GONE
                mRewardExpireHandler.removeCallbacks(mRewardCountDown)
            }
        }
    }

    /**
     * 報酬広告の表示リミットを持っているか
     *
     * @return [Boolean]
     */
    private fun hasExpireDate(): Boolean {
        // The reward expiry is the preference show_next_reward_date, in epoch milliseconds. It
        // counts only while it lies in the future.
        return getPreferences().contains("show_next_reward_date") && getPreferences().getLong("show_next_reward_date", -1) > Calendar.getInstance().timeInMillis
    }

    /**
     * Viewの大きさが変化した際のイベントハンドリング
     */
    private fun viewChanged(changedViewHeight: Int) {
        // Pushes a new canvas height to the three graph views and redraws them. Views that do not
        // exist yet are skipped.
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

    /**
     * The over-scroll drag applies to users without future access and to premium users with the
     * trial panel pending.
     */
    override fun onOverScroll(isFuture: Boolean, moveValue: Int) {
        if (!(MainApplication.isPremiumUser() || Utility.enabledViewFutureFromAd()) || isShowPremiumRecommendToTrial) {
            // While the finger is down the panel follows the drag. After release,
            // showFutureRecommendLayout decides whether it snaps.
            if (!mManager.isTouchUp) {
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
                // translationX drops by moveValue, and the background alpha becomes 0.7 −
                // translationX / width. Example: width 1080 and translationX 540 give alpha 0.2,
                // and fully in gives 0.7. Out-of-range positions are clamped and return without
                // moving.
                mMaskLayout.translationX = mMaskLayout.translationX - moveValue
                mSampleBg.alpha = 0.7f - (mMaskLayout.translationX / MainApplication.displayData().x)
                mManager.isShowRecommendFuture = true
            } else {
                // After release, a panel that is showing blocks loading more data.
                if (mManager.isShowRecommendFuture) return
            }
        }
        // All other cases fall through to the overload that extends the data.
        onOverScroll(isFuture)
    }

    /**
     * 前後のより以上のログを見ようとした際にデータを継ぎ足す
     * @param isFuture 未来の表示に変更する場合はtrue、過去はfalse
     */
    override fun onOverScroll(isFuture: Boolean) {
        // Widens the range on the over-scrolled side to 14 days, still clamped by the purchase
        // limits. The load is skipped if the boundary hour is already cached. Example: for centre
        // T going into the future, from is T−7d and to is T+14d.
        if (isFuture) {
            val fromDate = getRequestFromDate(mManager.centerDay, false)
            val toDate = getRequestToDate(mManager.centerDay, true)
            // A cached boundary means the data is already there, which also stops repeated
            // over-scroll events from starting loads.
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
        // Refreshes both header pages for the centre hour. The pain page is updated only when the
        // row has pain_index.
        val baseTimeMap = MainApplication.getWeatherData()?.get(mManager.centerDay)
        val showPainInfo = baseTimeMap?.contains("pain_index") == true

        mViewPagerHeader.adapter?.let { adapter ->
            for (i in 0 until adapter.count) {
                // The pages are looked up in childFragmentManager, which is only valid while the
                // fragment is added.
                if (isAdded) {
                    childFragmentManager.findFragmentByTag("android:switcher:" + R.id.graph_header_area + ":" + i)?.let { fragment ->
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
        // Used once the views exist. An empty parent gets its graph view re-attached after it is
        // detached from any former parent. A filled parent only gets the current height, ad state
        // and a redraw. All three views take the line parent's height.
        mGraphLineParentView?.let {
            if (it.childCount == 0) {
                (mGraphLineView?.parent as? ViewGroup)?.removeAllViews()
                mGraphLineParentView?.addView(mGraphLineView)
            } else {
                mGraphLineView?.setCanvasHeight(mGraphLineParentView?.height ?: return)
                mGraphLineView?.setShowAd(isBannerStatus)
                mGraphLineView?.invalidate()
            }
        }

        mGraphHorizontalParentView?.let {
            if (it.childCount == 0) {
                (mGraphHorizontalView?.parent as? ViewGroup)?.removeAllViews()
                mGraphHorizontalParentView?.addView(mGraphHorizontalView)
            } else {
                mGraphHorizontalView?.setCanvasHeight(mGraphLineParentView?.height ?: return)
                mGraphHorizontalView?.setShowAd(isBannerStatus)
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
                mGraphPressScaleView?.setShowAd(isBannerStatus)
                mGraphPressScaleView?.invalidate()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }



    /**
     * Central refresh for a new centre hour. It resets the header, refreshes the three graph
     * views, closes path menus, updates the character and edit button, reloads the comment and
     * restarts the monitoring and pain timers.
     */
    internal fun viewReload() {
        mHeaderInfoHandler.removeCallbacks(mRunnableChangePainInfo)
        mHeaderInfoHandler.removeCallbacks(mRunnableChangeWeatherInfo)
        mHeaderInfoHandler.removeCallbacks(mHeaderFadeRunnable)
        // Header swipes are allowed only when the centre hour has pain counts, matching
        // headerSwipeTo's guard on page 1.
        if (hasPainIcon()) {
            mViewPagerHeader.setFlingEnable(true)
        } else {
            mViewPagerHeader.setFlingEnable(false)
        }
        headerSwipeTo(0)
        createHeaderInfo()

        setBasePressValue()

        // The graph views are created once with the centre hour and afterwards only re-dated and
        // redrawn. All three are sized from the line parent's height.
        if (mGraphLineView == null) {
            // 全グラフのキャンバス作成
            val mainFragment = (activity as? MainActivity)?.currentFragment
            // GraphLineView receives the activity's current fragment, while the other two views
            // receive this fragment.
            mGraphLineView = GraphLineView(MainApplication.getAppContext(), mManager.getCenterDay(), mainFragment)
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

        // The first load adds the views to their parents. Later reloads use resetGraphView, which
        // re-attaches them only if a parent was emptied.
        if (isFirstLoading) {
            mGraphLineParentView?.addView(mGraphLineView)
            mGraphHorizontalParentView?.addView(mGraphHorizontalView)
            mGraphPressScaleParentView?.addView(mGraphPressScaleView)
        } else {
            resetGraphView()
        }

        // NumberFormatException from toInt() and IllegalArgumentException from valueOf are caught
        // here. A missing tense turns into the string "null", so valueOf throws and the edit
        // button is left as it is.
        try {

            // Any open path menu is closed on every reload, because passing the open character
            // toggles it shut.
            if (mNowOpenPathMenuChar != "") {
                activatePathMenu(mNowOpenPathMenuChar)
            }

            val weatherInfo = MainApplication.getWeatherData()?.get(mManager.getCenterDay())
            var kindAnimHiroshi = mKindAnimHiroshi
            // pressure_level 2 to 4 selects the matching hiroshi kind. Other values and a missing
            // level keep the current kind.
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
            // A past or current hour shows the animated pen; a future hour shows the plain pen.
            if (tense.isPastNow()) {
                editBtn.setImageResource(R.drawable.btn_pen_anim)
            } else {
                editBtn.setImageResource(R.drawable.btn_pen_on)
            }
        } catch (e: IllegalArgumentException) {
            footprint("Error")
            stacktraceFootprint(e)
        }

        // The centre graph animation is reset before the comment schedules a new one.
        mGraphLineView?.resetCenterGraphAnimation()
        checkCenterPosComment(false)
        monitoringGraphDisplay()

        val limitedCampaign = LimitedCampaign()
        val cId = "pain_now"
        val existCampaign = limitedCampaign.checkLimitedCampaign(cId)

        // The pain refresh timer runs for premium users and during the pain_now campaign.
        // startPainNowTimer restarts it, so reloads do not stack timers.
        if (MainApplication.isPremiumUser() || existCampaign) {
            startPainNowTimer()
        }

    }

    /**
     * The start of the request window is 7 days before Timestamp, or 14 days when isPast is true,
     * but never earlier than the purchase limit.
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

        // Charged users may go back to a fixed calendar date. Others are limited to 2159 hours (89
        // days 23 hours) before Utility.getDaysForHour(now). Example: an uncharged user whose
        // centre is 85 days ago, with isPast true, would reach 99 days back and is clamped to that
        // limit.
        if (checkCharged()) {
            //2016/4/30 00:00
            val tmpCal = Calendar.getInstance()
            tmpCal.set(2016, 3, 30, 0, 0)
            minCalendar = tmpCal.clone() as Calendar
        } else {
            //90日間の制限をかける
            minCalendar.add(Calendar.HOUR_OF_DAY, -2159)
        }

        // The comparison is done in whole seconds, and the clamp copies the limit calendar.
        if (savedLimitCalendar.timeInMillis / 1000 < minCalendar.timeInMillis / 1000) {
            savedLimitCalendar = minCalendar.clone() as Calendar
        }

        return savedLimitCalendar.timeInMillis / 1000
    }

    /**
     * The end of the request window is 7 days after Timestamp, or 14 days when isFuture is true,
     * but never later than the future limit.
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

        // The future limit is 240 hours ahead for charged or ad-unlocked users and 51 hours
        // otherwise, counted from Utility.getDaysForHour(now). Example: an uncharged user centred
        // on now would reach 7 days ahead and is clamped to 51 hours.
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
     * Jumps to the current hour and reloads its default window. footerEditOnClick uses it before
     * recording a future hour as now.
     */
    fun onClickCenterWeatherInfo() {
        mManager.setCenterDay(Utility.getNowSec())
        val fromTime: Long = getRequestFromDate(Utility.getNowSec(), false)
        val toTime: Long = getRequestToDate(Utility.getNowSec(), false)
        updateGraph(fromTime, toTime, false)// グラフ全体を更新

    }

    /**
     * True only for charged users or during the pain_now campaign, and only when the centre row
     * has pain_index.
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
     * Fades the dark background from its current alpha to 0 over 500 ms. When it reaches 0, the
     * fade guard is cleared and isResetPremium is re-armed for the panel's next screen-view event.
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

    /**
     * A 500 ms hop of the tapped character. Frames near the start and end set the idle kinds for
     * both characters, depending on whether a menu is open.
     */
    private fun startJumpAnimation(tapCharName: String) {
        val animator = ValueAnimator.ofFloat(0.0f, (Math.PI / 2 * 2).toFloat())
        animator.duration = 500
        animator.addUpdateListener { animation ->
            val move = Math.sin((animation.animatedValue as Float).toDouble()) * 90
            // move is sin(v) × 90 for v from 0 to π, so the character rises up to 90 px and lands
            // again. Frames with move below 0.5 (both ends of the hop) assign the idle or
            // menu-open kinds.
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

    /**
     * Fades the tapped side's arrow mark from 1 to 0 over 100 ms.
     */
    private fun singleTapHeaderAnimation(viewId: Int) {
        val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
        animator.duration = 100
        animator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            mParentView.findViewById<View>(viewId).alpha = alpha
        }
        animator.start()
    }

    /**
     * Normal schedule: the bubble fades in at 200 ms and the icons pop at 400 ms. The header pain
     * bar runs at 1160 ms only when hasPainNow is true.
     */
    private fun normalCommentAnimation() {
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

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float,
                         velocityY: Float): Boolean {
        return false
    }



    /**
     * Edit schedule: the icon bounce starts immediately. With pain data, the header swipes to the
     * pain page if needed, and its comment and the edit pain bar run at about 640 to 680 ms. The
     * bubble fades in at 880 ms.
     */
    private fun editCommentAnimation() {
        mCommentAnimationHandler.postDelayed(mEditCommentAnimationRunnable, 0)
        if (hasPainNow()) {
            if (mViewPagerHeader.currentItem == 0) {
                headerSwipeTo(1)
                mCommentAnimationHandler.postDelayed(mHeaderPainBarAnimationRunnable, 680)
            } else {
                mCommentAnimationHandler.postDelayed(mHeaderPainBarAnimationRunnable, 80 * 8)
            }
            mCommentAnimationHandler.postDelayed(mEditPainBarAnimationRunnable, 80 * 8)
        }
        mCommentAnimationHandler.postDelayed(mNormalCommentAnimationRunnable, 80 * 11)
    }

    /**
     * Removes every queued comment runnable except mHeaderPainBarAnimationRunnable, and returns
     * visible icons and the bubble to their rest state.
     */
    private fun clearCommentAnimation() {
        mCommentAnimationHandler.removeCallbacks(mNormalIconAnimationRunnable)
        mCommentAnimationHandler.removeCallbacks(mNormalCommentAnimationRunnable)
        mCommentAnimationHandler.removeCallbacks(mEditCommentAnimationRunnable)
        mCommentAnimationHandler.removeCallbacks(mNormalPainBarAnimationRunnable)
        mCommentAnimationHandler.removeCallbacks(mEditPainBarAnimationRunnable)
        if (mParentCommentArea.visibility == View.VISIBLE) {
            mParentCommentArea.visibility = View.INVISIBLE
            mParentCommentArea.alpha = 1f
        }
        if (commentDrugImg.visibility == View.VISIBLE) {
            commentDrugImg.scaleX = 1f
            commentDrugImg.scaleY = 1f
        }
        if (commentPainImg.visibility == View.VISIBLE) {
            commentPainImg.scaleX = 1f
            commentPainImg.scaleY = 1f
        }
    }

    /**
     * Fills the pain header page with the centred hour's comment when the row has pain_index. The
     * page is found by the FragmentPagerAdapter tag.
     */
    private fun startHeaderAnimation() {
        val weatherData = if (MainApplication.getWeatherData() != null) MainApplication.getWeatherData()!![mManager.centerDay] else null
        val isExistPain = if (weatherData != null && weatherData.containsKey("pain_index")) 1 else 0
        val pager = mViewPagerHeader.adapter
        if (pager != null) {
            for (i in 0 until pager.count) {
                // ViewPager's tag for the fragment at page i
                val fragment = childFragmentManager.findFragmentByTag("android:switcher:" + R.id.graph_header_area + ":" + i)
                if (fragment != null && fragment is PainInfoFragment) {
                    if (isExistPain == 1) {
                        fragment.inputComment(mManager.centerDay)
                    }
                }
            }
        }
    }

    /**
     * Page 1 is shown only when the centre hour has pain counts; otherwise the call is ignored.
     */
    private fun headerSwipeTo(page: Int) {
        if (page == 1 && !hasPainIcon()) return
        mViewPagerHeader.setCurrentItem(page)
    }

    /**
     * Sums the four pain-level counts of the centre row, with non-numbers read as 0. Example: "2",
     * null, "x", "1" gives 3, which returns true. A missing map or row returns false.
     */
    private fun hasPainIcon(): Boolean {
        val dateTag = mManager.centerDay
        val data = MainApplication.getWeatherData() ?: return false
        val weatherData = data[dateTag] ?: return false
        val painCount = NumberUtility.parseIntFromString(weatherData["count_pain_level1"], 0) +
                NumberUtility.parseIntFromString(weatherData["count_pain_level2"], 0) +
                NumberUtility.parseIntFromString(weatherData["count_pain_level3"], 0) +
                NumberUtility.parseIntFromString(weatherData["count_pain_level4"], 0)
        return painCount != 0
    }

    /**
     * Restarts the 300 ms size monitor, so repeated reloads keep only one chain running.
     */
    private fun monitoringGraphDisplay() {
        mViewMonitor.removeCallbacks(mViewMonitorRunnable)
        mViewMonitor.post(mViewMonitorRunnable)
    }

    /**
     * The first pain refresh runs 60 s after this call, not immediately.
     */
    fun startPainNowTimer() {
        mUpdatePain.removeCallbacks(mUpdatePainNowRunnable)
        mUpdatePain.postDelayed(mUpdatePainNowRunnable, 60000)
    }

    /**
     * Opens the record screen for the centre hour. Non-premium users first get the wipe ad hidden.
     */
    private fun openComment() {
        if (!MainApplication.isPremiumUser()) {
            getListener()?.hideWipeAd()
        }
        val currentAccount: Account = MainApplication.getCurrentAccount()
        // The account ids that have finished the first check are stored as a list in preferences.
        val isFirstCheckFinished = PreferenceUtility().loadListFromPreference("first_check_finished_list")
            .contains(currentAccount.userId)
        // A human account that has not finished the first check goes to that page first
        if (currentAccount.type == Define.TypeEnum.HUMAN.id && !isFirstCheckFinished) {
            // Page 14 receives the centre hour under args_center_date_key.
            val bundle = Bundle()
            val day = mManager.centerDay
            bundle.putInt("page_id", 14)
            bundle.putLong("args_center_date_key", day)
            getListener()?.moveTo(bundle)
        } else {
            // The thread only reads centerDay and posts back. The Intent is built and started on
            // the main thread with request code 12, after the listener is told that an intent is
            // starting.
            mUiHandler = Handler(Looper.getMainLooper())
            Thread(Runnable {
                val day = mManager.centerDay
                mUiHandler.post {
                    try {
                        if (activity != null) {
                            getListener()?.isSetStartIntent(true)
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

    /**
     * Flips privacy_setting_is_show and redraws through updatePrivacyMode.
     */
    fun changePrivacy() {
        val isShow = !PreferenceUtility().getBoolean("privacy_setting_is_show", true)
        PreferenceUtility().putBoolean("privacy_setting_is_show", isShow)
        updatePrivacyMode()
    }

    /**
     * Reapplies privacy settings to the title, graph, comment and options menu for the centre
     * hour.
     */
    fun updatePrivacyMode() {
        var cityName = ""
        var data: HashMap<String, String>? = null
        val weatherData = MainApplication.getWeatherData()
        if (weatherData != null) {
            data = weatherData[mManager.centerDay]
        }
        // Place privacy, or a missing row, leaves the subtitle empty.
        if (!Utility.enablePrivacyMode("privacy_setting_item_place") && data != null) {
            val cityCode = data["city_code"]
            cityName = CityCodeUtility().getCityName(cityCode)
        }
        setHeaderTitle(cityName)
        resetGraphView()
        checkCenterPosComment(false)
        val mainActivity = activity as MainActivity?
        if (mainActivity != null && !mainActivity.isFinishing) {
            mainActivity.invalidateOptionsMenu()
        }
    }

    /**
     * Only for premium_status_code 2 with the trial flag still true. It shows the trial panel
     * parked off-screen. Its close button hides the panel, clears both manager states and saves
     * the flag as false, so the panel never shows again.
     */
    fun setPremiumRecommendTrialLayout() {
        val premiumUserStatusCode = PreferenceUtility().getInt("premium_status_code", 0)
        if (premiumUserStatusCode != 2) return
        isShowPremiumRecommendToTrial = PreferenceUtility().getBoolean("is_show_premium_recommend_to_trial", true)
        if (!isShowPremiumRecommendToTrial) return
        mMaskLayout.visibility = View.VISIBLE
        mMaskLayout.findViewById<View>(R.id.ll_premium_recommend_for_free).visibility = View.GONE
        mMaskLayout.findViewById<View>(R.id.ll_premium_recommend_for_trial).visibility = View.VISIBLE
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

    /**
     * オーバースクロール時のおすすめレイアウト表示
     */
    private fun showFutureRecommendLayout(isTrialRecommend: Boolean) {
        // Called on finger-up. If the list is over-scrolled and the panel is partly in, it snaps
        // open or shut. Without over-scroll it always parks.
        if (mManager.isOverScroll()) {
            if (maskLayout.translationX <= 0) {
                return
            }
            // The panel snaps open once more than half of it is in view. Example: with a width of
            // 1080 it opens when translationX is below 540.
            if (maskLayout.translationX < MainApplication.displayData().x / 2f) {
                maskLayout.translationX = 0f
                sampleBg.alpha = 0.7f
                mManager.setShowRecommendFuture(true)
                // The screen-view event, and for the free panel the AppsflyerManager landing-page
                // event, fire once per show until resetRecommendBg re-arms isResetPremium.
                if (isResetPremium) {
                    isResetPremium = false
                    isShowFuturePremium = true
                    if (isTrialRecommend) {
                        trackScreenView("recommended_for_trial_users_from_the_graph")
                    } else {
                        trackScreenView("registration_future")
                        AppsflyerManager.showLP(
                            requireContext(),
                            "future_overscroll"
                        )
                    }
                }
            } else {
                // Closing a trial panel after it was shown dismisses it for good: the mask goes
                // GONE and the preference is set to false.
                if (isShowFuturePremium) {
                    isShowFuturePremium = false
                    if (isTrialRecommend) {
                        maskLayout.translationX = MainApplication.displayData().x.toFloat()
                        maskLayout.visibility = View.GONE
                        resetRecommendBg()
                        isShowPremiumRecommendToTrial = false
                        mManager.setShowTrialRecommend(false)
                        mManager.setShowRecommendFuture(false)
                        PreferenceUtility().putBoolean(
                            "is_show_premium_recommend_to_trial",
                            false
                        )
                        return
                    } else {
                        trackScreenView("pressure_graph")
                    }
                }
                // Snapping shut parks the panel, turns off the manager's recommend state and fades
                // the background.
                maskLayout.translationX = MainApplication.displayData().x.toFloat()
                mManager.setShowRecommendFuture(false)
                resetRecommendBg()
            }
        } else {
            // Without over-scroll the panel always parks.
            maskLayout.translationX = MainApplication.displayData().x.toFloat()
            mManager.setShowRecommendFuture(false)
            resetRecommendBg()
        }
    }

    /**
     * 初回のみトークを表示する
     */
    fun startShowTalk() {
        // The first call plays the activation talk and tells the listener that loading has ended.
        // Later calls do nothing.
        if (isFirstLoadingTalk) {
            showTalkActivate()
            getListener()?.showLoadingEndInfo()
            isFirstLoadingTalk = false
        }
    }

    /**
     * @param webView :表示するWebView
     * @param url :clientに渡すURL
     * @return client :生成したclient
     */
    private fun customWebViewClient(webView: WebView, url: String): CustomWebViewClient {
        // Builds a CustomWebViewClient bound to this fragment, which receives the column,
        // purchase, browser and timeout callbacks below, and records it in customWebViewClient.
        val client = CustomWebViewClient(
            this, activity, webView, url
        )
        customWebViewClient = client
        return client
    }

    override fun openColumnPage(url: String) {
        getListener()?.showHintTab(url)
    }

    /**
     * Timeout dialog with mode -98 and only a yes button. onDialogButtonClick reacts only to -90,
     * so this dialog triggers no reload.
     */
    override fun showTimeoutError() {
        val item = DialogItem()
        item.mode = -98
        item.positiveText = "はい"
        item.negativeText = DialogItem.NO_TEXT
        item.neutralText = DialogItem.NO_TEXT
        item.customLayoutId = -1
        item.extras = MainApplication.getAppContext().getString(R.string.timeout_error_message)
        item.isAllowStateLoss = false

        val fragment = DialogFragment.newInstance(
            item,
            mFragment as DialogFragment.OnDialogFragmentListener?
        )
        fragment.show(parentFragmentManager, null)
    }

    /**
     * Purchase request from the landing page. The product id comes from the URL's id query
     * parameter.
     */
    override fun openPurchase(url: String) {
        if (activity == null || activity?.isFinishing!!) {
            return
        }
        val activity = activity as MainActivity?
        trackEvent("premium_service_register_future", "tap", "", 0)
        // Everything after the first "?" is the query. A URL without "?" gives indexOf −1, so the
        // whole URL is parsed.
        val query = url.substring(url.indexOf("?") + 1)
        val params = WebViewActivity.getQueryMap(query)
        if (params.containsKey("id")) {
            val productId = params["id"]
            footprint("productId[${productId}]", LogPriority.DEBUG)
            val context = activity ?: context
            if (context != null) {
                AppsflyerManager.tapPurchaseButton(
                    context,
                    "future_overscroll", productId
                )
            }
            // The activity is cast to a PurchaseListener. The purchase starts only when an id was
            // present.
            activity?.doPurchase(activity as ExtensionFragment.PurchaseListener, productId)
            activity?.setPremiumIntroFrom(5)
        }
    }

    override fun openPaymentCancellation() {
        if (activity == null || activity?.isFinishing!!) {
            return
        }
        getListener()?.isSetStartIntent(true)
        val activity = activity as MainActivity?
        // Google Playのアプリページへ
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity?.packageName)
            )
        )
    }

    /**
     * Opens the URI through an implicit intent while a MainActivity is attached and not finishing.
     */
    override fun openExternalBrowser(uri: Uri) {
        val activity = activity as MainActivity?
        if (activity == null || activity.isFinishing) {
            return
        }
        getListener()?.isSetStartIntent(true)
        AndroidUtility.startImplicitIntent(activity, uri.toString())
    }

    /**
     * Passes the movie-ad request to the activity's future-reward flow.
     */
    override fun startMovieAd() {
        val activity = activity as MainActivity?
        activity?.startFutureMovieReward()
    }

    /**
     * Scales to a square whose side is the slot length × ratio, without filtering. Example: a slot
     * length of 60 with ratio 2 gives 120 × 120 px.
     */
    private fun scaledImg(targetBitmap: Bitmap, ratio: Float): Bitmap {
        return Bitmap.createScaledBitmap(
            targetBitmap,
            (MainApplication.getTimeLength() * ratio).toInt(),
            (MainApplication.getTimeLength() * ratio).toInt(),
            false
        )
    }

    /**
     * Opens the weather map for the current talk item after reporting the tap to TalkUtility.
     */
    private fun showWeatherMap() {
        TalkUtility.talkTaped(mItem)
        val option = mItem?.itemOption
        var kindCategory = 1
        var dayCategory = 10
        // The first option character selects the day category (1 to 10, 2 to 11, 3 to 12) and
        // characters 1 to 2 select the kind (01 to 05 to 1 to 5). Unknown values keep 10 and 1.
        // Example: "203" gives day 11 and kind 3. The option needs at least three characters for
        // substring to succeed.
        when(option?.substring(0, 1)){
            "1" -> dayCategory = 10
            "2" -> dayCategory = 11
            "3" -> dayCategory = 12
        }
        when(option?.substring(1, 3)){
            "01" -> kindCategory = 1
            "02" -> kindCategory = 2
            "03" -> kindCategory = 3
            "04" -> kindCategory = 4
            "05" -> kindCategory = 5
        }

        val intent = Intent(context, WeatherMapActivity::class.java)
        intent.putExtra("kind_category", kindCategory)
        intent.putExtra("day_category", dayCategory)
        footprint("kindCategoryVal=", kindCategory, LogPriority.DEBUG)
        footprint("dayCategoryVal=", dayCategory, LogPriority.DEBUG)
        startActivity(intent)
    }

   /**
    * Runs loadPremiumFuture on the main looper, so callers on any thread can use it.
    */
   fun updateFutureView() {
       val loader = Runnable {
           loadPremiumFuture()
       }
       val handler = Handler(Looper.getMainLooper())
       handler.post(loader)
    }

    /**
     * Fetches the family list with the stored credentials (User.accessUser kind 57) and saves it
     * to encrypted preferences. It runs on updateGraph's worker thread.
     */
    private fun getFamilyList() {
        try {
            val `when`: String? = EncryptedPreferenceUtility().getUserId()
            val token: String? = EncryptedPreferenceUtility().getUserToken()
            val map: HashMap<String, String> = HashMap()
            map["user_id"] = `when`!!
            map["user_token"] = token!!
            val json: String = User.accessUser(
                57,
                map
            )
            val dataMap: Map<String, String> = Utility.jsonString2HashMap(json)
            // Only a present, non-null, non-"null" family field is stored. Otherwise the
            // previously saved list stays in place.
            if (dataMap.containsKey("family") && dataMap["family"] != null && dataMap["family"] != "null") {
                val familyAccountList = dataMap["family"]
                EncryptedPreferenceUtility().putString(
                    EncryptedPreferenceUtility.EnumKey.FAMILY_ACCOUNT_LIST,
                    familyAccountList
                )
            }
        } catch (e: ZutsuServerException) {
            footprint("Error")
            e.stacktraceFootprint()
            if (e.responseCode == 503) {
                ActivityStarter.startMaintenanceActivity()
            }
        } catch (e: Exception) {
            footprint("Error")
            e.stacktraceFootprint()
        }
    }

    /**
     * Passes each emission of the hamburger menu's banner records to handleBannerRecords while the
     * fragment is at least STARTED.
     */
    private suspend fun setBannerRecordsObserver() {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            mHamburgerMenuViewModel.bannerRecords.onEach { handleBannerRecords(it) }.collect()
        }
    }

    /**
     * Sets up the account carousel: its layout manager, the scroll listener that snaps and
     * selects, the current account and the footer buttons. It is called from onCreateView and
     * again from refreshFamilyAccountView.
     */
    private fun initSubAccountView() {
        mSAManager = SubAccountIconLinearLayoutManager(requireActivity())
        // A scrollRange of −1 means the range has not been measured yet. The first idle after
        // initPos is known sets it.
        mSAManager.scrollRange = -1f
        mSAManager.isLeftLimit = false
        mSAManager.isRightLimit = false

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
                // One-time setup on the first idle once initPos is known. Two accounts take their
                // range from the child width, and one account locks both ends. Both cases hide all
                // icons except the real accounts' icons and return. Three or more accounts set
                // scrollRange to 0.
                if (initPos != -1) {
                    if (mSAManager.scrollRange == -1f) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (familyAccounts.size == 2) {
                                val view = recyclerView.getChildAt(initPos)
                                mSAManager.scrollRange = view!!.width.toFloat()
                                mSAManager.setItemCount(familyAccounts.size)
                                for (i in 0 until recyclerView.childCount) {
                                    // With fewer than 7 children the real icons start at initPos,
                                    // otherwise at initPos + 1.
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
                                return
                            } else if (familyAccounts.size == 1) {
                                // A single account locks scrolling at both ends and keeps
                                // scrollRange at −1.
                                mSAManager.isLeftLimit = true
                                mSAManager.isRightLimit = true
                                mSAManager.scrollRange = -1f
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
                                mSAManager.scrollRange = 0f
                            }
                        }
                    }
                }
                // The idle state after a tap-driven scroll only clears the tap flags and limits.
                if (isIconTapped && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isIconTapped = false
                    mSAManager.isLeftLimit = false
                    mSAManager.isRightLimit = false
                    mSAManager.moveTypeTap = false
                    return
                } else if (isIconScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The idle state after the snap that follows a drag only clears its flag and
                    // limits.
                    isIconScrolled = false
                    mSAManager.isLeftLimit = false
                    mSAManager.isRightLimit = false
                    return
                } else {
                    // newStateが0＝スクロールが止まっている場合
                    if (newState == 0) {
                        // A drag has settled. The child whose centre is nearest the screen centre
                        // is found, with earlier children winning ties, and scrolled to the
                        // centre. That snap sets isIconScrolled, so its own idle state only clears
                        // flags.
                        var moveX = 0
                        var tmp_moveX = 0
                        var tap_index = -1
                        for (i in 0 until recyclerView.childCount) {
                            val view = recyclerView.getChildAt(i)
                            if (view != null) {
                                val endX = (MainApplication.displayData().x / 2).toFloat()
                                val tmpX = view.x
                                if (tmpX < endX) {
                                    tmp_moveX = (-(endX - tmpX - (view.width / 2))).toInt()
                                } else {
                                    tmp_moveX = ((tmpX - endX + (view.width / 2))).toInt()
                                }
                                // tmp_moveX is the distance from the child's centre to the screen
                                // centre, negative when the child is left of it. Example: on a
                                // 1080 px screen, a child at x 300 with width 120 gives −180.
                                if (i == 0 || Math.abs(tmp_moveX) < Math.abs(moveX)) {
                                    moveX = tmp_moveX
                                    tap_index = i
                                }
                            }
                        }
                        isIconScrolled = true
                        tappedIconView = recyclerView.getChildAt(tap_index)

                        mRecyclerView1?.smoothScrollBy(moveX, 0)

                        // The account under the centre, which fixScrollPosition tracked in mUserId
                        // and mUserToken, becomes current. Its comments are then reloaded.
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


        // The carousel's layout manager is set only after its scroll listener is attached.
        if (mRecyclerView1 != null) mRecyclerView1!!.layoutManager = mSAManager

        // If the current account is in the stored list, it is re-set from that entry, which
        // carries the family entry's token.
        val userId = MainApplication.getCurrentAccount().userId
        val account = AccountUtility()
        val list = account.loadMainAndFamilyAccountList()
        var find: FamilyAccount? = null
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

        // The memo edit icon and the centre ring both open recording the same way as the footer
        // edit button.
        mParentView.findViewById<View>(R.id.iv_sa_memo_edit).setOnClickListener { footerEditOnClick() }
        mParentView.findViewById<View>(R.id.iv_sa_center_ring).setOnClickListener { footerEditOnClick() }

        // The settings icon opens family account management while the activity is attached and not
        // finishing.
        mParentView.findViewById<View>(R.id.iv_sa_setting).setOnClickListener {
            if (activity != null) {
                if (activity?.isFinishing == true) {
                    return@setOnClickListener
                }
                val ma = activity as MainActivity?
                ma?.openManageFamilyAccount()
            }
        }
    }

    /**
     * Runs on every carousel scroll frame. The icon whose centre lies within half an icon width of
     * the screen centre is scaled and lifted, and its account is remembered. On the first call it
     * also finds initPos and schedules centring.
     */
    fun fixScrollPosition(recyclerView: RecyclerView, isIconScalingAnimation: Boolean) {
        val childTotal = recyclerView.childCount
        for (i in 0 until childTotal) {
            val target = recyclerView.getChildAt(i)
            val displayData = MainApplication.displayData()
            val x = displayData.x
            val center = x / 2
            // Icons are scaled only after initPos is known.
            if (target != null && initPos != -1) {
                val iconView = target.findViewById<ImageView>(R.id.iv_icon)
                // A child without iv_icon ends the whole pass.
                if (iconView == null) {
                    break
                }
                // The band reaches half an icon width on each side of the screen centre. Inside
                // it, scale and lift grow toward the centre.
                val leftLimit = center - target.width * 0.5
                val rightLimit = center + target.width * 0.5
                val iconCenter = target.x + (target.width / 2)
                val name: String
                // The left half of the band includes the centre itself. The change is applied
                // through a 1 ms animation that starts from the last matrixValue and
                // translateValue, so consecutive frames chain smoothly.
                if (iconCenter > leftLimit && iconCenter <= center) {
                    var scaledValue = calcScaledRatio(iconCenter, leftLimit.toFloat(), rightLimit.toFloat(), center.toFloat())
                    // During subScaleIcon's pass, the centred icon is nudged 1% larger when
                    // expanding or 1% smaller otherwise.
                    if (isIconScalingAnimation) {
                        if (isIconExpansion) scaledValue *= 1.01f else scaledValue *= 0.99f
                    }
                    // The pivot is the horizontal centre and the bottom edge, so the icon grows
                    // upward.
                    val mSubAccountScaleAnime = ScaleAnimation(matrixValue, scaledValue,
                            matrixValue, scaledValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f)
                    mSubAccountScaleAnime.setDuration(1)
                    mSubAccountScaleAnime.fillAfter = true
                    mSubAccountScaleAnime.repeatCount = 0

                    // The icon is lifted by up to 74 px at the centre. The negative value moves it
                    // up.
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
                    // The centred child's adapter position selects the account. mUserId and
                    // mUserToken change on every scroll frame but become current only when the
                    // scroll settles.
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
                    // Icons outside the band lose their scaling only during a tap-driven scroll.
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

                // The name label shows the shortened nickname of the account in the band. Frames
                // without one leave the label unchanged.
                if (!StringUtility.isNullOrEmpty(name)) {
                    val view = mParentView.findViewById<TextView>(R.id.tv_subaccount_name1) as TextView
                    val tmpStr = UtilityKotlin().getShortenedNickname(name)
                    view.text = tmpStr
                }
            }
        }

        // On the first call the child nearest the centre becomes initPos, and the carousel scrolls
        // by its offset after 500 ms.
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

            initPos = index


            // The centring scroll is delayed 500 ms on a new main-thread Handler and skipped if
            // the carousel is gone.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (mRecyclerView1 != null) {
                    mRecyclerView1!!.smoothScrollBy((0 + delta).toInt(), 0)
                }
            }, 500)
        }
    }

    /**
     * Rebuilds the carousel from the latest stored accounts. initPos and the icon state are reset
     * first, so the next scroll measures everything again.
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
        // Old child views are removed before initSubAccountView installs a new layout manager and
        // listener.
        mRecyclerView1?.removeAllViews()

        // SubAccountRecycleViewの再作成
        initSubAccountView()
        // The new adapter is set and refreshed, and the carousel is scrolled to the current
        // account.
        mAdapter1 = SubAccountIconRecyclerAdapter(MainApplication.getAppContext(),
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

    /**
     * Scrolls the carousel to the current account. With two accounts or fewer it does nothing.
     * init uses the layout manager directly, while later calls go through the RecyclerView.
     */
    private fun checkCurrentAccount(init: Boolean = false) {
        // ** 情報の更新 **
        // Itemのチェック更新
        var curId = MainApplication.getCurrentAccountUserId()
        var familys = AccountUtility().loadMainAndFamilyAccountList()

        var row = -1
        val rowCount = familys.size

        loop@ for (i in 0 until rowCount) {

            if (familys[i].userId == curId) {
                row = i
                break@loop
            }
        }

        // The offset depends on the account count: 3 accounts use 1 and show the left gradient, 4
        // use 2 and hide it, and 5 or more use 0. Example: 3 accounts with the current one at
        // index 0 scroll to position 1.
        if (rowCount > 2) {
            // アカウント数に応じたスクロール位置のずれ
            var offset = 2
            val baseLeftGrad = mParentView.findViewById<View>(R.id.v_grad_base_left)
            when (rowCount) {
                3 -> {
                    baseLeftGrad.visibility = View.VISIBLE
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
            // A current account that is not in the list is treated as index 0.
            if (row == -1) row = 0
            if (init) mSAManager.scrollToPosition(row + offset)
            else mRecyclerView1?.scrollToPosition(row + offset)
        }

    }

    /**
     * Switches the bottom layout between family-care mode (carousel shown, edit footer hidden,
     * ground placed above the carousel) and normal mode (edit footer shown, ground at the bottom,
     * 4 dp high).
     */
    fun createFamilyCareView() {
        val ground = mParentView.findViewById<View>(R.id.main_graph_ground)
        val info = ground.layoutParams as RelativeLayout.LayoutParams
        if (MainApplication.isFamilyCare()) {
            // Pixel values multiply the density after truncating it to an integer. Example: a
            // density of 2.625 gives 2, so −40 becomes −80 px.
            info.bottomMargin = resources.displayMetrics.density.toInt() * -40
            info.addRule(RelativeLayout.ABOVE, R.id.layout_sub_account_icon_list_parent)
            info.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
            info.height = 0
            mFooterEditParent.setVisibility(View.GONE)
            mSubAccountIconListParent.setVisibility(View.VISIBLE)

            val lp = mParentView.findViewById<View>(R.id.center_message_area_parent).layoutParams as RelativeLayout.LayoutParams
            lp.bottomMargin = resources.displayMetrics.density.toInt() * 74

            val lp2 = mParentView.findViewById<FrameLayout>(R.id.layout_graph_banner_parent).layoutParams as RelativeLayout.LayoutParams
            lp2.bottomMargin = resources.displayMetrics.density.toInt() * 144
        }else{
            // Normal mode removes the ABOVE rule and puts the ground back at the bottom with no
            // margin.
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

    /**
     * true enlarges every non-centre icon to 1.05 and sets isIconScaling; false clears that. A
     * shrink without a prior expansion returns early. Both paths end with a fixScrollPosition
     * pass.
     */
    fun subScaleIcon(isExpansion: Boolean) {
        if (mRecyclerView1 == null) return
        // This early return makes repeated shrink calls do nothing.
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

                        // The child at index childTotal / 2 is skipped. Example: with 5 children
                        // that is index 2.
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
        // Re-applies the centre icon's scale, nudged 1% up or down according to isIconExpansion.
        fixScrollPosition(rv, true)
    }

    /**
     * Edit button behaviour. A future centre hour asks whether to record now instead, and a past
     * or current hour opens recording after 1 s. Rows without a tense do nothing.
     */
    private fun footerEditOnClick() {
        val adjusted =
            if (MainApplication.getWeatherData() == null) null else MainApplication.getWeatherData()!![mManager.centerDay]

        if (adjusted == null) return

        if (!adjusted.containsKey(KeyInApp.TENSE.get())) return

        // Confirming the dialog jumps the graph to the current hour and then opens the record
        // screen for it.
        if (Define.TenseEnum.valueOf(adjusted[KeyInApp.TENSE.get()].toString()).isFuture) {
            if (activity != null && activity!!.isFinishing.not()) {
                val dialog: AlertDialog
                val builder: AlertDialog.Builder = AlertDialog.Builder(this.requireActivity())
                builder.setTitle("今の体調を記録しますか？")
                builder.setMessage("現在時刻に記録されます。\n※未来に記録をつけることはできません。")
                builder.setPositiveButton(
                    "記録する"
                ) { dialog, which ->
                    onClickCenterWeatherInfo()
                    openComment()
                }

                builder.setNegativeButton("今はしない", null)

                dialog = builder.create()

                dialog.show()
            }
        } else {
            // After 1 s the centre row is read again, and recording opens only if the hour is
            // still not in the future.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    val adjusted =
                        if (MainApplication.getWeatherData() == null) null else MainApplication.getWeatherData()!![mManager.centerDay]

                    if (adjusted != null) {
                        if (!adjusted.containsKey(KeyInApp.TENSE.get())) {
                            return
                        }
                        if (!Define.TenseEnum.valueOf(adjusted[KeyInApp.TENSE.get()].toString()).isFuture) {
                            trackEvent("input_start", "tap", "", 1)
                            openComment()
                        }
                    }
                }
            }, 1000L)
        }
    }

    /**
     * Refetches the current account's records for the default window around the centre hour on a
     * worker thread. The memo, pain and drug values in the cache are replaced, and then the view
     * is reloaded.
     */
    private fun updateGraphComment() {
        Thread {
            try {
                val requestData: HashMap<String, String> = HashMap()

                // Same ±7-day window that a normal load requests, clamped by the purchase limits.
                requestData["from"] =
                    getRequestFromDate(mManager.centerDay, false).toString()
                requestData["to"] =
                    getRequestToDate(mManager.centerDay, false).toString()
                requestData["user_id"] = MainApplication.getCurrentAccountUserId()
                requestData["user_token"] = MainApplication.getCurrentAccountUserToken()

                // Request kind 16 of Record.accessRecord. The response is a JSON array of records.
                val responseString = Record.accessRecord(16, requestData)

                val commentJsonArray = JsonUtility.newJSONArray(responseString)

                if (commentJsonArray == null) {
                    throw ZutsuServerException("コメントデータの解析に失敗しました。")
                }

                val weatherData = MainApplication.getWeatherData()!!

                // Only the memo, pain and drug keys are cleared from every cached hour. Drug
                // names, group names and medicines stay until a returned record overwrites them.
                for (entry in weatherData.entries) {
                    entry.value.remove(KeyInApp.COMMENT.get())
                    entry.value.remove(KeyInApp.PAIN.get())
                    entry.value.remove(KeyInApp.DRUG.get())
                }

                for (i in 0 until commentJsonArray.length()) {

                    val commentJson =
                        JsonUtility.getJsonObjectFromJSONArray(commentJsonArray, i)

                    if (commentJson.has("hour").not()) {
                        continue
                    }

                    // The record's hour is read as the sec field from its hour entry and used as
                    // the cache key.
                    val time = JsonUtility.getString(
                        JsonUtility.newJSONObject(commentJson.toString(), "hour"),
                        "sec"
                    )

                    // Records for hours that are not in the cache are dropped.
                    val obj = weatherData[time.toLong()] ?: continue

                    obj[KeyInApp.COMMENT.get()] = JsonUtility.getString(commentJson, "comment")
                    obj[KeyInApp.PAIN.get()] = JsonUtility.getString(commentJson, "pain")
                    obj[KeyInApp.DRUG.get()] = JsonUtility.getString(commentJson, "drug")

                    // Drug names are stored as a comma-joined string with nulls removed.
                    // checkCenterPosComment splits them on commas.
                    obj[KeyInApp.DRUG_NAMES.get()] =
                        WeatherUtility.parseDrugNames(
                            JsonUtility.getString(
                                commentJson,
                                "drug_names"
                            )
                        ).filterNotNull().joinToString(",")

                    obj[KeyInApp.DRUG_GROUP_NAME.get()] =
                        JsonUtility.getString(commentJson, "drug_group_name")

                    obj[KeyInApp.MEDICINES.get()] = JsonUtility.newJSONArray(
                        commentJson,
                        "medicines"
                    ).toString()
                }

                // The cached rows were edited on the worker thread. The view reads them only after
                // this post reaches the main thread.
                handler.post {
                    viewReload()
                }
            } catch (e: ZutsuServerException) {
                footprint("痛みNowの当日分更新でサーバーエラー")
                e.stacktraceFootprint()
                if (e.responseCode == 503) {
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: IOException) {
                footprint("痛みNowの当日分更新でエラー")
                e.stacktraceFootprint()
            } catch (e: Exception) {
                footprint("ユーザー情報の取得に失敗しました。")
                e.stacktraceFootprint()
            }
        }.start()
    }

    /**
     * Configures Remote Config with a 36-second minimum fetch interval and in-app defaults, then
     * fetches and activates.
     */
    private fun setStrictModeStatus() {

        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(36)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // Set default Remote Config parameter values
        firebaseRemoteConfig.setDefaultsAsync(jp.co.bravazo.android.zutsu.R.xml.remote_config_defaults)

        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // On success, all thread operations are permitted only when
                    // is_mainGraph_strictMode_enable is true. On failure they are always
                    // permitted. The listener runs on the main thread, which is the default for
                    // Task listeners, so the main thread's policy is what changes.
                    if (firebaseRemoteConfig.getBoolean("is_mainGraph_strictMode_enable")) {
                        StrictMode.setThreadPolicy(
                            StrictMode.ThreadPolicy.Builder().permitAll().build()
                        )
                    }
                } else {
                    StrictMode.setThreadPolicy(
                        StrictMode.ThreadPolicy.Builder().permitAll().build()
                    )
                }

            }
    }

    /**
     * アイコンの拡大率をセンターの位置から計算する.
     *
     * @param iconPosition  アイコンのセンターX座標を指定する。
     * @return 拡大率の計算結果
     */
    private fun calcScaledRatio(
        iconPosition: Float,
        leftLimit: Float,
        rightLimit: Float,
        centerPosition: Float
    ): Float {

        // The scale is 0.65 at the band edge and 1.3 at the centre, linear in between, with a
        // floor of 1.0. Example: band 440 to 640 with centre 540 and the icon at 520 gives 0.65 ×
        // 1.8 = 1.17; at 490 it gives 0.975, raised to 1.0.
        return if (iconPosition < centerPosition) {
            val scale = 0.65f * (1 + (iconPosition - leftLimit) / (centerPosition - leftLimit))
            if (scale < 1.0f)
                1.0f
            else
                scale
        } else {
            val scale = 0.65f * (2 - (iconPosition - centerPosition) / (rightLimit - centerPosition))
            if (scale < 1.0f)
                1.0f
            else
                scale
        }
    }

    /**
     * アイコンのX移動距離をセンターの位置から計算する.
     *
     * @param iconPosition  アイコンのセンターX座標を指定する。
     * @return X移動距離の計算結果
     */
    private fun calcTranslateValue(
        iconPosition: Float,
        leftLimit: Float,
        rightLimit: Float,
        centerPosition: Float
    ): Float {

        // The lift is 74 px at the centre and 0 at the band edges, linear in between. Example:
        // band 440 to 640 with centre 540 and the icon at 490 gives 37.
        return if (iconPosition < centerPosition) {
            74.0f * ((iconPosition - leftLimit) / (centerPosition - leftLimit))
        } else {
            74.0f * (1.0f - ((iconPosition - centerPosition) / (rightLimit - centerPosition)))
        }
    }


    /**
     * Setting the kind that is already running is ignored, so its sequence does not restart. A new
     * kind starts from frame 0.
     */
    internal fun setHiroshiAnimationList(kind: Int) {
        if (mKindAnimHiroshi == kind) return
        mKindAnimHiroshi = kind
        mHiroshiCnt = 0
    }

    internal fun setMaroAnimationList(kind: Int) {
        if (mKindAnimMaro == kind) return
        mKindAnimMaro = kind
        mMaroCnt = 0
    }

    /**
     * Marks that the fragment was switched, so the next successful load rebuilds the account
     * adapter.
     */
    fun changeFragment() {
        this.fragmentChanged = true
    }

    /**
     * Lets callers set or clear the loading flag directly. While it is true, updateGraph and tap
     * navigation are refused.
     */
    fun setUpdate(update: Boolean) {
        this.isUpdate = update
    }

    fun isUpdate(): Boolean {
        return isUpdate
    }

}
