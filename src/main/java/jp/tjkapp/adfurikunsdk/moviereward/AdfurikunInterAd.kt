/*
 * Shows an HTML ad view as an interstitial in an Activity sized like a dialog. The view and its
 * network worker arrive through the companion's static fields, which must be set before the
 * activity starts. onCreate builds a close bar with an "x" label above a frame layout, moves the
 * view into the frame, plays it and notifies the worker that it started; with no view it goes to
 * onFail. Clicking "x" calls onClose, which detaches the view, clears the statics, notifies the
 * worker and finishes. The back and menu keys are consumed, so the activity closes only through
 * "x" or onFail.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * インタースティシャル広告向け配信クラス
 *
 *
 * インタースティシャル広告をWebView上で描画し、表示します。
 *
 */
class AdfurikunInterAd : Activity() {

    companion object {
        val TAG = "/AdfurikunInterAd"

        /**
         * The static reference holds the view from before the activity starts until onClose clears
         * it.
         */
        internal var sJSTagView: AdfurikunJSTagView? = null

        internal var sAdNetworkerBanner: AdNetworkWorker_Banner? = null
    }

    private var closeButtonLayout: RelativeLayout? = null
    private var outerLayout: RelativeLayout? = null
    private var webViewLayout: FrameLayout? = null

    // 背景色関連
    private val colorGreenBright = "#ff48f520"
    private val colorGreenDark = "#ff159200"
    private val colorGreenMid = "#ff189e02"
    private val colorStroke = "#ff429963"
    private val colorCloseText = "#ff555555"
    private val gradientColors = arrayListOf(*intArrayOf(
        Color.parseColor(colorGreenBright),
        Color.parseColor(colorGreenDark),
        Color.parseColor(colorGreenMid)
    ).toTypedArray())

    /** 動画広告終了時の処理  */
    override fun finish() {
        // onFail and onClose both end in finish, so the SDK's playing state is released on each of
        // those exits.
        AdfurikunSdk.releaseAdPlaying()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A new LayoutParams replaces the window attributes, so apart from width, height and
        // dimAmount they keep LayoutParams defaults.
        val params = WindowManager.LayoutParams()
        // On a 1080x1920 pixel screen the window is 972 wide (0.9 × 1080) and 768 high (0.4 ×
        // 1920).
        params.width = (0.9 * resources.displayMetrics.widthPixels).toInt()
        params.height = (0.4 * resources.displayMetrics.heightPixels).toInt()
        params.dimAmount = 0.7f
        window.attributes = params

        //ログ監視
        LogUtil.debug("adfurikun$TAG", "start AdfurikunInterAd")
        sJSTagView?.let { jsTagView ->
            outerLayout = RelativeLayout(this)
            with(outerLayout) {
                this?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            //Buttons Layout
            closeButtonLayout = RelativeLayout(this)
            val closeButtonLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            with(closeButtonLayoutParams) {
                this.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                this.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            }
            val closeButtonText = TextView(this)
            //x Button
            with(RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)) {
                this.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                this.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                // Margins and padding are raw pixels, unlike the ad view's size, which is
                // converted from dp.
                this.setMargins(6, 6, 6, 6)

                closeButtonText.layoutParams = this
            }
            closeButtonText.text = " x "
            closeButtonText.textSize = 14f
            closeButtonText.typeface = Typeface.DEFAULT_BOLD
            closeButtonText.setPadding(20, 5, 20, 10)
            with(closeButtonText) {
                this.setTextColor(Color.parseColor(colorCloseText))
                val shape = GradientDrawable()
                with(shape) {
                    this.cornerRadius = 5f
                    this.setStroke(3, Color.parseColor(colorStroke))
                    this.setColor(Color.WHITE)
                }
                this.background = shape
            }
            // Only the "x" text reacts to clicks, not the whole bar.
            closeButtonText.setOnClickListener { onCloseClicked(it) }
            with(closeButtonLayout) {
                val closeButtonLayoutWd = this
                closeButtonLayoutWd?.layoutParams = closeButtonLayoutParams
                // The web frame's BELOW rule refers to this id 1, so the two values must stay the
                // same.
                this?.id = 1
                with(closeButtonLayout) {
                    //gradient
                    var gd = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        gradientColors.toIntArray()
                    )
                    gd.cornerRadius = 3f
                    this?.background = gd
                    this?.addView(closeButtonText)
                }

                with(outerLayout) {
                    this?.addView(closeButtonLayoutWd)
                }
            }
            webViewLayout =  FrameLayout(this)
            //webLayout
            val webViewLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            with(webViewLayoutParams) {
                this.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                this.addRule(RelativeLayout.BELOW, 1)
            }
            with (webViewLayout) {
                this?.layoutParams = webViewLayoutParams
                with(outerLayout) {
                    // Index 0 puts the web frame first among the children, so it is drawn beneath
                    // the close bar.
                    this?.addView(webViewLayout, 0)
                    this?.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            setContentView(outerLayout)
            //webViewLayoutへ移動
            webViewLayout?.addView(jsTagView)
            with(jsTagView) {
                // The impression flag is reset on each show, before play.
                this.isImpressioned = false
                this.changeSize(Util.convertDpToPx(this@AdfurikunInterAd, 300), Util.convertDpToPx(this@AdfurikunInterAd, 250))
                this.visibility = View.VISIBLE
                this.play()
            }

            sAdNetworkerBanner?.onNotifyStart()
        } ?:
        run {
            onFail()
        }
    }

    /**
     * Reports failure and then close to the worker, marks it not prepared and drops it before
     * finishing; sJSTagView is not cleared here.
     */
    fun onFail() {
        sAdNetworkerBanner?.onNotifyFail()
        sAdNetworkerBanner?.onNotifyClose()
        sAdNetworkerBanner?.setPrepared(false)
        sAdNetworkerBanner = null
        finish()
    }

    /**
     * キーのイベント処理
     *
     * バックキー、メニューキーなどの押下を無効にして、迷惑な広告である印象を与えないようにします。
     *
     * @param keyCode キーコード
     * @param event キーイベント
     * @return 処理結果
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // キー割り込み=戻るorメニューの禁止
        when (keyCode) {
            // Returning true consumes the key, so back does not finish the activity and menu does
            // nothing.
            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_MENU -> return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * タッチイベント処理
     *
     * クリックイベントの禁止を行い迷惑雑な広告である印象を与えないようにします
     *
     * @param event タッチイベント
     * @return boolean 処理結果(常にfalse)
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //クリックイベント禁止
        return false;
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded to the static view even when onCreate took the onFail
        // path.
        sJSTagView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        sJSTagView?.onResume()
    }

    fun onClose() {
        sJSTagView?.let { jsTagView ->
            if (jsTagView.parent != null) {
                webViewLayout?.removeView(jsTagView)
                closeButtonLayout?.removeAllViews()
            }
        }

        // Clearing the statics means the next show needs a new view and worker set before the
        // activity starts.
        outerLayout = null
        webViewLayout = null
        sJSTagView = null
        sAdNetworkerBanner?.onNotifyClose()
        sAdNetworkerBanner?.setPrepared(false)
        sAdNetworkerBanner = null
        finish()
    }
    /**
     * Called only by the close label's click listener.
     */
    private fun onCloseClicked(v: View) {
        onClose()
    }
}
