/*
 * Shows the family accounts linked to PetVoice and handles unlinking them. The list ViewModel
 * supplies familyAccountList and is asked to refetch on every resume. Each emitted list is bound
 * to the RecyclerView through a new adapter that receives the shared ViewModel. SharedViewModel's
 * disconnect, disconnectSuccess and disconnectFailure flows drive a confirmation dialog, a toast
 * and an error dialog. These collectors are tied to the view lifecycle and run only while the view
 * is at least STARTED.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceAccountListBinding
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.ui.adapter.FamilyAccountListAdapterForPetVoice
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceAccountListViewModelFactory
import jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModelFactory
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PetVoiceAccountListFragment : Fragment() {
    /**
     * Scoped to the activity, so sibling fragments share this instance. The factory runs only when
     * none exists yet.
     */
    private val viewModel: PetVoiceAccountListViewModel by activityViewModels {
        PetVoiceAccountListViewModelFactory(
            MainApplication().connectDataInfoRepository
        )
    }
    /**
     * Activity-scoped like viewModel. The same instance goes to every list adapter, and its three
     * disconnect flows are collected below.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels {
        SharedViewModelFactory(
            MainApplication.getInstance().petVoiceLinkRepository,
            MainApplication.getInstance().petVoiceUnLinkDataSource
        )
    }
    /**
     * Non-null only between onCreateView and onDestroyView. It is cleared there so the fragment
     * does not keep the destroyed view tree alive.
     */
    private var binding: FragmentPetVoiceAccountListBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_pet_voice_account_list, container, false
        )
        binding?.viewModel = viewModel
        // Binding expressions in the layout read viewModel. A lifecycle owner lets observable
        // values bound there update the views.
        binding?.lifecycleOwner = this
        return binding?.root
    }

    /**
     * Collectors start here because binding was set in onCreateView, so
     * setObserveFamilyAccountList gets a non-null binding. Each one uses viewLifecycleOwner's
     * scope and is cancelled when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setObserveFamilyAccountList(binding)
        setObserveDisConnect()
        setObserverDisconnectSuccess()
        setObserverDisconnectFailure()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, including a return from another screen. The collector started
        // in onViewCreated receives whatever the ViewModel then emits.
        viewModel.fetchFamilyList()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * If binding is null nothing is collected. repeatOnLifecycle cancels collection when the view
     * drops below STARTED and restarts it when the view is started again.
     */
    private fun setObserveFamilyAccountList(binding: FragmentPetVoiceAccountListBinding?) {
        binding?.let {
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.familyAccountList.onEach { list: List<FamilyAccount> ->
                        val mAdapter = FamilyAccountListAdapterForPetVoice(this@PetVoiceAccountListFragment, sharedViewModel)
                        with(binding.recyclerView) {
                            addItemDecoration(
                                DividerItemDecoration(
                                    context, DividerItemDecoration.VERTICAL
                                )
                            )
                            layoutManager = LinearLayoutManager(context)
                            // The list is submitted before the adapter is attached, so the
                            // RecyclerView receives an adapter that already has its items.
                            mAdapter.submitList(list)
                            adapter = mAdapter
                        }
                    }.collect()
                }
            }
        }
    }

    /**
     * Collects viewModel.lp with an empty handler. It is scoped to the fragment's own lifecycle
     * rather than the view's.
     */
    private fun setObserverLaunchLP() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.lp.onEach {
                }.collect()
            }
        }
    }

    /**
     * Each disconnect emission opens a confirmation dialog. The positive button passes the dialog
     * and button id to sharedViewModel.lister; cancel only dismisses the dialog.
     */
    private fun setObserveDisConnect() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sharedViewModel.disconnect.onEach {
                    // requireContext throws when the fragment is detached. Collection runs only
                    // while the view is STARTED, so the fragment is attached at that point.
                    AlertDialog.Builder(requireContext()).setTitle(
                        Html.fromHtml(
                            "<b>PetVoiceとの\nデータ連携を解除しますか？</b>",
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    ).setMessage("これまで取得したデータの確認ができなくなります。")
                        .setPositiveButton("解除する") { dialog, which ->
                            sharedViewModel.lister.onClick(dialog, which)
                        }.setNegativeButton("キャンセル") { dialog, _ ->
                            dialog.dismiss()
                        }.show()
                }.collect()
            }
        }
    }

    /**
     * Each disconnectSuccess emission shows a short toast whose text is rendered bold through
     * Html.fromHtml.
     */
    private fun setObserverDisconnectSuccess() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sharedViewModel.disconnectSuccess.onEach {
                    Toast.makeText(
                        requireContext(), Html.fromHtml(
                            "<b>PetVoiceとの\nデータ連携が解除されました</b>",
                            Html.FROM_HTML_MODE_COMPACT
                        ), Toast.LENGTH_SHORT
                    ).show()
                }.collect()
            }
        }
    }

    /**
     * Each disconnectFailure emission shows an alert whose only button dismisses it. No retry is
     * started from here.
     */
    private fun setObserverDisconnectFailure() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sharedViewModel.disconnectFailure.onEach {
                    AlertDialog.Builder(requireContext()).setTitle(
                        Html.fromHtml(
                            "<b>PetVoiceとの\nデータ連携解除に失敗しました</b>",
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    ).setMessage("時間を置いてから再度試してください。")
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                        }.show()
                }.collect()
            }
        }
    }
}
