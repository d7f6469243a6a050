/*
 * Sets up a screen for entering an ID under a family account. On creation it clears the toolbar
 * subtitle and hides the activity's ad banner and bottom navigation. It then starts one coroutine
 * for each observer named after its dialogs. The view binds the activity-scoped SharedViewModel,
 * so its input state and flows are shared with the activity and its other fragments. Each observer
 * runs only while the fragment is at least STARTED.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceCoreIdEnterForFamilyAccountBinding
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceCoreEnterViewModelForFamilyAccount
import jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModelFactory
import kotlinx.coroutines.launch

class PetVoiceCoreIdEnterFragmentForFamilyAccount : Fragment() {

    /**
     * Held in this fragment's own ViewModelStore, apart from the activity-scoped sharedViewModel.
     * The provider lambda runs only when no instance exists there yet.
     */
    private val viewModel: PetVoiceCoreEnterViewModelForFamilyAccount by viewModels {
        PetVoiceCoreIdEnterFragmentForFamilyAccountViewModelFactoryProvider()
    }

    /**
     * activityのバインドViewModel
     * */
    internal val sharedViewModel: SharedViewModel by activityViewModels {
        // Runs only when the activity's store has no SharedViewModel yet. Later fragments of the
        // same activity get the existing instance along with its state.
        SharedViewModelFactory(
            petVoiceLinkRepository = MainApplication.getInstance().petVoiceLinkRepository,
            petVoiceUnLinkDataSource = MainApplication.getInstance().petVoiceUnLinkDataSource
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //タイトル
        val header: Toolbar? = activity?.findViewById(R.id.header_toolbar)
        // Each lookup goes through activity?, so if the fragment is not attached or the view is
        // absent, the step is skipped rather than throwing.
        header?.subtitle = ""

        //バナーの非表示
        val bannerLayout = activity?.findViewById<FrameLayout>(R.id.ad_container_parent)
        bannerLayout?.visibility = View.GONE

        //下部バーの非表示
        val bottomNavigation = activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)
        bottomNavigation?.visibility = View.GONE

        // OptionMenuの表示更新
        activity?.invalidateOptionsMenu()

        // Started in onCreate on the fragment's own lifecycle, so each collector is launched once
        // per fragment instance and outlives recreation of the view.
        setObserveBlankDialog()
        setObserve20LettersOverAlertDialog()
        setObserveConnectSuccessDialog()
        setObserveConnectFailDialog()
        setObserveNotEnoughLettersDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding: FragmentPetVoiceCoreIdEnterForFamilyAccountBinding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_pet_voice_core_id_enter_for_family_account,
                container,
                false
            )

        // The layout binds the activity-scoped model, whose flows the dialog observers collect.
        binding.viewModel = sharedViewModel
        // Lets observables bound in the layout update while this fragment is active.
        binding.lifecycleOwner = this

        return binding.root
    }

    private fun setObserveBlankDialog() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the fragment drops below STARTED and
            // launches it again on the next start, so nothing is collected while the fragment is
            // stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeBlankDialog()
            }
        }
    }

    private fun setObserve20LettersOverAlertDialog() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observe20LettersOverAlertDialog()
            }
        }
    }

    private fun setObserveConnectSuccessDialog() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeConnectSuccessDialog()
            }
        }
    }

    private fun setObserveConnectFailDialog() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeConnectFailDialog()
            }
        }
    }

    private fun setObserveDisconnectAlertDialog() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeDisconnectAlertDialog()
            }
        }
    }

    private fun setObserveDisconnectFailDialog() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeDisconnectFailDialog()
            }
        }
    }

    /**
     * Follows the same pattern as the other setups: its own coroutine with its own STARTED window,
     * independent of the other observers.
     */
    private fun setObserveNotEnoughLettersDialog() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeNotEnoughLettersDialog()
            }
        }
    }

}
