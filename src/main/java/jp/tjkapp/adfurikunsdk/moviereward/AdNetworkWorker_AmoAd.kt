/*
 * Connects the AMoAd interstitial video SDK to the AdNetworkWorker lifecycle. initWorker reads
 * "sid" and "tag" from the base params, applies test mode, and creates the shared video object
 * with a listener. preload posts loadVideo to the main thread, and play marks the worker as
 * playing and shows the video. The listener turns SDK callbacks into the base class's notify
 * calls: the load result becomes prepare success or failure, shown becomes start, complete becomes
 * finish plus reward, and dismissed becomes close plus final step. initWorker must succeed before
 * preload or play do anything, because both depend on mInterstitialVideo being non-null.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Bundle
import com.amoad.AMoAdInterstitialVideo
import com.amoad.AdResult

/**
 * mAdNetworkKey is returned by getAdNetworkKey and is also the key used in load-failure reports
 * and AdNetworkError values.
 */
internal class AdNetworkWorker_AmoAd(
    private val mAdNetworkKey: String) : AdNetworkWorker() {

    /**
     * Read from the base params in initWorker; a null or blank value stops initialization before
     * any video object exists.
     */
    private var sid: String? = null
    /**
     * Comes from sharedInstance in initVideo; it is null before a successful initWorker and after
     * destroy, and every load, show and dismiss call is skipped while it is null.
     */
    private var mInterstitialVideo: AMoAdInterstitialVideo? = null

    override fun destroy() {
        super.destroy()

        // Without an app context this returns before dismissing, so mInterstitialVideo keeps its
        // reference.
        val context = AdfurikunSdk.appContext ?: return
        mInterstitialVideo?.dismiss(context)
        mInterstitialVideo = null
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.AMOAD)
    }

    override fun isPrepared(): Boolean {
        // && evaluates left to right, so isLoaded is read only after the null check passes; a
        // loaded video still reports false while mIsPlaying is true.
        val ret = (mInterstitialVideo != null) &&
                mInterstitialVideo!!.isLoaded &&
                !mIsPlaying
        LogUtil.debug(TAG, "${getLogPrefix()}: try isPrepared: $ret")
        return ret
    }

    override fun play() {
        super.play()

        val context = AdfurikunSdk.appContext ?: return
        // Setting mIsPlaying before show makes isPrepared answer false during playback and lets
        // onFailed treat failures as playback failures.
        mIsPlaying = true
        mInterstitialVideo?.show(context)
    }

    override fun preload() {
        // While the base class's mIsLoading flag is set, repeated preload calls post no extra
        // load.
        if (mIsLoading) {
            LogUtil.detail(TAG, "${getLogPrefix()} : preload() already loading. skip")
            return
        }

        // If mainThreadHandler is null nothing is posted and no load starts.
        AdfurikunSdk.mainThreadHandler?.post {
            loadVideo()
        }
    }

    override fun getAdNetworkKey(): String {
        return mAdNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "AmoAd"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun initWorker() {
        LogUtil.debug(TAG, "${getLogPrefix()}: init")
        val context = AdfurikunSdk.appContext ?: return

        val baseParams = getBaseParams()
        var tag: String? = baseParams?.getString("tag")
        // The literal string "null" from the params is treated as an absent tag, so it is never
        // passed to the SDK as a tag value.
        if (tag == "null") {
            tag = null
        }
        sid = getBaseParams()?.getString("sid")
        // Both null and whitespace-only sids fail here; the method logs, reports a severe error
        // and returns without creating the video object.
        if (sid.isNullOrBlank()) {
            val message = "${getLogPrefix()}: init is failed. sid is empty"
            LogUtil.debug(TAG, message)
            sendSevere(message)
            return
        }

        AdNetworkSetting.setAmoAd(mIsTestMode)

        initVideo(context, sid, tag)

        mSdkVersion = "5.2.22"

        LogUtil.debug(TAG, "${getLogPrefix()}: >>>>>> sdk_version:$mSdkVersion")
    }

    private fun loadVideo() {
        val context = AdfurikunSdk.appContext ?: return
        val interstitialVideo = mInterstitialVideo ?: return
        if (interstitialVideo.isLoaded) {
            // 既にロード済みのときは、何もしない
            return
        }

        // super.preload() runs only when a load is really issued, so an already-loaded video
        // leaves the base loading state untouched.
        super.preload()
        interstitialVideo.load(context)
    }

    private fun initVideo(context: Context, sid: String?, tag: String?) {
        mInterstitialVideo = AMoAdInterstitialVideo.sharedInstance(context, sid, tag)
        // Rewarded ads are made non-cancellable, and every other type stays cancellable.
        mInterstitialVideo?.setCancellable(!isRewardType())
        mInterstitialVideo?.setListener(object : AMoAdInterstitialVideo.Listener {

            override fun onLoad(amoadInterstitialVideo: AMoAdInterstitialVideo, result: AdResult) {
                LogUtil.debug(TAG, "${getLogPrefix()}: AMoAdInterstitialVideo.Listener().onLoad : ${result.name}")
                // Failure and Empty are both reported as load failures with error code 0 and the
                // result name as message; any other result is ignored.
                when (result) {
                    AdResult.Success -> {
                        notifyPrepareSuccess()
                    }
                    AdResult.Failure,
                    AdResult.Empty -> {
                        sendLoadFail(mAdNetworkKey, 0, "onLoad : ${result.name}", true)
                        notifyPrepareFailure(AdNetworkError(mAdNetworkKey, message = "onLoad : ${result.name}"))
                    }
                    else -> {
                        // 無視
                    }
                }
            }

            override fun onFailed(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                LogUtil.detail(TAG, "${getLogPrefix()} AMoAdInterstitialVideo.Listener() onFailed")
                // Failures are forwarded only during playback, since load failures already arrive
                // through onLoad.
                if (mIsPlaying) {
                    notifyFailedPlaying()
                    notifyFinalStep()
                }
            }

            override fun onClick(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                LogUtil.detail(TAG, "${getLogPrefix()} AMoAdInterstitialVideo.Listener() onClick")
            }

            override fun onShown(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                LogUtil.detail(TAG, "${getLogPrefix()} AMoAdInterstitialVideo.Listener() onShown")
                notifyStartPlaying()
            }

            override fun onDismissed(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                LogUtil.detail(TAG, "${getLogPrefix()} AMoAdInterstitialVideo.Listener() onDismissed")
                // Close and final step are notified on every dismissal, whether or not onComplete
                // fired first.
                notifyAdClose()
                notifyFinalStep()
            }

            override fun onComplete(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                LogUtil.detail(TAG, "${getLogPrefix()} AMoAdInterstitialVideo.Listener() onComplete")
                // When isAlreadyCompleted() returns true, finish and reward are not notified
                // again.
                if (!isAlreadyCompleted()) {
                    notifyFinishPlaying()
                    notifyRewardCompleted(true)
                }
            }

            override fun onStart(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                LogUtil.detail(TAG, "${getLogPrefix()} AMoAdInterstitialVideo.Listener() onStart")
            }
        })
    }

    companion object {
        // LogCat 出力用タグ
        private const val TAG = "adfurikun"
    }
}
