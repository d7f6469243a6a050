package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.viewmodel.HamburgerMenuViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainActivityViewModel
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.Utility
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainGraphFragment : ExtensionFragment(), CustomLinearLayoutManager.OverLoadListener, GestureDetector.OnGestureListener {
    private val mRewardExpireHandler: Handler = Handler(Looper.getMainLooper())

    private var mFragment: MainGraphFragment? = null
    lateinit var mManager: CustomLinearLayoutManager
    /**
     * 広告非表示対応
     */
    private var mPurchaseStatus = 0   //0 -> 非購入者, 1 -> 購入者
    private var mErrorHandler: Handler? = null

    /**
     * Property to control the speech balloon display
     */
    private var isShowTalk: Boolean = false
    private var nowPlaceCode: String? = ""

    private var mShowTalkHandler: Handler? = null
    private var mTalkHandler: Handler? = null
    private var mShowTalkRunnable: Runnable? = null

    // リワード下敷きレイアウトと、期限アイコン
    private lateinit var mRewardLayout: FrameLayout
    private lateinit var mRewardTimeImg: ImageView

    private val mHamburgerMenuViewModel: HamburgerMenuViewModel by inject()

    private val mMainActivityViewModel: MainActivityViewModel by viewModel()

    fun hideAd() {
        mRewardLayout.visibility = View.VISIBLE
        mRewardTimeImg.visibility = View.GONE
        mRewardExpireHandler.post(mRewardCountDown)
        // 他の広告を消す
        listener?.hideBanner()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isShowAd()) {
            // リワード広告期限チェック
            if (hasExpireDate()) {
                // An unexpired reward counts as purchased (1) and starts the expiry countdown.
                mPurchaseStatus = 1
                mRewardExpireHandler.post(mRewardCountDown)
            } else {
                mPurchaseStatus = 0
            }
        } else {
            mPurchaseStatus = 1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFragment = this
        // mFragment is assigned first so the layout manager receives this fragment as its
        // OverLoadListener.
        mManager= CustomLinearLayoutManager(activity, mFragment)
        mTalkHandler = Handler(Looper.getMainLooper())
        mShowTalkHandler = Handler(Looper.getMainLooper())
        mErrorHandler = Handler(Looper.getMainLooper())
        val pref = this.context?.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
        // If the context is null, pref is null and nowPlaceCode becomes null rather than "".
        nowPlaceCode = pref?.getString("city_code", "")

        /**
         * Implement the✨speech balloon✨in the graph
         */
        mShowTalkRunnable = object : Runnable {
            override fun run() {
                // This runnable is posted with a delay and can fire after the fragment is detached
                // or hidden, so it does nothing then.
                if (isDetached || activity == null || !isVisible) {
                    return
                }
                //Get the center day and judge if it is in the present or in the future
                val centerDay = MainApplication.weatherData?.get(mManager.centerDay)
                if(centerDay?.containsKey(KeyInApp.TENSE.get()) == true) {
                    // valueOf throws IllegalArgumentException if the stored tense string is not a
                    // TenseEnum name. A missing key or a null day skips the whole check.
                    if (Define.TenseEnum.valueOf(centerDay[KeyInApp.TENSE.get()].toString()).isNowFuture()) {
                        // Each run flips isShowTalk. One run shows the balloon, the next clears
                        // the flag and drops this runnable's pending posts.
                        if (isShowTalk) {
                            isShowTalk = false
                            mShowTalkHandler?.removeCallbacks(this)
                        } else {
                            isShowTalk = true
                            showTalkStopGraph()
                        }
                    } else {
                        // For a past center day, pending posts of this runnable are cancelled and
                        // no balloon is shown.
                        mShowTalkHandler?.removeCallbacks(this)
                    }
                }
            }
        }

        /**
         * Do the Banner process here
         */
        lifecycleScope.launch {
            setBannerRecordsObserver()
        }
    }

    fun setHeaderTitle(placeName: String?) {

        /**
         * manage the header title with the location
         */
        if(activity is MainActivity) {
            // While the app-links state is on, the toolbar is left unchanged.
            if (!(activity as MainActivity).isAppLinksStateOn) {
                // Privacy mode keeps the place name out of the title.
                if (Utility.enablePrivacyMode("privacy_setting_item_place")) {
                    listener?.updateToolbar(2, "気圧グラフ", "")
                } else {
                    listener?.updateToolbar(2, "気圧グラフ", placeName)
                }
            }
        }
    }
}
