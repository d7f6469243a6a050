/*
 * Builds one app's ad delivery settings from a server JSON string and puts its ad network entries
 * in the order they are to be tried. convertAdInfo walks the top-level JSON keys and sets fields.
 * It hands the "config", "settings" and "events" strings, together with this object, to
 * AdInfoConfig, AdInfoDetail and AdInfoEvent. Most tuning getters read straight through to
 * adInfoConfig. calcWeightTotal should run before sortOnWeighting or sortOnHybrid, because both
 * choose the locale by whether weightTotal holds it. Both sorts rewrite adInfoDetailArray in
 * place, and the constructor or toCopy carries part of this state into a new instance.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Random
import org.json.JSONException
import org.json.JSONObject

/**
 * With an AdInfo argument, init copies part of its state through toCopy. With null or no argument,
 * every field keeps its default below.
 */
class AdInfo constructor(adInfo: AdInfo? = null) {

    var appId: String? = null

    /**
     * Epoch milliseconds compared with Date().time by isOverExpiration. It is set only through
     * setExpirationMs or copied by toCopy.
     */
    private var expirationMs: Long = 0
    /**
     * Read only by getDeliveryWeightModeForHybrid together with hybridWaterFall. convertAdInfo
     * sets it from hybrid_weight_ratio, or to 0 when that value can't be read as a long.
     */
    var hybridRatio: Long = 0
    var serverTime: Long = 0
    /**
     * convertAdInfo only ever stores 0 or 1 here, and leaves it untouched when parsing with
     * isCache true.
     */
    var eventBodyCompression: Int = 0
    var transAnimOff = false
    var debugForceStop: Int = 0

    var cycleTime: Long = 30
    var bannerKind = -1
    /**
     * Replaced by the server's next_load_interval only when that is at least 60. Whenever loadMode
     * is 2, it is overwritten with passiveNextLoadInterval.
     */
    var nextLoadInterval = ApiAccessUtil.NEXT_LOAD_DEFAULT_INTERVAL
    var deliveryWeightMode = DeliveryWeightMode.WATERFALL

    var hybridWaterFall: Long = 100

    var bgColor = "ffffff"
    /**
     * Order matters: both sort methods and toCopy replace the contents with clear() then addAll()
     * rather than assigning a new list.
     */
    var adInfoDetailArray = Collections.synchronizedList(mutableListOf<AdInfoDetail>())
    /**
     * Filled through AdInfoEvent.getAdInfoEvent during parsing. toCopy gives the copy its own map
     * instance holding the same entries.
     */
    var adInfoEventMap =  HashMap<String, AdInfoEvent>()
    var rotationInterval = 60

    var adInfoConfig =  AdInfoConfig()
    var alternate =  ""

    /**
     * Sum of weights per locale key across all details, built by calcWeightTotal. The sorts use it
     * only through containsKey, to decide between the device region code and "en".
     */
    private var weightTotal =  HashMap<String, Int>()

    /**
     * This getter and the ones below hold no state of their own. They read adInfoConfig on every
     * call, so replacing or refilling adInfoConfig changes what they all return.
     */
    val prepareMaxNum: Int
        get() = adInfoConfig.lowSpeedInitNum

    val threshold: Int
        get() = adInfoConfig.threshold

    val loadInterval: Long
        get() = adInfoConfig.loadInterval

    val checkExpiredInterval: Long
        get() = adInfoConfig.checkExpiredInterval

    val sendRetryInfo: Int
        get() = adInfoConfig.sendRetryInfo

    val adnwTimeout: Int
        get() = adInfoConfig.adnwTimeout

    val passiveNextLoadInterval: Int
        get() = adInfoConfig.nextLoadInterval

    val preInitNum: Int
        get() = adInfoConfig.preInitNum

    val initInterval: Long
        get() = adInfoConfig.initInterval

    val availabilityCheck: Int
        get() = adInfoConfig.availabilityCheck

    val resendInterval: Long
        get() = adInfoConfig.resendInterval

    val vimpTimerInterval: Long
        get() = adInfoConfig.vimpTimerInterval

    val checkPixelCount: Int
        get() = adInfoConfig.checkPixelCount

    val playedPointInterval: Long
        get() = adInfoConfig.playedPointInterval

    /**
     * A null key in the config comes back as an empty string, so callers never see null here.
     */
    val topPriorityLoadingAdNetworkKey: String
        get() = adInfoConfig.topPriorityLoadingAdNetworkKey ?: ""

    val loadMode: Int
        get() = adInfoConfig.loadMode

