/*
 * Serves as an open base activity that implements fragment, dialog, web view and ad-id callbacks,
 * many with empty bodies, and handles loading dialogs, image sharing, subscription purchases,
 * receipt registration, post-purchase surveys, review prompts and menstrual record fetches. On
 * creation it registers itself with MainApplication, attaches one observer to the billing
 * repository's purchase LiveData and creates the shared exit ad. A purchase goes from doPurchase
 * through purchase and execPurchase to the repository. The resulting Purchase returns through that
 * observer, which runs submitReceipt on a worker thread to register, acknowledge and report it.
 * The progress dialog, dialog fragments, share bitmap and companion exit ad are the state shared
 * between calls.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.Purchase
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AdIdManager
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.adprovider.gam.ExitRectangle
import jp.co.bravazo.android.zutsu.billing.BillingDataRepository
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.graph.utility.FileUtility
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CustomWebViewClient
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.FirebaseManager
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.MenstrualRecordItem
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.SystemConfig
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityWithCoroutine
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.Record
import jp.co.bravazo.android.zutsu.util.connect.User

import kotlinx.coroutines.Dispatchers

import org.json.JSONObject

open class ExtensionActivity : AppCompatActivity(), DialogFragment.OnDialogFragmentListener, ExtensionFragment.ExtensionFragmentListener, ExtensionFragment.PurchaseListener, CustomWebViewClient.Listener, AdIdManager.Listener {
    /**
     * Non-null while this activity owns a loading dialog; showLoadingDialog refuses to create
     * another until closeLoadingDialog resets it to null.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Only cleared here by dismissBillingGuide; no code in this class assigns it.
     */
    private var mDialogFragment: DialogFragment? = null
    /**
     * Holds the survey dialog built by createEnquete so that its button handlers can dismiss it.
     */
    private var mEnqueteDialogFragment: DialogFragment? = null
    /**
     * Holds the review prompt built by createReviewAppeal; every button handler dismisses it and
     * notifies MainActivity.
     */
    private var mReviewDialogFragment: DialogFragment? = null

    /**
     * Bitmap loaded for sharing in shareDisplayBase64; it is kept so that onDestroy can recycle
     * it.
     */
    private var mShareBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registers this instance with the application object so that other code can reach the
        // current extension activity.
        MainApplication.setExtensionActivity(this)

        // The telephony manager is cached application-wide and is fetched only if no earlier
        // activity has stored one.
        if (MainApplication.getTelephonyManager() == null) {
            val systemService = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            MainApplication.setTelephonyManager(systemService)
        }

        if (MainApplication.getBillingDataRepository() != null) {

            // The hasObservers check lets only the first activity that finds the LiveData
            // unobserved attach to it, so each emitted Purchase is submitted once rather than once
            // per activity instance.
            MainApplication.getBillingDataRepository()?.purchaseLiveData?.let {
                if (!it.hasObservers()) {
                    // The observer is bound to this activity's lifecycle, and each purchase is
                    // handed to submitReceipt on a new thread because that method makes blocking
                    // server calls.
                    MainApplication.getBillingDataRepository()?.purchaseLiveData?.observe(this) { purchase ->
                        Thread(Runnable {
                            // getActivity returns this, so the cast always succeeds, and this
                            // activity becomes the PurchaseListener that receives onSuccess or
                            // onFailure.
                            submitReceipt(getActivity() as ExtensionActivity, purchase)
                        }).start()
                    }
                }
            }
        }

        // The exit ad lives in the companion object and is shared across instances, so it is
        // created once, and only for Play Store builds and users without premium.
        if (isPlayStore() && !MainApplication.isPremiumUser() && mExitRectangle == null) {
            mExitRectangle = ExitRectangle().apply {
                this.init(this@ExtensionActivity)
            }
        }
    }

    /**
     * Loads the shared exit ad into the given container. A null parent only clears a loaded ad,
     * and nothing happens when no exit ad was created in onCreate.
     */
    fun loadExitAd(parent: LinearLayout?) {
        // 読み込み済みの広告は先に破棄する
        if (mExitRectangle != null && mExitRectangle!!.isLoad()) {
            mExitRectangle?.onDestroyAd()
        }

        if (parent != null) {
            mExitRectangle?.loadAd(MainApplication.getAppContext(), parent, false)
        }
    }

    /**
     * Handles the return from the survey web page that createEnquete starts with
     * REQUEST_CODE_ENQUETE and reports purchase success once the user comes back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_ENQUETE -> {
                (getActivity() as ExtensionFragment.PurchaseListener?)?.onSuccess()
            }
        }
    }

    override fun onDestroy() {
        if (mShareBitmap != null) {
            mShareBitmap?.recycle()
            mShareBitmap = null
        }

        super.onDestroy()
    }

    /**
     * Handles only dialog id 6. On the positive button it opens the store page for the package
     * saved under share_app_package.
     */
    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        when (dialogId) {
            6 -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val packageName: String? = PreferenceUtility().getString("share_app_package")
                    if (!StringUtility.isNullOrEmpty(packageName)) {
                        // The saved package is cleared before the store intent starts, so each
                        // stored value opens the store at most once.
                        PreferenceUtility().putString("share_app_package", "")
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Sends a down event and then an up event for the back key, so the activity handles it like a
     * real back press.
     */
    override fun goBack() {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    override fun shareDisplay(page: Int) {
    }

    /**
     * Decodes the image data, writes it to a cache file named after shareType, then reloads it and
     * shares it. Only shareType "1" (weather) and "2" (AI report) are handled; any other value
     * just closes the loading dialog and returns.
     */
    override fun shareDisplayBase64(mode: Int, base64Data: String?, shareType: String) {
        val bitmap: Bitmap? = if (base64Data != null) convert(base64Data) else null
        val cacheDirType: UtilityWithCoroutine.CacheDirType = when (shareType) {
            "1" -> UtilityWithCoroutine.CacheDirType.WEATHER
            "2" -> UtilityWithCoroutine.CacheDirType.AI_REPORT
            else -> {
                closeLoadingDialog()
                return
            }
        }
        try {
            val app = applicationContext

            // The cache directory is resolved asynchronously on Dispatchers.Default, so the file
            // writing and sharing below run later in the callback rather than before this method
            // returns.
            val stringCompletableFuture = UtilityWithCoroutine.getCacheDirString(app, cacheDirType, Dispatchers.Default)
            stringCompletableFuture.thenAccept { cacheDirPath ->
                // 生成したBitmapをキャッシュとして出力
                val file = File("$cacheDirPath/images", shareType)
                // Creates the images directory on first use so that savePngImage has a parent
                // directory to write into.
                if (file.parentFile != null && !file.parentFile!!.exists()) {
                    file.parentFile!!.mkdirs()
                }
                FileUtility.savePngImage(file, bitmap)
                mShareBitmap = Utility.getShareImage(shareType)
                Utility.saveShareScreen(mode, mShareBitmap, getActivity())
                Utility.shareImgEasy(getActivity(), mode)
                closeLoadingDialog()
            }
        } catch (e: Exception) {
            footprint("シェア時にエラー")
            stacktraceFootprint(e)
        }

    }

    /**
     * Removes any data-URL header by keeping the text after the first comma before it decodes. For
     * "data:image/png;base64,AAAA" it decodes "AAAA"; with no comma indexOf returns -1, so
     * substring(0) keeps the whole string.
     */
    private fun convert(base64Data: String): Bitmap {
        val startIndex = base64Data.indexOf(",")
        val pureBase64Data = base64Data.substring(startIndex + 1)
        val decodedBytes: ByteArray = Base64.decode(pureBase64Data, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    override fun showReward() {
    }

    override fun updateGraphFromDate(date: Long) {
    }

    /**
     * Returns this activity itself. The casts to the listener interfaces elsewhere depend on this.
     */
    fun getActivity(): FragmentActivity {
        return this@ExtensionActivity
    }

    override fun showLoading() {
        showLoadingDialog(null)
    }

    override fun showTimeoutError() {
    }

    /**
     * A null message falls back to the default loading text. If a dialog is already held, the call
     * does nothing, so nested show requests open only one dialog.
     */
    fun showLoadingDialog(message: String?) {
        var message = message
        if (message == null) {
            message = "読み込み中..."
        }
        if (mProgressDialog != null) {
            return
        }
        // The dialog is stored even when the activity is finishing and is then never shown. It
        // still blocks new dialogs until closeLoadingDialog clears the field.
        mProgressDialog = ProgressDialog(this)
        if (!isFinishing) {
            mProgressDialog?.setMessage(message)
            mProgressDialog?.setCancelable(false)
            mProgressDialog?.show()
        }
    }


    override fun hideLoading() {
        closeLoadingDialog()
    }

    override fun loadingAnimation() {
    }

    override fun showLoadingEndInfo() {
    }

    /**
     * Dismisses the dialog only while the activity is alive and the dialog is showing. The field
     * is cleared in every case so that the next showLoadingDialog can create a new one.
     */
    fun closeLoadingDialog() {
        if (!getActivity()?.isFinishing!!) {
            if (mProgressDialog != null && mProgressDialog?.isShowing!!) {
                mProgressDialog?.dismiss()
            }
        }

        mProgressDialog = null
    }

    override fun updateToolbar(pageId: Int, title: String?, subTitle: String?) {
    }

    override fun openColumnPage(url: String) {
    }

    /**
     * Opens the URI through an implicit intent, and only while the activity is not finishing.
     */
    override fun openExternalBrowser(uri: Uri) {
        if (!getActivity()?.isFinishing!!) {
            AndroidUtility.startImplicitIntent(getActivity(), uri.toString())
        }
    }

    override fun openPaymentCancellation() {
    }

    override fun openPurchase(url: String) {
    }

    override fun showHintTab(url: String?) {

    }

    override fun isFinishLoadWeatherData() {
    }

    override fun showGraphTab(date: Long) {

    }

    /**
     * Refuses to buy a plan the user already has and reports this through the listener's
     * onFailure. Otherwise it starts the billing flow.
     */
    private fun purchase(listener: ExtensionFragment.PurchaseListener, purchaseId: String?) {
        if (MainApplication.isUserSubscribedToPremiumService(purchaseId)) {
            footprint("同じプランに登録済み", LogPriority.DEBUG)
            listener.onFailure("ご指定のプレミアムサービスに登録済みです。")
        } else {
            execPurchase(purchaseId)
        }
    }

    /**
     * Does nothing if the billing repository is missing or purchaseId is null. A plan the
     * repository already sees as purchased only triggers refreshPurchases, which can then deliver
     * it again through the purchase LiveData.
     */
    private fun execPurchase(purchaseId: String?) {
        if (MainApplication.getBillingDataRepository() != null) {
            var sku: String? = null
            if (purchaseId != null && MainApplication.getBillingDataRepository()?.isPurchased(purchaseId) == true) {
                footprint("isPurchased", LogPriority.DEBUG)
                MainApplication.getBillingDataRepository()?.refreshPurchases()
            } else {
                footprint("else", LogPriority.DEBUG)
                if (purchaseId != null) {
                    // Picks the first subscription in SUBSCRIPTION_SKUS that the repository
                    // reports as purchased and passes it to buySku together with the requested id.
                    // sku stays null when none is owned.
                    for (tmp in BillingDataRepository.SUBSCRIPTION_SKUS) {
                        if (MainApplication.getBillingDataRepository()?.isPurchased(tmp) == true) {
                            footprint("購入済みのsku=$tmp")
                            sku = tmp
                            break
                        }
                    }

                    MainApplication.getBillingDataRepository()?.buySku(this, purchaseId, sku)
                }
            }
        }
    }

    /**
     * Adds the stored user id and token to args and sends the receipt with request code 18. It
     * returns null on success or the exception message on failure, which is how submitReceipt
     * tells the two apart.
     */
    private fun registerReceipt(args: HashMap<String, String>): String? {
        var result: String? = null
        try {
            val userId = EncryptedPreferenceUtility().getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()
            // A missing id or token throws a NullPointerException here, which the generic catch
            // below turns into a failure result.
            args["user_id"] = userId!!
            args["user_token"] = userToken!!

            Other.accessRecord(18, args)
        } catch (exception: ZutsuServerException) {
            footprint("レシートの登録失敗")
            stacktraceFootprint(exception)
            // A 503 response also sends the user to the maintenance screen, and the message is
            // still returned as a failure.
            if(exception.responseCode == 503){
                ActivityStarter.startMaintenanceActivity()
            }
            result = exception.message
        } catch (exception: Exception) {
            footprint("レシートの登録失敗")
            stacktraceFootprint(exception)
            result = exception.message
        }
        return result
    }

    fun dismissBillingGuide() {
        mDialogFragment?.dismiss()
        mDialogFragment = null
    }

    fun trackEvent(category: String?, action: String?, label: String?, value: Int) {
        Utility.trackFirebaseEvent(category, action, label, value)
    }

    fun trackScreenView(page: String?) {
        Utility.trackFirebaseScreenView(page, this)
    }

    /**
     * Runs on a worker thread from the purchase observer. It saves the receipt locally, registers
     * it with up to five attempts, and on success refreshes user data, logs analytics events,
     * acknowledges the purchase and then either shows the first-purchase survey or calls
     * listener.onSuccess.
     */
    private fun submitReceipt(listener: ExtensionFragment.PurchaseListener?, purchase: Purchase) {
        try {

            footprint("FLOG#purchase_log submitReceipt purchase = $purchase", LogPriority.VERBOSE)
            footprint("FLOG#purchase_log submitReceipt purchase.signature = ${purchase.signature}", LogPriority.VERBOSE)
            footprint("FLOG#purchase_log submitReceipt purchase.originalJson = ${purchase.originalJson}", LogPriority.VERBOSE)

            val preferences = getSharedPreferences("zutsu_pref", MODE_PRIVATE)
            val purchaseResultJson = JSONObject()

            val args = HashMap<String, String>()
            args["receipt"] = purchase.originalJson
            args["signature"] = purchase.signature

            purchaseResultJson.put("signature", purchase.signature)
            purchaseResultJson.put("receipt", purchase.originalJson)

            footprint("args=$args", LogPriority.DEBUG)
            // The receipt JSON is saved before any network call and cleared only after
            // registration succeeds, so a failed registration leaves it under saved_receipt.
            preferences.edit().putString("saved_receipt", purchaseResultJson.toString()).apply()

            var result: String? = null
            // The range 0..4 allows at most five registerReceipt calls and stops at the first null
            // result. For example, failures on the first two attempts and success on the third
            // give three calls.
            for (i in 0..4) {
                result = registerReceipt(args)
                if (result == null) break
            }

            if (result != null) {
                // レシート登録失敗
                footprint("リトライするも失敗[$result]", LogPriority.WARN)
                if (MainApplication.getBillingDataRepository() != null) {
                    // After every attempt fails, the repository's refresh-purchase flag is turned
                    // off and the last error message goes to the listener.
                    MainApplication.getBillingDataRepository()?.disableRefreshPurchaseFlag()
                }
                listener?.onFailure(result)
            } else {
                // レシート登録成功
                val userId = EncryptedPreferenceUtility().getUserId()
                val userToken = EncryptedPreferenceUtility().getUserToken()
                val arguments: HashMap<String, String> = HashMap()
                arguments["user_id"] = userId!!
                arguments["user_token"] = userToken!!
                // These two user requests sit outside the inner try below, so an exception from
                // either one goes to the outer catch and is reported as a failure even though the
                // receipt was registered.
                User.accessUser(4, arguments)
                User.accessUser(44, arguments)
                preferences.edit().putString("saved_receipt", "").apply()

                trackEvent("receipt_check_ok", "receive_from_server", "", 0)

                FirebaseManager.getInstance().premiumCntEvent()
                val sku = purchase.products[0] ?: ""
                trackEvent(sku, "purchase_finish", "", 0)

                AppsflyerManager.completePurchase(MainApplication.getAppContext())

                // The request with code 23 has its own try, so a failure there is only logged (or
                // sends the user to maintenance on 503) and does not stop the acknowledgement and
                // success steps that follow.
                try {
                    val hashMap = HashMap<String, String>()
                    hashMap["user_id"] = userId
                    hashMap["user_token"] = userToken
                    User.accessUser(23, hashMap)
                } catch (e: ZutsuServerException) {
                    footprint("Appsflyerのデータ送信に失敗しました")
                    stacktraceFootprint(e)
                    if(e.responseCode == 503){
                        ActivityStarter.startMaintenanceActivity()
                    }
                } catch (e: Exception) {
                    footprint("Appsflyerのデータ送信に失敗しました")
                    stacktraceFootprint(e)
                }
                footprint("listener[$listener]", LogPriority.DEBUG)
                if (MainApplication.getBillingDataRepository() != null) {
                    // The purchase is acknowledged only after the server has accepted the receipt.
                    MainApplication.getBillingDataRepository()?.acknowledgePurchase(purchase)
                    // 初回課金時はアンケートを表示
                    if (MainApplication.getBillingDataRepository()?.isFirstPurchase() == true) {
                        // The first-purchase flag is turned off before the survey is created, so
                        // the survey appears only once. In this branch onSuccess is called later
                        // by the survey's close button or by onActivityResult.
                        MainApplication.getBillingDataRepository()?.disableFirstPurchaseFlag()
                        createEnquete(22, 0)
                    } else {
                        listener?.onSuccess()
                    }
                } else {
                    listener?.onSuccess()
                }
            }
        } catch (exception: Exception) {
            footprint("Appsflyerエラー")
            stacktraceFootprint(exception)
            if (MainApplication.getBillingDataRepository() != null) {
                MainApplication.getBillingDataRepository()?.disableRefreshPurchaseFlag()
            }
            listener?.onFailure(exception.message)
        }
    }


    /**
     * Empty overload that takes isPromotion. onActivityResult and the survey close button call the
     * no-argument onSuccess instead.
     */
    override fun onSuccess(isPromotion: Boolean) {

    }

    override fun onFailure(msg: String?) {
    }

    /**
     * Public entry point for fragments. The listener gets onFailure directly only when the plan is
     * already owned; otherwise the outcome arrives later through submitReceipt.
     */
    fun doPurchase(listener: ExtensionFragment.PurchaseListener, purchaseId: String?) {
        purchase(listener, purchaseId)
    }


    override fun setGps(gps: ImageButton?) {
    }

    override fun hideBanner() {
    }

    override fun updateComment() {
    }

    override fun hideWipeAd() {
    }

    override fun dismissRich() {
    }

    /**
     * Shows the review prompt with three choices: support the app, contact support, or decide
     * later. Nothing is shown when activity is null or finishing.
     */
    fun createReviewAppeal(activity: ExtensionActivity?) {
        if (activity != null) {
            if (!activity.isFinishing) {
                val layout = LayoutInflater.from(applicationContext).inflate(R.layout.layout_review_appeal, null)

                layout.findViewById<View>(R.id.btn_review_appeal_cheering).setOnClickListener {
                    // Both flags are turned off, so neither the record-count prompt nor the
                    // first-billing prompt appears again after this choice.
                    PreferenceUtility().putBoolean("review_appeal_setting_is_show", false)
                    PreferenceUtility().putBoolean("review_appeal_setting_is_show_first_billing", false)
                    trackEvent("review_alert_ok", "tap", "", 1)
                    // The status is written only while it is empty, so it keeps the user's first
                    // recorded choice among the three buttons.
                    if (StringUtility.isNullOrEmpty(PreferenceUtility().getString("review_appeal_setting_status"))) {
                        PreferenceUtility().putString("review_appeal_setting_status", "review_alert_ok")
                    }

                    val uri = "https://play.google.com/store/apps/details?id=jp.co.bravazo.android.zutsu"
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(uri)
                    activity.startActivity(intent)

                    // Each handler dismisses the prompt and tells MainActivity that the review
                    // flow has ended. Other ExtensionActivity subclasses get only the dismissal.
                    if (mReviewDialogFragment != null) {
                        mReviewDialogFragment?.dismiss()
                        if (activity is MainActivity) {
                            activity.finishedReview()
                        }
                    }
                }

                layout.findViewById<View>(R.id.btn_review_appeal_dissatisfaction).setOnClickListener {
                    PreferenceUtility().putBoolean("review_appeal_setting_is_show", false)
                    PreferenceUtility().putBoolean("review_appeal_setting_is_show_first_billing", false)
                    var userId: String? = ""
                    trackEvent("contact", "tap", "", 1)
                    if (StringUtility.isNullOrEmpty(PreferenceUtility().getString("review_appeal_setting_status"))) {
                        PreferenceUtility().putString("review_appeal_setting_status", "contact")
                    }

                    // userId、型名、バージョン、dpiを取得
                    try {
                        // userId keeps its empty default if this lookup throws
                        // EnumConstantNotPresentException; any other exception leaves the click
                        // handler.
                        userId = EncryptedPreferenceUtility().getUserId()

                    } catch (e: EnumConstantNotPresentException) {
                        footprint("ユーザー情報の取得に失敗しました。", LogPriority.ERROR)
                    }

                    // A WebView is created only to read the device's default user agent, which
                    // goes at the top of the support mail body.
                    val webView = WebView(activity)
                    val defaultUa = webView.settings.userAgentString

                    // バージョン名取得
                    val versionName = SystemConfig.getPackageInfo().versionName

                    // The mail body starts with diagnostics (user agent, app version, user id and
                    // screen dpi) and then a prompt telling the user not to delete that block and
                    // to write the inquiry below it.
                    val uaStr = defaultUa + "\n" +
                            "version : " + versionName + "\n" +
                            "userId : " + userId + "\n" +
                            "dpi : " + resources.displayMetrics.densityDpi + "\n\n"
                    val initStr = "■上記は消さないでください" + "\n" +
                            "----------" + "\n" +
                            "【以下にお問い合わせ内容をご記入ください】" + "\n"

                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    // The message/rfc822 type restricts the chooser to apps that can send mail,
                    // and the recipient, subject and body are filled in through the standard
                    // extras.
                    intent.type = "message/rfc822"
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("inquiry@support.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "【頭痛ーる　Android】　お問い合わせ")
                    intent.putExtra(Intent.EXTRA_TEXT, uaStr + initStr)

                    activity.startActivity(intent)

                    if (mReviewDialogFragment != null) {
                        mReviewDialogFragment?.dismiss()
                        if (activity is MainActivity) {
                            activity.finishedReview()
                        }
                    }
                }

                layout.findViewById<View>(R.id.tv_review_appeal_pend).setOnClickListener {
                    trackEvent("review_alert_later", "tap", "", 1)
                    // Choosing later turns off only the first-billing flag.
                    // review_appeal_setting_is_show stays true, so checkReviewFromRecords can show
                    // the prompt again.
                    PreferenceUtility().putBoolean("review_appeal_setting_is_show_first_billing", false)
                    if (StringUtility.isNullOrEmpty(PreferenceUtility().getString("review_appeal_setting_status"))) {
                        PreferenceUtility().putString("review_appeal_setting_status", "review_alert_later")
                    }

                    if (mReviewDialogFragment != null) {
                        mReviewDialogFragment?.dismiss()
                        if (activity is MainActivity) {
                            activity.finishedReview()
                        }
                    }
                }

                // Mode 23 dialog with no standard buttons. The custom layout carries all the
                // controls, and allowing state loss lets it show after the state has been saved.
                val dialogItem = DialogItem()
                dialogItem.setMode(23)
                dialogItem.setPositiveText(DialogItem.NO_TEXT)
                dialogItem.setNegativeText(DialogItem.NO_TEXT)
                dialogItem.setNeutralText(DialogItem.NO_TEXT)
                dialogItem.setCustomLayoutId(-1)
                dialogItem.setCustomLayout(layout)
                dialogItem.setAllowStateLoss(true)

                mReviewDialogFragment = DialogFragment.newInstance(dialogItem, null)

                if (mReviewDialogFragment != null) {
                    val fragmentManager = activity.supportFragmentManager
                    mReviewDialogFragment?.show(fragmentManager, null)
                }
            }
        }
    }

    /**
     * Shows a survey dialog. Type 1 uses the texts for existing premium users, while type 0 and
     * any other value keep the post-purchase defaults. pageCode is passed to the web page that the
     * answer button opens.
     */
    fun createEnquete(pageCode: Int, type: Int) {
        if (!getActivity()?.isFinishing!!) {
            val layout = LayoutInflater.from(applicationContext).inflate(R.layout.layout_enquete, null)

            var enqueteTitle = R.string.enquete_title_for_after_purchase
            var enqueteBody = R.string.enquete_body_for_after_purchase

            when (type) {
                // 購入後のアンケート
                0 -> {
                    // デフォルト値を使う
                }
                // 既存プレミアムユーザーへのアンケート
                1 -> {
                    enqueteTitle = R.string.enquete_title_for_existing_premium_user
                    enqueteBody = R.string.enquete_body_for_existing_premium_user
                }
            }

            layout.findViewById<TextView>(R.id.tv_enquete_title).setText(enqueteTitle)
            layout.findViewById<TextView>(R.id.tv_enquete_body).setText(enqueteBody)

            layout.findViewById<View>(R.id.btn_answer_enquete).setOnClickListener(View.OnClickListener {
                // 回答する
                val intent = Intent(getActivity(), WebViewActivity::class.java)
                intent.putExtra("args_page_code", pageCode)
                startActivityForResult(intent, REQUEST_CODE_ENQUETE)
                mEnqueteDialogFragment?.dismiss()
            })

            layout.findViewById<View>(R.id.btn_close_enquete).setOnClickListener(View.OnClickListener {
                if (mEnqueteDialogFragment != null) {
                    mEnqueteDialogFragment?.dismiss()
                    // Only the post-purchase survey (type 0) reports success when it is closed,
                    // which completes the flow that submitReceipt deferred to this dialog.
                    when (type) {
                        0 -> {
                            // 購入後のアンケートを閉じた時は成功を通知
                            (getActivity() as ExtensionFragment.PurchaseListener?)?.onSuccess()
                        }
                    }
                }
            })

            val dialogItem = DialogItem()
            // Mode 25 dialog built like the review prompt: no standard buttons, custom layout,
            // state loss allowed.
            dialogItem.setMode(25)
            dialogItem.setPositiveText(DialogItem.NO_TEXT)
            dialogItem.setNegativeText(DialogItem.NO_TEXT)
            dialogItem.setNeutralText(DialogItem.NO_TEXT)
            dialogItem.setCustomLayoutId(-1)
            dialogItem.setCustomLayout(layout)
            dialogItem.setAllowStateLoss(true)

            mEnqueteDialogFragment = DialogFragment.newInstance(dialogItem, null)

            if (mEnqueteDialogFragment != null) {
                val fragmentManager = supportFragmentManager
                mEnqueteDialogFragment?.show(fragmentManager, null)
            }
        }
    }

    /**
     * Converts baseDate from seconds to milliseconds and builds a window of MAX_CYCLE days on each
     * side. For example, baseDate 86400 gives a range from 86400 minus MAX_CYCLE days to 86400
     * plus MAX_CYCLE days, converted back to seconds.
     */
    fun updateMenstrualRecords(baseDate: Long) {
        val from = Calendar.getInstance()
        val to = Calendar.getInstance()
        from.timeInMillis = baseDate * 1000
        to.timeInMillis = baseDate * 1000
        to.add(Calendar.DATE, Define.MenstrualPeriodRecordSetting.MAX_CYCLE)
        from.add(Calendar.DATE, Define.MenstrualPeriodRecordSetting.MAX_CYCLE * -1)
        updateMenstrualRecords(from.timeInMillis / 1000, to.timeInMillis / 1000)
    }

    /**
     * Runs on a new thread and fetches records only when profile_sex is 2. The parsed list
     * replaces the application-wide menstrual records. Server errors are ignored apart from a 503,
     * which opens the maintenance screen.
     */
    fun updateMenstrualRecords(fromDate: Long, toDate: Long) {
        Thread(Runnable {
            try {
                if (PreferenceUtility().getInt("profile_sex", -1) == 2) {
                    val userId = EncryptedPreferenceUtility().getUserId()
                    val userToken = EncryptedPreferenceUtility().getUserToken()

                    val arguments: HashMap<String, String> = HashMap()
                    arguments["from"] = fromDate.toString()
                    arguments["to"] = toDate.toString()
                    arguments["user_id"] = userId!!
                    arguments["user_token"] = userToken!!

                    val jsonStr = Record.accessRecord(47, arguments)
                    val jsonArray = JsonUtility.newJSONArray(jsonStr)
                    val dataList = ArrayList<MenstrualRecordItem>()
                    // Each array element becomes one MenstrualRecordItem in order. An empty array
                    // gives the range 0..-1, which has no elements, so an empty list is stored.
                    for (i in 0..(jsonArray.length() - 1)) {
                        val jsonObject = JsonUtility.getJsonObjectFromJSONArray(jsonArray, i)
                        val item = MenstrualRecordItem().init(jsonObject!!)
                        dataList.add(item)
                    }
                    MainApplication.setMenstrualRecordItems(dataList)
                }
            } catch (e: ZutsuServerException) {
                if(e.responseCode == 503){
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: Exception) {
            }
        }).start()
    }

    /**
     * Not used for Sugotoku builds. Otherwise the prompt appears while the show flag is true,
     * whenever the stored record count is a multiple of six: counts 0, 6 and 12 show it, while 5
     * does not.
     */
    fun checkReviewFromRecords(activity: ExtensionActivity?) {
        if (isSugotoku()) {
            return
        }
        if (PreferenceUtility().getBoolean("review_appeal_setting_is_show", true)) {
            val count = PreferenceUtility().getInt("review_appeal_setting_record_count", 0)
            if (count % 6 == 0) {
                createReviewAppeal(activity)
            }
        }
    }

    override fun isFinishLoadAd() {
    }

    override fun isSetStartIntent(isStartIntent: Boolean) {
    }

    override fun startMovieAd() {
    }

    override fun moveTo(args: Bundle?) {
    }

    /**
     * Sends the advertising id only when it is non-empty and differs from the stored one. It is
     * stored only after the server call succeeds, so a failed send is tried again on the next
     * result.
     */
    override fun onGetAdIdResult(adId: String?) {
        if (!StringUtility.isNullOrEmpty(adId)) {
            if (PreferenceUtility().getString("android_ad_id") != adId) {
                val args = HashMap<String, String>()
                args["android_ad_id"] = adId!!
                try {
                    val userId = EncryptedPreferenceUtility().getUserId()
                    val userToken = EncryptedPreferenceUtility().getUserToken()
                    args["user_id"] = userId!!
                    args["user_token"] = userToken!!
                    User.accessUser(53, args)
                    PreferenceUtility().putString("android_ad_id", adId)
                } catch (e: ZutsuServerException) {
                    stacktraceFootprint(e)
                    if(e.responseCode == 503){
                        ActivityStarter.startMaintenanceActivity()
                    }
                } catch (e: Exception) {
                    stacktraceFootprint(e)
                }
            }
        }
    }

    /**
     * Shows a simple notice about the notification permission setting. Its close button adds no
     * action of its own and relies on AlertDialog dismissing itself on a button click.
     */
    fun showCheckNotificationSetting() {
        if (!isFinishing) {
            val build = AlertDialog.Builder(this)
            build.setMessage(getString(R.string.notification_permission_setting_message))
            build.setPositiveButton("閉じる") { dialog, _ ->
            }
            val dialog = build.create()

            dialog.show()
        }
    }

    companion object {
        /**
         * Request code that links the survey page started in createEnquete to its handling in
         * onActivityResult.
         */
        private const val REQUEST_CODE_ENQUETE: Int = 101
        const val REQUEST_CODE_PURCHASE: Int = 2000

        /**
         * Kept in the companion object, so one exit ad instance is shared by every
         * ExtensionActivity and survives the activity that created it.
         */
        private var mExitRectangle: ExitRectangle? = null
    }

}
