/*
 * Sends AppsFlyer events for the premium purchase flow and routes AppsFlyer deep links into the
 * app. The C_TYPE constants are the af_content_type labels that callers pass to tapPurchaseButton
 * and showLP. The object keeps the AppLinksViewModel and the last accepted URL as shared state.
 * setViewModel must run before a FOUND deep link arrives, because the callback writes to that
 * lateinit field and would throw UninitializedPropertyAccessException if it were unset.
 * initAppsflyer starts the SDK with a conversion listener whose callbacks are empty.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.app.Application
import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import jp.co.bravazo.android.zutsu.R

/**
SmartBannerに関するAppsflyerの処理はAppsflyerManagerに記載する
 */
object AppsflyerManager {
    // システム共通情報
    internal val TAG = "AppsflyerManager"


    // af_content_type に設定する値
    const val C_TYPE_MAP_DETAIL = "map_detail"
    const val C_TYPE_WIPE_AD = "wipe_ad"
    const val C_TYPE_HAMBURGER_BANNER = "hamburger_banner"
    const val C_TYPE_CP_SURVEY_POPUP = "cp_survey_popup"
    const val  C_TYPE_MOVIE_POPUP = "movie_popup"
    const val C_TYPE_HAMBURGER_GPS = "hamburger_gps"

    const val C_TYPE_HEADER_GPS = "header_gps"

    const val C_TYPE_REGISTRATION_POINT_GPS = "registration_point_gps"
    const val C_TYPE_HAMBURGER_MANAGE_FAMILY = "hamburger_manage_family"

    const val C_TYPE_AUSP_CLOSE_FROM_AUSPPAGE = "af_ausp_close_from_ausppage_LP"
    const val C_TYPE_AUSP_CLOSE_FIRSTLAUNCH = "af_ausp_close_firstlaunch_LP"


    const val C_TYPE_NOTE_REPORT = "note_report"
    const val C_TYPE_NOTE_CALENDAR = "note_calendar"
    const val C_TYPE_NOTE_PROFILE = "note_profile"



    const val C_TYPE_INITIAL_PREMIUM_POPUP = "initial_premium_popup_purchase"

    const val C_TYPE_MENSTRUAL_RECORD = "menstrual_record"
    const val C_TYPE_PAIN_CHECK_RESULT = "pain_check_result"

    const val C_TYPE_HAMBURGER_MY_NOTIFICATION = "hamburger_my_notification"

    const val C_TYPE_RISE_ALERT = "rise_alert"

    const val C_TYPE_FUTURE_OVERSCROLL = "future_overscroll"
    const val C_TYPE_FINISH_COMMENT_RECOMMEND = "finish_comment_recommend"
    const val C_TYPE_AUSP_CLOSE_MINIBANNER = "af_ausp_close_minibanner_LP"


    const val C_TYPE_LAUNCH_POPUP = "launch_popup"
    const val C_TYPE_FITBIT_POPUP = "fitbit_popup_purchase"
    const val C_TYPE_FORECAST = "forecast"
    const val C_TYPE_AUSP_CLOSE_PUSH = "af_ausp_close_push_LP"



    /**
     * 購入ボタン押下時に Appsflyer に通知する
     * @param purchaseId {@link String} 購入種別を格納
     */
    fun tapPurchaseButton(context: Context, contentType:String, purchaseId : String?) {
        Log.d(TAG + "#tapPurchaseButton", "purchaseId[" + purchaseId + "]");


        // Record specific in-app purchase / Create event (price, contentType, ContentId, currency, quantity type)

        val eventValues: MutableMap<String, Any> = HashMap()
        // The price is chosen by exact id match: "zutool_premium_service_year" gives 3000,
        // "zutool_premium_service_year_1800" gives 1800, and any other id, null included, falls
        // through to 300.
        if ("zutool_premium_service_year" == purchaseId) {
            eventValues["af_price"] = 3000
        } else if ("zutool_premium_service_year_1800" == purchaseId) {
            eventValues["af_price"] = 1800
        } else {
            eventValues["af_price"] = 300
        }
        eventValues["af_content_type"] = contentType
        // The content id, currency, quantity and content are fixed, so only the price and the
        // content type vary between calls.
        eventValues["af_content_id"] = "001"
        eventValues["af_currency"] = "JPY";
        eventValues["af_quantity"] = 1;
        eventValues["af_content"] = "subscribe";

        AppsFlyerLib.getInstance()
            .logEvent(
                context,
                "af_initiated_checkout",
                eventValues
            );
    }

    /**
     * LP表示時に AppsFlyer に通知する
     */
    fun showLP(context: Context, contentType:String) {
        Log.d(TAG + "#showLP", "contentType[" + contentType + "]");

        val eventValues: MutableMap<String, Any> = HashMap();

        // Unlike tapPurchaseButton, the price here is always 300 whatever plan the page offers,
        // and no quantity is sent.
        eventValues["af_price"] = 300
        eventValues["af_content_type"] = contentType
        eventValues["af_content_id"] = "001"
        eventValues["af_currency"] = "JPY";
        eventValues["af_content"] = "subscribe";


        AppsFlyerLib.getInstance()
            .logEvent(
                context,
                "af_content_view",
                eventValues)
    }

