/*
 * Shows the main account and a drag-reorderable list of family accounts, both loaded through
 * AccountUtility, with a count out of three. onCreate registers one activity-result launcher that
 * the add flow, the main-account edit flow and the adapter all share. Any RESULT_OK result reloads
 * the main account, the account list, the item list and the count, then notifies the adapter.
 * onCreateView needs that launcher to already exist, because the adapter is constructed with it.
 * The adapter is given this fragment's own item list, and that same instance is later cleared and
 * refilled.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.FragmentAccountListBinding
import jp.co.bravazo.android.zutsu.datalayer.model.Account
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.ui.activity.ProfileActivity
import jp.co.bravazo.android.zutsu.ui.activity.SelectAccountCategoryActivity
import jp.co.bravazo.android.zutsu.ui.adapter.FamilyAccountListAdapter
import jp.co.bravazo.android.zutsu.ui.others.DragToCallback
import jp.co.bravazo.android.zutsu.ui.viewmodel.AccountListViewModel
import jp.co.bravazo.android.zutsu.util.AccountItem
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.UtilityKotlin

class AccountListFragment : ExtensionFragment() {
    private lateinit var binding: FragmentAccountListBinding
    private lateinit var mAdapter: FamilyAccountListAdapter
    private val viewModel: AccountListViewModel by activityViewModels()
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * This instance is passed to the adapter constructor, and setAccountItem clears and refills it
     * in place rather than assigning a new list.
     */
    private var mAccountItemList: ArrayList<AccountItem> = arrayListOf()

    /**
     * Holds the result of the last loadAccountList call. Both setAccountItem and
     * updateAccountItemList build their items from it.
     */
    var accounts: List<Account> = ArrayList()

    private lateinit var familyAccountListView: RecyclerView
    /**
     * Created and attached to the family list in onCreateView, so it is unset before the view
     * exists.
     */
    lateinit var itemTouchHelper: ItemTouchHelper

    companion object {
        fun newInstance(): AccountListFragment {
            return AccountListFragment()
        }
    }

    var familyAccounts: List<FamilyAccount> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AndroidX requires registration before the fragment is started. Registering here also
        // makes the launcher ready for the adapter built in onCreateView.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK && isAdded) {
                    setMainAccount()
                    // setAccounts has to run before setAccountItem, because the items are built
                    // from the freshly loaded accounts.
                    setAccounts()
                    setAccountItem()
                    setAccountCount()
                    mAdapter.notifyDataSetChanged()
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_list, container, false)

        val view = binding.root

        // This call reads the binding, so it has to come after the inflate above.
        initMainAccount()

        familyAccountListView = binding.rvFamilyAccountList
        familyAccountListView.layoutManager = LinearLayoutManager(context)
        // The adapter receives mAccountItemList while that list is still empty. setAccountItem
        // fills it two lines later, and setAccountCount then reads the adapter's item count.
        mAdapter = FamilyAccountListAdapter(this, mAccountItemList, familyAccountListView, resultLauncher)
        familyAccountListView.adapter = mAdapter
        setAccounts()
        setAccountItem()
        setAccountCount()

        binding.ivCreateAccount.setOnClickListener {
            showSelectAccountCategoryActivity()
        }

        // DragToCallback works on the adapter, so dragging rows is handled against the adapter's
        // data.
        val dragToCallback = DragToCallback(mAdapter)
        itemTouchHelper = ItemTouchHelper(dragToCallback)
        itemTouchHelper.attachToRecyclerView(familyAccountListView)

        return view
    }

    private fun showPopupMenu(anchorView: View) {
        val context: Context = anchorView.context
        val popupMenu = PopupMenu(context, anchorView)
        popupMenu.menuInflater.inflate(R.menu.popup_menu, popupMenu.menu)

        // The popup belongs to the main account row, so the delete entry is hidden and only the
        // profile entry stays usable.
        popupMenu.menu.findItem(R.id.delete_account).isVisible = false

        val blackGrayEditProfile = popupMenu.menu.findItem(R.id.edit_profile)
        val menuText = SpannableString(blackGrayEditProfile.title)
        val color = context.resources.getColor(R.color.black_gray, null)
        // The color span covers the whole title, from index 0 to its length, so the entire label
        // shows in black_gray.
        menuText.setSpan(ForegroundColorSpan(color), 0, menuText.length, 0)
        blackGrayEditProfile.apply { title = menuText }

        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            if (item.itemId == R.id.edit_profile) {
                showProfileActivityForMainAccount()
            }
            // Returning false leaves the click marked as not consumed, even after the profile
            // screen has been launched.
            false
        }

        popupMenu.show()
    }

    /**
     * The extras mark this as an edit of an existing HUMAN account, not a new family account. The
     * result comes back through the shared launcher, which triggers the full refresh.
     */
    private fun showProfileActivityForMainAccount() {
        val intent = Intent(activity, ProfileActivity::class.java)
        intent.putExtra("key_from", "from_account_list")
        intent.putExtra("key_is_new_family_account", false)
        intent.putExtra("key_account_category", Define.AccountCategoryEnum.HUMAN)
        resultLauncher.launch(intent)
    }

    private fun showSelectAccountCategoryActivity() {
        // At most three family accounts can be registered
        if (familyAccountListView.childCount >= 3) {
            val alertText = resources.getString(R.string.family_account_count_over_text)
            showAlertDialog(alertText)
            return
        }

        val intent = Intent(context, SelectAccountCategoryActivity::class.java)
        resultLauncher.launch(intent)
    }

    private fun showAlertDialog(alertText: String) {
        // The dialog is shown only while an activity is attached and not finishing, because it is
        // built on requireActivity().
        if (getActivity() != null && activity?.isFinishing != true) {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle("確認")
            builder.setMessage(alertText)
            builder.setPositiveButton("閉じる", null)

            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun initMainAccount() {
        setMainAccount()

        binding.includeAccountMainItem.ivDragHandleIcon.visibility = View.GONE

        val popupMenuButton: ImageView = binding.includeAccountMainItem.ivMenuBtn

        val popup = PopupMenu(context, popupMenuButton)
        popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)
        popupMenuButton.setOnClickListener { showPopupMenu(popupMenuButton) }
    }

    private fun setMainAccount() {
        // The main account is reloaded on every call. Its icon resource is resolved from iconId
        // through ImageEnum.
        val mainAccount = AccountUtility().loadMainAccount()
        binding.includeAccountMainItem.accountName.text = mainAccount.name
        binding.includeAccountMainItem.ivAccountIcon.setImageResource(
            UtilityKotlin
                .ImageEnum.getResIdById(mainAccount.iconId)
        )
    }

    private fun setAccounts() {
        accounts = AccountUtility().loadAccountList()
    }

    /**
     * The list is cleared first, so an empty accounts list leaves it empty. Each new item starts
     * with false as its first value and takes its category from the account's type id.
     */
    private fun setAccountItem() {
        mAccountItemList.clear()
        if (accounts.isNotEmpty()) {
            for (i in 0 until accounts.size) {
                mAccountItemList.add(
                    AccountItem(
                        false,
                        Define.AccountCategoryEnum.fromTypeId(accounts[i].type),
                        accounts[i].type,
                        accounts[i].typeName,
                        accounts[i].userId,
                        accounts[i].userToken,
                        accounts[i].iconId,
                        accounts[i].name,
                    )
                )
            }
        }
    }

    fun setAccountCount() {
        // The text comes from the adapter's itemCount, so two items give "2/3".
        binding.tvFamilyAccountCount.text = "${mAdapter.itemCount}/3"
    }

    /**
     * Builds a new list from the cached accounts without reloading them from storage, and hands it
     * to the adapter. This leaves mAccountItemList and the count text unchanged.
     */
    fun updateAccountItemList() {
        val updatedAccountItemList = ArrayList<AccountItem>()
        for (i in 0 until accounts.size) {
            updatedAccountItemList.add(
                AccountItem(
                    false,
                    Define.AccountCategoryEnum.fromTypeId(accounts[i].type),
                    accounts[i].type,
                    accounts[i].typeName,
                    accounts[i].userId,
                    accounts[i].userToken,
                    accounts[i].iconId,
                    accounts[i].name,
                )
            )
        }
        mAdapter.updateAccountItemList(updatedAccountItemList)
    }
}
