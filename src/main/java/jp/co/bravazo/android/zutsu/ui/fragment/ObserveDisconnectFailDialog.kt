/*
 * Shows a single-button alert dialog each time the shared view model's disconnectFailure flow
 * emits.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.AlertDialog
import android.text.Html
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

suspend fun PetVoiceCoreIdEnterFragmentForFamilyAccount.observeDisconnectFailDialog() {
    // Suspends in collect() until the flow completes or the coroutine is cancelled.
    sharedViewModel.disconnectFailure.onEach {
        // requireContext() throws if the fragment is detached when a value arrives, and OK only
        // dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(
                Html.fromHtml(
                    "<b>PetVoice\u3068\u306e\n\u30c7\u30fc\u30bf\u9023\u643a\u89e3\u9664\u306b\u5931\u6557\u3057\u307e\u3057\u305f</b>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            )
            .setMessage("\u6642\u9593\u3092\u7f6e\u3044\u3066\u304b\u3089\u518d\u5ea6\u8a66\u3057\u3066\u304f\u3060\u3055\u3044\u3002")
            .setPositiveButton("OK") { di, _ -> di.dismiss() }
            .show()
    }.collect()
}
