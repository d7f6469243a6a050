/*
 * Shows family accounts as RecyclerView rows with a name and an icon, and gives each row a drag
 * handle and a popup menu. Dragging reorders the shared mAccountItemList through moveItem, and
 * sortAccountList then sends that order to the server and saves it locally. Delete goes through a
 * confirmation AlertDialog to DialogListener, which calls the server and then refreshes the
 * fragment's account lists. updateAccountItemList replaces the list contents in place and notifies
 * the changed, inserted and removed ranges. The context field is set in onCreateViewHolder, and
 * showProfileActivity relies on it being set.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.morayl.footprintktx.footprint
import java.io.IOException
import java.net.HttpURLConnection
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.activity.ExtensionActivity
import jp.co.bravazo.android.zutsu.ui.activity.ProfileActivity
import jp.co.bravazo.android.zutsu.ui.fragment.AccountListFragment
import jp.co.bravazo.android.zutsu.util.AccountItem
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * 家族アカウント情報表示用リストアダプタークラス
 */
class FamilyAccountListAdapter(
    private val fragment: AccountListFragment,
    private val mAccountItemList: ArrayList<AccountItem>,
    val familyAccountList: RecyclerView,
    private val resultLauncher: ActivityResultLauncher<Intent>,
) : RecyclerView.Adapter<FamilyAccountListAdapter.ItemViewHolder>() {

    /**
     * The handle's touch listener never calls performClick, so the accessibility lint warning is
     * suppressed for this class.
     */
    @SuppressLint("ClickableViewAccessibility")
    class ItemViewHolder(
        v: View,
        private val adapter: FamilyAccountListAdapter,
        private val fragment: AccountListFragment
    ) : RecyclerView.ViewHolder(v) {

        var accountName: TextView = v.findViewById(R.id.account_name)
        var accountIcon: ImageView = v.findViewById(R.id.iv_account_icon)

        private var menuBtn: View = v.findViewById(R.id.iv_menu_btn)
        // この領域に触れるとリサイクラービューアイテムのドラッグを開始するように設定する
        private var dragHandleIcon: View = v.findViewById(R.id.fl_drag_handle_icon)
        /**
         * Each holder gets its own listener. DialogListener keeps no fields, so these instances
         * are interchangeable.
         */
        private val dialogListener: OnDialogListener = DialogListener()

        init {
            // ドラッグアクションを設定する--------------------------------------------
            dragHandleIcon.setOnTouchListener { _, event: MotionEvent? ->
                if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
                    // ユーザが領域に触れた時点でドラッグを開始する
                    fragment.itemTouchHelper.startDrag(this)
                }
                // Returning false leaves the touch event unconsumed. The drag has already been
                // handed to the fragment's itemTouchHelper on ACTION_DOWN.
                return@setOnTouchListener false
            }

            // ポップアップメニュー関連の処理-----------------------------------------------------
            val menu = PopupMenu(v.context, menuBtn)
            menu.menuInflater.inflate(R.menu.popup_menu, menu.menu)

            // メニューボタン押下時に、押されたアイテムのポップアップメニューを表示する
            menuBtn.setOnClickListener {
                // The position is read when the button is tapped, so it reflects the row's current
                // place after any moves.
                val accountItem = adapter.mAccountItemList[absoluteAdapterPosition]
                showPopupMenu(it, accountItem)
            }
        }

        /**
         * A fresh PopupMenu is built on every tap and anchored to menuBtn. anchorView only
         * supplies the context.
         */
        private fun showPopupMenu(anchorView: View, accountItem: AccountItem) {
            val context = anchorView.context
            val menu = PopupMenu(context, menuBtn)
            menu.menuInflater.inflate(R.menu.popup_menu, menu.menu)

            // このforループはメニューアイテムの文字色を変更するのに必要
            (0 until menu.menu.size()).forEach { i ->
                // 最後のアイテムは文字色を赤に
                val color = if (i == menu.menu.size() - 1) {
                    // Only the last menu entry is crimson. With three entries, index 2 is crimson
                    // and indexes 0 and 1 are black_gray.
                    context.resources.getColor(R.color.crimson, null)
                }
                // それ以外はグレー文字色
                else {
                    context.resources.getColor(R.color.black_gray, null)
                }
                val item = menu.menu.getItem(i)
                // The span covers the whole title, from 0 to its length, with no span flags.
                val tempString = SpannableString(item.title)
                tempString.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    tempString.length,
                    0
                )
                item.title = tempString
            }

            menu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Edit looks up the item at the holder's position when the entry is chosen.
                    // Delete uses the accountItem captured when the popup was shown.
                    R.id.edit_profile -> {
                        adapter.showProfileActivity(adapter.mAccountItemList[absoluteAdapterPosition])
                    }

                    R.id.delete_account -> {
                        showDialog(context, DialogType.DELETE_ACCOUNT, accountItem)
                    }
                }
                // Both branches return false from the click listener.
                false
            }
            menu.show()
        }

        private fun showDialog(context: Context, dialogType: DialogType, accountItem: AccountItem) {
            // alert starts as null so the positive-button lambda can capture the variable. It is
            // assigned on the create line before the dialog is shown, so it is non-null by the
            // time the button can be pressed.
            var alert: AlertDialog? = null
            val builder = AlertDialog.Builder(context)
            builder.setTitle("確認")
            // The message string resource is formatted with the account's name as its argument.
            builder.setMessage(context.resources.getString(dialogType.messageId, accountItem.name))
            builder.setPositiveButton(dialogType.getPositionButtonText()) { _, _ ->
                dialogListener.onDialogButtonClick(
                    fragment,
                    alert,
                    dialogType,
                    accountItem
                )
            }
            // A null listener means Cancel only closes the dialog.
            builder.setNegativeButton("キャンセル", null)
            alert = builder.create()
            alert.show()
        }

    }

    /**
     * The dialog's positive action goes through this interface and is dispatched by DialogType.
     */
    interface OnDialogListener {
        fun onDialogButtonClick(
            fragment: AccountListFragment,
            alert: AlertDialog?,
            dialogType: DialogType,
            accountItem: AccountItem
        )
    }

    class DialogListener : OnDialogListener {
        override fun onDialogButtonClick(
            fragment: AccountListFragment,
            alert: AlertDialog?,
            dialogType: DialogType,
            accountItem: AccountItem
        ) {
            // The when covers every entry of DialogType, of which there is one.
            when (dialogType) {
                DialogType.DELETE_ACCOUNT -> {
                    deleteAccount(fragment, alert, accountItem)
                }
            }
        }

        private fun deleteAccount(
            fragment: AccountListFragment,
            alert: AlertDialog?,
            accountItem: AccountItem
        ) {
            // The confirmation dialog is dismissed before the loading dialog appears.
            alert?.dismiss()

            // Runs on the activity's lifecycleScope. If the fragment has no activity, nothing is
            // launched and the account is not deleted.
            fragment.activity?.lifecycleScope?.launch {
                fragment.showLoadingDialog("削除中・・・")
                // The network and storage work runs on Dispatchers.Default. The loading dialog is
                // shown before this block and closed after it returns, including after either
                // caught exception.
                withContext(Dispatchers.Default) {
                    try {
                        // The !! operators make a missing stored user id or token throw before any
                        // request is sent.
                        val userId = EncryptedPreferenceUtility().userId
                        val userToken = EncryptedPreferenceUtility().userToken

                        val param = hashMapOf(
                            "user_id" to userId!!,
                            "user_token" to userToken!!,
                            "family_user_id" to accountItem.userId,
                        )
                        // The server call comes first, so if it throws, the local account lists
                        // below are left unchanged.
                        User.accessUser(59, param)
                        // The fragment's lists are replaced with the lists returned after removing
                        // this userId.
                        fragment.familyAccounts =
                            AccountUtility().removeFamilyAccountByUserId(accountItem.userId)
                        fragment.accounts =
                            AccountUtility().removeAccountByUserId(accountItem.userId)

                        fragment.updateAccountItemList()
                        // This uses the family account's own id and token, not the logged-in
                        // user's.
                        AccountUtility().deleteAiReportResultForFamilyAccount(
                            accountItem.userId,
                            accountItem.userToken
                        )

                        footprint("アカウント削除完了：${userId}")
                    } catch (e: IOException) {
                        UtilityKotlin().showErrorDialog(fragment.activity as ExtensionActivity, e.message)
                    } catch (e: ZutsuServerException) {
                        // A 503 response opens the maintenance screen. Any other server error
                        // shows the error dialog.
                        if (e.responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                            ActivityStarter.startMaintenanceActivity()
                        } else {
                            UtilityKotlin().showErrorDialog(fragment.activity as ExtensionActivity, e.message)
                        }
                    }
                }
                fragment.closeLoadingDialog()
            }
        }

    }

    /**
     * Each dialog type carries its positive-button label and the string resource for its message.
     */
    enum class DialogType(
        private val positiveButtonText: String,
        val messageId: Int,
    ) {
        DELETE_ACCOUNT(
            "削除",
            R.string.delete_account_message,
        );

        fun getPositionButtonText(): String = positiveButtonText
    }

    /**
     * Set on every onCreateViewHolder call. Profile navigation is reachable only from a holder's
     * menu, so a holder, and therefore this value, exists by then.
     */
    lateinit var context: Context

    /**
     * @param parent コンテナとなるViewGroup
     * @param viewType 生成するItemViewHolderのタイプ
     * @return アカウント情報表示用ItemViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ItemViewHolder {
        context = parent.context
        return ItemViewHolder(
            LayoutInflater.from(context)
                .inflate(
                    R.layout.layout_account_item,
                    parent,
                    false,
                ),
            this,
            fragment,
        )
    }

    /**
     * ItemViewHolderに紐づけるデータをセットします。
     *
     * @param holder  紐づけ対象のViewHolder
     * @param position Item全体の中で何番めのViewHolderか
     */
    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int,
    ) {
        holder.accountName.text = mAccountItemList[position].name
        // The row's icon resource is looked up from the item's iconId through ImageEnum.
        holder.accountIcon.setImageResource(UtilityKotlin.ImageEnum.getResIdById(mAccountItemList[position].iconId))
    }

    override fun getItemCount(): Int = mAccountItemList.size


    /**
     * 家族アカウント一覧更新時の処理
     */
    fun updateAccountItemList(
        newAccountItemList: ArrayList<AccountItem>,
    ) {
        // The old size must be read before clear, because the same list object is refilled.
        // Holders read adapter.mAccountItemList directly, so the instance itself is never
        // replaced.
        val oldSize = mAccountItemList.size
        mAccountItemList.clear()
        mAccountItemList.addAll(newAccountItemList)
        val newSize = mAccountItemList.size
        fragment.activity?.lifecycleScope?.launch {
            // 件数の増減に応じて変更・追加・削除を通知する
            if (oldSize == newSize) {
                notifyItemRangeChanged(0, newSize)
            } else if (oldSize < newSize) {
                notifyItemRangeChanged(0, oldSize)
                notifyItemRangeInserted(oldSize, newSize - oldSize)
            } else {
                notifyItemRangeChanged(0, newSize)
                notifyItemRangeRemoved(newSize, oldSize - newSize)
            }
            // The fragment's count display is refreshed after the notifications, inside the same
            // coroutine.
            fragment.setAccountCount()
        }
    }

    /**
     * Item並び替え処理
     *
     */
    fun sortAccountList() {
        // The order is captured before the coroutine starts, so moves made while the request runs
        // do not change what is sent.
        val userIdsInOrder = mAccountItemList.map { it.userId }
        footprint("userIdsInOrder: $userIdsInOrder")
        // The ids go to the server as the string form of a JSON array.
        val userIdsInOrderArray = JSONArray(userIdsInOrder)

        fragment.activity?.lifecycleScope?.launch {
            fragment.showLoadingDialog("処理中・・・")
            withContext(Dispatchers.Default) {
                try {
                    // SharedPreferencesからユーザID、ユーザトークン取得
                    val userId = EncryptedPreferenceUtility().userId
                    val userToken = EncryptedPreferenceUtility().userToken

                    // 家族アカウントの並び順を送信する
                    val param = hashMapOf(
                        "user_id" to userId!!,
                        "user_token" to userToken!!,
                        "family_user_ids" to userIdsInOrderArray.toString(),
                    )
                    // The local sorted lists are saved only after this call returns. If it throws,
                    // the local order is not saved.
                    User.accessUser(58, param)
                    footprint("アカウント並べ替え完了：${userIdsInOrderArray}.toString()")
                    AccountUtility().sortAndSaveFamilyAccountList(userIdsInOrder)
                    AccountUtility().sortAndSaveAccountList(userIdsInOrder)

                } catch (e: IOException) {
                    UtilityKotlin().showErrorDialog(fragment.activity as ExtensionActivity, e.message)
                } catch (e: ZutsuServerException) {
                    if (e.responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                        ActivityStarter.startMaintenanceActivity()
                    } else {
                        UtilityKotlin().showErrorDialog(fragment.activity as ExtensionActivity, e.message)
                    }
                }
            }
            fragment.closeLoadingDialog()
        }

    }

    /**
     * アイテムを移動する
     *
     * @param fromPos from
     * @param toPos   to
     */
    fun moveItem(fromPos: Int, toPos: Int) {
        // Change your Data accordingly to Item Move
        val fromItem = mAccountItemList.removeAt(fromPos)
        // Example: with [A,B,C], moveItem(0,2) removes A to leave [B,C], then inserts it at 2 to
        // give [B,C,A]. The change stays local until sortAccountList sends it.
        mAccountItemList.add(toPos, fromItem)
        notifyItemMoved(fromPos, toPos)


    }

    /**
     * プロフィール入力画面への遷移
     *
     *
     */
    private fun showProfileActivity(accountItem: AccountItem) {
        // The extras tell ProfileActivity where it was opened from and which family account it is
        // editing.
        val nextIntent = Intent(
            context,
            ProfileActivity::class.java
        )
        nextIntent.putExtra(
            "key_from",
            "from_account_list"
        )
        nextIntent.putExtra(
            "key_is_new_family_account",
            accountItem.isNewFamilyAccount
        )
        nextIntent.putExtra(
            "key_account_category",
            accountItem.accountCategoryEnum
        )
        nextIntent.putExtra(
            "key_account_user_id",
            accountItem.userId
        )
        nextIntent.putExtra(
            "key_account_user_token",
            accountItem.userToken
        )
        // Always false here, because this adapter lists only family accounts.
        nextIntent.putExtra(
            "key_is_main_account",
            false
        )
        // The result comes back through the launcher that the fragment supplied to this adapter.
        resultLauncher.launch(nextIntent)
    }

}
