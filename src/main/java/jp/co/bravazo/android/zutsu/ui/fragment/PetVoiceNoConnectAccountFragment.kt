/*
 * Shows the screen for a pet voice user with no connected account and sends them to create a new
 * pet family account. The layout binds to the view model, and its openCreateFamilyAccount flow is
 * collected while the fragment is started. Each emission launches ProfileActivity with extras.
 * When that activity returns, this screen is removed from the back stack and the account list is
 * opened.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.FragmentPetvoiceNoConnectAccountBinding
import jp.co.bravazo.android.zutsu.ui.activity.ProfileActivity
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceNoConnectAccountViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceNoConnectAccountViewModelFactory
import jp.co.bravazo.android.zutsu.util.Define
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PetVoiceNoConnectAccountFragment : Fragment() {
    private val viewModel by viewModels<PetVoiceNoConnectAccountViewModel> { PetVoiceNoConnectAccountViewModelFactory() }

    /**
     * Registered in a property initializer so registration happens before the fragment is created,
     * as registerForActivityResult requires. The callback ignores the result code, so both
     * finishing and cancelling ProfileActivity lead to the account list.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Popping first removes this screen, so pressing back from the account list does not
            // return here.
            findNavController().popBackStack()
            findNavController().navigate(R.id.petVoiceAccountListFragment)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starting the collection in onCreate ties it to the fragment's lifecycle rather than the
        // view's, so one collector exists per fragment instance.
        setObserveCreateFamilyAccount()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: FragmentPetvoiceNoConnectAccountBinding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_petvoice_no_connect_account, container, false
            )

        // Uses the view lifecycle so bound observers stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    private fun setObserveCreateFamilyAccount() {
        lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarted on return, so no activity is
            // launched while the fragment is in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.openCreateFamilyAccount.onEach {
                    val intent =
                        Intent(MainApplication.appContext, ProfileActivity::class.java)
                    // Extras mark this launch as creating a new family account in the PET
                    // category.
                    intent.putExtra("key_from", "from_select_account_category")
                    intent.putExtra("key_is_new_family_account", true)
                    intent.putExtra("key_account_category", Define.AccountCategoryEnum.PET)
                    launcher.launch(intent)
                }.collect()
            }
        }
    }
}
