/*
 * Wraps a reward video ad and passes its events on to one Listener. init builds the SDK reward
 * object for whatever ID is in useAdId at that moment, attaches the single internal callback
 * object and starts automatic loading. The callbacks turn SDK events into onStartPlaying,
 * onFinishPlaying or onFailedPlaying. hasMovieReward is a one-shot request: while it is true, a
 * finished load starts playback at once, and closing or finishing the ad resets it. Choose the ID
 * with enableDefaultMovieAd or enableFutureMovieAd before init, because useAdId is read only when
 * the reward object is built.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.app.Activity
import android.util.Log
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData

class MainMovieAdProvider() {
    /**
     * onFinishPlaying gets isEnd true when playback ran to the end (onFinishedPlaying) and false
     * when the ad was closed (onAdClose).
     */
    public interface Listener {
        public fun onStartPlaying(mainMovieAdProvider: MainMovieAdProvider)
        public fun onFinishPlaying(mainMovieAdProvider: MainMovieAdProvider, isEnd: Boolean)
        public fun onFailedPlaying(mainMovieAdProvider: MainMovieAdProvider)
    }

    companion object {
        private val TAG = "MainMovieAdProvider"

        // 動画AD ID
        private val ADFURI_MOVIE_AD_ID = "YOUR_ADFURIKUN_MOVIE_AD_ID"

        // Futureの動画AD ID
        private val ADFURI_FUTURE_MOVIE_AD_ID = "YOUR_ADFURIKUN_FUTURE_MOVIE_AD_ID"
    }

    // 使用する広告ID
    var useAdId: String = ADFURI_MOVIE_AD_ID

    // 準備完了時に動画を再生するか
    @JvmField
    var hasMovieReward = false

    /**
     * Replaced on every init; while null, SDK events are only logged.
     */
    var listener: Listener? = null

    /**
     * Null until init, so load, play, resume and destroy do nothing before then and isPrepared
     * returns null.
     */
    private var mReward: AdfurikunMovieReward? = null

    // リスナー
    private val mListener = object : AdfurikunMovieRewardListener {
        override fun onPrepareSuccess(isManualMode: Boolean) {
            // 動画リワード広告のロード完了時に呼ばれます。
            Log.d(TAG, "#動画リワード広告の準備が完了しました。")
            // Without hasMovieReward the ad stays loaded and waits for an explicit play() call.
            if (hasMovieReward) mReward?.play()
        }
        override fun onPrepareFailure(err: AdfurikunMovieError?) {
            // 動画リワード広告のロード失敗した際に呼ばれます。
            Log.d(
                TAG,
                "#動画リワード広告の読み込みに失敗しました。" +
                        "(エラーコード：" + err?.errorCode +
                        ",　エラータイプ：" + err?.errorType +
                        ",　エラーメッセージ：" + err?.errorMessage +
                        ",　エラーリスト：" + err?.adNetworkErrorList?.size + ")"
            )
            // A load failure reaches the listener the same way as an interrupted playback, so the
            // listener cannot tell the two apart.
            listener?.onFailedPlaying(this@MainMovieAdProvider)
        }
        override fun onStartPlaying(data: MovieRewardData) {
            // 動画リワード広告の再生が開始された際に呼ばれます。
            Log.d(
                TAG,
                 "#動画リワード広告の再生を開始しました。(" + data.adnetworkKey + ":" + data.adnetworkName + ")"
            )
            listener?.onStartPlaying(this@MainMovieAdProvider)
        }
        override fun onAdClose(data: MovieRewardData) {
            // 動画リワード広告を閉じた際に呼ばれます。
            Log.d(
                TAG,
                "#動画リワード広告を閉じました。(" + data.adnetworkKey + ":" + data.adnetworkName + ")"
            )
            Log.d(TAG, "動画リワード広告を閉じました。(" + listener + ")")
            // Resetting the flag means the next auto-load does not start playing by itself.
            if (hasMovieReward) {
                hasMovieReward = false
            }
            listener?.onFinishPlaying(this@MainMovieAdProvider, false)
        }
        override fun onFinishedPlaying(data: MovieRewardData) {
            // 動画リワード広告の再生が完了した際に呼ばれます。
            Log.d(
                TAG,
                "動画リワード広告の再生が完了しました。(" + data.adnetworkKey + ":" + data.adnetworkName + ")"
            )

            if (hasMovieReward) {
                hasMovieReward = false
            }
            // 広告再生完了をListenerを使って通知する
            listener?.onFinishPlaying(this@MainMovieAdProvider, true)
        }
        // The error argument is not used here; only the ad network key and name are logged.
        override fun onFailedPlaying(data: MovieRewardData, error: AdfurikunMovieError?) {
            // 動画リワード広告の再生が中断された際に呼ばれます。
            Log.d(
                TAG,
                "#動画リワード広告の再生が中断しました。(" + data.adnetworkKey + ":" + data.adnetworkName + ")"
            )
            listener?.onFailedPlaying(this@MainMovieAdProvider)
        }
    }

    public fun init(activity: Activity, activityListener: Listener) {
        if (mReward != null) {
            mReward = null
        }

        listener = activityListener

        // The ID is fixed here, so changing useAdId later has no effect until init runs again.
        mReward = AdfurikunMovieReward(
            useAdId,
            activity,
            false
        )
        // The callback object is attached before auto-loading starts, so the first prepare result
        // reaches mListener.
        mReward?.setAdfurikunMovieRewardListener(mListener)
        mReward?.startAutoLoad()
    }

    public fun pause() {}

    public fun resume() {
        mReward?.startAutoLoad()
    }

    public fun load() {
        mReward?.load()
    }

    public fun play() {
        mReward?.play()
    }

    public fun isPrepared(): Boolean? {
        return mReward?.isPrepared
    }

    public fun destroy() {
        mReward?.onDestroy()
    }

    // 動画広告を有効
    public fun enableDefaultMovieAd() {
        // Takes effect at the next init, not for an already built reward object.
        useAdId = ADFURI_MOVIE_AD_ID
    }

    // Future動画広告を有効
    public fun enableFutureMovieAd() {
        useAdId = ADFURI_FUTURE_MOVIE_AD_ID
    }
}
