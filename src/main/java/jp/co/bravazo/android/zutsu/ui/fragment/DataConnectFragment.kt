/*
 * Drives the data-connection screen for Fitbit and PetVoice. It hides the host activity's ad area
 * and bottom navigation, binds the layout to an activity-scoped view model, and turns that view
 * model's events into navigation, browser launches and dialogs. Every observer starts once in
 * onCreate inside the fragment's lifecycleScope; some collect for the fragment's whole life, and
 * others use repeatOnLifecycle so they collect only while the fragment is STARTED. The Fitbit
 * disconnect path chains a confirmation dialog and an unlink flow; a success updates view-model
 * flags, a preference, a toast and an analytics event, while a failure shows an error dialog or
 * the maintenance screen.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.FragmentDataFitbitConnectBinding
import jp.co.bravazo.android.zutsu.datalayer.model.GetAuthUrlResultState
import jp.co.bravazo.android.zutsu.datalayer.model.UnlinkedResultState
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModelFactory
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DataConnectFragment : Fragment() {

    /**
     * Scoped to the host activity, so other fragments in the same activity share this instance;
     * the factory runs only when no instance exists yet.
     */
    internal val viewModel: DataConnectViewModel by activityViewModels {
        DataConnectViewModelFactory(
            MainApplication().getAuthUrlRepository,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears the subtitle and hides the ad container and bottom navigation on the host
        // activity; each lookup is null-safe, so a missing view or a detached activity is simply
        // skipped.
        activity?.findViewById<Toolbar>(R.id.header_toolbar)?.subtitle = ""
        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility =
            View.GONE
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.GONE
        // Makes the activity rebuild its options menu for this screen.
        activity?.invalidateOptionsMenu()

        // Observers are registered in onCreate rather than onCreateView, so each one is launched
        // once per fragment instance and is not relaunched when the view is recreated.
        setObserveLaunchFitbitGuide()
        setObserveLaunchPetVoiceGuide()
        setObserveFitbitConnect()
        setObserveConnectPetVoice()
        setObserveLaunchPetVoiceLP()
        setObserveLaunchFitbitLP()
        setObserverFitbitDisConnectFailure()
        setObserveDisconnectFitbit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not kept in a field; the layout reaches the view model and this lifecycle
        // owner only through the two assignments below.
        val binding = DataBindingUtil.inflate<FragmentDataFitbitConnectBinding>(
            inflater,
            R.layout.fragment_data_fitbit_connect,
            container,
            false
        )
        binding.viewModel = viewModel
        // Needed so LiveData-backed binding expressions update while the fragment is active.
        binding.lifecycleOwner = this
        return binding.root
    }

    private fun setObserveLaunchFitbitGuide() {
        // This collection runs until lifecycleScope is cancelled, so it also receives events while
        // the fragment is stopped.
        lifecycleScope.launch {
            viewModel.getEventLaunchFitbitGuide().collect {
                findNavController().navigate(R.id.fitbitGuideFragment)
            }
        }
    }

    private fun setObserveLaunchPetVoiceGuide() {
        lifecycleScope.launch {
            viewModel.getEventLaunchPetVoiceGuide().collect {
                findNavController().navigate(R.id.petVoiceGuideFragment)
            }
        }
    }

    private fun setObserveFitbitConnect() {
        lifecycleScope.launch {
            viewModel.getEventFitbitConnect().collect {
                // The event is a pair of an auth-URL result state and a nullable URL.
                when (it.first) {
                    is GetAuthUrlResultState.Success -> {
                        // A Success with a null URL opens nothing, and any state other than
                        // Success or Maintenance is ignored.
                        if (it.second != null) {
                            AndroidUtility.startWebBrowser(requireActivity(), it.second!!)
                        }
                    }

                    is GetAuthUrlResultState.Maintenance -> {
                        ActivityStarter.startMaintenanceActivity()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun setObserveConnectPetVoice() {
        lifecycleScope.launch {
            // Collection is cancelled when the fragment drops below STARTED and restarts on the
            // next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getEventPetVoiceConnect().onEach {
                    // Scans the stored accounts and stops at the first one whose status equals the
                    // HUMAN type id. For statuses [other, HUMAN, HUMAN], isLinked becomes true at
                    // the second entry. An empty list leaves it false.
                    var isLinked = false
                    val accountList = AccountUtility().loadAccountList()
                    for (account in accountList) {
                        // ユーザと紐づいたアカウントが存在する場合
                        if (account.status == Define.TypeEnum.HUMAN.id) {
                            // 連携済み
                            isLinked = true
                            break
                        }
                    }

                    // The account list is reloaded for every event, so the destination always
                    // reflects the currently stored accounts.
                    if (isLinked) {
                        // Fragment遷移
                        findNavController().navigate(R.id.petVoiceAccountListFragment)
                    } else {
                        // 未連携の場合
                        findNavController().navigate(R.id.petVoiceNoConnectAccountFragment)
                    }
                }.collect()
            }
        }
    }

    private fun setObserveLaunchPetVoiceLP() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission pushes the PetVoice landing page; the emitted value itself is not
                // used.
                viewModel.getEventPetVoiceLaunchLP().onEach {
                    findNavController().navigate(R.id.petVoiceLpFragment)
                }.collect()
            }
        }
    }

    private fun setObserveLaunchFitbitLP() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Same pattern for the Fitbit landing page; the emitted value itself is not used.
                viewModel.getEventFitbitLaunchLP().onEach {
                    findNavController().navigate(R.id.fitbitLpFragment)
                }.collect()
            }
        }
    }

    private fun setObserverFitbitDisConnectFailure() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getEventFitbitDisConnectFailure().onEach {
                    // A new dialog is built for each failure event, and its title and body HTML
                    // are rendered in compact mode so the bold tags and line break take effect.
                    val builder = android.app.AlertDialog.Builder(requireContext())
                    builder.setTitle(
                        Html.fromHtml(
                            "<b>Fitbitアプリとの<br>データ連携解除に失敗しました</b>",
                            Html.FROM_HTML_MODE_COMPACT,
                        ),
                    )
                    builder.setMessage(
                        Html.fromHtml(
                            "<p>時間をおいてから再度お試しください。</p>",
                            Html.FROM_HTML_MODE_COMPACT,
                        ),
                    )
                    // The OK button only dismisses the dialog; nothing is retried.
                    builder.setPositiveButton("OK") { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    builder.show()
                }.collect()
            }
        }
    }

    /**
     * Unlike the failure observer, this collection is not wrapped in repeatOnLifecycle.
     */
    private fun setObserveDisconnectFitbit() {
        lifecycleScope.launch {
            viewModel.getEventFitbitDisConnect().collect {
                // Declared with var because the Error branch below reassigns the same captured
                // variables before showing its own dialog.
                var title = "<b>Fitbitアプリとのデータ連携を解除しますか？</b>"
                var message = "<p>これまで取得した睡眠・心拍データの確認ができなくなります</p>"
                val builder = android.app.AlertDialog.Builder(requireContext())
                builder.setTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT))
                builder.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT))
                // Only the OK button starts the unlink. There is no negative button, so closing
                // the dialog any other way leaves the link untouched.
                builder.setPositiveButton("OK") { _, _ ->
                    lifecycleScope.launch {
                        // Each OK press launches its own coroutine and collects a fresh unlink
                        // flow from a newly constructed application object; each emitted state is
                        // handled by the when below.
                        MainApplication().unlinkedDataSource()
                            .onEach {
                                when (it) {
                                    is UnlinkedResultState.Success -> {
                                        // 値の更新
                                        viewModel.isFitbitLinked().value = true
                                        // These two view-model flags back the bound layout, so
                                        // setting them changes what the screen shows right after a
                                        // successful unlink.
                                        viewModel.isFitbitUnLinked().value = false

                                        // Resets this stored flag to false after a successful
                                        // unlink.
                                        PreferenceUtility().putBoolean(
                                            "fitbit_fetch_initial_data",
                                            false,
                                        )

                                        // The toast confirms the unlink, and the event after it is
                                        // recorded with category fitbit, action fitbit_disconnect,
                                        // an empty label and a count of 1.
                                        Toast.makeText(
                                            requireContext(),
                                            "Fitbitアプリとの\nデータ連携を解除しました",
                                            Toast.LENGTH_SHORT,
                                        ).show()
                                        // Firebaseイベント記録
                                        Utility.trackFirebaseEvent(
                                            "fitbit",
                                            "fitbit_disconnect",
                                            "",
                                            1,
                                        )
                                    }

                                    is UnlinkedResultState.Error -> {
                                        title = "<b>Fitbitアプリとの<br>データ連携解除に失敗しました</b>"
                                        message = "<p>時間をおいてから再度お試しください。</p>"
                                        // This local builder shadows the confirmation dialog's
                                        // builder, so the error dialog is built separately with
                                        // the reassigned title and message.
                                        val builder =
                                            android.app.AlertDialog.Builder(requireContext())
                                        builder.setTitle(
                                            Html.fromHtml(
                                                title,
                                                Html.FROM_HTML_MODE_COMPACT,
                                            ),
                                        )
                                        builder.setMessage(
                                            Html.fromHtml(
                                                message,
                                                Html.FROM_HTML_MODE_COMPACT,
                                            ),
                                        )
                                        builder.setPositiveButton("OK") { dialogInterface, _ ->
                                            dialogInterface.dismiss()
                                        }
                                        builder.show()
                                    }

                                    is UnlinkedResultState.Maintenance -> {
                                        // Maintenance hands control to the maintenance activity;
                                        // no dialog or flag update happens here.
                                        ActivityStarter.startMaintenanceActivity()
                                    }
                                }
                            }.collect()
                    }
                }
                // Only the confirmation dialog is shown at this point; the unlink request starts
                // only after OK is pressed.
                builder.show()
            }
        }
    }
}