    val vimpDisplayTime: Long
        get() = adInfoConfig.vimpDisplayTime

    val vimpPixelRate: Int
        get() = adInfoConfig.vimpPixelRate

    val customMaxKeyNum: Int
        get() = adInfoConfig.customMaxKeyNum

    val customMaxKeyLength: Int
        get() = adInfoConfig.customMaxKeyLength

    val customMaxValueLength: Int
        get() = adInfoConfig.customMaxValueLength

    val uiHierarchyCloseTiming: Long
        get() = adInfoConfig.uiHierarchyCloseTiming

    val checkAdView: Int
        get() = adInfoConfig.checkAdView

    val eventLevel: Int
        get() = adInfoConfig.eventLevel

    val loadFailedRetryInterval: Long
        get() = adInfoConfig.loadFailedRetryInterval

    val playErrorCheckInterval: Long
        get() = adInfoConfig.playErrorCheckInterval

    val playErrorCheckCount: Int
        get() = adInfoConfig.playErrorCheckCount

    val playErrorSuspendTime: Long
        get() = adInfoConfig.playErrorSuspendTime

    val loadFailedRetryMode: Int
        get() =adInfoConfig.loadFailedRetryMode

    val generateMissingCallback: Int
        get() =adInfoConfig.generateMissingCallback

    val isOverExpiration: Boolean
        get() {
            // The comparison is >=, so at the default expirationMs of 0 a fresh instance already
            // counts as expired. After setExpirationMs(now + 60000), it turns true once a minute
            // has passed.
            return Date().time >= expirationMs
        }

    init {
        adInfo?.let {
            toCopy(it)
        }
    }

    fun setExpirationMs(expirationMs: Long) {
        this.expirationMs = expirationMs
    }

