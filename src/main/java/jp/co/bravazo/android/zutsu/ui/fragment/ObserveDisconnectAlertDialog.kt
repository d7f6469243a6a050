/*
 * Shows a two-button alert dialog each time the shared view model's disconnect flow emits.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.AlertDialog
import android.text.Html
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

suspend fun PetVoiceCoreIdEnterFragmentForFamilyAccount.observeDisconnectAlertDialog() {
    // collect() suspends until the flow completes or the coroutine is cancelled, so nothing after
    // this call runs meanwhile.
    sharedViewModel.disconnect.onEach {
        // Both buttons only dismiss the dialog, and the emitted value is unused.
        AlertDialog.Builder(requireContext())
            .setTitle(
                Html.fromHtml(
                    "<b>PetVoice\u3068\u306e\n\u30c7\u30fc\u30bf\u9023\u643a\u3092\u89e3\u9664\u3057\u307e\u3059\u304b\uff1f</b>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            )
            .setMessage("\u3053\u308c\u307e\u3067\u53d6\u5f97\u3057\u305f\u30c7\u30fc\u30bf\u306e\u78ba\u8a8d\u304c\u3067\u304d\u306a\u304f\u306a\u308a\u307e\u3059\u3002")
            .setPositiveButton("\u89e3\u9664\u3059\u308b") { di, _ -> di.dismiss() }
            .setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb") { di, _ -> di.dismiss() }
            .show()
    }.collect()
}
