/*
 * Provides a base fragment that app screens extend for shared behavior. The shared behavior covers
 * a single progress dialog shown and closed on demand, Firebase event and screen tracking, and
 * premium checks that decide whether ads appear. It also offers a main-thread Handler created on
 * first use. On attach it requires the host activity to implement ExtensionFragmentListener and
 * throws otherwise, and subclasses reach the host through getListener. As the web view client's
 * listener, it maps showLoading and hideLoading onto the dialog and opens external links with an
 * implicit intent while the activity is alive.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.util.CustomWebViewClient
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility

open class ExtensionFragment : Fragment(), DialogFragment.OnDialogFragmentListener, CustomWebViewClient.Listener {

    companion object {
        private val TAG = "ExtensionFragment"
    }

    private var mListener: ExtensionFragmentListener? = null

    private var mHandler: Handler? = null

    private var mProgressDialog: ProgressDialog? = null

    /**
     * Copies the given bundle into a new Bundle, so later changes to the caller's bundle do not
     * reach the new fragment's arguments.
     */
    fun newInstance(bundle: Bundle): ExtensionFragment {
        val fragment = ExtensionFragment()
        val args = Bundle(bundle)
        fragment.arguments = args
        return fragment
    }

    /**
     * GA用イベント送信
     * @param category : String : カテゴリ
     * @param action : String : アクション
     * @param label : String : ラベル
     */
    fun trackEvent(category: String?, action: String, label: String, value: Int) {
        Utility.trackFirebaseEvent(category, action, label, value)
    }

    /**
     * GA用PVトラッキング
     * @param page : String : 画面名
     */
    fun trackScreenView(page: String) {
        Utility.trackFirebaseScreenView(page, activity)
    }

    /**
     * Lets Java callers call showLoadingDialog() with no argument; a null message falls back to
     * the default loading text.
     */
    @JvmOverloads
    fun showLoadingDialog(message: String? = null) {
        var message = message
        if (message == null) {
            message = "読み込み中..."
        }
        // Only one dialog exists at a time: while mProgressDialog is set, further calls return
        // without changing the message, until closeLoadingDialog clears the field.
        if (mProgressDialog != null) return
        when {
            // Skips creating the dialog when the fragment has no activity or the activity is
            // finishing, since a dialog cannot be shown on such a window.
            activity != null && !(activity?.isFinishing)!! -> {
                mProgressDialog = ProgressDialog(activity)
                mProgressDialog!!.setMessage(message)
                // Not cancelable, so the back key cannot dismiss it; closeLoadingDialog removes
                // it.
                mProgressDialog!!.setCancelable(false)
                mProgressDialog!!.show()
            }
        }
    }

    /**
     * Follows the same single-dialog rule as showLoadingDialog, but uses the message as given and
     * leaves ProgressDialog's default cancelable setting unchanged.
     */
    fun showCustomLoadingDialog(message: String?) {
        if (mProgressDialog != null) return
        when {
            activity != null && !(activity?.isFinishing)!! -> {
                mProgressDialog = ProgressDialog(activity)
                mProgressDialog!!.setMessage(message)
                mProgressDialog!!.show()
            }
        }
    }

    fun closeLoadingDialog() {
        if (mProgressDialog == null) return
        // Dismisses only if still showing, but the field is cleared in every case, so the next
        // show call creates a fresh dialog.
        when (mProgressDialog!!.isShowing) {
            true -> mProgressDialog!!.dismiss()
            else -> {}
        }
        mProgressDialog = null
    }

    // 広告表示有無の共通メソッド
    fun isShowAd(): Boolean {
        // 課金ユーザでない時に広告を表示する
        return !MainApplication.isPremiumUser
    }

    /**
     * Reads the same premium flag as isShowAd but returns it as is, true for premium users.
     */
    protected fun checkCharged(): Boolean {
        return MainApplication.isPremiumUser
    }

    /**
     * Multiplies by the screen density, then rounds by adding 0.5 and truncating; e.g. 10 at
     * density 2.625 gives 26.25, plus 0.5 is 26.75, truncated to 26.0.
     */
    protected fun getDpFromPx(size: Float): Float {
        return (size * resources.displayMetrics.density + 0.5f).toInt().toFloat()
    }

    /**
     * Creates the main-looper Handler on first access and returns that same instance afterwards,
     * so posted Runnables run on the UI thread.
     */
    val handler: Handler
        get() {
            if (mHandler == null) {
                mHandler = Handler(Looper.getMainLooper())
            }
            return if (mHandler == null) {
                Handler(Looper.getMainLooper())
            } else {
                mHandler!!
            }
        }

    /**
     * True only when MainApplication.displayType() returns 2.
     */
    val isTablet: Boolean
        get() = MainApplication.displayType() == 2

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with UnsupportedOperationException if the host activity does not implement
        // ExtensionFragmentListener.
        if (activity is ExtensionFragmentListener) {
            this.mListener = activity as ExtensionFragmentListener?
        } else {
            throw UnsupportedOperationException("$TAG:Listener is not Implementation.")
        }
    }

    /**
     * Reading the handler property in onCreate creates the Handler before any subclass code posts
     * to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ハンドラー（Runnable）の初期化
        handler
    }

    /**
     * Builds a new PreferenceUtility on each call and returns its appPreference.
     */
    fun getPreferences(): SharedPreferences {
        return PreferenceUtility().appPreference
    }

    /**
     * Returns the view's tag as text, or an empty string when the view or its tag is null.
     */
    fun checkWidgetTagForString(view: View?): String {
        return if (view?.tag != null) {
            view.tag.toString()
        } else {
            ""
        }
    }

    /**
     * The web view client's loading callbacks map onto the default-message dialog and its
     * dismissal.
     */
    override fun showLoading() {
        showLoadingDialog(null)
    }

    override fun hideLoading() {
        closeLoadingDialog()
    }

    override fun showTimeoutError() {
        // 未実装
    }

    override fun startMovieAd() {
        // 未実装
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        // 未実装
    }

    override fun openPurchase(url: String) {
        // 未実装
    }

    override fun openPaymentCancellation() {
        // 未実装
    }

    override fun openExternalBrowser(uri: Uri) {
        // Opens the URI through an implicit intent only while the fragment is attached to an
        // activity that is not finishing.
        if (activity != null && !(activity?.isFinishing)!!) {
            AndroidUtility.startImplicitIntent(activity!!, uri.toString())
        }
    }

    override fun openColumnPage(url: String) {
        // 未実装
    }

    /**
     * If onAttach has not set the listener, casts the current activity instead; this yields null
     * with no activity and throws ClassCastException if the activity does not implement the
     * interface.
     */
    fun getListener(): ExtensionFragmentListener? {
        if (mListener == null) {
            mListener = activity as ExtensionFragmentListener?
        }
        return mListener
    }

    /**　PurchaseListener　*/
    interface PurchaseListener {
        /**
         * isPromotion defaults to false for callers that omit it.
         */
        fun onSuccess(isPromotion: Boolean = false)
        fun onFailure(msg: String?)

        companion object
    }

    /**
     * Callbacks the host activity must provide; onAttach enforces this when the fragment attaches.
     */
    interface ExtensionFragmentListener {
        fun loadingAnimation()
        fun isSetStartIntent(isStartIntent: Boolean)
        fun isFinishLoadAd()
        fun isFinishLoadWeatherData()
        fun goBack()
        fun showLoadingEndInfo()
        fun dismissRich()
        fun shareDisplay(page: Int)
        fun shareDisplayBase64(page: Int, base64Str: String?, id: String)
        fun showHintTab(url: String?)
        fun moveTo(args: Bundle?)
        fun updateToolbar(pageId: Int, title: String?, subTitle: String?)
        fun showGraphTab(date: Long)
        fun updateGraphFromDate(date: Long)
        fun setGps(gps: ImageButton?)
        fun updateComment()
        fun showReward()
        fun hideBanner()
        fun hideWipeAd()

        companion object {
            const val KEY_PAGE_ID = "page_id"
            const val KEY_KIND_CATEGORY = "kind_category"
            const val KEY_DAY_CATEGORY = "day_category"
        }
    }
}
