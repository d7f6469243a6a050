/*
 * Shows the CORE ID entry screen for an owner account and turns view-model events into Japanese
 * alert dialogs. onCreate clears the toolbar subtitle, hides the ad container and bottom
 * navigation, and starts five observers. onCreateView then inflates the data-bound layout, whose
 * bindings reach the same view model. Each observer runs in the fragment's lifecycleScope and
 * collects one view-model flow only while the fragment is at least STARTED. It builds a fresh
 * dialog for every value it receives.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceCoreIdEnterForOwnerAccountBinding
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceCoreEnterViewModelForOwnerAccount
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceCoreEnterViewModelForOwnerAccountFactory
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

//オーナーアカウント用CORE ID入力画面Fragment
class PetVoiceCoreIdEnterFragmentForOwnerAccount : Fragment() {



    /**
     * Created lazily on first access and scoped to this fragment, so it survives configuration
     * changes; onCreate's observers and the binding in onCreateView share this one instance.
     */
    private val viewModel : PetVoiceCoreEnterViewModelForOwnerAccount by viewModels {
        // The factory is handed the repository held by the application singleton, because the view
        // model needs a constructor argument the default factory cannot supply.
        PetVoiceCoreEnterViewModelForOwnerAccountFactory((MainApplication.getInstance().petVoiceLinkRepository))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe calls make each line a no-op when the fragment has no activity or the activity
        // layout lacks the id.
        activity?.findViewById<Toolbar>(R.id.header_toolbar)?.subtitle = ""
        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility = View.GONE

        // Nothing in this fragment makes the ad container or bottom navigation visible again.
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.GONE
        //↓メニューバー用XML設定コード
        activity?.invalidateOptionsMenu()

        // The observers are started in onCreate rather than onCreateView, so they are tied to the
        // fragment's lifecycle and are started only once per fragment instance.
        setObserveBlankDialog() //未入力ダイアログ
        setObserve20LettersOverAlertDialog() //20文字オーバー用ダイアログ
        setObserveConnectSuccessDialog() //連携成功ダイアログ
        setObserveConnectFailDialog() //連携失敗ダイアログ
        setObserveNotEnoughLettersDialog() //足りない文字ダイアログ

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding: FragmentPetVoiceCoreIdEnterForOwnerAccountBinding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_pet_voice_core_id_enter_for_owner_account,
                container,
                false
            )
        // Layout expressions read from and write to this view model, so input typed here reaches
        // the same object whose flows the dialogs observe.
        binding.viewModel = this.viewModel
        // A lifecycle owner lets bound observable values, such as LiveData or StateFlow, refresh
        // the views automatically.
        binding.lifecycleOwner = this
        return binding.root


    }

    //未入力ダイアログ
    private fun setObserveBlankDialog(){

        lifecycleScope.launch{
            // repeatOnLifecycle suspends here. It runs the block each time the fragment reaches
            // STARTED and cancels it when the fragment drops below STARTED. As a result, no dialog
            // is built while the fragment is stopped, and this observer does not collect values
            // emitted during that time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                // The emitted value is ignored; only its arrival matters. Two emissions in quick
                // succession open two dialogs, one on top of the other.
                viewModel.showBlankAlertDialog.onEach {
                    // requireContext throws if the fragment is detached. Within the STARTED block
                    // the fragment is attached, so the call can proceed.
                    AlertDialog.Builder(requireContext())
                        .setTitle(Html.fromHtml("<b>お知らせ</b>",Html.FROM_HTML_MODE_COMPACT))
                        .setMessage("CORE IDを入力してください。")
                        .setPositiveButton("閉じる") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()

                }.collect()
            }
        }
    }

    //20文字オーバー用ダイアログ
    private fun setObserve20LettersOverAlertDialog(){

        lifecycleScope.launch{
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                // This is the same pattern as the blank-input observer, but it reports that the
                // CORE ID exceeds 20 characters.
                viewModel.show20LetterOverAlertDialog.onEach {
                    AlertDialog.Builder(requireContext())
                        .setTitle(Html.fromHtml("<b>お知らせ</b>",Html.FROM_HTML_MODE_COMPACT))
                        .setMessage("CORE IDは20文字以内で入力してください。")
                        .setPositiveButton("閉じる") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()

                }.collect()
            }
        }
    }

    //連携成功ダイアログ
    private fun setObserveConnectSuccessDialog(){

        lifecycleScope.launch{
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                // The view model emits here after a successful link, and the dialog has only a
                // title and an OK button.
                viewModel.connectSuccess.onEach {
                    AlertDialog.Builder(requireContext())
                        .setTitle(Html.fromHtml("<b>PetVoiceとの\nデータ連携が完了しました</b>",Html.FROM_HTML_MODE_COMPACT))
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()

                }.collect()
            }
        }
    }

    //連携失敗ダイアログ
    private fun setObserveConnectFailDialog(){

        lifecycleScope.launch{
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                // This dialog reports a failed link and asks the user to retry later. Dismissing
                // it leaves the entered ID in place.
                viewModel.connectFailure.onEach {
                    AlertDialog.Builder(requireContext())
                        .setTitle(Html.fromHtml("<b>PetVoiceとの\nデータ連携に失敗しました</b>",Html.FROM_HTML_MODE_COMPACT))
                        .setMessage("時間を置いてから再度試してください。")
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()

                }.collect()
            }
        }
    }

    //接続解除ダイアログ
    private fun setObserveDisconnectAlertDialog(){

        lifecycleScope.launch{
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                viewModel.show20LetterOverAlertDialog.onEach {
                    AlertDialog.Builder(requireContext())
                        .setTitle(Html.fromHtml("<b>PetVoiceとの\nデータ連携を解除しますか？</b>",Html.FROM_HTML_MODE_COMPACT))
                        .setMessage("これまで取得したデータの確認ができなくなります。")
                        .setPositiveButton("解除する") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setNegativeButton("キャンセル") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()

                }.collect()
            }
        }
    }

    // 接続解除失敗ダイアログ
    private fun setObserveDisconnectFailDialog(){

        lifecycleScope.launch{
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                viewModel.show20LetterOverAlertDialog.onEach {
                    AlertDialog.Builder(requireContext())
                        .setTitle(Html.fromHtml("<b>PetVoiceとの\nデータ連携解除に失敗しました</b>",Html.FROM_HTML_MODE_COMPACT))
                        .setMessage("時間を置いてから再度試してください。")
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()

                }.collect()
            }
        }
    }

    //足りない文字ダイアログ
    private fun setObserveNotEnoughLettersDialog(){

        lifecycleScope.launch{
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                // This observer reports an entered ID that is not a valid CORE ID. Its title
                // differs from the other input dialogs.
                viewModel.showNotEnoughLettersAlertDialog.onEach {
                    AlertDialog.Builder(requireContext())
                        .setTitle(Html.fromHtml("<b>確認</b>",Html.FROM_HTML_MODE_COMPACT))
                        .setMessage("正しいCORE IDを入力してください。")
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()

                }.collect()
            }
        }
    }

}
