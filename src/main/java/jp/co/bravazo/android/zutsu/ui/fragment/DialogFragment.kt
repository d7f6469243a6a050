/*
 * Shows one shared alert dialog whose content is driven by a serializable DialogItem stored in the
 * fragment arguments under ARGS_KEY_PARAMS by newInstance. Every getter re-reads that item from
 * the arguments rather than caching it. onCreateDialog picks the body (custom view, inflated
 * layout, or title and message chosen by dialogId in createDialogBody), then adds up to three
 * buttons. Each button reports its press with dialogId to the target fragment or, failing that,
 * the activity, and then closes the dialog through the overridden dismiss.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.io.Serializable
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.FirebaseManager
import jp.co.bravazo.android.zutsu.util.PreferenceUtility

/**
 * 共通ダイアログを表示するFragment
 */
class DialogFragment : androidx.fragment.app.DialogFragment() {
    /**
     * Must be implemented by the fragment passed to newInstance, or else by the host activity,
     * because the listener getter casts to this type when a button is pressed.
     */
    interface OnDialogFragmentListener {
        /**
         * ダイアログのボタンを押したときに実行するコールバック
         *
         * @param dialog [DialogInterface]
         * @param which  [DialogInterface]
         * @param dialogId 呼び出し元でnewInstanceしたときに設定された値
         */
        fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int)
    }

    /**
     * ダイアログFragment呼び出し元のFragment（なければActivity）
     */
    private val listener: OnDialogFragmentListener
        get() {
            // A target fragment exists only when newInstance received a Fragment listener, so that
            // path wins; otherwise the activity is used.
            return if (targetFragment != null) {
                targetFragment as OnDialogFragmentListener
            } else {
                // If the activity does not implement the interface, this cast throws when a button
                // is pressed, not when the dialog is created.
                activity as OnDialogFragmentListener
            }
        }

    /**
     * StateLoss許可するかどうか
     *
     */
    private val isAllowStateLoss: Boolean

        get() = if (arguments != null) {
            // True only when an item exists and it allows state loss; with no arguments or a null
            // item, dismiss takes the plain dialog.dismiss path.
            val dialogItem = dialogItem
            dialogItem != null && dialogItem.isAllowStateLoss()
        } else {
            false
        }

    /**
     * ポジティブボタンの表示テキスト
     *
     */
    private val positiveButtonText: String?
        get() = if (arguments != null) {
            val dialogItem = dialogItem
            // A null text makes createDialogButton omit this button entirely.
            dialogItem?.getPositiveText()
        } else {
            null
        }

    /**
     * ネガティブボタンの表示テキスト
     *
     */
    private val negativeButtonText: String?
        get() = if (arguments != null) {
            val dialogItem = dialogItem
            dialogItem?.getNegativeText()
        } else {
            null
        }

    /**
     * ニュートラルボタンの表示テキスト
     *
     */
    private val neutralButtonText: String?
        get() = if (arguments != null) {
            val dialogItem = dialogItem
            dialogItem?.getNeutralText()
        } else {
            null
        }

    /**
     * エラーなどの時の補足文字
     *
     */
    private val extras: String
        get() {
            lateinit var str: String
            if (arguments != null) {
                val dialogItem = dialogItem
                // The safe call yields null when there is no item, and calling toString on that
                // null gives the text "null", which then becomes the message.
                str = dialogItem?.getExtras().toString()
            }
            return str
        }

    /**
     * モードで判断するダイアログのモードパターン
     *
     */
    val dialogId: Int
        get() {
            return if (arguments != null) {
                val dialogItem = dialogItem
                // -1 when there is no item; no MODE constant equals -1, so createDialogBody falls
                // to its default notice text.
                dialogItem?.getMode() ?: -1
            } else {
                -1
            }
        }

    /**
     * -1 means no layout resource; onCreateDialog then builds the standard title and message body.
     */
    private val customLayoutId: Int
        get() {
            return if (arguments != null) {
                val dialogItem = dialogItem
                dialogItem?.getCustomLayoutId() ?: -1
            } else {
                -1
            }
        }

    /**
     * A ready-made view from the item; it takes priority over customLayoutId in onCreateDialog.
     */
    private val customLayout: View?
        get() {
            return if (arguments != null) {
                val dialogItem = dialogItem
                dialogItem?.getCustomLayout()
            } else {
                null
            }
        }

    /**
     * ダイアログの基本情報を取得
     *
     * @return [DialogItem]
     */
    private val dialogItem: DialogItem?
        get() {
            val item = DialogItem()
            return if (arguments != null) {
                // Returns whatever was stored by newInstance, which may be null; the fallback item
                // is only used when the arguments bundle itself is missing.
                arguments?.getSerializable(ARGS_KEY_PARAMS) as DialogItem?
            } else {
                item
            }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Body precedence: customLayout first, then the text body when customLayoutId is -1,
        // otherwise the inflated layout; title and message are set only in the text-body case.
        val builder = AlertDialog.Builder(context)
        // ダイアログ画面(BODY)
        if (customLayout != null) {
            builder.setView(customLayout)
        } else if (customLayoutId == -1) {
            createDialogBody(builder)
        } else {
            val inflater = LayoutInflater.from(context)
            builder.setView(inflater.inflate(customLayoutId, null))
        }

        // ボタン
        createDialogButton(builder)
        // ビルド
        val dialog = builder.create()
        // Called after the dialog is built, so any control applied here would see the finished
        // AlertDialog.
        setDialogControl()
        return dialog
    }

    /**
     * Adds the fragment through a transaction committed allowing state loss, so showing after the
     * host has saved its state does not throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun dismiss() {
        try {
            if (dialog != null) {
                // 既にdismiss後な可能性があるのでチェック
                if (dialog != null && dialog!!.isShowing) {
                    // A visible dialog is closed through dismissAllowingStateLoss when the item
                    // allows it, or else only its window is dismissed; a missing or hidden dialog
                    // goes to the base dismiss.
                    if (isAllowStateLoss) {
                        super.dismissAllowingStateLoss()
                    } else {
                        dialog?.dismiss()
                    }
                } else {
                    super.dismiss()
                }
            } else {
                super.dismiss()
            }
        } catch (e: Exception) {
            // Any failure while dismissing is logged rather than rethrown, so a button press never
            // crashes on a repeated dismiss.
            footprint("ダイアログの削除でエラー")
            e.stacktraceFootprint()
        }

    }

    /**
     * ダイアログの内容を生成
     *
     * @param builder [Builder]
     */
    private fun createDialogBody(builder: AlertDialog.Builder) {
        // Read for the two modes whose message shows a current setting.
        val appPreference = PreferenceUtility().appPreference
        // 文字列処理
        val message: String
        val title: String

        val dialogItem = dialogItem
        when (dialogId) {
            // Both this and MODE_PROFILE_BIRTHDAY_ERROR take their message from the item's extras,
            // so the caller must supply the text.
            MODE_ERROR_COMMON -> {
                title = "エラー"
                message = extras
            }
            MODE_PROFILE_BACK -> {
                title = "確認"
                message = "このまま戻るとプロフィールが変更されません。\nプロフィールを変更しますか？"
            }
            MODE_PREMIUM_RECOMMEND_A -> {
                message = "プレミアムサービスはより便利に頭痛ーるを利用いただける機能をご用意しています。\nプレミアムサービスの詳細を見ますか？"
                title = ""
            }
            MODE_AI_REPORT_RESET -> {
                title = "おしえてAIをリセットしますか？"
                message = "現在までの分析がリセットされ、結果が確認できなくなります。"
            }
            MODE_APP_FINISH -> {
                title = "アプリを終了します"
                message = "よろしいですか？"
            }
            MODE_PUSH_SETTINGS -> {
                title = "お知らせ通知設定"
                message = "お知らせを通知しますか？\n現在の設定　：　" +
                        if (appPreference.getBoolean("c2dm_enable", true)) "ON" else "OFF"
            }
            MODE_AUTH_SUCCESS -> {
                title = "認証が完了しました。"
                message = "一度アプリを終了します。\n再起動後は機種変前の端末と同じようにご利用いただけます。"
            }
            MODE_COMMENT_DELETE -> {
                title = "※確認※"
                message = "一度削除してしまったデータは元に戻せません。\n削除してもよろしいですか？"
            }
            MODE_APP_DL -> {
                title = "アプリのダウンロード"
                message = "共有するアプリがダウンロードされていません。\n共有するにはアプリをダウンロードする必要があります。\nアプリをダウンロードしますか？"
            }
            MODE_APP_UPDATE -> {
                title = getString(R.string.version_up_dialog_title)
                message = getString(R.string.version_up_dialog_mes)
            }
            MODE_SETTING_MY_NOTIFICATION -> {
                // A stored "evening" displays 夕方 and "morning" displays 朝方; an empty or other
                // value shows that nothing is set.
                val timeZone = appPreference.getString("key_my_notification_time_zone", "")
                title = "マイ通知配信時間帯"
                message = """
                    マイ通知配信の時間帯を変更しますか？
                    現在の設定　：　${if (timeZone == "morning") "朝方" else if (timeZone == "evening") "夕方" else "設定されていません"}
                    気圧の注意・警戒が予報されたときに通知されます。
                    朝方：その日の夜までを対象として、朝方に届きます。
                    
                    """.trimIndent() + "夕方：翌日を対象とした予報が、前日夕方に届きます。\n"
                // Sets the button labels on the item fetched above; createDialogButton reads the
                // button texts again through dialogItem, and it runs after this method in
                // onCreateDialog.
                dialogItem?.setPositiveText("朝方")
                dialogItem?.setNegativeText("夕方")
            }
            MODE_REPAIR_PURCHASE -> {
                title = "確認"
                message = "購入情報の復元を行います。\nよろしいですか？"
            }
            MODE_PROFILE_BIRTHDAY_ERROR -> {
                title = "確認"
                message = extras
            }
            MODE_TIME_OUT -> {
                title = "タイムアウトしました。"
                message = "電波の良いところで再度、アプリを起動してください。"
            }
            MODE_LOADING_ERROR -> {
                title = "通信エラー"
                message = "ページが読み込めませんでした。\n電波が良いところでお試しください。"
            }
            else -> {
                // Reached by dialogId -1 and by the modes with no branch here: MODE_REVIEW_APPEAL,
                // MODE_ENQUETE, MODE_ERROR_CONNECT and MODE_MENSTRUAL_LIST_MORE.
                title = "お知らせ"
                message = ("新しいお知らせがあります。")
            }


        }


        builder.setTitle(title)
        builder.setMessage(message)

    }

    /**
     * ダイアログボタンの生成
     *
     * @param builder target dialog
     */

    private fun createDialogButton(builder: AlertDialog.Builder) {
        // ------------------ Positive Button ------------------
        val positiveText = positiveButtonText

        // Each button is added only when its text is non-null, so an item with no texts gives a
        // dialog without buttons.
        if (positiveText != null) {
            builder.setPositiveButton(
                positiveText
            ) { di: DialogInterface, i: Int ->
                listener.onDialogButtonClick(di, i, dialogId)
                // The listener is told first and the dialog is closed afterwards, so the callback
                // still runs while the dialog is showing.
                dismiss()
            }
        }
        // ------------------ Negative Button ------------------
        val negativeText = negativeButtonText

        if (negativeText != null) {
            builder.setNegativeButton(negativeText) { di, i ->
                listener.onDialogButtonClick(di, i, dialogId)
                dismiss()
            }
        }
        // ------------------ Neutral Button ------------------
        val neutralText = neutralButtonText

        if (neutralText != null) {
            builder.setNeutralButton(neutralText) { di, i ->
                listener.onDialogButtonClick(di, i, dialogId)
                dismiss()
            }
        }
        // ------------------ Cancel Listener ------------------
        builder.setOnCancelListener { }
    }

    /**
     * Forwards straight to the FirebaseManager singleton; nothing in this class calls it.
     */
    fun trackEvent(category: String?, action: String?, label: String?, value: Int) {
        FirebaseManager.getInstance().trackEvent(category, action, label, value)
    }

    /**
     * AlertDialogのコントロールをする
     */

    private fun setDialogControl() {
    }

    /**
     * The MODE values are the dialogId numbers that createDialogBody switches on.
     */
    companion object {
        /**
         * argumentsのキー
         * setArgumentsにこのキーでDialogItemをセットする
         */
        const val ARGS_KEY_PARAMS = "args_key_params"

        /**
         * ダイアログ共通フラグ
         */
        const val MODE_APP_FINISH = 1
        const val MODE_PUSH_SETTINGS = 2
        const val MODE_AUTH_SUCCESS = 3
        const val MODE_COMMENT_DELETE = 4
        const val MODE_LOADING_ERROR = -90
        const val MODE_APP_DL = 6
        const val MODE_APP_UPDATE = 7
        const val MODE_PROFILE_BACK = 10
        const val MODE_REVIEW_APPEAL = 23
        const val MODE_ENQUETE = 25
        const val MODE_AI_REPORT_RESET = 26
        const val MODE_PROFILE_BIRTHDAY_ERROR = -92
        const val MODE_ERROR_COMMON = -98
        const val MODE_ERROR_CONNECT = -89
        const val MODE_TIME_OUT = -91
        const val MODE_SETTING_MY_NOTIFICATION = 15
        const val MODE_REPAIR_PURCHASE = 16
        const val MODE_PREMIUM_RECOMMEND_A = 21
        /**
         * This has the same value, 23, as MODE_REVIEW_APPEAL, so the two give the same dialogId.
         */
        const val MODE_MENSTRUAL_LIST_MORE = 23
        /**
         * Passed as the request code when the target fragment is registered in newInstance.
         */
        var FRAGMENT_REQUEST_CODE = 1000
        /**
         * DialogFragmentのインスタンスを生成する
         *
         * @param item     DialogItem(ダイアログの基本情報)
         * @param listener DialogFragmentを生成するFragment
         * @return [DialogFragment]
         */
        @JvmStatic
        fun newInstance(item: DialogItem?, listener: OnDialogFragmentListener?): DialogFragment {
            val fragment = DialogFragment()
            val bundle = Bundle()
            // A null item is allowed; the dialog then uses the defaults: id -1, no buttons and the
            // generic notice text.
            bundle.putSerializable(ARGS_KEY_PARAMS, item as Serializable?)
            fragment.arguments = bundle
            // Only a Fragment listener is registered as the target; any other listener object is
            // ignored, and the activity is asked instead.
            if (listener != null && listener is Fragment) {
                fragment.setTargetFragment(listener, FRAGMENT_REQUEST_CODE)
            }
            return fragment
        }
    }
}
