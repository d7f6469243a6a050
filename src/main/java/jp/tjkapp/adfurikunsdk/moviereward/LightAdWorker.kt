/*
 * Base class for lightweight native and rectangle ad adapters. The companion picks a concrete
 * subclass from an ad network key and builds it by reflection, and init copies setup data into the
 * shared worker state before calling initWorker. Subclasses report progress through the protected
 * track and notify methods, which send tracking events on the calling thread and then post
 * listener callbacks to the main thread handler. Impression timing comes from a ViewableChecker
 * that createViewableChecker builds over the view given to setVimpTargetView. Once its start
 * callback sets impressioned, startViewableChecker and stopViewableChecker stop acting, and only
 * destroy still stops the checker.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View

abstract class LightAdWorker : AdNetworkWorkerCommon() {
    private var vimpTargetView: View? = null
    private var viewableChecker: ViewableChecker? = null
    /**
     * Set by the checker's start callback. While it is true, startViewableChecker and
     * stopViewableChecker do nothing, so the checker is not restarted after the impression unless
     * setImpressionsed(false) is called.
     */
    private var impressioned: Boolean = false
    /**
     * Native and rectangle listeners are kept apart, and every notify method calls whichever of
     * each pair is set.
     */
    private var loadListener: NativeAdWorker.WorkerListener? = null
    private var playListener: AdfurikunNativeAdVideoListener? = null
    private var rectangleLoadListener: NativeAdWorker.WorkerListener? = null
    private var rectanglePlayListener: AdfurikunRectangleVideoListener? = null
    private var width: Int = 0
    private var height: Int = 0
    private var info: GetInfo? = null
    /**
     * Milliseconds of the last trackAdLookup. trackAdReady measures from this value, so without a
     * prior lookup the load time is counted from zero.
     */
    private var requestTime: Long = 0

    companion object{
        /**
         * Maps a key to an adapter short name and a class name that is passed to isEnable. It
         * returns the full LightAdWorker_<name> class name only when isEnable accepts both and the
         * short name is not blank, otherwise an empty string. An unlisted key gets two empty
         * strings and so always yields an empty result.
         */
        private fun getAdapterClassName(adnetworkKey: String): String {
            val ret = when (adnetworkKey) {
                "6016" -> arrayOf("Fan", "com.facebook.ads.AdSettings")
                "6018" -> arrayOf("FiveCustom", "com.elvovia.ad.FiveAdNative")
                "6019" -> arrayOf("AdMob", if(Util.isAdMobHighVersion()) "com.google.android.gms.ads.admanager.AdManagerAdView" else "com.google.android.gms.ads.doubleclick.PublisherAdView")
                "6040" -> arrayOf("Fan", "com.facebook.ads.AdSettings")
                "6041" -> arrayOf("Fan", "com.facebook.ads.AdSettings")
                "6060" -> arrayOf("AdMob", if(Util.isAdMobHighVersion()) "com.google.android.gms.ads.admanager.AdManagerAdView" else "com.google.android.gms.ads.doubleclick.PublisherAdView")
                "6160" -> arrayOf("AdMob", if(Util.isAdMobHighVersion()) "com.google.android.gms.ads.admanager.AdManagerAdView" else "com.google.android.gms.ads.doubleclick.PublisherAdView")
                "6161" -> arrayOf("AdMob", if(Util.isAdMobHighVersion()) "com.google.android.gms.ads.admanager.AdManagerAdView" else "com.google.android.gms.ads.doubleclick.PublisherAdView")
                "6162" -> arrayOf("AdMob", if(Util.isAdMobHighVersion()) "com.google.android.gms.ads.admanager.AdManagerAdView" else "com.google.android.gms.ads.doubleclick.PublisherAdView")
                "6163" -> arrayOf("AdMob", if(Util.isAdMobHighVersion()) "com.google.android.gms.ads.admanager.AdManagerAdView" else "com.google.android.gms.ads.doubleclick.PublisherAdView")
                "6164" -> arrayOf("AdMob", if(Util.isAdMobHighVersion()) "com.google.android.gms.ads.admanager.AdManagerAdView" else "com.google.android.gms.ads.doubleclick.PublisherAdView")
                else -> arrayOf("", "")
            }

            return when {
                // The package is read from this class at runtime, so an adapter class is only
                // found in the same package under the LightAdWorker_ prefix.
                isEnable(adnetworkKey, ret[1]) && ret[0].isNotBlank() -> "${LightAdWorker::class.java.`package`?.name}.LightAdWorker_${ret[0]}"
                else -> ""
            }
        }

        /**
         * Returns null on every failure: an unmatched key and type, a blank adapter name, a class
         * that cannot be loaded or built, or a class that is not a LightAdWorker. Each class is
         * built through a constructor taking the key as its single String argument.
         */
        fun createWorker(adNetworkKey: String, type: Int = 0): LightAdWorker? {
            return try {
                val baseBannerKey = "${LightAdWorker::class.java.`package`?.name}.LightAdWorker_Banner"
                // Banner keys are tested first. With type 1 only keys starting with 8 go to the
                // banner class, while with type 0 keys starting with 8, 1 or 9 do. For example,
                // key 1234 with type 1 skips the banner branch and, not being one of the four
                // listed keys, returns null.
                val adapter = when {
                    (type==1 && adNetworkKey.startsWith("8"))
                        || (type==0 && (adNetworkKey.startsWith("8") || adNetworkKey.startsWith("1") || adNetworkKey.startsWith("9"))) -> Class.forName(baseBannerKey).getConstructor(String::class.java).newInstance(adNetworkKey)
                    adNetworkKey == "6016"
                        || adNetworkKey == "6018"
                        || adNetworkKey == "6019"
                        || adNetworkKey == "6060" -> {
                        getAdapterClassName(adNetworkKey).let {
                            if (it.isBlank()) {
                                LogUtil.debug_e("adfurikun", "createWorker $adNetworkKey: sdk not found.")
                                // This returns from createWorker itself, not just from the let
                                // block.
                                return null
                            }
                            LogUtil.debug("adfurikun", "LightAdWorker_ workerName[$it]")
                            Class.forName(it).getConstructor(String::class.java).newInstance(adNetworkKey)
                        }
                    }
                    else -> null
                }

                // A loaded class that does not extend LightAdWorker gives null here rather than
                // throwing.
                adapter as? LightAdWorker
            } catch (exept: Exception) {
                LogUtil.debug_e("adfurikun", "createWorker failed. $adNetworkKey")
                null
            }

        }
    }

    fun isImpressionsed(): Boolean {
        return impressioned
    }

    fun setImpressionsed(status: Boolean) {
        impressioned = status
    }

    /**
     * The checker is stopped here whether or not an impression was already made, unlike in
     * stopViewableChecker.
     */
    override fun destroy() {
        super.destroy()
        viewableChecker?.stopCheckViewable()
        viewableChecker = null
        vimpTargetView = null
    }

    /**
     * initWorker runs last, so a subclass already sees adInfoDetail, GetInfo, ids, type and size
     * when it runs. A null appId or userAgent is stored as an empty string.
     */
    fun init(adInfoDetail: AdInfoDetail?, getInfo: GetInfo?, appId: String?, userAgent: String?, adType: Int, width: Int, height: Int) {
        initCommon(adInfoDetail)
        setMAdInfoDetail(adInfoDetail)
        info = getInfo
        setAppId(appId ?: "")
        setUserAgent(userAgent ?: "")
        setAdType(adType)
        this.width = width
        this.height = height
        initWorker()
    }

    open fun setup(width: Int, height: Int) {
    }

    /**
     * Always reports prepared.
     */
    override fun isPrepared(): Boolean = true

    fun setNativeAdLoadListener(listener: NativeAdWorker.WorkerListener?) {
        loadListener = listener
    }

    fun setNativeAdPlayListener(listener: AdfurikunNativeAdVideoListener?) {
        playListener = listener
    }

    fun setRectangleLoadListener(listener: NativeAdWorker.WorkerListener?) {
        rectangleLoadListener = listener
    }

    fun setRectanglePlayListener(listener: AdfurikunRectangleVideoListener?) {
        rectanglePlayListener = listener
    }

    abstract fun getAdView(): View?

    open fun changeAdSize(width: Int, height: Int) {
    }

    open fun setupCustomParams(customParams: Map<String, String>?) {
        setCustomParams(customParams)
    }

    protected fun trackAdLookup() {
        requestTime = System.currentTimeMillis()

        AdfurikunEventTracker.sendAdLookup(adNetworkKey = adNetworkKey, info = info)
    }

    protected fun trackAdReady() {
        val time = System.currentTimeMillis()

        // Whole seconds by integer division: a 2,500 ms load reports 2, and anything under 1,000
        // ms reports 0. The retry count is always sent as 0.
        val sec = (time - requestTime)/1000

        AdfurikunEventTracker.sendAdReady(adNetworkKey = adNetworkKey, retryCount = 0, loadTime = sec, info = info)
    }

    protected fun trackAdFill() {
        AdfurikunEventTracker.sendAdFill(info = info)
    }

    /**
     * Events are sent synchronously on the caller's thread. Listener calls are posted to the main
     * thread and are skipped if mainThreadHandler is null. Both listeners of the pair get the same
     * info.
     */
    open fun notifyLoadSuccess(info: AdfurikunNativeAdInfo) {
        trackAdReady()
        trackAdFill()

        AdfurikunSdk.mainThreadHandler?.post {
            loadListener?.onLoadSuccess(info)
            rectangleLoadListener?.onLoadSuccess(info)
        }
    }

    open fun notifyLoadFail(error: AdNetworkError) {
        // A null error code is sent as -1 and a null message as an empty string.
        AdfurikunEventTracker.sendLoadError(adNetworkKey = adNetworkKey, adNetworkError = EventErrorInfo("load_error", error.getErrorCode()?: -1, error.getErrorMessage()?: ""), info = info)
        AdfurikunSdk.mainThreadHandler?.post {
            loadListener?.onLoadFail(error)
            rectangleLoadListener?.onLoadFail(error)
        }
    }

    protected fun trackAdRender() {
        AdfurikunEventTracker.sendAdRender(adNetworkKey = adNetworkKey, info = info)
    }

    open fun notifyStart() {
        // isNativeAd only picks the log label; both listener kinds are still called.
        val msgTxt = when(isNativeAd()){
            true -> "onNativeAdViewPlayStart"
            false -> "onRectangleViewPlayStart"
        }

        LogUtil.debug_i("adfurikun", "$msgTxt: [コールバック]広告表示開始(アドネットワーク:${getMOriginalAdNetworkName()}, アドネットワークキー:$adNetworkKey)")

        // Base bookkeeping runs before the impression event and the posted callbacks.
        onAdStarted()

        AdfurikunEventTracker.sendVideoImpression(adNetworkKey = adNetworkKey, customParams = customParams, info = info)

        AdfurikunSdk.mainThreadHandler?.post {
            playListener?.onNativeAdViewPlayStart(getCallbackData())
            rectanglePlayListener?.onRectangleViewPlayStart(getCallbackData())
        }
    }

    /**
     * completed is passed unchanged to both listeners, but the finish event does not carry it.
     */
    protected fun notifyPlayFinish(completed: Boolean) {
        val msgTxt = when(isNativeAd()){
            true -> "onNativeAdViewPlayFinish"
            false -> "onRectangleViewPlayFinish"
        }

        LogUtil.debug_i("adfurikun", "$msgTxt: [コールバック]広告表示終了(アドネットワーク:${getMOriginalAdNetworkName()}, アドネットワークキー:$adNetworkKey)")

        onAdFinished()

        AdfurikunEventTracker.sendVideoFinish(adNetworkKey = adNetworkKey, customParams = customParams, info = info)

        AdfurikunSdk.mainThreadHandler?.post {
            playListener?.onNativeAdViewPlayFinish(getCallbackData(), completed)
            rectanglePlayListener?.onRectangleViewPlayFinish(getCallbackData(), completed)
        }
    }

    open fun notifyClick() {
        val msgTxt = when(isNativeAd()){
            true -> "onNativeAdViewClicked"
            false -> "onRectangleViewClicked"
        }

        LogUtil.debug_i("adfurikun", "$msgTxt: [コールバック]広告をクリック(アドネットワーク:${getMOriginalAdNetworkName()}, アドネットワークキー:$adNetworkKey)")
        
        onAdClicked()

        AdfurikunEventTracker.sendAdClick(adNetworkKey = adNetworkKey, customParams = customParams, info = info)

        AdfurikunSdk.mainThreadHandler?.post {
            playListener?.onNativeAdViewClicked(getCallbackData())
            rectanglePlayListener?.onRectangleViewClicked(getCallbackData())
        }
    }

    /**
     * The checker halts before the base pause runs and restarts only after the base resume. Both
     * steps do nothing once an impression is recorded.
     */
    override fun pause() {
        stopViewableChecker()

        super.pause()
    }

    /**
     * Restarting needs a target view and a built checker; without either, nothing starts.
     */
    override fun resume() {
        super.resume()

        startViewableChecker()
    }

    /**
     * Must be set before createViewableChecker, which starts checking at once and logs a severe
     * error if this is still null.
     */
    internal fun setVimpTargetView(targetView: View?) {
        vimpTargetView = targetView
    }

    internal fun createViewableChecker() {
        val worker = getMediator()
        var viewableDefinition: ViewableDefinition? = null

        // This local info comes from the mediator and shadows the field. The severe error below
        // sends the field, this.info, instead.
        val info = worker?.getMGetInfo()
        val adInfo = info?.getAdInfo()

        // If the mediator, its GetInfo or its ad info is missing, the fixed values 50, 1000 and
        // 1000 fill the pixel rate, display time and timer interval positions.
        viewableDefinition = when {
            worker == null || info == null || adInfo == null -> ViewableDefinition(50, 1000, 1000)
            else -> ViewableDefinition(adInfo.getVimpPixelRate(), adInfo.getVimpDisplayTime(), adInfo.getVimpTimerInterval())
        }

// viewableChecker
        viewableChecker = ViewableChecker(definition = viewableDefinition, trackRender = {
            trackAdRender()
        }, trackStart = {
            setImpressionsed(true)
            notifyStart()
        })

// viewableChecker start
        startViewableChecker()

// view is null?
        if (vimpTargetView == null) {
            // The new checker is still kept, so once a target is set, a later resume or
            // startViewableChecker call can start it.
            LogUtil.debug_severe("CustomMediaView of Parts is Null.Please call to setVimpTargetView of Parts.")
            AdfurikunEventTracker.sendSevereError(message = "CustomMediaView of Parts is Null.Please call to setVimpTargetView of Parts.", info = this.info)
        }
    }

    internal fun startViewableChecker() {
        // Needs no impression yet, a target view and a built checker; if any is missing, the call
        // is silently skipped.
        if (!isImpressionsed()) {
            val target = vimpTargetView
            if (target != null) {
                viewableChecker?.startCheckViewable(target)
            }
        }
    }

    internal fun stopViewableChecker() {
        // After an impression this does nothing, so only destroy stops a checker that has already
        // fired.
        if (!isImpressionsed()) {
            viewableChecker?.stopCheckViewable()
        }
    }

    /**
     * Subclasses read the values stored by init through these getters.
     */
    protected fun getMGetInfo(): GetInfo? = info
    protected fun getWidth(): Int = width
    protected fun getHeight() = height
}
