/*
 * Drives a carousel of banners for a list of app IDs. The constructor initialises the SDK with the
 * activity, registers this object as a lifecycle observer and builds the AdfurikunCarouselView; if
 * the activity is null it only logs an error. load, play, onDestroy and the application pause and
 * resume callbacks post their view work to the SDK's main thread handler. They return before the
 * view is touched and do no view work if that handler is null. The listener is stored here and
 * sent to the view again before each play.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * バナーのカルーセルを行うクラス
 *
 * @property activity SDKの初期化とビューの生成に利用する
 * @property appIds 再生するAppIdのリスト
 * @property tag このクラスを使うユーザ側の識別IDを文字列で指定する
 */
class AdfurikunCarousel @JvmOverloads constructor(activity: Activity?, appIds: ArrayList<String>?, val tag: String = "0") : AdfurikunLifeCycleObserver() {

    companion object {

        private val TAG = "AdfurikunCarousel"
        val CAR_TAG = "Carousel"
    }

    /**
     * Null when no activity was given or after destroy; every view call then does nothing.
     */
    private var carouselView: AdfurikunCarouselView? = null
    private var container: FrameLayout? = null
    private var carouselListener: AdfurikunCarouselListener? = null

    init {
        activity?.also {

            AdfurikunSdk.initLocal(it)

            AdfurikunSdk.addAfurikunLifeCycleObserver(this)

            mInfo = TAG
            carouselView = AdfurikunCarouselView(it, appIds)
        } ?: LogUtil.debug_e("adfurikun", "AdfurikunCarousel: activity is null can not init!")
    }

    @Synchronized
    fun getCarouselView(): View? {
        return carouselView
    }

    @Synchronized
    fun load() {
        // Posted so the view loads on the main thread whichever thread calls load; the posted
        // Runnable holds this instance until it runs.
        AdfurikunSdk.mainThreadHandler?.also {
            it.post(Runnable {
                loadView(this)
            })
        }
    }

    private fun loadView(carousel: AdfurikunCarousel) {
        carousel.carouselView?.load()
    }

    override fun onDestroy() {
        AdfurikunSdk.mainThreadHandler?.also {
            it.post(Runnable {
                destroyView(this)
            })
        }
        // The observer is removed right away, while the view teardown runs later on the main
        // thread.
        AdfurikunSdk.removeAfurikunLifeCycleObserver(this)
    }

    private fun destroyView(carousel: AdfurikunCarousel) {

        carousel.carouselView?.destroy()
        carousel.carouselView = null

        carousel.container?.also {
            val parent = it.parent ?: return@also
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
        }
        carousel.container = null
        carouselListener = null

    }

    @Synchronized
    fun play() {
        play(null)
    }

    @Synchronized
    fun play(customParams: Map<String, String?>?) {
        AdfurikunSdk.mainThreadHandler?.also {
            it.post(Runnable {
                playView(this, customParams)
            })
        }
    }

    @Deprecated("This method does not currently work. Will be deleted")
    fun pause() {}

    @Deprecated("This method does not currently work. Will be deleted")
    fun resume() {}

    /**
     * このクラスのライフサイクルに会わせた利用したい場合に呼び出す必要があります、内部で強参照を切り離すので非同期処理を行っているレイヤーではカルーセルのインスタンス参照を切り離すことが出来ます。
     */
    @Deprecated("This method does not currently work. Will be deleted", ReplaceWith("onDestroy()"))
    @Synchronized
    fun remove() {
        // Delegates to onDestroy, so calling it also unregisters this observer and schedules the
        // view teardown.
        onDestroy()
    }

    private fun playView(carousel: AdfurikunCarousel, map: Map<String, String?>?) {
        carousel.carouselView?.apply {
            try {
                // Re-sends the stored listener to the view just before playing; exceptions from
                // the listener update or from play are caught and dropped.
                carousel.reapplyListener()
                play(map)
            } catch (e: Exception) {
            }
        }
    }

    private fun reapplyListener() {
        carouselView?.apply {
            this@AdfurikunCarousel.setAdfurikunCarouselListener(carouselListener)
        }
    }

    fun setAdfurikunCarouselListener(listener: AdfurikunCarouselListener?) {
        // Stored so playView can reapply it before each play.
        carouselListener = listener
        carouselView?.setAdfurikunCarouselShowListener(carouselListener)
    }


    fun setTrackingId(trackingId: Map<String, String>?) {
        carouselView?.setMTrackingIdInfo(trackingId)
    }

    fun setAdfurikunCarouselViewStartMargin(enable: Boolean) {
        carouselView?.setStartMargin(enable)
    }

    fun setAdfurikunCarouselViewEndMargin(enable: Boolean) {
        carouselView?.setEndMargin(enable)
    }

    // region AdfurikunLifeCycleObserver
    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onStart() {
    }

    /**
     * Application-level pause and resume are forwarded to the view on the main thread, while the
     * Activity callbacks above do nothing.
     */
    override fun applicationPause() {

        AdfurikunSdk.mainThreadHandler?.also {
            it.post(Runnable {
                pauseView(this)
            })
        }
    }

    override fun applicationResume() {

        AdfurikunSdk.mainThreadHandler?.also {
            it.post(Runnable {
                resumeView(this)
            })
        }
    }

    private fun pauseView(carousel: AdfurikunCarousel) {

        carousel.carouselView?.apply {
            pause()
        }
    }

    private fun resumeView(carousel: AdfurikunCarousel) {

        carousel.carouselView?.apply {
            resume()
        }
    }
    // endregion
}
