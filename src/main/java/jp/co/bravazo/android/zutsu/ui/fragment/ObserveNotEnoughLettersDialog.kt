/*
 * Shows a single-button alert dialog whenever showNotEnoughLettersAlertDialog emits on the shared
 * view model.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.AlertDialog
import android.text.Html
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

suspend fun PetVoiceCoreIdEnterFragmentForFamilyAccount.observeNotEnoughLettersDialog() {
    // Each emission opens a new dialog, and earlier ones are not dismissed first.
    sharedViewModel.showNotEnoughLettersAlertDialog.onEach {
        // The title is parsed as HTML so it renders bold.
        AlertDialog.Builder(requireContext())
            .setTitle(
                Html.fromHtml(
                    "<b>\u78ba\u8a8d</b>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            )
            .setMessage("\u6b63\u3057\u3044CORE ID\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002")
            .setPositiveButton("OK") { di, _ -> di.dismiss() }
            .show()
    }.collect()
}
