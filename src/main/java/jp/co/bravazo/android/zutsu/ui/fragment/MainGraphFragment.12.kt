package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.WeatherMapActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.CustomWebViewClient
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.TalkItem
import jp.co.bravazo.android.zutsu.util.TalkUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.User
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class MainGraphFragment : ExtensionFragment(), GestureDetector.OnGestureListener,
    CustomLinearLayoutManager.OverLoadListener {

    private var isShowPremiumRecommendToTrial: Boolean = false

    private var isShowFuturePremium: Boolean = false

    lateinit var mManager: CustomLinearLayoutManager
    private var customWebViewClient: CustomWebViewClient? = null
    private lateinit var maskLayout: RelativeLayout
    private lateinit var sampleBg: LinearLayout
    private var mFragment: MainGraphFragment? = null
    private var mItem: TalkItem? = null

    /**
     * オーバースクロール時のおすすめレイアウト表示
     */
    private fun showFutureRecommendLayout(isTrialRecommend: Boolean) {
        if (mManager.isOverScroll()) {
            // A translationX of zero or less means the mask is already fully open, so nothing is
            // changed.
            if (maskLayout.translationX <= 0) {
                return
            }
            // Dragging less than half the display width snaps the mask open; anything further
            // hides it again.
            if (maskLayout.translationX < MainApplication.displayData().x / 2f) {
                maskLayout.translationX = 0f
                sampleBg.alpha = 0.7f
                mManager.setShowRecommendFuture(true)
                // Screen tracking fires only while isResetPremium is true and then clears it, so
                // repeated snaps do not track again.
                if (isResetPremium) {
                    isResetPremium = false
                    isShowFuturePremium = true
                    if (isTrialRecommend) {
                        trackScreenView("recommended_for_trial_users_from_the_graph")
                    } else {
                        trackScreenView("registration_future")
                        AppsflyerManager.showLP(
                            requireContext(),
                            "future_overscroll"
                        )
                    }
                }
            } else {
                // The trial recommendation is dismissed for good: the mask is hidden, both manager
                // flags are cleared and the preference is saved as false before returning.
                if (isShowFuturePremium) {
                    isShowFuturePremium = false
                    if (isTrialRecommend) {
                        maskLayout.translationX = MainApplication.displayData().x.toFloat()
                        maskLayout.visibility = View.GONE
                        resetRecommendBg()
                        isShowPremiumRecommendToTrial = false
                        mManager.setShowTrialRecommend(false)
                        mManager.setShowRecommendFuture(false)
                        PreferenceUtility().putBoolean(
                            "is_show_premium_recommend_to_trial",
                            false
                        )
                        return
                    } else {
                        trackScreenView("pressure_graph")
                    }
                }
                maskLayout.translationX = MainApplication.displayData().x.toFloat()
                mManager.setShowRecommendFuture(false)
                resetRecommendBg()
            }
        } else {
            // Without overscroll the mask is parked one display width to the right, off screen.
            maskLayout.translationX = MainApplication.displayData().x.toFloat()
            mManager.setShowRecommendFuture(false)
            resetRecommendBg()
        }
    }

    /**
     * 初回のみトークを表示する
     */
    fun startShowTalk() {
        // The talk is shown and loading-end info is sent only once per fragment instance.
        if (isFirstLoadingTalk) {
            showTalkActivate()
            listener?.showLoadingEndInfo()
            isFirstLoadingTalk = false
        }
    }

    private var isFirstLoadingTalk = true

    /**
     * @param webView :表示するWebView
     * @param url :clientに渡すURL
     * @return client :生成したclient
     */
    private fun customWebViewClient(webView: WebView, url: String): CustomWebViewClient {
        val client = CustomWebViewClient(
            this, activity, webView, url
        )
        // The most recently created client is kept in the field, replacing any earlier one.
        customWebViewClient = client
        return client
    }

    override fun openColumnPage(url: String) {
        listener?.showHintTab(url)
    }

    override fun showTimeoutError() {
        val item = DialogItem()
        item.mode = -98
        item.positiveText = "はい"
        item.negativeText = DialogItem.NO_TEXT
        item.neutralText = DialogItem.NO_TEXT
        item.customLayoutId = -1
        item.extras = MainApplication.appContext.getString(R.string.timeout_error_message)
        item.allowStateLoss = false

        val fragment = DialogFragment.newInstance(
            item,
            mFragment as DialogFragment.OnDialogFragmentListener?
        )
        fragment.show(parentFragmentManager, null)
    }

    override fun openPurchase(url: String) {
        if (activity == null || activity?.isFinishing!!) {
            return
        }
        val activity = activity as MainActivity?
        trackEvent("premium_service_register_future", "tap", "", 0)
        // Takes the text after the first "?". Without a "?" indexOf gives -1, so the whole url is
        // parsed; "pay?id=abc" gives "id=abc".
        val query = url.substring(url.indexOf("?") + 1)
        val params = WebViewActivity.getQueryMap(query)
        // Purchase tracking and the purchase itself happen only when the query carries an id.
        if (params.containsKey("id")) {
            val productId = params["id"]
            footprint("productId[${productId}]", LogPriority.DEBUG)
            val context = activity ?: context
            if (context != null) {
                AppsflyerManager.tapPurchaseButton(
                    context,
                    "future_overscroll", productId
                )
            }
            activity?.doPurchase(activity as ExtensionFragment.PurchaseListener?, productId)
            activity?.setPremiumIntroFrom(5)
        }
    }

    override fun openPaymentCancellation() {
        if (activity == null || activity?.isFinishing!!) {
            return
        }
        listener?.isSetStartIntent(true)
        val activity = activity as MainActivity?
        // Google Playのアプリページへ
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity?.packageName)
            )
        )
    }

    override fun openExternalBrowser(uri: Uri) {
        val activity = activity as MainActivity?
        if (activity == null || activity.isFinishing) {
            return
        }
        listener?.isSetStartIntent(true)
        AndroidUtility.startImplicitIntent(activity, uri.toString())
    }

    override fun startMovieAd() {
        val activity = activity as MainActivity?
        activity?.startFutureMovieReward()
    }

    private fun scaledImg(targetBitmap: Bitmap, ratio: Float): Bitmap {
        // The result is square with side timeLength × ratio, truncated; timeLength 100 and ratio
        // 1.5 give 150×150, scaled without filtering.
        return Bitmap.createScaledBitmap(
            targetBitmap,
            (MainApplication.timeLength * ratio).toInt(),
            (MainApplication.timeLength * ratio).toInt(),
            false
        )
    }

    private var isResetPremium = true

    private fun showWeatherMap() {
        TalkUtility.talkTaped(mItem)
        val option = mItem?.itemOption
        var kindCategory = 1
        var dayCategory = 10
        // Only the first character of itemOption picks the day category (1→10, 2→11, 3→12); a null
        // option or any other value keeps 10.
        when(option?.substring(0, 1)){
            "1" -> dayCategory = 10
            "2" -> dayCategory = 11
            "3" -> dayCategory = 12
        }
        // Characters 1–2 pick the kind category, so "203" gives day 12 and kind 3. A non-null
        // option needs at least three characters; unmatched codes keep kind 1.
        when(option?.substring(1, 3)){
            "01" -> kindCategory = 1
            "02" -> kindCategory = 2
            "03" -> kindCategory = 3
            "04" -> kindCategory = 4
            "05" -> kindCategory = 5
        }

        val intent = Intent(context, WeatherMapActivity::class.java)
        intent.putExtra("kind_category", kindCategory)
        intent.putExtra("day_category", dayCategory)
        footprint("kindCategoryVal=", kindCategory, LogPriority.DEBUG)
        footprint("dayCategoryVal=", dayCategory, LogPriority.DEBUG)
        startActivity(intent)
    }

   fun updateFutureView() {
       // Posting to the main looper runs loadPremiumFuture on the main thread later, whichever
       // thread calls this.
       val loader = Runnable {
           loadPremiumFuture()
       }
       val handler = Handler(Looper.getMainLooper())
       handler.post(loader)
    }

    private fun getFamilyList() {
        try {
            val `when`: String? = EncryptedPreferenceUtility().getUserId()
            val token: String? = EncryptedPreferenceUtility().getUserToken()
            val map: HashMap<String, String> = HashMap()
            // A null user id or token throws here; the generic catch below logs it and nothing is
            // stored.
            map["user_id"] = `when`!!
            map["user_token"] = token!!
            val json: String = User.accessUser(
                57,
                map
            )
            val dataMap: Map<String, String> = Utility.jsonString2HashMap(json)
            // The family value is stored only when present and not the literal text "null".
            if (dataMap.containsKey("family") && dataMap["family"] != null && dataMap["family"] != "null") {
                val familyAccountList = dataMap["family"]
                EncryptedPreferenceUtility().putString(
                    EncryptedPreferenceUtility.EnumKey.FAMILY_ACCOUNT_LIST,
                    familyAccountList
                )
            }
        } catch (e: ZutsuServerException) {
            footprint("Error")
            e.stacktraceFootprint()
            // A 503 from the server sends the user to the maintenance screen; other errors are
            // only logged.
            if (e.responseCode == 503) {
                ActivityStarter.startMaintenanceActivity()
            }
        } catch (e: Exception) {
            footprint("Error")
            e.stacktraceFootprint()
        }
    }

    private suspend fun setBannerRecordsObserver() {
        // Collection restarts each time the lifecycle reaches STARTED and is cancelled when it
        // drops below it; this call suspends until the lifecycle is destroyed.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            getMHamburgerMenuViewModel().bannerRecords.onEach(bannerRecordsCollector()).collect()
        }
    }
}
