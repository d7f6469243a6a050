package jp.co.bravazo.android.zutsu.ui.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.AnimationType
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.PathMenuItem
import jp.co.bravazo.android.zutsu.util.TalkItem
import jp.co.bravazo.android.zutsu.util.TalkUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.GraphLineView

class MainGraphFragment : ExtensionFragment(), GestureDetector.OnGestureListener, CustomLinearLayoutManager.OverLoadListener {
    private var mGraphLineView: GraphLineView? = null
    private lateinit var mMovieRewardParentLayout: FrameLayout
    internal var isTalkActivate: Boolean = false
    private var isTalk = false
    private var hasComment = false
    private var isShowRewardBtn = false
    private var mItem: TalkItem? = null

    // 吹き出し
    private var mTalkHandler: Handler? = null
    private lateinit var talkTextView: TextView
    //吹き出しの表示タイマー
    private var mShowTalkHandler: Handler? = null
    private lateinit var mShowTalkRunnable: Runnable

    // 前タップしたキャラクター H=1, M=2
    private var mNowTalkChar = 1

    // パスメニューが開いているキャラクター
    private var mNowOpenPathMenuChar = ""
    private lateinit var mFooterLayout: RelativeLayout
    private var mViewPathList: MutableList<ImageView> = ArrayList()

    // 各種アニメーション
    private var mKirokuAnim = AnimationDrawable()
    private var mHelpAnim = AnimationDrawable()
    private var mShareAnim = AnimationDrawable()

    internal lateinit var mManager: CustomLinearLayoutManager

    /**
     * These two instances are reused for every show and hide of the reward button.
     */
    private val mRewardFadein = AlphaAnimation(0f, 1f)
    private val mRewardFadeout = AlphaAnimation(1f, 0f)

    //時間帯ごとRecyclerViewの基準位置の気圧値
    private val basePressValue: Float
        get() {
            var time = mManager.centerDay
            while (MainApplication.weatherData != null) {
                // A missing entry ends the search, so the getter yields 0f when no usable pressure
                // exists from centerDay onward.
                val use = MainApplication.weatherData?.get(time) ?: break
                try {
                    return if (use["pressure"] == null) {
                        0f
                    } else (use["pressure"]!!.toFloat())
                } catch (nfe: NumberFormatException) {
                    footprint("Error")
                    nfe.stacktraceFootprint()
                }

                // Reached only when the pressure text fails to parse: the search moves to the key
                // 3600 further on and tries again.
                time += 3600
            }
            return 0f
        }


    /*****************************************************************
     ******************* パスメニューのアクション ***********************
     *****************************************************************/

