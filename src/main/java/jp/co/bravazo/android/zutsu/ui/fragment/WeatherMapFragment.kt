/*
 * Hosts the weather map screen: a category selector on top, a swappable map fragment below, and
 * the background weather fetch that feeds both. On creation, old child fragments are cleared, the
 * selector is added and an initialize fetch starts; a successful result is stored in weatherResult
 * and the national map is shown, while a failure opens an error dialog whose button puts a
 * tap-to-retry image over the layout. Flings on the map are turned into selector steps, and
 * selector changes play animations on whichever map fragment is visible. Later refreshes reuse the
 * same task with a separate id, so one callback can route both.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint

import java.util.Calendar

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.graph.fragment.BaseMapFragment
import jp.co.bravazo.android.zutsu.graph.fragment.CategorySelectFragment
import jp.co.bravazo.android.zutsu.graph.fragment.CyuugokuDetailMapFragment
import jp.co.bravazo.android.zutsu.graph.fragment.HokkaiDetailMapFragment
import jp.co.bravazo.android.zutsu.graph.fragment.KansaiDetailMapFragment
import jp.co.bravazo.android.zutsu.graph.fragment.KantoDetailMapFragment
import jp.co.bravazo.android.zutsu.graph.fragment.KyusyuDetailMapFragment
import jp.co.bravazo.android.zutsu.graph.fragment.NationalMapFragment
import jp.co.bravazo.android.zutsu.graph.fragment.OkinawaDetailMapFragment
import jp.co.bravazo.android.zutsu.graph.fragment.TohokuDetailMapFragment
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTask
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskException
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.graph.utility.DateUtility
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.WeatherMapActivity
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.Utility

open class WeatherMapFragment : ExtensionFragment(), CategorySelectFragment.OnCategoryChangeListener, BaseMapFragment.OnFlingEventListener, GetWeatherTask.OnGetWeatherListener {
    /**
     * Image that, when clicked, asks the host listener to share the screen; the listener is
     * attached in onActivityCreated.
     */
    private var shareSubmit: ImageView? = null
    /**
     * Set to this fragment in onCreateView; used as the task and dialog listener where a lambda
     * would otherwise capture the outer reference.
     */
    private var mFragment: WeatherMapFragment? = null

    private var mapParentLayout: RelativeLayout? = null
    /**
     * Main-thread handler used to add the retry image after the dialog callback returns.
     */
    private val mErrorHandler = Handler(Looper.getMainLooper())

    /**
     * GetWeatherTaskで取得した結果
     */
    var weatherResult: GetWeatherTaskResult? = null

    /**
     * 日付情報
     */
    var days: List<String>? = null
        protected set

    //region override method

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The toolbar date is built from today's calendar, e.g. the 5th gives "5日(" plus the week
        // text and ")".
        trackScreenView("national_map")

        // Inflated with a null root, so the container is not used for the root layout params and
        // the view is not attached here.
        val fragmentView = inflater.inflate(R.layout.fragment_weather_map, null)
        mFragment = this

        // 画面共有の時用ビュー
        shareSubmit = fragmentView.findViewById<View>(R.id.share_map_submit) as ImageView

        //再読み込みボタン追加用のFragment全体のRelativeLayout
        mapParentLayout = fragmentView.findViewById<View>(R.id.weather_map_fragment_parent_layout) as RelativeLayout

        //ツールバー更新
        val date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString() + "日(" + Utility.getWeekText(Calendar.getInstance()) + ")"
        getListener()?.updateToolbar(3, "全国マップ", date)
        activity?.invalidateOptionsMenu()

        return fragmentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The order matters: children are cleared first, so fragments restored after recreation do
        // not stack under the new selector and map; the fetch then starts, and its result arrives
        // later through OnGetWeatherTaskFinish.
        super.onActivityCreated(savedInstanceState)
        // 子Fragmentのバックスタックを削除
        removeFragmentTransaction()

        // カテゴリ選択Fragmentのセット
        val categorySelectFragment = CategorySelectFragment()
        AndroidUtility.startFragment(
                this,
                categorySelectFragment,
                R.id.fl_fragment_weather_map_category_select_container,
                "FRAGMENT_TAG_CATEGORY_SELECT",
                null,
                false)

        //天気マップ取得タスク
        val task = GetWeatherTask(activity, TASK_ID_INITIALIZE, this)
        task.execute()

        //画面共有の時用リスナー
        shareSubmit?.setOnClickListener {
            getListener()?.shareDisplay(2)
        }
    }

    override fun onDestroy() {
        // Dropping the result also empties the view cache, since getFragmentView and
        // putFragmentView go through weatherResult.
        super.onDestroy()
        if (weatherResult != null) {
            weatherResult = null
        }
    }
    //endregion

    //region override listener method
    override fun OnDayGroupChange(beforeDayId: Int, dayId: Int) {
        // 日付カテゴリに応じた遷移アニメーション
        when (dayId) {
            // Whatever beforeDayId is, moving to 10 plays the before-day animation, moving to 11
            // plays it only when coming from 12 and otherwise plays the next-day animation, and
            // moving to 12 always plays the next-day animation; other ids do nothing. Before the
            // first map is shown getMapFragment returns null, so no animation runs.
            10 -> if (beforeDayId == 11) {
                getMapFragment()?.startBeforeDayAnimation()
            } else {
                getMapFragment()?.startBeforeDayAnimation()
            }
            11 -> if (beforeDayId == 12) {
                getMapFragment()?.startBeforeDayAnimation()
            } else {
                getMapFragment()?.startNextDayAnimation()
            }
            12 -> if (beforeDayId == 10) {
                getMapFragment()?.startNextDayAnimation()
            } else {
                getMapFragment()?.startNextDayAnimation()
            }
            else -> {
            }
        }
    }

    /**
     * Every forecast change plays the same animation, whatever the old and new ids are.
     */
    override fun OnForecastGroupChange(beforeForecastId: Int, forecastId: Int) {
        // 遷移アニメーション
        getMapFragment()?.startChangeCelAnimation()
    }

    /**
     * A left-to-right swipe steps the selector back one day group; the right-to-left swipe below
     * steps it forward.
     */
    override fun onLeftToRightFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float,
                                    velocityY: Float) {
        getCategorySelectFragment()?.backDayGroup()
    }

    override fun onRightToLeftFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float,
                                    velocityY: Float) {
        getCategorySelectFragment()?.nextDayGroup()
    }

    /**
     * Vertical swipes move through forecast groups: a downward swipe goes to the next group, an
     * upward swipe goes back.
     */
    override fun onUpToDownFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float,
                                 velocityY: Float) {
        getCategorySelectFragment()?.nextForecastGroup()
    }

    override fun onDownToUpFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float,
                                 velocityY: Float) {
        getCategorySelectFragment()?.backForecastGroup()
    }

    override fun OnGetWeatherTaskFinish(result: GetWeatherTaskResult, id: Int) {
        // The id given when the task was created decides the handler; any id other than the two
        // constants is ignored.
        when (id) {
            TASK_ID_INITIALIZE -> onInitializeWeatherTaskFinish(result)
            TASK_ID_UPDATE -> onUpdateWeatherTaskFinish(result)
        }
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        footprint("dialogInterface = ", dialog, " which = ", which, " dialogId = ", dialogId, LogPriority.DEBUG)
        // -90 is the mode that showErrorDialog sets, so only the fetch error dialog leads to the
        // retry path; any other dialog id closes the host activity.
        if (dialogId == -90) {
            mErrorHandler.post {
                //再読み込みボタン
                val reloadImage = ImageView(activity)
                // MATCH_PARENT makes the image cover the whole map area, so the only action left
                // is to tap it.
                reloadImage.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                reloadImage.adjustViewBounds = true
                // The tag lets the click handler find and remove this exact view before it
                // retries.
                reloadImage.tag = "reload_img"
                reloadImage.setImageResource(R.drawable.data_error_img)
                reloadImage.setBackgroundResource(R.drawable.bitmap_network_error_bg)
                reloadImage.setOnClickListener {
                    val fragmentView = mapParentLayout?.findViewWithTag<View>("reload_img")
                    if (fragmentView != null) {
                        mapParentLayout?.removeView(fragmentView)
                    }
                    //天気マップ取得タスク
                    val task = GetWeatherTask(activity, TASK_ID_INITIALIZE, mFragment)
                    task.execute()
                }
                mapParentLayout?.addView(reloadImage)
            }
        } else {
            //Activityを終了
            getActivity()?.finish()
        }
    }
    //endregion

    //region public method

    fun beforeScreenShot() {
        // Starts a new instance of the visible map fragment, runs it at once with
        // executePendingTransactions, and then pops the top back-stack entry; popBackStack is
        // asynchronous, so the pop takes effect later. If no map is visible, newInstance is never
        // called and null is passed on.
        startSameFragment()
        childFragmentManager.executePendingTransactions()
        childFragmentManager.popBackStack()
    }

    /**
     * マップ系Fragment復元
     */
    private fun startSameFragment() {
        AndroidUtility.startFragment(this,
                getMapFragment()?.newInstance(),
                R.id.fl_activity_weather_map_fragment_container,
                "bbbb", "a", true)
    }

    /**
     * エラーダイアログ表示
     */
    private fun showErrorDialog(exception: GetWeatherTaskException) {
        // Example: error code E1 with the message "timeout" gives "[E1]:timeout", which is sent to
        // the dialog as extras.
        val message = "[" + exception.errorCode + "]:" + exception.message
        val dialogItem = DialogItem().apply {
            mode = -90
            positiveText = "はい"
            negativeText = DialogItem.NO_TEXT
            neutralText = DialogItem.NO_TEXT
            customLayoutId = -1
            extras = message
            isAllowStateLoss = false
        }
        // Shown with mFragment as the listener, so the button click comes back to
        // onDialogButtonClick with mode -90.
        DialogFragment.newInstance(dialogItem, mFragment).show(parentFragmentManager, null)
    }

    /**
     * CategorySelectFragmentの取得
     *
     * @return 子FragmentとしてセットされているCategorySelectFragment
     */
    fun getCategorySelectFragment(): CategorySelectFragment? {
        return childFragmentManager.findFragmentByTag("FRAGMENT_TAG_CATEGORY_SELECT") as CategorySelectFragment?
    }

    /**
     * BaseMapFragmentの取得
     *
     * @return 子Fragmentとして表示中のBaseMapFragment(のサブクラス)
     */
    fun getMapFragment(): BaseMapFragment? {
        // Each known map tag is checked in a fixed order, and the first fragment that exists and
        // is visible is returned, so if several are visible the national map wins. A fragment that
        // exists but is hidden is skipped.
        val nationalMapFragment = childFragmentManager.findFragmentByTag("FRAGMENT_TAG_NATIONAL_MAP_FRAGMENT") as NationalMapFragment?
        if (nationalMapFragment != null && nationalMapFragment.isVisible) {
            return nationalMapFragment
        }

        val hokkaiDetailMapFragment = childFragmentManager.findFragmentByTag("FRAGMENT_TAG_HOKKAIDOU_DETAIL_FRAGMENT") as HokkaiDetailMapFragment?
        if (hokkaiDetailMapFragment != null && hokkaiDetailMapFragment.isVisible) {
            return hokkaiDetailMapFragment
        }

        val tohokuDetailMapFragment = childFragmentManager.findFragmentByTag("FRAGMENT_TAG_TOHOKU_DETAIL_MAP") as TohokuDetailMapFragment?
        if (tohokuDetailMapFragment != null && tohokuDetailMapFragment.isVisible) {
            return tohokuDetailMapFragment
        }

        val cyuugokuDetailMapFragment = childFragmentManager.findFragmentByTag("FRAGMENT_TAG_CYUUGOKU_DETAIL_MAP") as CyuugokuDetailMapFragment?
        if (cyuugokuDetailMapFragment != null && cyuugokuDetailMapFragment.isVisible) {
            return cyuugokuDetailMapFragment
        }

        val kansaiDetailMapFragment = childFragmentManager.findFragmentByTag("FRAGMENT_TAG_KANSAI_DETAIL") as KansaiDetailMapFragment?
        if (kansaiDetailMapFragment != null && kansaiDetailMapFragment.isVisible) {
            return kansaiDetailMapFragment
        }

        val kantoDetailMapFragment = childFragmentManager.findFragmentByTag("FRAGMENT_TAG_KANTOU_DETAIL_MAP") as KantoDetailMapFragment?
        if (kantoDetailMapFragment != null && kantoDetailMapFragment.isVisible) {
            return kantoDetailMapFragment
        }

        val kyusyuDetailMapFragment = childFragmentManager.findFragmentByTag("FRAGMENT_TAG_KYUUSYUU_DETAIL_MAP") as KyusyuDetailMapFragment?
        if (kyusyuDetailMapFragment != null && kyusyuDetailMapFragment.isVisible) {
            return kyusyuDetailMapFragment
        }

        val okinawaDetailMapFragment = childFragmentManager.findFragmentByTag("FRAGMENT_TAG_OKINAWA_DETAIL_MAP") as OkinawaDetailMapFragment?
        if (okinawaDetailMapFragment != null && okinawaDetailMapFragment.isVisible) {
            return okinawaDetailMapFragment
        }

        footprint("return fragment is null",LogPriority.WARN)
        return null
    }

    /**
     * 初期表示時の予報カテゴリ取得
     *
     * @return 予報カテゴリ
     */
    val defaultForecastId: Int
        get() = arguments?.getInt(KEY_CATEGORY_FORECAST, 1) ?: 1

    /**
     * 初期表示時の日付カテゴリ取得
     *
     * @return 日付カテゴリ
     */
    val defaultDayId: Int
        get() = arguments?.getInt(KEY_CATEGORY_DAY, 10) ?: 10

    /**
     * FragmentView取得
     *
     * @param key
     * @return キーに紐付いたView
     */
    fun getFragmentView(key: String?): View? {
        // Returns null until a fetch succeeds, and again after onDestroy, because the view cache
        // lives inside weatherResult.
        return weatherResult?.fragmentViewMap?.get(key)
    }

    /**
     * FragmentView登録
     *
     * @param key
     * @param view
     */
    fun putFragmentView(key: String?, view: View?) {
        // While weatherResult is null the put does nothing, so views registered before the first
        // successful fetch are not kept.
        weatherResult?.fragmentViewMap?.put(key, view)
    }
    //endregion

    //region private method
    /**
     * GetWeatherTask終了時処理(Initialize)
     *
     * @param result
     */
    private fun onInitializeWeatherTaskFinish(result: GetWeatherTaskResult) {
        // On error, this expects at least one exception, and the first one must be a
        // GetWeatherTaskException for the cast to hold.
        if (result.isError) {
            footprint("天気情報の取得に失敗", LogPriority.INFO)

            //エラーダイアログ表示
            val exception = result.exceptions[0]
            showErrorDialog(exception as GetWeatherTaskException)
        } else {
            // weatherResult and days are set before the national map is started, so they are
            // already in place when that fragment is created. days comes from the current time
            // with a count of 3.
            weatherResult = result
            days = DateUtility.getDateStrings(System.currentTimeMillis(), 3)

            //初期カテゴリセット
            AndroidUtility.startFragment(
                    this,
                    NationalMapFragment(),
                    R.id.fl_activity_weather_map_fragment_container,
                    "FRAGMENT_TAG_NATIONAL_MAP_FRAGMENT",
                    "BACK_STACK_TAG_NATIONAL_MAP",
                    false)
        }
    }

    /**
     * GetWeatherTask終了時処理(Update)
     *
     * @param result
     */
    private fun onUpdateWeatherTaskFinish(result: GetWeatherTaskResult) {
        // Unlike the initialize path, a success here keeps the current map and only replaces the
        // data and notifies the visible map fragment; no fragment is swapped.
        footprint("start",LogPriority.DEBUG)
        val error = result.isError
        if (error) {
            footprint("天気情報の取得に失敗", LogPriority.INFO)

            //エラーダイアログ表示
            val exception = result.exceptions[0]
            showErrorDialog(exception as GetWeatherTaskException)
        } else {
            // The new result replaces the old one, so views cached in the previous result's map
            // are no longer returned by getFragmentView.
            weatherResult = result
            val fragment = getMapFragment()
            if (fragment != null) {
                if (error) {
                    fragment.onUpdateWeatherResult(false)
                } else {
                    fragment.onUpdateWeatherResult(true)
                }
            }
        }
        footprint("end",LogPriority.DEBUG)
    }

    /**
     * バックスタック全削除
     */
    private fun removeFragmentTransaction() {
        footprint("start",LogPriority.DEBUG)

        //削除前のフラグメントマネージャーの状況を取得・ログ吐き
        val fragmentManager: FragmentManager = childFragmentManager
        footprint("[before remove transaction]",LogPriority.INFO)
        footprint(StringUtility.fragmentManagerToString(fragmentManager),LogPriority.INFO)

        //BackStackを削除
        for (i in 0 until fragmentManager.backStackEntryCount) {
            fragmentManager.popBackStack()
        }

        //Fragmentを削除
        for (fragment in fragmentManager.fragments) {
            //nullのFragmentは飛ばす
            if (fragment == null) {
                continue
            }
            // Each fragment is removed in its own committed transaction; all of them run together
            // with the queued pops in the next call.
            fragmentManager.beginTransaction().remove(fragment).commit()
        }
        // Runs the pops and removals right away, so the next addition in onActivityCreated finds
        // an empty child manager.
        fragmentManager.executePendingTransactions()

        //remove後のフラグメントマネージャーの状況を取得・ログ吐き
        footprint("[after remove transaction]",LogPriority.DEBUG)
        footprint(StringUtility.fragmentManagerToString(fragmentManager),LogPriority.INFO)
        footprint("end",LogPriority.DEBUG)
    }
    //endregion

    //region public method
    /**
     * 天気情報を更新する
     */
    fun updateWeatherResult() {
        // The result comes back through OnGetWeatherTaskFinish with TASK_ID_UPDATE and is handled
        // by onUpdateWeatherTaskFinish.
        val getWeatherTask = GetWeatherTask(activity, TASK_ID_UPDATE, this)
        getWeatherTask.execute()
    }

    fun showBillingInduceDialog(){
        val currentActivity = activity
        // The same three calls are made on whichever of the two host activity types is present;
        // any other host only logs.
        if(currentActivity is MainActivity){
            (getActivity() as MainActivity?)?.setLpContentsType("map_detail")
            (getActivity() as MainActivity?)?.setPremiumIntroFrom(4)
            (getActivity() as MainActivity?)?.openPremiumPage("map")
        }else if(currentActivity is WeatherMapActivity){
            (getActivity() as WeatherMapActivity?)?.setLpContentsType("map_detail")
            (getActivity() as WeatherMapActivity?)?.setPremiumIntroFrom(4)
            (getActivity() as WeatherMapActivity?)?.openPremiumPage("map")
        }else{
            footprint("[不明なActivity] : ",getActivity(),LogPriority.INFO)
        }
    }
    //endregion

    companion object {
        //region const field
        /**
         * 予報カテゴリのBundleキー
         */
        private val KEY_CATEGORY_FORECAST = "BUNDLE_KEY_FORECAST"

        /**
         * 日付カテゴリのBundleキー
         */
        private val KEY_CATEGORY_DAY = "KEY_CATEGORY_DAY"

        /**
         * NationalMapFragmentのバックスタックタグ
         */
        private val BACK_STACK_TAG_NATIONAL_MAP = "BACK_STACK_TAG_NATIONAL_MAP"

        /**
         * GetWeatherTask IDの初期値
         */
        private val TASK_ID_INITIALIZE = 1000

        /**
         * GetWeatherTask IDの更新値
         */
        private val TASK_ID_UPDATE = 1001
        //endregion

        /**
         * WeatherMapFragmentのインスタンスを取得する
         *
         * @param defaultForecastCategory 初期表示時の予報カテゴリ
         * @param defaultDayCategory      初期表示時の日付カテゴリ
         * @return WeatherMapFragment
         */
        fun newInstance(defaultForecastCategory: Int, defaultDayCategory: Int): WeatherMapFragment {
            // The bundle is sized for the two keys that defaultForecastId and defaultDayId read
            // back.
            val bundle = Bundle(2).apply {
                putInt(KEY_CATEGORY_FORECAST, defaultForecastCategory)
                putInt(KEY_CATEGORY_DAY, defaultDayCategory)
            }
            return WeatherMapFragment().apply {
                arguments = bundle
            }
        }
    }
}
