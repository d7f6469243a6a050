/*
 * Abstract base shared by each ad network worker; subclasses supply the network key and name and
 * the load, play and readiness checks. A subclass first calls initCommon, which copies the app id,
 * user agent, ad type, timeout and mediator from the mediator and the id, test flag, region weight
 * and parameter bundle from the ad detail. Loading state is tracked through flags and the preload
 * start time, which returnDuringLoading uses to drop a stalled load. Custom parameters are
 * filtered into customParams and copied into each finished, impression or click report, which runs
 * on its own thread.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle

import java.util.Locale
import java.util.UUID

abstract class AdNetworkWorkerCommon {
    internal enum class MediaType {Unknown, Movie, Image}

    abstract val adNetworkKey: String
    abstract val adNetworkName: String

    /**
     * Holds the mediator's ad type code; createLogPrefix and the is...Type checks read it, and it
     * stays 0 until initCommon receives a mediator.
     */
    protected var adType = 0
    private var adNetworkWeight = 0
    private var adNetworkDeliveryWeightMode: DeliveryWeightMode? = null
    var mIsTestMode = false
    var mIsLoading = false
    var mIsPlaying = false
    var mIsFailedPlaying = false
    protected var isWaitingPlay = false
    protected var paramBundle: Bundle? = null
        private set
    abstract fun initWorker()
    protected var mediator: BaseMediatorCommon? = null
        private set
    protected var customEventsBundle: Bundle? = null
        private set
    var mLoadStartTime: Long = 0
    /**
     * Zero means preload has not run, so returnDuringLoading does nothing until preload stamps a
     * time.
     */
    var mPreloadStartTime: Long = 0
    protected var workerIndex = 0

    var workerAdInfo: AdfurikunNativeAdInfo? = null

    var mAdInfoDetail: AdInfoDetail? = null
    protected var appId: String = ""
    private var alternate: String = ""
    protected var userAgent: String = ""
    var mUserAdId: String = ""
    /**
     * Insertion-ordered so reports send the parameters in the order setCustomParams accepted them.
     */
    val customParams: MutableMap<String, String> = LinkedHashMap()

    var mSdkVersion: String = ""
    fun getAdNetworkVersion(): String {
        return mSdkVersion
    }

    var mOriginalAdNetworkName: String = ""
    var mImpressionLookupId: String = ""
    var mLookupId: String = ""
    /**
     * Replaced in initCommon by the mediator's value, or 3 again when there is no mediator.
     */
    private var adnwTimeout = 3

    open fun update(options: Bundle?) {}
    abstract fun isCheckParams(options: Bundle?): Boolean
    abstract fun isProvideTestMode(): Boolean
    abstract fun isPrepared(): Boolean
    open fun notifyActivityCreated(activity: Activity?) {}
    open fun notifyActivityDestroyed(activity: Activity?) {}

    fun createLookupId() {
        // Each call replaces the previous id with a fresh random UUID.
        mLookupId = UUID.randomUUID().toString()
    }

    open fun destroy() {
        customParams.clear()
        if (customEventsBundle != null) {
            customEventsBundle!!.clear()
            customEventsBundle = null
        }
        System.gc()
    }

    /**
     * Returns -1 when no placement is configured or any lookup throws, since the catch keeps the
     * current value.
     */
    fun getAdMobAdChoicesPlacement(): Int {
        var placement = -1
        try {
            if (customEventsBundle != null) {
                // A per-network Bundle under adnetwork_parameter, keyed by adNetworkKey, takes
                // precedence over the paramBundle string.
                val adnetworkParam = customEventsBundle!!.getBundle("adnetwork_parameter")
                if (adnetworkParam != null) {
                    val bundle = adnetworkParam.getBundle(adNetworkKey)
                    if (bundle != null) {
                        // Bundle.getInt yields 0 when the key is absent, so a bundle without
                        // adChoices_placement still returns 0 here rather than falling back.
                        placement = bundle.getInt("adChoices_placement")
                        return placement
                    }
                }
            }

            // Fallback path: the string name is mapped to a code, for example "bottom_right" gives
            // 2 and an unknown name or a missing bundle gives -1.
            val adChoicesPlacement = paramBundle?.getString("adChoices_placement")
            placement = when (adChoicesPlacement) {
                "top_left" -> 0
                "top_right" -> 1
                "bottom_right" -> 2
                "bottom_left" -> 3
                else -> -1
            }

        } catch (ignored: Exception) { }

        return placement
    }

    fun isAdNetworkParamsValid(param: String?): Boolean {
        // Rejects null, empty or whitespace-only values and the literal text "null", such as a
        // server field serialised from a null.
        return !(param == null || param.isBlank() || param == "null")
    }

    open fun replay() { }

    open fun play() {
        LogUtil.debug("adfurikun", "${createLogPrefix()} : play")
        // Cleared on each play so a waiting request is not replayed after playback starts.
        isWaitingPlay = false
    }
    open fun pause() { }
    open fun resume() { }

    open fun preload() {
        mPreloadStartTime = System.currentTimeMillis()
    }

    open fun returnDuringLoading() {
        // A load that started at least a minute ago is treated as abandoned
        if (0L < mPreloadStartTime) {
            // With a preload stamped at 1,000,000 ms, a call at 1,060,000 ms or later clears the
            // loading flag and removes this network's read info from the mediator.
            if (mPreloadStartTime + 60000L <= System.currentTimeMillis()) {
                mIsLoading = false
                mediator?.removeAdnwReadInfo(adNetworkKey)
            }
        }
    }

    open fun setAddCustomEventsBundle(customEvent: Bundle?) {
        LogUtil.debug("adfurikun", "setAddCustomEventsBundle")
        customEventsBundle = customEvent
    }

    fun setCustomParams(customParams: Map<String, String>?) {
        // Earlier parameters are always discarded, so passing null leaves the map empty.
        this.customParams.clear()

        if (null != customParams) {
            val adInfo = mediator?.mGetInfo?.adInfo
            // Limits come from the mediator's ad info, which initCommon must have stored first;
            // without it the limits are 50, 100 and 50.
            val customMaxKeyLength = adInfo?.customMaxKeyLength ?: (50)
            val customMaxValueLength = adInfo?.customMaxValueLength ?: (100)
            val customMaxKeyNum = adInfo?.customMaxKeyNum ?: (50)
            var valid = true
            for ((key, value) in customParams) {
                // Stops once the stored count reaches the limit; later entries are skipped without
                // setting valid to false.
                if (this.customParams.size >= customMaxKeyNum) {
                    break
                }
                // Empty keys are skipped silently.
                if (0 < key.length) {
                    // A key or non-empty value containing characters outside letters, digits,
                    // underscore and hyphen skips the entry and triggers the log line below.
                    if (!isValidParam(key) || (0 < value?.length ?: 0 && !isValidParam(value))) {
                        valid = false
                        continue
                    }

                    // Keys and values are cut to their maximum length, so a 60-character key with
                    // a limit of 50 keeps its first 50 characters; two keys sharing that prefix
                    // overwrite each other.
                    this.customParams[if (key.length > customMaxKeyLength) key.substring(0, customMaxKeyLength) else key] =
                        if (value?.length ?: 0 > customMaxValueLength) value.substring(0, customMaxValueLength) else value ?: ""
                }
            }
            if (!valid) {
                LogUtil.debug_i("adfurikun", "invalid params [a-zA-Z0-9_-]")
            }
        }
    }

    open fun testLoad() {
        // Test runs go through the normal preload and play paths so subclasses override only
        // those.
        preload()
    }

    open fun testPlay() {
        play()
    }

    protected fun recordFinishedAsync() {
        // Each report runs on its own new thread and is not awaited. It reads a copy of
        // customParams taken when the report starts.
        val params = LinkedHashMap(customParams)
        // The identifiers are read when the thread runs, not when the report is requested.
        Thread { ApiAccessUtil.recFinished(appId, alternate, mUserAdId, userAgent, params) }.start()
    }

    protected fun recordImpressionAsync() {
        val params = LinkedHashMap(customParams)
        Thread { ApiAccessUtil.recImpression(appId, alternate, mUserAdId, userAgent, "", params) }.start()
    }

    protected fun recordClickAsync() {
        val params = LinkedHashMap(customParams)
        Thread { ApiAccessUtil.recClick(appId, alternate, mUserAdId, userAgent, params) }.start()
    }

    protected fun createLogPrefix(): String? {
        // Ad type codes as delivered by the mediator
        return when (adType) {
            // For example adType 14 with key "XYZ" gives "Inter_XYZ"; unmatched codes give
            // "UnknownXYZ" with no underscore.
            12 -> "MovieReward_"
            9, 14, 23 -> "Inter_"
            0, 21 -> "Banner_"
            27 -> "AppOpenAd_"
            7, 17, 26 -> "Rectangle_"
            15, 24 -> "Native_"
            else -> "Unknown"
        } + adNetworkKey
    }

    protected fun initCommon(adInfoDetail: AdInfoDetail?, mediatorCommon: BaseMediatorCommon? = null) {
        // Without a mediator the previous identifiers, ad type and mediator stay as they were.
        if (mediatorCommon != null) {
            appId = mediatorCommon.mAppId ?: ""
            alternate = mediatorCommon.mGetInfo?.adInfo?.alternate
                ?: ""
            userAgent = mediatorCommon.mUserAgent ?: ""
            adType = mediatorCommon.mAdType
            mediator = mediatorCommon
        }

        if (adInfoDetail != null) {
            paramBundle = adInfoDetail.convertParamToBundle()
            mUserAdId = adInfoDetail.userAdId
            adNetworkWeight = getWeightForRegion(adInfoDetail)
            adNetworkDeliveryWeightMode = getDeliveryWeightMode(adInfoDetail)
            // Test mode is on only when the detail's testMode is exactly "1".
            mIsTestMode = "1" == adInfoDetail.testMode

            this.mAdInfoDetail = adInfoDetail

            AdfurikunEventTracker.setAdnetworkAdapterCreateTime(adInfoDetail.getAppId(), adInfoDetail.getUserAdId())

            mOriginalAdNetworkName = Constants.convertAdNetworkName(adInfoDetail.getAdNetworkKey())
        }
        // Read after the mediator assignment, so a mediator passed in this call supplies the
        // timeout.
        adnwTimeout = mediator?.mAdnwTimeout ?: (3)
        // Clears any custom parameters, so setCustomParams must be called after initCommon to take
        // effect.
        customParams.clear()
    }

    private fun isValidParam(param: String?): Boolean {
        val validParam = param ?: ""
        // The pattern allows an empty string, and null is treated as empty, so both pass.
        return Util.isValidText(validParam, "[a-zA-Z0-9_-]*")
    }

    private fun getDeliveryWeightMode(adInfoDetail: AdInfoDetail): DeliveryWeightMode? {
        val countryCode = Util.countryCodeFromRegion
        // Returns null when the device region has no entry, leaving getAdNetworkDeliveryWeightMode
        // null.
        return if (adInfoDetail.getDeliveryWeightMode().containsKey(countryCode))
            adInfoDetail.getDeliveryWeightMode()[countryCode]
        else null
    }

    protected open fun isPackageNameMatched(packageName: String?): Boolean {
        val currentPackageName =
            AdfurikunSdk.appInfo?.packageName?.lowercase(Locale.getDefault()) ?: ""
        val declaredPackageName =
            if (!packageName.isNullOrBlank()) {
                packageName.lowercase(Locale.getDefault())
            } else
                "パッケージ名が未設定"

        // A mismatch only logs warnings and returns false; the caller decides what to do.
        if (currentPackageName != declaredPackageName) {
            LogUtil.debug_severe("It is different from the package name that is declared.(correct package name is $declaredPackageName)")
            LogUtil.debug_w("adfurikun", "*******************************************************")
            LogUtil.debug_w("adfurikun", "It is different from the package name that is declared.")
            LogUtil.debug_w("adfurikun", "Please AppID is sure not wrong.")
            LogUtil.debug_w("adfurikun", "アプリのパッケージ名が申告されているものと違うようです。")
            LogUtil.debug_w("adfurikun", "広告枠IDが間違っていないか確認してください。")
            LogUtil.debug_w("adfurikun", "アプリのパッケージ名: $currentPackageName")
            LogUtil.debug_w("adfurikun", "申請中のパッケージ名: $declaredPackageName")
            LogUtil.debug_w("adfurikun", "*******************************************************")
            return false
        }

        return true
    }

    private fun getWeightForRegion(adInfoDetail: AdInfoDetail): Int {
        val countryCode = Util.countryCodeFromRegion
        var weight = 0

        if (adInfoDetail.getWeight() != null && adInfoDetail.getWeight()!!.containsKey(countryCode)) {
            // Weight defaults to 0 when there is no weight map, no entry for the region or a null
            // entry.
            weight = adInfoDetail.getWeight()[countryCode] ?: 0
        }

        return weight
    }

    protected fun isBannerType() = 21 == adType || 0 == adType
    protected fun isInterType() = 14 == adType || 23 == adType || 9 == adType
    protected fun isNativeType() = 15 == adType || 24 == adType
    protected fun isRectangleType() = 7 == adType || 17 == adType || 26 == adType
    protected fun isMovieRewardType() = 12 == adType
    protected fun getAdnwTimeout() = adnwTimeout

    fun getAdNetworkDeliveryWeightMode() = adNetworkDeliveryWeightMode
    fun getAdNetworkWeight() = adNetworkWeight

    companion object {
        fun isEnable(adNetworkKey: String, libraryName: String): Boolean {
            var result = false
            // An empty key or library name returns false without attempting to load a class.
            if (0 < adNetworkKey.length && 0 < libraryName.length) {
                try {
                    // True only if the named class can be loaded, meaning the network's library is
                    // present at runtime.
                    Class.forName(libraryName)
                    result = true
                } catch (ignored: ClassNotFoundException) {
                    LogUtil.detail_i("adfurikun", "$adNetworkKey: sdk not found.")
                }
            }
            return result
        }
    }
}
