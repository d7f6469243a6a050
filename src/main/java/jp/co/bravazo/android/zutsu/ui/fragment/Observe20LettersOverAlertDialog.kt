/*
 * Shows a notice telling the user to keep the CORE ID within 20 characters, once for each event
 * from the shared view model. It is run as an extension on the family-account CORE ID fragment.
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
suspend fun PetVoiceCoreIdEnterFragmentForFamilyAccount.observe20LettersOverAlertDialog() {
    sharedViewModel.show20LetterOverAlertDialog.onEach {
        // requireContext throws if the fragment is detached when an event arrives. The only button
        // just dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(Html.fromHtml("<b>お知らせ</b>", Html.FROM_HTML_MODE_COMPACT))
            .setMessage("CORE IDは20文字以内で入力してください。")
            .setPositiveButton("閉じる") { di, _ -> di.dismiss() }
            .show()
    }.collect()
}
