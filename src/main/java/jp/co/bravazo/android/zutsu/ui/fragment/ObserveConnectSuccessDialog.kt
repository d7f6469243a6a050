/*
 * Shows a PetVoice link-complete notice, once for each connectSuccess event from the shared view
 * model. The dialog has only a title and an OK button.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.AlertDialog
import android.text.Html
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

/**
 * Shows one dialog per emission of the activity-scoped SharedViewModel's flow. collect suspends
 * until the flow completes, so give this its own coroutine.
 */
suspend fun PetVoiceCoreIdEnterFragmentForFamilyAccount.observeConnectSuccessDialog() {
    sharedViewModel.connectSuccess.onEach {
        // requireContext throws if the fragment is detached when an event arrives.
        AlertDialog.Builder(requireContext())
            .setTitle(Html.fromHtml("<b>PetVoiceとの\nデータ連携が完了しました</b>", Html.FROM_HTML_MODE_COMPACT))
            .setPositiveButton("OK") { di, _ -> di.dismiss() }
            .show()
    }.collect()
}