    /**
     * パスメニューの展開／格納処理
     */
    private fun activatePathMenu(targetChar: String?) {
        // A null target, or tapping the character whose menu is already open, collapses the menu.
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

            // Returning here leaves mNowOpenPathMenuChar on the previous character while
            // mViewPathList is already empty.
            if (pathMenuItems == null) {
                return
            }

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
                // The tag is the button's index into allPathMenu, which onClick reads back through
                // toString().toInt().
                pathMenuButton.tag = i
                pathMenuButton.setOnClickListener(object : View.OnClickListener {
                    private lateinit var allPathMenu: Array<PathMenuItem>
                    override fun onClick(v: View) {
                        val index = v.tag.toString()
                        try {
                            val item = allPathMenu[index.toInt()]
                            when (item.type) {
                                "OTHER" -> {
                                    if (!MainApplication.isPremiumUser()) {
                                        if (listener != null) {
                                            listener?.hideWipeAd()
                                        }
                                    }
                                    // The menu being closed is always the open one, so this call
                                    // takes the collapse branch and hides the menu before the
                                    // item's action runs.
                                    activatePathMenu(mNowOpenPathMenuChar)

                                    if (listener != null) {
                                        listener?.shareDisplay(1)
                                    }

                                    if (mGraphLineView != null) {
                                        mGraphLineView?.setShare(true)
                                    }
                                }
                                "ACTIVITY" -> {
                                    if (!MainApplication.isPremiumUser()) {
                                        if (listener != null) {
                                            listener?.hideWipeAd()
                                        }
                                    }
                                    activatePathMenu(mNowOpenPathMenuChar)
                                    trackEvent("to_note_from_fukidashi", "tap", "", 1)
                                }
                                "FRAGMENT" -> {
                                    if (!MainApplication.isPremiumUser()) {
                                        if (listener != null) {
                                            listener?.hideWipeAd()
                                        }
                                    }
                                    activatePathMenu(mNowOpenPathMenuChar)

                                    val bundle = Bundle()
                                    // If moveToClassName does not parse as an Int, the exception
                                    // is caught below: the menu is already closed and no
                                    // navigation happens.
                                    bundle.putInt("page_id", item.moveToClassName.toInt())
                                    if (listener != null) {
                                        listener?.moveTo(bundle)
                                    }

                                }
                            }
                        } catch (e: Exception) {
                            footprint("Error")
                            e.stacktraceFootprint()
                        }

                    }

                    // This returns the listener itself so the array can be set inline when the
                    // listener is passed to setOnClickListener. That assignment always happens
                    // before any click.
                    fun setPathMenuItemArray(target: Array<PathMenuItem>): View.OnClickListener {
                        allPathMenu = target
                        return this
                    }

                }.setPathMenuItemArray(pathMenuItems))


                // Each matching category replaces the stored animation, so only the last button of
                // each category can later be stopped. Buttons with an unknown category stay GONE.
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

            // This is set only after the buttons exist, because pathAnimation does nothing while
            // this is empty and takes its direction from it.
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
        // When no menu is open there are no buttons to animate.
        if (mNowOpenPathMenuChar == "") {
            return
        }

        val length = mViewPathList.size
        for (i in 0 until length) {

            // 展開アニメーションの場合 0 -> 1  / 格納アニメーションの場合 1 -> 0
            val alphaAnimation = if (isOpen) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 500
            alphaAnimation.startOffset = 100

            val translateAnimation: TranslateAnimation
            // Any other character name aborts the whole animation.
            when (mNowOpenPathMenuChar) {
                "hiroshi" -> if (isOpen) {
                    // Margins later push each button out from the bottom-start corner by (X, Y).
                    // Starting at (-X, +Y) puts it back on that corner, so it flies out along its
                    // ray.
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
                    // The maro buttons anchor bottom-end with a right margin, so +X, not -X,
                    // returns them to their corner.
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

            translateAnimation.duration = 200

            if (isOpen) {
                // Buttons are staggered by 100 ms each on open and 50 ms each on close. The fade
                // lasts 500 ms after a 100 ms delay.
                translateAnimation.startOffset = (i * 100).toLong()
            } else {
                translateAnimation.startOffset = (i * 50).toLong()
            }

            // 移動とフェードをまとめたアニメーション
            val hiroshiPathAnimationSet = AnimationSet(true)
            hiroshiPathAnimationSet.addAnimation(translateAnimation)
            hiroshiPathAnimationSet.addAnimation(alphaAnimation)
            // Collapsed buttons stay in the layout, so fillAfter keeps them at zero alpha after
            // the animation ends.
            hiroshiPathAnimationSet.fillAfter = true

            // Only buttons of an open menu take clicks. Faded-out ones stay in place but stop
            // reacting.
            mViewPathList[i].isClickable = isOpen
            mViewPathList[i].startAnimation(hiroshiPathAnimationSet)

            // 展開時は表示位置のマージンを設定する
            if (isOpen) {
                setMargin(i)
            }
        }

    }

    /**
     * パスの展開度
     */
    private fun getDegree(): Float {
        var degree = 90
        var pathNum = mViewPathList.size - 1
        if (pathNum <= 0) {
            pathNum = 1
        }

        // Integer division spreads 90 degrees over the gaps between buttons. For example, 4
        // buttons give 90 / 3 = 30, so the angles are 0, 30, 60 and 90. With 5 buttons, 90 / 4
        // gives 22, so the last one stops at 88. One button or none divides by 1.
        degree = degree / pathNum

        return degree.toFloat()
    }

    /**
     * DemiでCosとSinを求める
     */
    private fun getTranslate(degree: Float, vec: String): Int {
        if (vec == "X") {

            // The radius is 112 when displayType() is 2, otherwise 70, and is passed through
            // getDpFromPx. X is radius * cos(angle), truncated toward zero, so at 60 degrees it is
            // half the radius.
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
        val layoutParams = mViewPathList[index].layoutParams
        val framelayoutParams = layoutParams as FrameLayout.LayoutParams

        if ("maro" == mNowOpenPathMenuChar) {
            // マロボタン動作
            framelayoutParams.bottomMargin = getTranslate(getDegree() * index.toFloat(), "Y")
            // Maro buttons are anchored at the end, so the horizontal offset goes into the right
            // margin.
            framelayoutParams.rightMargin = getTranslate(getDegree() * index.toFloat(), "X")
        } else {
            // 広志ボタン動作
            framelayoutParams.bottomMargin = getTranslate(getDegree() * index.toFloat(), "Y")
            // Hiroshi buttons are anchored at the start, so the horizontal offset goes into the
            // left margin.
            framelayoutParams.leftMargin = getTranslate(getDegree() * index.toFloat(), "X")
        }

        // setMargin leaves GONE buttons hidden instead of making them visible.
        if (mViewPathList[index].visibility != View.GONE) {
            mViewPathList[index].layoutParams = framelayoutParams
            mViewPathList[index].visibility = View.VISIBLE
        }
    }


    private fun showTalkActivate() {
        isTalk = true
        showTalk(TalkUtility.checkTalkActivate())
    }

    private fun showTalkStopGraph() {
        // No balloon is shown while a comment exists, before talk is activated, or while one is
        // already showing.
        if (hasComment || !isTalkActivate || isTalk) {
            return
        }

        // No balloon is shown while a path menu is open.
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
        if (isShowRewardBtn) {
            return
        }
        // The flag is set before the delayed post, so calls within the 500 ms wait do not queue a
        // second fade-in.
        isShowRewardBtn = true

        Handler(Looper.getMainLooper()).postDelayed({
            mMovieRewardParentLayout.startAnimation(mRewardFadein)
        }, 500)
    }

    //リワード広告ボタン非表示
    private fun hideAdDisableBtn() {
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
        // This is stored even when null, which clears the previous item.
        mItem = item

        if (item == null) {
            return
        }

        // A character other than "H" or "M" keeps the previous mNowTalkChar and balloon
        // background.
        if (item?.itemCharacter == "H") {
            mNowTalkChar = 1
            talkTextView.setBackgroundResource(R.drawable.balloon_l)
        } else if (mItem?.itemCharacter == "M") {
            mNowTalkChar = 2
            talkTextView.setBackgroundResource(R.drawable.balloon_r)
        }

        // The balloon is actually drawn when mTalkHandler handles this message.
        mTalkHandler?.sendEmptyMessage(TalkUtility.START_MESSAGE)
    }

    /**
     * 吹き出し表示タイマースタート
     */
    internal fun showTalk() {
        // Removing the pending run first restarts the timer, so the balloon shows 2 seconds after
        // the last call.
        mShowTalkHandler?.removeCallbacks(mShowTalkRunnable)
        mShowTalkHandler?.postDelayed(mShowTalkRunnable, (2 * 1000).toLong())
    }

    /**
     * 吹き出しを消す
     */
    internal fun cancelMessage() {
        mTalkHandler?.sendEmptyMessage(TalkUtility.CLEAR_MESSAGE)
    }
}
