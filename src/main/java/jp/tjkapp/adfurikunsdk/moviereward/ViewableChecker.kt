/*
 * Polls a view on a Timer and reports through caller-supplied callbacks: once when any part of it
 * first shows, and once when enough of it has stayed on screen for long enough. If pause or resume
 * callbacks are given, polling continues after that and reports when the view is lost and
 * regained. Each tick posts its check to AdfurikunSdk.mainThreadHandler, so the view reads and
 * state changes run on that handler's thread. startCheckViewable begins polling. pause stops it
 * and marks the checker paused so that resume can restart it, while stopCheckViewable stops it
 * without that mark.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Rect
import android.view.View
import java.util.Timer
import java.util.TimerTask

class ViewableChecker(
    vimDefinition: ViewableDefinition,
    var onStartRenderCallback: (() -> Unit)?,
    var onViewableCallback: (() -> Unit)?,
    var onPauseCallback: (() -> Unit)? = null,
    var onResumeCallback: (() -> Unit)? = null,
) {
    companion object {
        /**
         * A counter shared by all instances; each new instance takes the next number as a tag that
         * appears only in log messages.
         */
        var currentTag = 0
    }
    private val instanceTag: Int

    /**
     * After init, this holds a value from 1 to 100, both times are positive, and the interval
     * never exceeds the display time.
     */
    private var viewablePixelRate: Int
    private var viewableTimerInterval: Long
    private var viewableDisplayTime: Long

    private var paused = false
    /**
     * Set when the view leaves the screen after success; cleared when onResumeCallback fires, so
     * resume is reported once per loss.
     */
    private var resumePending = false

    // onStartRender, onViewable
    private var renderStarted = false
    /**
     * Never reset, so onViewableCallback fires at most once per instance.
     */
    private var viewableReported = false

    /**
     * Counts consecutive in-view ticks; it is cleared when the view drops out and whenever
     * checking stops.
     */
    private var viewableCount: Long = 0
    private var timer: Timer? = null

    init {
        viewablePixelRate = vimDefinition.viewablePixelRate
        viewableTimerInterval = vimDefinition.viewableTimerInterval
        viewableDisplayTime = vimDefinition.viewableDisplayTime

        instanceTag = currentTag++

        if (viewablePixelRate <= 0 || viewablePixelRate > 100) {
            // 0-100まで
            viewablePixelRate = 50
        }
        if (viewableTimerInterval <= 0) {
            viewableTimerInterval = 1000L
        }
        if (viewableDisplayTime <= 0) {
            viewableDisplayTime = 1000L
        }

        // E.g. a display time of 500 with an interval of 1000 lowers the interval to 500, so the
        // display time can be reached.
        if (viewableDisplayTime < viewableTimerInterval) {
            viewableTimerInterval = viewableDisplayTime
        }
        LogUtil.debug("adfurikun/ViewableChecker", " viewableRate:$viewablePixelRate" +
                " viewableInterval:$viewableTimerInterval" +
                " viewableDisplayTime:$viewableDisplayTime" +
                " <=(server-pixel-rate:${vimDefinition.viewablePixelRate}" +
                " server-display-time:${vimDefinition.viewableDisplayTime}" +
                " server-interval:${vimDefinition.viewableTimerInterval}" +
                " )")
    }

    fun isScreenInView(view: View?, screenOnViewPercent: Int): Boolean {
        var isInView = false
        view?: return isInView

        if (view.visibility != View.VISIBLE) {
            return isInView
        }

        // 画面内かの判定
        if (view.rootView != null && view.rootView?.parent == null) {
            return isInView
        }
        val r = Rect()
        if (view.getGlobalVisibleRect(r)) {
            val areaOnScreen = (r.width() * r.height()).toLong()
            val area = (view.width * view.height).toLong()
            // For a 200x100 view with a 200x30 visible rect and 30 percent, 6000*100 equals
            // 20000*30, so it counts as in view. A zero-sized view never does.
            if (area > 0 && areaOnScreen * 100 >= area * screenOnViewPercent) {
                isInView = true
            }
        }
        return isInView
    }

    fun pause() {
        LogUtil.debug("adfurikun/ViewableChecker", "PAUSE $instanceTag")
        // Stopping also clears viewableCount, so visible time must build up again after resume.
        stopCheckViewable()
        paused = true
    }

    fun startCheckViewable(view: View) {
        LogUtil.debug("adfurikun/ViewableChecker", "startCheckViewable $instanceTag")

        try {
            // A cancelled Timer cannot be reused, which is why stopCheckViewable sets it to null
            // so that a fresh one is created here. A second call without stopping adds another
            // task to the same Timer.
            if (timer == null) {
                timer = Timer()
            }
            // The first run happens immediately, then repeats every viewableTimerInterval.
            timer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    AdfurikunSdk.mainThreadHandler?.post {
                        // One visible percent is enough, and this fires only once.
                        if (!renderStarted && isScreenInView(view, 1)) {
                            renderStarted = true
                            onStartRenderCallback?.invoke()
                        }

                        if (isScreenInView(view, viewablePixelRate)) {
                            viewableCount ++
                            if (viewableCount * viewableTimerInterval > viewableDisplayTime) {
                                if (!viewableReported) {
                                    // With no pause or resume callbacks there is nothing left to
                                    // report, so polling ends here.
                                    if (onPauseCallback == null && onResumeCallback == null) {
                                        // pause, resumeがない場合は、SUCCESS後に停止する
                                        stopCheckViewable()
                                    }
                                    LogUtil.debug("adfurikun/ViewableChecker", "viewable check SUCCESS $instanceTag")
                                    viewableReported = true
                                    onViewableCallback?.invoke()
                                } else if (resumePending) {
                                    resumePending = false
                                    onResumeCallback?.invoke()
                                }
                            }
                        } else {
                            // Any tick below the threshold resets the count, so the view must stay
                            // visible without a break.
                            viewableCount = 0
                            // onPauseCallback fires on every out-of-view tick after success, not
                            // just the first.
                            if (viewableReported) {
                                resumePending = true
                                onPauseCallback?.invoke()
                            }
                        }
                    }
                }
            }, 0, viewableTimerInterval)
        } catch (e: IllegalStateException) {
            LogUtil.detail_i("adfurikun/ViewableChecker", "timer start exception $instanceTag")
            LogUtil.detail_e("adfurikun/ViewableChecker", e)
        }
    }

    fun stopCheckViewable() {
        try {
            // Runnables that earlier ticks already posted to the handler can still run after the
            // cancel.
            timer?.cancel()
            timer = null
        } catch (e: IllegalStateException) {
            LogUtil.detail_i("adfurikun/ViewableChecker", "timer stop exception $instanceTag")
            LogUtil.detail_e("adfurikun/ViewableChecker", e)
        }
        viewableCount = 0
    }

    fun resume(view: View) {
        // Acts only after pause(); a checker stopped only through stopCheckViewable is not
        // restarted here.
        if (paused) {
            LogUtil.debug("adfurikun/ViewableChecker", "RESUME $instanceTag")
            startCheckViewable(view)
            paused = false
        }
    }
}