    /**
     * 課金完了時にAppsflyerに通知する
     * @param context {@link Context}インスタンス
     */
    fun completePurchase(context: Context) {
        // 購入完了後
        val eventValues: MutableMap<String, Any> =
            HashMap()
        // The trial-start event carries a price of 0 and only a currency, with no content type or
        // id.
        eventValues["af_price"] = 0
        eventValues["af_currency"] = "JPY"
        AppsFlyerLib.getInstance()
            .logEvent(
                context,
                "af_start_trial",
                eventValues
            )
    }


    /**
     * Initializing the SDK
     */
    fun initAppsflyer(context: Application) {
        // The dev key is read from a string resource. init has to precede start so the SDK is
        // configured with the key and listener before it begins.
        AppsFlyerLib.getInstance().init(
            context.getString(R.string.jp_co_bravazo_android_zutsu_adprovider_appsflyer_dev_key),
            appsFlyerConversionListener,
            context
        )
        AppsFlyerLib.getInstance().start(context)
    }

    /**
     * for Default Conversion Data Available
     */
    private val appsFlyerConversionListener: AppsFlyerConversionListener =
        object : AppsFlyerConversionListener {
            // All four callbacks are empty, so conversion and attribution data arriving here is
            // dropped.
            override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>?) {   }

            override fun onConversionDataFail(p0: String?) {}
            override fun onAttributionFailure(p0: String?) {}
            override fun onAppOpenAttribution(p0: MutableMap<String, String>?) {}
        };


    /**
     * From the Dynamic Onelink, for DeepLink
     */
    internal lateinit var mAppLinksViewModel:AppLinksViewModel

    /**
     * This is assigned only when a deep link URL passes the host check, so reading it before then
     * throws.
     */
    internal lateinit var mAppLinksUrl: String
    /**
     * AppsflyerでDeepLink使用時の分岐をここで行う
     */
    fun appsflyerSubscribeForDeepLink(context : Context) {
        // The context is used only to read string resources inside the callback.
        AppsFlyerLib.getInstance().subscribeForDeepLink { deepLinkResult: DeepLinkResult ->
            val deepLinkStatus = deepLinkResult.status
            when(deepLinkStatus) {
                DeepLinkResult.Status.FOUND ->{
                    Log.d(
                        "$TAG#onDeepLinking",
                        "Deep link found"
                    )
                    val deepLinkObj = deepLinkResult.deepLink
                    // java.lang.String.valueOf turns a missing value into the text "null". That
                    // text fails every host prefix check, so a missing key is simply rejected.
                    val key1 = java.lang.String.valueOf(deepLinkObj.getStringValue(context.getString(R.string.key1)))
                    val key2 = java.lang.String.valueOf(deepLinkObj.getStringValue(context.getString(R.string.key2)))

                    val isKey1Staging: Boolean = startsWithBase(key1, "https://${context.getString(R.string.stage_host)}") //staging path
                    val isKey1Release: Boolean = startsWithBase(key1, "https://${context.getString(R.string.release_host)}") //release path

                    val isKey2Staging: Boolean = startsWithBase(key2, "https://${context.getString(R.string.stage_host)}") //staging path
                    val isKey2Release: Boolean = startsWithBase(key2, "https://${context.getString(R.string.release_host)}") //release path

                    // Both staging and release hosts are accepted. When both keys qualify, key1
                    // wins; when neither does, the result is null.
                    val appLinksUrl: String? = when {
                        isKey1Staging or isKey1Release -> key1
                        isKey2Staging or isKey2Release -> key2
                        else -> null
                    }
                    if (appLinksUrl != null) {
                        mAppLinksUrl = appLinksUrl
                        // postValue is used because the callback is not assumed to be on the main
                        // thread. The URL is posted before the flag so an observer of the flag can
                        // read it.
                        mAppLinksViewModel.url.postValue(mAppLinksUrl)
                        mAppLinksViewModel.isAppLinksState.postValue(true)
                    } else {
                        Log.d(
                            "$TAG#onDeepLinking",
                            "Deep link url not accepted"
                        )
                    }
                    // The try only guards the log line that stringifies the deep link object.
                    try {

                            Log.d(
                                "$TAG#onDeepLinking",
                                "The DeepLink data is: $deepLinkObj"
                            )

                    } catch (e: Exception) {
                        Log.e(
                            "$TAG#onDeepLinking",
                            e.toString()
                        )

                    }
                }
                DeepLinkResult.Status.NOT_FOUND -> {
                    Log.d(
                        "$TAG#onDeepLinking",
                        "Deep link not found"
                    )
                }
                else -> {
                    // This branch covers every status other than FOUND and NOT_FOUND, logging the
                    // error the result carries.
                    val deepLinkError = deepLinkResult.error
                    Log.e(
                        "$TAG#onDeepLinking",
                        "There was an error getting Deep Link data: $deepLinkError"
                    )
                }
            }
        }
    }

    private fun startsWithBase(url: String, base: String): Boolean {
        if (!url.startsWith(base)) return false
        if (url.length == base.length || base.endsWith("/")) return true
        val next = url[base.length]
        return next == '/' || next == '?' || next == '#'
    }

    /**
     * DeepLinkで使うViewModelを設定する
     */
    fun setViewModel(viewModel: AppLinksViewModel) {
        // This must be called before a deep link is found. Otherwise the callback fails on the
        // uninitialized field.
        mAppLinksViewModel = viewModel
    }

    fun getAppsFlyerId(mInstance: Application): String? {
        // Returns the device's AppsFlyer UID from the SDK singleton.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mInstance);
    }

}
