/*
 * Tracks the callback state of one ad load and play, so each load, start, finish, fail and close
 * event is passed on at most once. It can also make up missing start and finish callbacks when the
 * ad screen closes. load and play reset the flags, and the event methods set them and call the
 * lambdas they are given. For qualifying network keys, once play starts a Timer checks every
 * second whether AdfurikunSdk.currentActivityName still equals the activity recorded when checking
 * began, and treats any change as a close. A main-thread task that runs three seconds after play
 * can also start that check.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.util.Timer
import java.util.TimerTask

class AdCallbackStatus (var adNetworkKey: String,
                        var generateMissingCallback: Int,
                        var checkAdView: Int,
                        var onPlayStarted: (() -> Unit)?,
                        var onPlayFinished: (() -> Unit)?,
                        var onClosed: (() -> Unit)?) {
    var loadSuccess = false
    var loadFailed = false
    var playStarted = false
    var playFinished = false
    var playFailed = false
    var closed = false
    var isStartAdScreenDisplayCheck = false
    var isValidNotifyPlayFinish = false
    var adScreenDisplayCheckTimer: Timer? = null
    /**
     * The timer uses this value as both its first delay and its period, so the first check runs
     * one second after checking starts and then every second after that.
     */
    private val checkIntervalMillis = 1000L
    private val startDelayMillis = 3_000L
    var currentAdScreenDisplay: String? = null
    var playBeforeScreenDisplay: String? = null

    fun load() {
        loadSuccess = false
        loadFailed = false
    }

    fun play() {
        playStarted = false
        playFinished = false
        playFailed = false
        closed = false
        isStartAdScreenDisplayCheck = false
        isValidNotifyPlayFinish = false
        playBeforeScreenDisplay = AdfurikunSdk.currentActivityName
        // Posts onStartDelayElapsed to run three seconds later. If mainThreadHandler is null,
        // nothing is posted and the delayed step never runs. The posted task holds this instance
        // until it runs.
        AdfurikunSdk.mainThreadHandler?.postDelayed({
            onStartDelayElapsed(this)
        }, startDelayMillis)
    }

    fun startAdScreenDisplayCheck() {
        try {
            // Cancelling a java.util.Timer leaves it unusable, which is why
            // stopAdScreenDisplayCheck sets the field to null; a null field here gets a fresh
            // Timer. Scheduling on a cancelled Timer throws IllegalStateException, which the empty
            // catch absorbs.
            if (adScreenDisplayCheckTimer == null) {
                adScreenDisplayCheckTimer = Timer()
            }
            adScreenDisplayCheckTimer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (isOnSameScreen()) {
                        return
                    }
                    // The timer is stopped before anything else, so a given screen change is acted
                    // on only once.
                    stopAdScreenDisplayCheck()
                    // The synchronized closed method takes this same lock, so only one of the two
                    // close paths can set closed and go on to fire onClosed.
                    synchronized(this@AdCallbackStatus) {
                        if (closed) {
                            return
                        }
                        closed = true
                    }
                    // 広告画面を閉じた時に欠落したコールバックを生成するかの判定
                    if (!playFailed && !playFinished) {
                        // Unlike closed(), this path uses the constructor's lambdas and also sets
                        // playFinished, so a later playFinished call is ignored.
                        if (generateMissingCallback == 1) {
                            notifyPlayStarted(onPlayStarted)
                            isValidNotifyPlayFinish = true
                            playFinished = true
                            onPlayFinished?.invoke()
                        }
                    }
                    onClosed?.invoke()
                }
            }, checkIntervalMillis, checkIntervalMillis)
        } catch (e: Exception) {
        }
    }

    /**
     * Stops the timer only when checking applies, play has started and the screen has not changed.
     * resume restarts it under the same three conditions.
     */
    fun pause() {
        if (!isScreenCheckTarget()) {
            return
        }
        if (!playStarted) {
            return
        }
        if (isOnSameScreen()) {
            stopAdScreenDisplayCheck()
        }
    }

    fun resume() {
        if (!isScreenCheckTarget()) {
            return
        }
        if (!playStarted) {
            return
        }
        if (isOnSameScreen()) {
            startAdScreenDisplayCheck()
        }
    }

    /**
     * Blanking the screen names and clearing the start flag let a later playStarted take a new
     * baseline and begin checking again.
     */
    fun destroy() {
        stopAdScreenDisplayCheck()
        currentAdScreenDisplay = ""
        playBeforeScreenDisplay = ""
        isStartAdScreenDisplayCheck = false
    }


    fun stopAdScreenDisplayCheck() {
        try {
            adScreenDisplayCheckTimer?.cancel()
            adScreenDisplayCheckTimer = null
        } catch (e: Exception) {
        }
    }

    /**
     * 動画再生終了チェックできるものか
     * @return true:動画再生終了チェックをする false:動画再生終了チェックをしない
     */
    private fun isScreenCheckTarget(): Boolean {
        // Checking applies only when the key is not blank, starts with "6", is not one of the
        // excluded keys, and checkAdView is 1. For example, "6008" is excluded, while a key "6001"
        // with checkAdView 1 qualifies.
        return !(adNetworkKey.isBlank()
                // キーが6から始まらないものは対象外
                || !adNetworkKey.startsWith("6")
                // 画面だけでは判断できないネットワークは対象外
                || isExcludedAdNetwork(adNetworkKey)
                // オプションを使っていない場合は対象外
                || checkAdView != 1)
    }

    private fun isExcludedAdNetwork(adNetworkKey: String): Boolean {
        // 画面だけでは判断できないネットワークは対象外
        return when (adNetworkKey) {
            "6008",
            "6070",
            "6071",
            "6072" ->
                true
            else ->
                false
        }
    }

    private fun isOnSameScreen(): Boolean {
        // 広告表示開始時の画面のままか
        return currentAdScreenDisplay == AdfurikunSdk.currentActivityName
    }

    fun loadSuccess(onLoadSuccess: (() -> Unit)?) {
        if (!loadSuccess) {
            loadSuccess = true
            onLoadSuccess?.invoke()
        }
    }

    fun loadFailed(onLoadFailed: (() -> Unit)?) {
        if (!loadFailed) {
            loadFailed = true
            onLoadFailed?.invoke()
        }
    }

    /**
     * The first start sets isValidNotifyPlayFinish so that a later finish is passed on, and it may
     * begin screen checking. Any further start only calls onDuplicationPlayStarted.
     */
    fun playStarted(onPlayStarted: (() -> Unit)?, onDuplicationPlayStarted: (() -> Unit)?) {
        if (!playStarted) {
            playStarted = true
            isValidNotifyPlayFinish = true
            onPlayStarted?.invoke()
            startScreenCheckIfNeeded()
        } else {
            onDuplicationPlayStarted?.invoke()
        }
    }

    private fun notifyPlayStarted(onPlayStarted: (() -> Unit)?) {
        if (!playStarted) {
            playStarted = true
            onPlayStarted?.invoke()
        }
    }

    /**
     * A finish is ignored until playStarted or the three-second delay has set
     * isValidNotifyPlayFinish. If start was never reported, notifyPlayStarted fires it first, so
     * listeners see start before finish.
     */
    fun playFinished(onPlayStarted: (() -> Unit)?, onPlayFinished: (() -> Unit)?) {
        // 再生開始が未通知の場合は先に再生開始を通知する
        if (!playFinished && isValidNotifyPlayFinish) {
            playFinished = true
            notifyPlayStarted(onPlayStarted)
            onPlayFinished?.invoke()
        }
    }

    fun playFailed(onPlayFailed: (() -> Unit)?) {
        if (!playFailed) {
            playFailed = true
            onPlayFailed?.invoke()
        }
    }

    @Synchronized
    fun closed(onPlayStarted: (() -> Unit)?, onPlayFinished: (() -> Unit)?, onClosed: (() -> Unit)?) {
        // When play neither failed nor finished and generateMissingCallback is 1, a start (if not
        // yet sent) and a finish are made up before onClosed. playFinished itself is not set on
        // this path.
        if (!closed) {
            closed = true
            // 動画再生に失敗していない場合は特殊処理
            if (!playFailed && !playFinished) {
                // 広告画面を閉じた時に欠落したコールバックを生成するかの判定
                if (generateMissingCallback == 1) {
                    notifyPlayStarted(onPlayStarted)
                    isValidNotifyPlayFinish = true
                    onPlayFinished?.invoke()
                }
            }
            onClosed?.invoke()
        }
    }

    /**
     * 画面チェック処理を開始する
     */
    private fun startScreenCheckIfNeeded() {
        // 2回目以降の呼び出しは処理しない
        if (isStartAdScreenDisplayCheck) {
            // This flag stops a second caller, either playStarted or the delayed task, from
            // recording a new baseline screen.
            return
        }
        // 画面チェック対象外の場合は処理しない
        if (!isScreenCheckTarget()) {
            return
        }
        // The current activity becomes the baseline that isOnSameScreen compares against on each
        // timer tick.
        currentAdScreenDisplay = AdfurikunSdk.currentActivityName
        isStartAdScreenDisplayCheck = true
        startAdScreenDisplayCheck()
    }

    companion object {
        /**
         * Runs on the main thread three seconds after play and first allows finish notifications.
         * It then starts screen checking only if play has not failed, finished or closed, and the
         * activity has changed since play to a name that is not blank. This lets checking begin
         * even when no start event arrived.
         */
        private fun onStartDelayElapsed(adCallbackStatus: AdCallbackStatus) {
            // 一定時間経過したが、何も広告イベントが起きていない場合も成功扱いにする
            adCallbackStatus.isValidNotifyPlayFinish = true
            if (adCallbackStatus.playFailed
                || adCallbackStatus.closed
                || adCallbackStatus.playFinished
            ) {
                return
            }
            // 動画再生前と開始後で画面が同じ場合はチェック処理を行わない
            if (adCallbackStatus.playBeforeScreenDisplay == AdfurikunSdk.currentActivityName) {
                return
            }
            val currentActivityName = AdfurikunSdk.currentActivityName
            if (currentActivityName == null || currentActivityName.isBlank()) {
                return
            }
            adCallbackStatus.startScreenCheckIfNeeded()
        }
    }
}