    /**
     * Adds each detail's weight values into weightTotal, keyed by locale. For example, details
     * with weights {jp=3, en=1} and {jp=2} give jp=5 and en=1. weightTotal is not cleared first,
     * so calling this twice on the same details doubles every total.
     */
    fun calcWeightTotal() {
        for (adInfoDetail in adInfoDetailArray) {
            if (adInfoDetail.weight != null) {
                val keys = adInfoDetail.weight!!.keys
                val it = keys.iterator()
                while (it.hasNext()) {
                    val key = it.next()
                    try {
                        adInfoDetail.weight?.let { weight ->
                            weight[key]?.let { weightValue ->
                                var total = weightValue
                                if (weightTotal.containsKey(key)) {
                                    weightTotal[key]?.let {
                                        total += it
                                    }
                                }
                                weightTotal[key] = total
                            }
                        }
                    } catch (e: Exception) {
                        // An exception while adding one key is printed and the loop goes on with
                        // the next key, so a bad entry drops only its own value.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Reorders adInfoDetailArray in place. On a test device with a non-empty order list, it uses
     * that list alone. Otherwise it sorts by each detail's weight for the chosen locale, highest
     * first. Any exception is swallowed, and the list stays as it was if the failure comes before
     * clear().
     */
    fun sortOnWeighting(appId: String?) {
        try {
            // テスト端末の場合
            if (AdfurikunSdk.isTestDevice) {
                // A null or empty order list falls through to the weight sort below.
                AdfurikunSdk.getOrderAdNetworkList(appId)?.let {
                    if (it.isNotEmpty()) {
                        // オーダーリストがある場合はそれにソート
                        val sort = adInfoDetailArray.sortedWith { adD1, adD2 ->
                            val index1 = it.indexOf(adD1.adNetworkKey)
                            val index2 = it.indexOf(adD2.adNetworkKey)
                            if (index1 > index2) {
                                1
                            } else {
                                if (index1 == index2) 0 else -1
                            }
                        }
                        adInfoDetailArray.clear()
                        adInfoDetailArray.addAll(sort)

                        LogUtil.debug_i("adfurikun","---------------------------------------------------------")
                        LogUtil.debug_i("adfurikun","Test Mode Order ${AdfurikunSdk.getAdTypeName(bannerKind)} adfurikun_appkey : $appId")
                        for (adInfoDetail: AdInfoDetail in adInfoDetailArray) {
                            LogUtil.debug_i("adfurikun","adnetwork_key : ${adInfoDetail.adNetworkKey}")
                        }
                        LogUtil.debug_i("adfurikun","---------------------------------------------------------")
                        // テスト端末の場合の優先順位はオーダーリストのみで設定
                        return
                    }
                }
            }
            // The region code is used only when calcWeightTotal saw it in some detail's weights.
            // With an empty weightTotal, the sort always keys on "en".
            val localeCode = Util.countryCodeFromRegion
            val checkLocale = if (weightTotal.containsKey(localeCode)) {
                localeCode
            } else {
                "en"
            }
            // Weightの大きい順
            val adInfoDetailList = adInfoDetailArray.sortedWith { adD1, adD2 ->
                val weight1 = adD1.weight?.get(checkLocale)
                val weight2 = adD2.weight?.get(checkLocale)
                if (weight1 != null && weight2 != null) {
                    if (weight1 == weight2) {
                        0
                    } else {
                        if (weight1 > weight2) {
                            -1
                        } else {
                            1
                        }
                    }
                } else {
                    if (weight2 != null) {
                        1
                    } else {
                        -1
                    }
                }
            }
            adInfoDetailArray.clear()
            adInfoDetailArray.addAll(adInfoDetailList)
        }catch(e : Exception) {

        }
    }

    /**
     * Splits the details by their delivery mode for the chosen locale, then rebuilds
     * adInfoDetailArray. The waterfall group keeps list order and passes through
     * Util.convertSameAdNetworkWeight. The random group takes the order returned by
     * RandomWeightSelector, and getDeliveryWeightModeForHybrid decides which group goes first.
     */
    fun sortOnHybrid() {
        try {
            val localeCode = Util.countryCodeFromRegion
            val checkLocale = if (weightTotal.containsKey(localeCode)) {
                localeCode
            } else {
                "en"
            }
            // Drawn once per call, so repeated calls can put the two groups in a different order
            // each time.
            val hybridMode = getDeliveryWeightModeForHybrid()

            // 国ごとのWeightの優先順位
            // WATERFALLのリスト
            val waterfallArray = arrayListOf<AdInfoDetail>()
            // A detail whose mode map has no entry for checkLocale lands in neither list and is
            // missing from adInfoDetailArray after the rebuild.
            for (it in adInfoDetailArray) {
                if (it.deliveryWeightMode[checkLocale] == DeliveryWeightMode.WATERFALL) {
                    waterfallArray.add(it)
                }
            }

            // RANDOMのリスト
            val randomArray = arrayListOf<AdInfoDetail>()
            for (it in adInfoDetailArray) {
                if (it.deliveryWeightMode[checkLocale] == DeliveryWeightMode.RANDOM) {
                    randomArray.add(it)
                }
            }

            // 優先順位の重複チェック. 削除
            val uniqWaterfallList = Util.convertSameAdNetworkWeight(waterfallArray)
            // An empty result from convertSameAdNetworkWeight leaves the waterfall list as it was,
            // rather than emptying it.
            if (uniqWaterfallList.size > 0) {
                waterfallArray.clear()
                waterfallArray.addAll(uniqWaterfallList)
            }

            // WeightをもとにしてorderListを作る
            val sel = RandomWeightSelector()
            // Random-mode details without a weight for checkLocale are never added to the
            // selector, so they are also dropped from the final list.
            for (it in randomArray) {
                it.weight?.let { weight ->
                    weight[checkLocale]?.let { weightValue ->
                        sel.add(it.adNetworkKey, weightValue, it)
                    }
                }
            }
            randomArray.clear()

            // With no entities, randomArray stays empty and only the waterfall group is written
            // back.
            if(0 < sel.getEntityCount()){
                sel.sortedList()?.let { list ->
                    for (entity in list) {
                        (entity.userdata as? AdInfoDetail)?.let {
                            randomArray.add(it)
                        }
                    }
                }
            }

            // Nothing is written back if an exception happens before this point. Only
            // JSONException is caught here, so any other exception leaves the method and the list
            // unchanged.
            adInfoDetailArray.clear()
            if (hybridMode == DeliveryWeightMode.WATERFALL) {
                adInfoDetailArray.addAll(waterfallArray)
                adInfoDetailArray.addAll(randomArray)
            } else {
                adInfoDetailArray.addAll(randomArray)
                adInfoDetailArray.addAll(waterfallArray)
            }
        }catch(e : JSONException){

        }
    }

    /**
     * Copies only expiration, cycleTime, bannerKind, bgColor, transAnimOff, the detail list, the
     * event map and weightTotal. appId, adInfoConfig, the hybrid values and the other fields keep
     * the receiver's own values.
     */
    fun toCopy(adInfo: AdInfo) {
        expirationMs = adInfo.expirationMs

        cycleTime = adInfo.cycleTime
        bannerKind = adInfo.bannerKind
        bgColor = adInfo.bgColor
        transAnimOff = adInfo.transAnimOff

        adInfoDetailArray.clear()
        // The list now holds the same AdInfoDetail objects as the source, so changing one detail
        // affects both instances. Reordering one list does not affect the other.
        adInfoDetailArray.addAll(adInfo.adInfoDetailArray)
        adInfoEventMap = HashMap()
        adInfoEventMap.putAll(adInfo.adInfoEventMap)
        // An empty source weightTotal leaves the receiver's totals untouched instead of clearing
        // them.
        if (adInfo.weightTotal.isNotEmpty()) {
            weightTotal.clear()
            weightTotal.putAll(adInfo.weightTotal)
        }
    }

    fun getDeliveryWeightModeForHybrid(): DeliveryWeightMode {
        // nextInt needs a positive bound, so a sum of hybridWaterFall + hybridRatio that is not
        // above zero after toInt() gives WATERFALL. Only draws below hybridRatio pick RANDOM: with
        // 70 and 30 the bound is 100 and 30 of the 100 values give RANDOM. The defaults of 100
        // and 0 always give WATERFALL.
        val bound = (hybridWaterFall + hybridRatio).toInt()
        if (bound <= 0) {
            return DeliveryWeightMode.WATERFALL
        }
        val randomInt = Random().nextInt(bound)
        return if ( randomInt < hybridRatio) {
            DeliveryWeightMode.RANDOM
        } else {
            DeliveryWeightMode.WATERFALL
        }
    }

    companion object {
        /**
         * Returns null for null or blank input and for any JSONException, including one thrown
         * after some keys were already applied. Keys not listed below are ignored, and any key can
         * appear in any order.
         */
        fun convertAdInfo(appId: String, adInfoString: String?, isCache: Boolean): AdInfo? {
            if (adInfoString == null || adInfoString.isBlank()) {
                return null
            }

            var adInfo = AdInfo()
            adInfo.appId = appId

            try {
                val adInfoJsonObject = JSONObject(adInfoString)
                val keys = adInfoJsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()

                    var str: String?
                    when (key) {
                        "banner_kind" -> {
                            adInfo.bannerKind = adInfoJsonObject.getInt(key)
                            LogUtil.detail_i("adfurikun", "banner_kind["+adInfo.bannerKind+"]")
                        }
                        "cycle_time" -> {
                            var cycleTime: Long
                            try {
                                cycleTime = adInfoJsonObject.getLong(key)
                            }catch(e : JSONException){
                                cycleTime = 30
                            }
                            adInfo.cycleTime = cycleTime
                            LogUtil.detail_i("adfurikun", "cycle_time["+adInfo.cycleTime+"]")
                        }
                        "ta_off" -> {
                            var transAnimOff: Boolean
                            try {
                                // Only the value 1 turns the flag on. 0, 2 or an unreadable value
                                // leave it false.
                                transAnimOff = adInfoJsonObject.getInt(key) == 1
                            }catch(e : JSONException){
                                transAnimOff = false
                            }

                            adInfo.transAnimOff = transAnimOff
                            LogUtil.detail_i("adfurikun", "ta_off["+adInfo.transAnimOff+"]")
                        }
                        "bg_color" -> {
                            try {
                                str = adInfoJsonObject.getString(key)
                            }catch(e : JSONException){
                                str = "ffffff"
                            }

                            adInfo.bgColor = str ?: "ffffff"
                            LogUtil.detail_i("adfurikun", "bg_color["+adInfo.bgColor+"]")
                        }

                        "alternate" -> {
                            try {
                                str = adInfoJsonObject.getString(key)
                            }catch(e : JSONException){
                                str = ""
                            }
                            adInfo.alternate = str ?: ""
                            LogUtil.detail_i("adfurikun", "alternate[" + adInfo.alternate + "]")
                        }
                        "next_load_interval" -> {
                            var nextLoadInterval: Int
                            try {
                                nextLoadInterval = adInfoJsonObject.getInt(key)
                            }catch(e : JSONException){
                                nextLoadInterval = ApiAccessUtil.NEXT_LOAD_DEFAULT_INTERVAL
                            }
                            // A server value of 30 is ignored and the field keeps its current
                            // value, while 120 is stored. The fallback NEXT_LOAD_DEFAULT_INTERVAL
                            // is also stored only if it is at least 60.
                            if (nextLoadInterval >= 60) {
                                adInfo.nextLoadInterval = nextLoadInterval
                            }
                            LogUtil.detail_i("adfurikun", "next_load_interval["+adInfo.nextLoadInterval+"]")
                        }
                        "server_time" -> {
                            var serverTime: Long
                            try {
                                serverTime = adInfoJsonObject.getLong(key)
                            }catch(e : JSONException){
                                // An unreadable server_time falls back to the device clock, so
                                // serverTime is always set when the key is present.
                                serverTime = System.currentTimeMillis()
                            }
                            adInfo.serverTime = serverTime
                            LogUtil.detail_i("adfurikun", "server_time["+adInfo.serverTime+"]")
                        }
                        "hybrid_weight_waterfall" -> {
                            var hybridWaterFall: Long
                            try {
                                hybridWaterFall = adInfoJsonObject.getLong(key)
                            }catch(e : JSONException){
                                hybridWaterFall = 100
                            }
                            adInfo.hybridWaterFall = hybridWaterFall
                            LogUtil.detail_i("adfurikun", "hybrid_water_fall["+adInfo.hybridWaterFall+"]")
                        }

                        "hybrid_weight_ratio" -> {
                            var hybridRatio: Long
                            try {
                                hybridRatio = adInfoJsonObject.getLong(key)
                            }catch(e : JSONException){
                                hybridRatio = 0
                            }
                            adInfo.hybridRatio = hybridRatio
                            LogUtil.detail_i("adfurikun", "hybrid_ratio["+adInfo.hybridRatio+"]")
                        }
                        "config" -> {
                            // getString is unguarded here and in "settings" and "events", so a
                            // failure in any of these aborts the parse through the outer catch.
                            AdInfoConfig.getAdInfoConfig(adInfo, adInfoJsonObject.getString(key))
                            LogUtil.detail_i("adfurikun", "config[" + adInfo.adInfoConfig + "]")
                        }
                        "delivery_weight_mode" -> {
                            var mode: Int
                            try {
                                mode = adInfoJsonObject.getInt(key)
                            }catch(e : JSONException){
                                mode = DeliveryWeightMode.WATERFALL.value
                            }

                            adInfo.deliveryWeightMode = DeliveryWeightMode.fromInt(mode)
                            LogUtil.detail_i("adfurikun", "delivery_weight_mode["+adInfo.deliveryWeightMode.name+"]")
                        }
                        "rotation_interval" -> {
                            var rotationInterval: Int
                            try {
                                rotationInterval = adInfoJsonObject.getInt(key)
                            }catch(e : JSONException){
                                rotationInterval = 60
                            }
                            adInfo.rotationInterval = rotationInterval
                            LogUtil.detail_i("adfurikun", "rotation_interval["+adInfo.rotationInterval+"]")
                        }
                        "event_body_compression" -> {
                            // Cached JSON never changes the compression flag, so it stays 0 on an
                            // instance built from cache.
                            if (!isCache) {
                                var eventBodyCompression: Int
                                try {
                                    // Any value other than 1, such as 2, is stored as 0.
                                    eventBodyCompression = if (adInfoJsonObject.getInt(key) == 1) 1 else 0
                                }catch(e : JSONException){
                                    eventBodyCompression = 0
                                }
                                adInfo.eventBodyCompression = eventBodyCompression
                            }
                        }
                        // adnetworks prepare network setting
                        "settings" -> {
                            val adInfoSetting = adInfoJsonObject.getString(key)
                            AdInfoDetail.getAdInfoDetail(appId, adInfo, adInfoSetting, isCache)
                        }
                        "events" ->
                            AdInfoEvent.getAdInfoEvent(appId, adInfo, adInfoJsonObject.getString(key))
                        "debug_force_stop" -> {
                            // optInt gives 0 when the value is absent or not a number, so this key
                            // never aborts parsing.
                            val debugForceStop = adInfoJsonObject.optInt("debug_force_stop")
                            adInfo.debugForceStop = debugForceStop
                            LogUtil.detail_i("adfurikun", "debug_force_stop[${adInfo.debugForceStop}]")
                        }
                        else -> {
                            // unknown
                        }
                    }
                    // This check runs after every key, not once at the end. Once a config with
                    // loadMode 2 has been read, nextLoadInterval is set to passiveNextLoadInterval
                    // even if next_load_interval comes later in the JSON.
                    if (2 == adInfo.loadMode) {
                        adInfo.nextLoadInterval = adInfo.passiveNextLoadInterval
                    }
                }
                return adInfo
            } catch (e: JSONException) {
                LogUtil.debug_e("adfurikun", "JSONException")
                LogUtil.debug_e("adfurikun", e)
                // Besides logging, the failure is reported through AdfurikunEventTracker with only
                // the app id and the exception message.
                AdfurikunEventTracker.sendSevereError(null, e.localizedMessage, null, appId, null)
            }
            return null
        }
    }

}
