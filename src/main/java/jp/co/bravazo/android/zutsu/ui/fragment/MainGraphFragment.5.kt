package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.HiroshiMaroAnimationUtility
import jp.co.bravazo.android.zutsu.util.Utility

class MainGraphFragment
    : ExtensionFragment(), GestureDetector.OnGestureListener, CustomLinearLayoutManager.OverLoadListener {

    // Shared by every instance of this fragment, because it lives in the companion object.
    companion object {
        /** グラフの基準となる気圧値 */
        var mBasePressValue: Float = 0.0F
    }

    /** 更新処理多重実行防止用フラグ */
    private var isUpdate = false

    private var mErrorHandler: Handler? = null

    private var mHiroshiAnimImg: ImageView? = null
    private var mMaroAnimImg: ImageView? = null

    /** ヒロシのアニメーション状態を表す */
    private var mKindAnimHiroshi = -1
    /** まろのアニメーション状態を表す */
    private var mKindAnimMaro = -1
    /** アニメーションのコマ番号 */
    private var mHiroshiCnt = 0
    private var mMaroCnt = 0

    internal lateinit var mParentView: View
    /** スクロールをつかさどるクラス */
    internal lateinit var mManager: CustomLinearLayoutManager
    private lateinit var mRewardTimeImg: ImageView
    private lateinit var mRewardLayout: FrameLayout
    private lateinit var mMovieRewardParentLayout: FrameLayout
    private lateinit var mMaskLayout: RelativeLayout

    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        cancelMessage()

        // Taps during an update are consumed without moving the graph, but cancelMessage above
        // still runs for every tap.
        if (isUpdate) return true

        // Integer half of the display width, e.g. 1080 gives 540, so a tap at x=300 moves one unit
        // into the past and x=540 or more moves into the future.
        val halfDesignWidth = MainApplication.displayData().x / 2
        if (motionEvent.x < halfDesignWidth) {
            // 表示位置を1単位分過去へ移動
            mManager.movePosition(-MainApplication.getTimeLength())
            // The point and offset are read back after movePosition, so the scroll uses the
            // position as the manager has just stepped it.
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

        // Kinds 9 and 11 play once: at their last frame, onAnimationEnd switches 9 to 1 and 11 to
        // 12.
        setHiroshiAnimationList(9)
        setMaroAnimationList(11)

        viewReload()
        showTalk()
        return true
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int): Unit {
        super.onDialogButtonClick(dialog, which, dialogId)
        // Only dialog -90 adds the reload image, and only when mErrorHandler is set; otherwise
        // nothing is shown.
        if (dialogId == -90) {
            if (mErrorHandler != null) {
                mErrorHandler?.post {
                    val reloadImg = ImageView(activity)
                    val layoutParam = RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT)
                    reloadImg.layoutParams = layoutParam
                    reloadImg.adjustViewBounds = true
                    reloadImg.tag = "reload_img"
                    reloadImg.setImageResource(R.drawable.data_error_img)
                    reloadImg.setBackgroundResource(R.drawable.bitmap_network_error_bg)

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
        super.onViewCreated(view, savedInstanceState)

        val adContainer = activity?.findViewById(R.id.ad_container_parent) as FrameLayout?
        adContainer?.visibility = View.VISIBLE
        (activity?.findViewById(R.id.ll_bottom_navi) as LinearLayout?)?.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()

        trackScreenView("pressure_graph")

        setHiroshiAnimationList(8)
        setMaroAnimationList(10)

        // A 1.0-to-1.0 scale has no visible effect and acts as a 100 ms frame timer; each end
        // draws the next frame and restarts the same animation.
        val hiroshiAnim = ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f)
        hiroshiAnim.duration = 100
        hiroshiAnim.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                mHiroshiAnimImg?.setImageDrawable(HiroshiMaroAnimationUtility.getCharacterResource(mKindAnimHiroshi, mHiroshiCnt, resources))
                mHiroshiCnt++

                if (mHiroshiCnt > HiroshiMaroAnimationUtility.getAnimationFrameSize(mKindAnimHiroshi) - 1) {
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
        // Starts a chain only when none is attached, so a repeated onStart does not run two timers
        // on one image.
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
                    mMaroCnt = 0
                    when (mKindAnimMaro) {
                        // On the wrap, kinds 10 and 11 move to 12 and 14 moves to 15; other kinds
                        // loop.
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

        if (HiroshiMaroAnimationUtility.getAnimationFrameSize(mKindAnimMaro) > 0) {
            // The cast throws if the frame is a drawable other than BitmapDrawable; it gives null
            // only when the resource is null.
            val bd = HiroshiMaroAnimationUtility.getCharacterResource(mKindAnimMaro, mMaroCnt, resources) as BitmapDrawable?

            if (bd != null && bd.bitmap != null) {
                // The bottom margin is half the bitmap height, e.g. a 200 px frame gives 100 px.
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
                    mRewardTimeImg.visibility = View.GONE
                    mRewardLayout.visibility = View.VISIBLE
                } else {
                    mRewardTimeImg.visibility = View.VISIBLE
                    mRewardLayout.visibility = View.GONE
                }
            }
        }
    }

    override fun onResume(): Unit {
        // The options menu is invalidated before super.onResume runs.
        activity?.invalidateOptionsMenu()
        super.onResume()
    }

    private fun setBasePressValue() {
        val tempNowData = MainApplication.getWeatherData()?.get(mManager.getCenterDay())
        if (tempNowData == null) {
            // -1.0f marks "no base pressure" when the center day has no weather entry or no
            // "pressure" key.
            mBasePressValue = -1.0f
        } else {
            mBasePressValue = if (tempNowData.containsKey("pressure")) getBasePressValue() else -1.0f
        }
    }

    /**
     * 戻れる場合はWebViewを戻し、戻れない場合は閉じる処理
     */
    private fun onCreateViewBackOrClose(view: WebView, self: MainGraphFragment, v: View) {
                                                // One back step if the WebView has history;
                                                // otherwise it closes by resetting the scroll and
                                                // moving the mask one display width to the right,
                                                // off screen.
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
                                                // Unwinds all history first, then closes with the
                                                // same steps as onCreateViewBackOrClose.
                                                while (webView.canGoBack()) {
                                                    webView.goBack()
                                                }
                                                self.trackEvent("premium_future_close", "tap", "", 0)
                                                webView.setScrollY(80)
                                                self.mMaskLayout.translationX = MainApplication.displayData().x.toFloat()
                                                self.resetRecommendBg()
                                            }
}
